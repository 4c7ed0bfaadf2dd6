package com.tencent.msfqq2011.im.service.message;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Emoticons in message text. On the wire an emoticon is the byte 0x14 followed by one byte, its
 * index; in stored text it is the character 0x14 followed by the character of that index.
 */
public class EmoWindow {

	private static final int EMO_TAG = 0x14;

	/**
	 * Wire bytes to the UTF-8 bytes of stored text.
	 */
	public static byte[] encodeEmo(byte[] wire) {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		int start = 0;
		for (int i = 0; i < wire.length; i++) {
			if (wire[i] == EMO_TAG && i + 1 < wire.length) {
				text.write(wire, start, i - start);
				byte[] emo = new String(new char[] { (char) EMO_TAG, (char) (wire[i + 1] & 0xff) }).getBytes(utf8());
				text.write(emo, 0, emo.length);
				i++;
				start = i + 1;
			}
		}
		text.write(wire, start, wire.length - start);
		return text.toByteArray();
	}

	/**
	 * Stored text to wire bytes.
	 */
	public static byte[] decodeEmo(String text) {
		if (text == null) {
			return new byte[0];
		}
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == EMO_TAG && i + 1 < text.length()) {
				byte[] plain = text.substring(start, i).getBytes(utf8());
				wire.write(plain, 0, plain.length);
				wire.write(EMO_TAG);
				wire.write(text.charAt(i + 1));
				i++;
				start = i + 1;
			}
		}
		byte[] plain = text.substring(start).getBytes(utf8());
		wire.write(plain, 0, plain.length);
		return wire.toByteArray();
	}

	private static Charset utf8() {
		return Charset.forName("utf-8");
	}
}
