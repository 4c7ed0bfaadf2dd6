/*
 * Base for file-transfer message receivers, keyed by an account string that starts empty and is
 * read back through getName.
 */
package com.tencent.padqq.app;

import android.os.Message;

/**
 * Receives the file-transfer messages GloabalUiMsgDispatcher sends for its account (its name).
 */
public abstract class FileTransMsgDispatcher {

	private String name = "";

	public String getName() {
		return name;
	}

	public void setAccount(String account) {
		this.name = account;
	}

	public abstract void handleMessage(Message msg);
}
