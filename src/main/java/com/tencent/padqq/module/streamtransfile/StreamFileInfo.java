/*
 * Per-file state of one stream task. It opens a fresh output file at the path, deleting any
 * existing file first, and keeps the task's list of StreamDataInfo chunks. It also holds a running
 * pack sequence starting at 1, the total pack count, a message id, a key, a flow-layer value, and
 * whether the task sends (0) or receives (1).
 */
package com.tencent.padqq.module.streamtransfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StreamFileInfo {
	public static final int TYPE_STREAM_SEND = 0;

	public static final int TYPE_STREAM_RECV = 1;

	private File file;

	private String filePath;

	private FileOutputStream outputStream;

	private short flowLayer;

	private List streamData;

	private short packNum;

	private int msgId;

	private short packSeq;

	private long key;

	private int type;

	/**
	 * If the file cannot be opened, the error is printed and outputStream stays null.
	 */
	public StreamFileInfo(String filePath, int type) {
		file = null;
		outputStream = null;
		flowLayer = 0;
		packNum = 0;
		packSeq = 1;
		streamData = new ArrayList();
		this.filePath = filePath;
		this.type = type;

		file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		try {
			outputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setKey(long key) {
		this.key = key;
	}

	public void setPackNum(short num) {
		this.packNum = num;
	}

	public List getStreamData() {
		return this.streamData;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setPackSeq(short packSeq) {
		this.packSeq = packSeq;
	}

	public FileOutputStream getOutputStream() {
		return this.outputStream;
	}

	public void setFlowLayer(short flowLayer) {
		this.flowLayer = flowLayer;
	}

	/**
	 * Close errors are ignored. The field is set to null either way, so a second call does
	 * nothing.
	 */
	public void closeStream() {
		try {
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (IOException e) {
		}
		this.outputStream = null;
	}

	public File getFile() {
		return file;
	}

	public short getPackNum() {
		return packNum;
	}

	public int getMsgId() {
		return msgId;
	}

	public short getPackSeq() {
		return packSeq;
	}

	public short getFlowLayer() {
		return flowLayer;
	}

	public void resetFlowLayer() {
		flowLayer = 0;
	}

	public long getKey() {
		return key;
	}
}
