/*
 * Worker thread that runs a one-time migration through the DataBaseUpgrader it is given, reading
 * and writing that object's fields directly. It first consumes the upgrade flag, then reads the
 * default uin, self info, mappings and messages from the old database. After that it closes the
 * helper and calls both delete steps.
 */
package com.tencent.padqq;

import android.database.sqlite.SQLiteDatabase;

/**
 * Moves the old database's accounts and history once (the UPGRADEDB flag), then deletes the old
 * database; the listener hears the start and the end.
 */
public class UpgradeThread extends Thread {

	private DataBaseUpgrader upgrader;

	public UpgradeThread(DataBaseUpgrader upgrader) {
		super("DataBaseUpgrader");
		this.upgrader = upgrader;
	}

	@Override
	public void run() {
		DataBaseUpgrader.UpgraderInterface listener = upgrader.upgraderListener;
		// When the flag was already consumed, the listener hears false and nothing more, not even
		// onUpgradeFinished.
		if (!upgrader.consumeUpgradeFlag()) {
			if (listener != null) {
				listener.onUpgradeResult(false);
			}
			return;
		}
		upgrader.upgrading = true;
		if (listener != null) {
			listener.onUpgradeResult(true);
		}
		try {
			SQLiteDatabase db = upgrader.dbHelper.getReadableDatabase();
			upgrader.currentUin = upgrader.getDefaultUin(db);
			upgrader.loadSelfInfo(db);
			upgrader.loadQGroupMappings(db);
			upgrader.importMessages(db);
			upgrader.dbHelper.close();
			upgrader.deleteSystemDatabase();
			upgrader.deleteSdCardDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		upgrader.upgrading = false;
		if (listener != null) {
			listener.onUpgradeFinished();
		}
	}
}
