/*
 * Passes the file's absolute path on; everything else comes from PttPlayTask.
 */
package com.tencent.padqq.module.chat;

import java.io.File;

/**
 * Plays a received voice clip.
 */
class ReceivedPttPlayTask extends PttPlayTask {
	ReceivedPttPlayTask(ChatMessageAdapter adapter, File file, PttAnimation animation) {
		super(adapter, file.getAbsolutePath(), animation);
	}
}
