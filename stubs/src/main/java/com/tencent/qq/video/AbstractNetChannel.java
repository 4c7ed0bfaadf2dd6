// Stand-in for the video engine's network channel base (com.tencent.qq.video.AbstractNetChannel): the app sends the
// engine's call signalling to the peer itself and hands what arrives back through receiveVideoCall.
package com.tencent.qq.video;

public abstract class AbstractNetChannel {

	public enum Recv {
		OK, ERROR
	}

	volatile VcController engine;

	public abstract void sendVideoCall(byte[] data);

	public abstract void sendSessionLog(String logFileName);

	public abstract void setRecordingEnabled(boolean allowed);

	public abstract void dataTransfered(int direction, long size);

	// Signalling bytes from the peer for the account selfUin; ERROR when no engine uses this channel or it can't read them.
	public Recv receiveVideoCall(long selfUin, byte[] data, Object extra) {
		VcController e = engine;
		return e != null && e.receive(selfUin, data) ? Recv.OK : Recv.ERROR;
	}
}
