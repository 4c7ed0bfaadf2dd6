/*
 * run downloads the file and, on success, posts what 2 with the url to the activity's handler. It
 * always removes the url from downloadingUrls, so a url that failed can be asked for again.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.utils.httputils.URI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one background thumbnail, then shows it in the grid.
 */
public class ThumbnailDownloader implements Runnable {

	private ChatBackgroundActivity activity;
	private String url;
	private File file;

	public ThumbnailDownloader(ChatBackgroundActivity activity, String url, File file) {
		this.activity = activity;
		this.url = url;
		this.file = file;
	}

	public void run() {
		if (download(url, file)) {
			activity.handler.obtainMessage(2, url).sendToTarget();
		}
		activity.downloadingUrls.remove(url);
	}

	/**
	 * Fetches the url (the code's own servers through their setting, URI.getServerUrl) into the
	 * file, which appears only when complete.
	 */
	static boolean download(String url, File file) {
		// Bytes go to a .tmp file that is renamed only after the whole body is written, so a
		// partial download never sits at the final path.
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(URI.getServerUrl(url)).openConnection();
			// Any status other than 200, for example 404, returns false before the temp file is
			// created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			// read returns -1 at end of stream, and the loop stops on any value not above 0.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception deletes the partial temp file, and finally disconnects the connection
			// in every case.
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
