/*
 * Runnable that deletes the account's database, named uin plus .db, and then the directory tree
 * under the storage path named after the uin.
 */
package com.tencent.padqq.content;

import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.qphone.base.util.BaseApplication;

import java.io.File;

/**
 * Deletes a removed account's database and its files on the storage card.
 */
public class RemoveAccountTask implements Runnable {

	private AccountList accountList;
	private String uin;

	public RemoveAccountTask(AccountList accountList, String uin) {
		this.accountList = accountList;
		this.uin = uin;
	}

	public void run() {
		BaseApplication.getContext().deleteDatabase(uin + ".db");
		delete(new File(AppFilePaths.SDCARD_PATH + uin));
	}

	private void delete(File file) {
		// listFiles returns null for a plain file or a missing path, so the recursion stops there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children are deleted first because File.delete fails on a non-empty directory; failed
		// deletes are not reported.
		file.delete();
	}
}
