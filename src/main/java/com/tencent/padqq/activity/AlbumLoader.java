/*
 * Runs the chat background screen's loading sequence: album pictures first, then the cached server
 * list, then a resource request carrying the known list version.
 */
package com.tencent.padqq.activity;

import com.tencent.msfqq2011.im.FlowActionListenerGeneral;
import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.app.process.QQAppProxy;

import java.io.File;

/**
 * Fills the chat background grid: the album pictures, the server pictures of the list on disk,
 * then asks the server for a newer list (the resource package named by the screen size).
 */
public class AlbumLoader implements Runnable {

	static final String CONFIG_PREFS = "chat_bg_config";

	private ChatBackgroundActivity activity;

	public AlbumLoader(ChatBackgroundActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.loadAlbumPictures();
		File config = new File(AppFilePaths.PATH_CHAT_BG_XML);
		// The version stays 0 when the file is missing or fails to parse, so the request reports
		// no usable list instead of a stored version whose file is unusable.
		activity.version = 0;
		if (config.exists() && activity.parseBgConfig(config)) {
			activity.version = new MsfQQSharedPre(CONFIG_PREFS).getSharePreInt(ChatBackgroundActivity.VERSION_BG, 0);
		}
		QQAppProxy.QQCore.profileService.requestResource(new FlowActionListenerGeneral(null, QQAppProxy.QQCore),
				activity.account, activity.getThumbnailPrefix(), activity.version);
	}
}
