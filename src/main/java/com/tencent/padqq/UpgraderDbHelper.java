/*
 * SQLiteOpenHelper bound to the given file name at the upgrade version, whose create and upgrade
 * hooks do nothing.
 */
package com.tencent.padqq;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the old database as it is, to read it once; it is never created or changed here.
 */
public class UpgraderDbHelper extends SQLiteOpenHelper {

	public UpgraderDbHelper(DataBaseUpgrader upgrader, Context context, String name) {
		super(context, name, null, DataBaseUpgrader.DATABASE_UPGRADE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * When the file's version is lower, this runs and the helper then records the new version,
	 * while the tables stay untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
