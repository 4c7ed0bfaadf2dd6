/*
 * Helpers the people-screen tests share. logIn resets the stub server before logging in, and
 * logInAgain clears the app's UI singletons so a second account logs in as it would after a new
 * start. The remaining helpers read what a step left behind: a view's text, a list row addressed
 * as id#n counting from 1, or a server record matched by the first of its fields.
 */
package com.tencent.padqq.activity;

import android.widget.TextView;

import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.host.AppHost;
import com.tencent.padqq.skin.SkinTheme;

import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Steps of the people-screen tests through the app as it runs: log in (from a fresh server), log in another account
 * after the app starts again, read a view, look at what the server keeps.
 */
final class PeopleSteps {

	/** The server starts from its data file; the app starts and the account logs in: its home screen. */
	static AppHost logIn(String account, String password) throws Exception {
		// Resetting here means each test's records start from the data file.
		StubServer.reset();
		return Hosts.logIn(account, password, false);
	}

	/** The app starts again on the same device (a new process: its singletons go) and another account logs in. */
	static AppHost logInAgain(String account, String password) throws Exception {
		// Only these three singletons are cleared and the stub server is not reset, so records the
		// first account left, such as a greeting, are still there for the second.
		ReflectionHelpers.setStaticField(GlobalFrameManager.class, "instance", null);
		ReflectionHelpers.setStaticField(GloabalUiMsgDispatcher.class, "instance", null);
		ReflectionHelpers.setStaticField(SkinTheme.class, "instance", null);
		RuntimeEnvironment.getApplication().onCreate();
		return Hosts.logIn(account, password, false);
	}

	/** The contacts of the home screen (the first log-in's guide shows the own panel until a tap ends it). */
	static void contacts(AppHost host) {
		// The avatar view exists only while the first log-in's guide shows; tapping the container
		// ends the guide before the contacts icon is tapped.
		if (host.find("avatar") != null)
			host.tap("home_view_container");
		host.tap("con_imageview");
	}

	/** Taps the view of this id name that shows the text (a list row). */
	static boolean tap(AppHost host, String id, String text) {
		// Rows are searched from #1 until an id is missing, and the first row whose text matches
		// is tapped; false means no row matched.
		for (int n = 1; host.find(id + "#" + n) != null; n++)
			if (text.equals(text(host, id + "#" + n)))
				return host.tap(id + "#" + n);
		return false;
	}

	/** Back to the home screen. */
	static void home(AppHost host) {
		// At most six back presses; a screen that never leads home leaves the loop without
		// failing, so callers see it only from later checks.
		for (int i = 0; i < 6 && !(host.top() instanceof PadQQHomeActivity); i++)
			host.key(android.view.KeyEvent.KEYCODE_BACK);
	}

	static String text(AppHost host, String id) {
		TextView view = (TextView) host.find(id);
		// Null when the view is missing, so await conditions written as "...".equals(text(...))
		// stay false until the view appears.
		return view == null ? null : view.getText().toString();
	}

	/** The server keeps a record of the kind with these first fields. */
	static boolean kept(String kind, String... fields) {
		for (String[] record : StubServer.get().records(kind))
			if (record.length >= fields.length && Arrays.equals(Arrays.copyOf(record, fields.length), fields))
				return true;
		return false;
	}
}
