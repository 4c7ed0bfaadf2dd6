// Stands in for the server protocol's TroopTempTalk byte helpers (big-endian).
package TroopTempTalk;

public final class PkgTools {
	public static void copyData(byte[] dst, int dstOff, byte[] src, int srcOff, int len) {
		System.arraycopy(src, srcOff, dst, dstOff, len);
	}

	public static long getLongData(byte[] buf, int off) {
		return ((buf[off] & 0xffL) << 24) | ((buf[off + 1] & 0xffL) << 16) | ((buf[off + 2] & 0xffL) << 8) | (buf[off + 3] & 0xffL);
	}
}
