// Stand-in for the video engine's codec settings (VcController.mCapa): kept as set, no codec behind them.
package com.tencent.qq.video;

public class VcCapability {
	public byte encoder = 4;
	public int encodeWidth = 320;
	public int encodeHeight = 240;
	public byte decoder = 4;
	public int decodeWidth = 320;
	public int decodeHeight = 240;

	public void setEncoder(byte codec, int width, int height, boolean enable) {
		encoder = codec;
		encodeWidth = width;
		encodeHeight = height;
	}

	public void setDecoder(byte codec, int width, int height, boolean enable) {
		decoder = codec;
		decodeWidth = width;
		decodeHeight = height;
	}

	public void resetDefault() {
		setEncoder((byte) 4, 320, 240, true);
		setDecoder((byte) 4, 320, 240, true);
	}
}
