/*
 * MD5 digests of strings, byte arrays or a bounded stretch of a stream, as raw bytes or lower-case
 * hex. Each call takes a fresh MessageDigest, so concurrent calls share no state.
 */
package com.tencent.padqq.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String toMD5(String s) {
		// getBytes uses the platform default charset, so the same text can give different digests
		// under different charsets.
		return toMD5(s.getBytes());
	}

	/** Lower-case hex of the digest. */
	public static String toMD5(byte[] data) {
		byte[] md5 = toMD5Byte(data);
		char[] out = new char[md5.length * 2];
		for (int i = 0; i < md5.length; i++) {
			// The mask undoes the sign extension of byte: 0xAB is -85, -85 >> 4 is -6, and -6 &
			// 0xf is 0xa, so the two characters are "ab".
			out[i * 2] = HEX[(md5[i] >> 4) & 0xf];
			out[i * 2 + 1] = HEX[md5[i] & 0xf];
		}
		return new String(out);
	}

	public static byte[] toMD5Byte(String s) {
		return toMD5Byte(s.getBytes());
	}

	public static byte[] toMD5Byte(byte[] data) {
		MessageDigest md = digest();
		md.update(data);
		return md.digest();
	}

	/** Digest of the next length bytes of the stream (fewer if it ends first); null on a read error. */
	public static byte[] toMD5Byte(InputStream in, long length) {
		MessageDigest md = digest();
		byte[] buf = new byte[8192];
		long left = length;
		try {
			// A length of 0 or less reads nothing and gives the digest of empty input.
			while (left > 0) {
				// Never asks for more than is left, so bytes past length stay unread in the
				// stream.
				int n = in.read(buf, 0, (int) Math.min(buf.length, left));
				// An early end of stream is not an error; the digest covers what was read.
				if (n < 0) {
					break;
				}
				md.update(buf, 0, n);
				left -= n;
			}
		} catch (IOException e) {
			return null;
		}
		return md.digest();
	}

	private static MessageDigest digest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must provide MD5, so this wrapper is not expected to throw in
			// practice.
			throw new RuntimeException(e);
		}
	}
}
