/*
 * Serves the "qq.message" authority by mapping paths of the form "/<uin>/<kind>/<friendUin>" onto
 * the per-account database returned by QQAppProxy.QQCore.getDBData. getTableNameFromPath also sets
 * currentUin, so each branch parses the path before it calls getDBData(currentUin). insert and
 * getType do nothing and delete always returns 0. Successful updates notify observers of the root
 * message URI.
 */
package com.tencent.padqq.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.msfqq2011.im.struct.RecentUser;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.utils.QQLog;

public class MessageProvider extends ContentProvider implements Message {
	public static final String TAG = "MessageProvider";
	public static final int MATCH_MESSAGE_RECORD = 1000;
	public static final int MATCH_RECENT_LIST = 1001;
	public static final int MATCH_RECENT_MESSAGE = 1002;
	public static final int MATCH_TEMP_MESSAGE = 1003;
	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Account of the last parsed path; it is kept between calls.
	 */
	private String currentUin;

	/**
	 * "/10001/troop/20002" splits, limit 4, into ["", "10001", "troop", "20002"]: 10001 becomes
	 * currentUin, troop sets istroop 1, and 20002 becomes frienduin. grp gives 2000, msgTemp 1000,
	 * and any other kind gives 0. A path with under three parts returns "" and leaves currentUin
	 * as it was.
	 */
	private String getTableNameFromPath(String path) {
		String tableName = "";
		if ((path == null) || (path.equalsIgnoreCase("")))
			return tableName;
		String[] pathParams = path.split("/", 4);
		MessageRecord record = new MessageRecord();
		if ((pathParams != null) && (pathParams.length > 2)) {
				record.frienduin = pathParams.length > 3 ? pathParams[3] : "";
			if (pathParams[2].equals("troop")) {
				record.istroop =1;
			}
			else if (pathParams[2].equals("grp")) {
				record.istroop = 2000;
			}
			else 
				if (pathParams[2].equals("msgTemp")) {
					record.istroop = 1000;
				}
			else {
				record.istroop = 0;
			}
			QQLog.d("", "friendUin = " + record.frienduin);

			currentUin = pathParams[1];
			tableName = record.getTableName();
		}
		return tableName;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = this.uriMatcher.match(uri);
		// Parsed before the switch, so currentUin is set for both branches; errors from the
		// recent-list delete are ignored.
		String tableName = getTableNameFromPath(uri.getPath());
	
	  switch (match) {
	  case MATCH_MESSAGE_RECORD:
		  QQAppProxy.QQCore.getDBData(this.currentUin).deleteRows(tableName, selection, selectionArgs);
	    break;
	  case MATCH_RECENT_LIST:
		  try {
			  QQAppProxy.QQCore.getDBData(this.currentUin).deleteFromTable(new RecentUser().getTableName(),  selection, selectionArgs);
		  } catch (Exception e) {
		}
	    break;
	  default:
	  }
	  return 0;
	}

	public String getType(Uri uri) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public boolean onCreate() {
		// "#" matches a numeric uin segment and "*" any single segment.
		this.uriMatcher.addURI("qq.message", "#/friend/*", MATCH_MESSAGE_RECORD);
		this.uriMatcher.addURI("qq.message", "#/troop/*", MATCH_MESSAGE_RECORD);
		this.uriMatcher.addURI("qq.message", "#/grp/*", MATCH_MESSAGE_RECORD);

		this.uriMatcher.addURI("qq.message", "#/RecentUser", MATCH_RECENT_LIST);
		this.uriMatcher.addURI("qq.message", "#/RecentMsg", MATCH_RECENT_MESSAGE);
	
		this.uriMatcher.addURI("qq.message", "#/msgTemp/*", MATCH_TEMP_MESSAGE);
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		int match = this.uriMatcher.match(uri);

		switch(match) {
		case MATCH_MESSAGE_RECORD:
			String tableMessage = getTableNameFromPath(uri.getPath());
			cursor = QQAppProxy.QQCore.getDBData(this.currentUin).queryMessageRecords(
					tableMessage, projection, selection,
					selectionArgs, sortOrder);
			break;
		case MATCH_RECENT_LIST:
			try {
				// Called only to set currentUin from the path; the table name is not used.
				getTableNameFromPath(uri.getPath());
				cursor = QQAppProxy.QQCore.getDBData(this.currentUin).queryRecentList((String)null);
			} catch (Exception e) {
	
			}
			break;
		case MATCH_TEMP_MESSAGE:
			String msgTemp = getTableNameFromPath(uri.getPath());
			cursor = QQAppProxy.QQCore.getDBData(this.currentUin).queryTable(msgTemp,
					projection, selection, selectionArgs, sortOrder);
	  	break;
		default:
		}

		return cursor;
	}

	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int retCount = 0;
		switch(this.uriMatcher.match(uri)) {
		case MATCH_MESSAGE_RECORD:
			String tableName = getTableNameFromPath(uri.getPath());

			retCount = QQAppProxy.QQCore.getDBData(this.currentUin).updateTable(tableName,
					values, selection, selectionArgs);

			if (retCount > 0)
				getContext().getContentResolver().notifyChange(
						Message.MSG_RECORD_URI_PREFIX, null);
			break;
		// This branch does not parse the path, so it uses the currentUin left by the last parsed
		// URI; it always notifies and returns 0.
		case MATCH_RECENT_MESSAGE:
			QQAppProxy.QQCore.getDBData(this.currentUin).updateMessageRecords(values, selection,
					selectionArgs);

			getContext().getContentResolver().notifyChange(
					Message.MSG_RECORD_URI_PREFIX, null);

			break;
		}
		return retCount;
	}
}
