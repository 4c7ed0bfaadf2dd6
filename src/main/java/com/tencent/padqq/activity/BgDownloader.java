/*
 * Fetches the background list to its fixed path and parses it; the in-memory and stored versions
 * change only when both steps succeed.
 */
package com.tencent.padqq.activity;

import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.padqq.app.constants.AppFilePaths;

import java.io.File;

/**
 * Downloads the server's background list and shows its pictures; its version is kept.
 */
public class BgDownloader implements Runnable {

	private ChatBackgroundActivity activity;
	private String url;
	private long version;

	public BgDownloader(ChatBackgroundActivity activity, String url, long version) {
		this.activity = activity;
		this.url = url;
		this.version = version;
	}

	public void run() {
		File config = new File(AppFilePaths.PATH_CHAT_BG_XML);
		if (ThumbnailDownloader.download(url, config) && activity.parseBgConfig(config)) {
			activity.version = version;
			// The version is stored narrowed to int, the type AlbumLoader reads back.
			new MsfQQSharedPre(AlbumLoader.CONFIG_PREFS).saveSharePreInt(ChatBackgroundActivity.VERSION_BG, (int) version);
		}
	}
}
