/*
 * Runs at most one profile-photo upload at a time through the shared instance. init reads the
 * whole file into memory and derives its key, then start sends the first slice from a given
 * offset. Each onResponse advances the offset by the slice just sent. It then sends the next slice
 * or, when the file is through, asks the LBS service to add the face and reports success. The
 * uploading flag ties these together: init refuses while it is set, getUploadingFilePath and
 * isFinished read it, and end clears it so that late callbacks are ignored. init must run before
 * start.
 */
package com.tencent.msfqq2011.im.service.lbs;

import android.os.Handler;

import com.tencent.msfqq2011.im.FlowActionBase;
import com.tencent.msfqq2011.im.MsfQQBox;
import com.tencent.padqq.module.friendinfo.LbsPortraitUtil;
import com.tencent.padqq.utils.MD5;
import com.tencent.padqq.utils.httputils.HttpMsg;
import com.tencent.padqq.utils.httputils.IProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Uploads the own profile photo, one photo at a time: the file goes to the portrait server a slice
 * (at most MAX_SLICE_SIZE bytes, carried as the request's busInfo) at a time under a file key made
 * from its MD5, and once the last slice is through the photo is added to the own card. The handler
 * is then told MSG_UPLOAD_SUCCESS or MSG_UPLOAD_FAILED, with the file path.
 */
public class LbsPortraitUploadFsm implements IProcessor {

	public static final int MSG_UPLOAD_SUCCESS = 1;
	public static final int MSG_UPLOAD_FAILED = 2;

	/**
	 * Shared by every caller and created lazily under the class lock, so there is only ever one
	 * upload state.
	 */
	private static LbsPortraitUploadFsm instance;

	private String uin;
	private String path;
	private boolean avatar;
	private byte[] data;
	private byte[] fileKey;
	private int offset;
	/**
	 * Length of the slice in flight. onResponse adds it to offset, so it must not change until
	 * that reply arrives.
	 */
	private int sliceLength;
	private volatile boolean uploading;
	private Handler handler;

	public static synchronized LbsPortraitUploadFsm getInstance() {
		if (instance == null) {
			instance = new LbsPortraitUploadFsm();
		}
		return instance;
	}

	/**
	 * Reads the photo; avatar also makes it the own face. maxFaceSize is not needed for the upload.
	 */
	public void init(String uin, String path, boolean avatar, int maxFaceSize) throws IOException {
		if (uploading) {
			throw new IOException("an upload is running");
		}
		File file = new File(path);
		// The file length is cast to int, so the whole file must fit in one array in memory.
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int read = 0;
			// read may return fewer bytes than asked, so this loops until the array is full.
			// Reaching end of stream first means the file got shorter after its length was taken.
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0) {
					throw new IOException("file shrank: " + path);
				}
				read += n;
			}
		} finally {
			in.close();
		}
		// Fields are set only after a full read, so a failed init leaves the previous upload's
		// data as it was.
		this.uin = uin;
		this.path = path;
		this.avatar = avatar;
		this.data = bytes;
		// The MD5 of the content is the file key, so the same photo always gives the same key.
		this.fileKey = MD5.toMD5Byte(bytes);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The path of the photo being uploaded for uin, or null.
	 */
	public String getUploadingFilePath(String uin) {
		return uploading && uin.equals(this.uin) ? path : null;
	}

	public void start(int offset) {
		uploading = true;
		this.offset = offset;
		sendSlice();
	}

	private void sendSlice() {
		// The last slice is whatever remains. For 20000 bytes and a slice size of 8192, the
		// offsets are 0, 8192 and 16384, and the last slice is 3616 bytes.
		sliceLength = Math.min(LbsPortraitUtil.MAX_SLICE_SIZE, data.length - offset);
		byte[] slice = Arrays.copyOfRange(data, offset, offset + sliceLength);
		if (LbsPortraitUtil.sendUploadPortraitReq(Long.parseLong(uin), 0, 0, offset, fileKey, sliceLength, 0, slice,
				avatar, 0, 0, this) == null) {
			end(MSG_UPLOAD_FAILED);
		}
	}

	private void end(int result) {
		uploading = false;
		Handler h = handler;
		if (h != null) {
			// The message carries the file path as obj, so the receiver can tell which photo
			// finished.
			h.obtainMessage(result, path).sendToTarget();
		}
	}

	@Override
	public boolean isFinished() {
		return !uploading;
	}

	@Override
	public void onResponse(HttpMsg request, HttpMsg response) {
		if (!uploading) {
			return;
		}
		offset += sliceLength;
		if (offset < data.length) {
			sendSlice();
		} else {
			// The add-face request is sent with no listener, and success is reported right after
			// it is sent.
			MsfQQBox.serviceManager.getServiceController().lbsService.requestAddFace(null, uin, fileKey,
					(int) (System.currentTimeMillis() / 1000), FlowActionBase.FLOW_TYPE_DEFAULT);
			end(MSG_UPLOAD_SUCCESS);
		}
	}

	@Override
	public void onInfo(String info) {
	}

	@Override
	public void onError(HttpMsg request, HttpMsg response) {
		if (uploading) {
			end(MSG_UPLOAD_FAILED);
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
