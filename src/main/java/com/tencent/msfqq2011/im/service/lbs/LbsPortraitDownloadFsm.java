/*
 * Drives a sliced download as a small state machine. start opens the temporary file and asks for
 * the first slice. Each onResponse appends the returned bytes, then either asks for the next slice
 * from the advanced offset or ends. onError ends with failure. end is the single exit: it closes
 * the file, renames it onto the target only after a success with at least one byte, and deletes it
 * otherwise. It then reports 100 or -1 to the observer and calls the callback on success. Observer
 * and callback must be set before start to hear the result.
 */
package com.tencent.msfqq2011.im.service.lbs;

import com.tencent.padqq.activity.PortraitLoadFinishedCallBack;
import com.tencent.padqq.module.friendinfo.LbsPortraitUtil;
import com.tencent.padqq.utils.httputils.HttpMsg;
import com.tencent.padqq.utils.httputils.IProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads one portrait picture by its file key into a file, a slice at a time: each request asks
 * the portrait server for up to MAX_SLICE_SIZE bytes from the current offset, and a shorter answer
 * is the last slice. The slices go to a temporary file that replaces the target at the end.
 */
public class LbsPortraitDownloadFsm implements IProcessor {

	private final String selfUin;
	private final byte[] fileKey;
	private final int imgSize;
	private final long destUin;
	private final String path;
	private final boolean original;
	private ProgressObserver observer;
	private PortraitLoadFinishedCallBack callBack;
	/**
	 * Open only between a successful start and end; the writes in onResponse rely on it.
	 */
	private FileOutputStream tempFile;
	/**
	 * Bytes received so far, which is also the offset the next slice request asks from.
	 */
	private int offset;
	/**
	 * Read by isFinished and the callbacks. Once set, later responses and errors are dropped.
	 */
	private volatile boolean finished;

	/**
	 * original asks for the picture as uploaded rather than at imgSize.
	 */
	public LbsPortraitDownloadFsm(String selfUin, byte[] fileKey, int imgSize, long destUin, String path,
			boolean original) {
		this.selfUin = selfUin;
		this.fileKey = fileKey;
		this.imgSize = imgSize;
		this.destUin = destUin;
		this.path = path;
		this.original = original;
	}

	public void setProgressObserver(ProgressObserver observer) {
		this.observer = observer;
	}

	public void setCallBack(PortraitLoadFinishedCallBack callBack) {
		this.callBack = callBack;
	}

	public void start() {
		try {
			// Creates the target's folders so the temporary file beside it can be opened.
			new File(path).getParentFile().mkdirs();
			tempFile = new FileOutputStream(path + ".tmp");
		} catch (IOException e) {
			// Reports -1 straight away, since ok is false and no rename is tried.
			end(false);
			return;
		}
		offset = 0;
		finished = false;
		requestSlice();
	}

	private void requestSlice() {
		LbsPortraitUtil.sendDownloadPortraitReq(String.valueOf(destUin), Long.parseLong(selfUin), 0, fileKey,
				original ? 1 : 0, imgSize, offset, LbsPortraitUtil.MAX_SLICE_SIZE, this);
	}

	private void end(boolean ok) {
		finished = true;
		try {
			if (tempFile != null) {
				tempFile.close();
			}
		} catch (IOException e) {
			ok = false;
		}
		File temp = new File(path + ".tmp");
		// A download that brought no bytes at all counts as failed: an empty first slice leaves
		// offset 0, and the temp file is deleted. renameTo runs only when both earlier conditions
		// hold.
		ok = ok && offset > 0 && temp.renameTo(new File(path));
		if (!ok) {
			temp.delete();
		}
		if (observer != null) {
			observer.onProgress(destUin, path, ok ? 100 : -1);
		}
		if (ok && callBack != null) {
			callBack.onPortraitLoaded();
		}
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void onResponse(HttpMsg request, HttpMsg response) {
		if (finished) {
			return;
		}
		byte[] data = response.getResponseData();
		// A reply without data counts as an empty slice and so ends the download below.
		int length = data == null ? 0 : data.length;
		try {
			if (data != null) {
				tempFile.write(data, 0, length);
			}
		} catch (IOException e) {
			end(false);
			return;
		}
		offset += length;
		// A short slice ends the download. If MAX_SLICE_SIZE were 8192, a 20000-byte picture would
		// come as 8192, 8192 and 3616 bytes and end on the third. A picture of an exact multiple
		// needs one more request, which returns fewer, possibly zero, bytes.
		if (length < LbsPortraitUtil.MAX_SLICE_SIZE) {
			end(true);
		} else {
			requestSlice();
		}
	}

	@Override
	public void onInfo(String info) {
	}

	@Override
	public void onError(HttpMsg request, HttpMsg response) {
		if (!finished) {
			end(false);
		}
	}

	@Override
	public boolean onStatusChanged(HttpMsg request, HttpMsg response, int status) {
		return true;
	}

	@Override
	public void startUpload() {
	}

	@Override
	public void stopUpload() {
	}

	@Override
	public void retry() {
	}
}
