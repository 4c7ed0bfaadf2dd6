/*
 * Forwards messages to android.util.Log under a fixed tag, a given tag or, in out, a tag taken
 * from the caller object; logFile instead appends time-stamped lines to text files under
 * AppFilePaths.LOG_DIR.
 */
package com.tencent.padqq.utils;

import android.util.Log;

import com.tencent.padqq.app.constants.AppFilePaths;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QQLog {
	private static final String TAG = "QQLog";
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	public static void d(String msg) {
		// String.valueOf turns a null message into the text "null", so the call still logs
		// something.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/** Logs under the caller's class name, or under the string itself when a name is given. */
	public static void out(Object who, String msg) {
		// A null who throws NullPointerException from getClass.
		Log.d(who instanceof String ? (String) who : who.getClass().getSimpleName(), String.valueOf(msg));
	}

	/** Appends a time-stamped line to LOG_DIR/&lt;fileName&gt;.txt. */
	public static synchronized void logFile(String msg, String fileName) {
		// synchronized keeps concurrent appends from interleaving and also guards TIME_FORMAT,
		// since SimpleDateFormat is not thread-safe; a failed mkdirs is not checked, the
		// FileWriter then fails and the error is logged.
		File dir = new File(AppFilePaths.LOG_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileWriter writer = null;
		try {
			// true opens the file in append mode, so each call adds exactly one "\r\n"-terminated
			// line.
			writer = new FileWriter(new File(dir, fileName + ".txt"), true);
			writer.write(TIME_FORMAT.format(new Date()) + " " + msg + "\r\n");
		} catch (IOException e) {
			Log.e(TAG, "logFile failed: " + e);
		} finally {
			if (writer != null) {
				try {
					// Closing in finally releases the file even when write failed; an error while
					// closing is dropped.
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
