/*
 * Fetches one head picture over HTTP on the download worker and tells the owning account's UI
 * about it. The bytes go to picName.png.tmp first and are renamed to the final name only after the
 * whole body is written, so the final name never holds a partial file. Any exception deletes the
 * temporary file and sends nothing; MSG_WHAT_GET_FACE is sent only after a successful rename.
 */
package com.tencent.padqq.utils.picdownload;

import android.os.Message;

import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.app.constants.MsgConstants;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Download of a contact's head picture into the account's head folder (file type 3: common heads,
 * 4: HD heads) as picName.png; the account's UI then hears MSG_WHAT_GET_FACE with the picName. A
 * request without an address has nothing to fetch.
 */
public class FaceDownloadItem extends PicDownloadRequestItem {

	private String uin;
	private byte fileType;
	private String picName;
	private String url;

	/**
	 * Only uin, fileType, picName and url are stored; the other arguments are not kept.
	 */
	public FaceDownloadItem(String uin, byte idType, byte fileType, byte picType, byte hdFlag,
			short faceSize, String picName, String url, Object extra) {
		this.uin = uin;
		this.fileType = fileType;
		this.picName = picName;
		this.url = url;
	}

	@Override
	public void startDownload() {
		if (url == null || picName == null) {
			return;
		}
		String dir = fileType == 4 ? AppFilePaths.getHDHeadPath(uin) : AppFilePaths.getCustomHeadPath(uin);
		File target = new File(dir + picName + ".png");
		File temp = new File(target.getPath() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at end of stream, so the > 0 test stops the copy there.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			if (!temp.renameTo(target)) {
				return;
			}
		} catch (Exception e) {
			temp.delete();
			return;
		}
		Message msg = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(MsgConstants.MSG_WHAT_GET_FACE);
		msg.obj = picName;
		GloabalUiMsgDispatcher.getInstance().sendUiMessage(uin, msg);
	}

	@Override
	public boolean isSameRequest(PicDownloadRequestItem item) {
		// Only fileType and a non-null picName decide whether two requests match; uin and url are
		// not compared. So a given picName of a given type is fetched once while a request for it
		// waits or runs.
		return item instanceof FaceDownloadItem && ((FaceDownloadItem) item).fileType == fileType
				&& picName != null && picName.equals(((FaceDownloadItem) item).picName);
	}

	@Override
	public void mergeRequest(PicDownloadRequestItem item) {
	}

	@Override
	public int getRequestKey() {
		// For example, fileType 3 and picName abc give the hash of the string 3_abc.
		return (fileType + "_" + picName).hashCode();
	}
}
