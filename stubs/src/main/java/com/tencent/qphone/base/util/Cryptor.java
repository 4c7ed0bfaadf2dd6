// Stand-in for the local-service SDK's TEA cipher (com.tencent.qphone.base.util.Cryptor).
// Format: one pad-length byte, that many zero bytes, the data; enciphered in CBC mode (zero IV) with 32-round TEA
// under the first 16 key bytes (shorter keys are zero-filled).
package com.tencent.qphone.base.util;

import java.nio.ByteBuffer;

public class Cryptor {

	private static final int DELTA = 0x9E3779B9;

	private static int[] key(byte[] k) {
		ByteBuffer b = ByteBuffer.wrap(java.util.Arrays.copyOf(k, 16));
		return new int[] { b.getInt(), b.getInt(), b.getInt(), b.getInt() };
	}

	public byte[] encrypt(byte[] data, byte[] k) {
		int[] key = key(k);
		int pad = (8 - (data.length + 1) % 8) % 8;
		ByteBuffer in = ByteBuffer.allocate(1 + pad + data.length);
		in.put((byte) pad).position(1 + pad);
		in.put(data).flip();
		ByteBuffer out = ByteBuffer.allocate(in.capacity());
		int p0 = 0, p1 = 0;
		while (in.hasRemaining()) {
			int v0 = in.getInt() ^ p0, v1 = in.getInt() ^ p1, sum = 0;
			for (int i = 0; i < 32; i++) {
				sum += DELTA;
				v0 += ((v1 << 4) + key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + key[1]);
				v1 += ((v0 << 4) + key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + key[3]);
			}
			out.putInt(v0).putInt(v1);
			p0 = v0;
			p1 = v1;
		}
		return out.array();
	}

	// Returns null when data is not a whole number of blocks or its padding is wrong.
	public byte[] decrypt(byte[] data, byte[] k) {
		if (data == null || data.length == 0 || data.length % 8 != 0) {
			return null;
		}
		int[] key = key(k);
		ByteBuffer in = ByteBuffer.wrap(data);
		ByteBuffer out = ByteBuffer.allocate(data.length);
		int p0 = 0, p1 = 0;
		while (in.hasRemaining()) {
			int c0 = in.getInt(), c1 = in.getInt(), v0 = c0, v1 = c1, sum = DELTA * 32;
			for (int i = 0; i < 32; i++) {
				v1 -= ((v0 << 4) + key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + key[3]);
				v0 -= ((v1 << 4) + key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + key[1]);
				sum -= DELTA;
			}
			out.putInt(v0 ^ p0).putInt(v1 ^ p1);
			p0 = c0;
			p1 = c1;
		}
		int pad = out.get(0);
		if (pad < 0 || pad > 7) {
			return null;
		}
		return java.util.Arrays.copyOfRange(out.array(), 1 + pad, data.length);
	}
}
