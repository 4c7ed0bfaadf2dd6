/*
 * Runs the app from a text console. main runs the run test through JUnit, prints each failure's
 * trace, and exits with 0 on success or 1 otherwise. run starts the stub server and the app host,
 * then prints the first screen. It then reads UTF-8 lines until end of input, "quit", or no top
 * screen being left. Each command clears the toast, acts on the host, prints "! can't:" with the
 * line when it fails, and prints the screen again.
 */
package com.tencent.padqq.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start: runs the app under Robolectric and reads commands on standard input:
 * show, tap ID, longtap ID, emoticon N, drag ID DY, type ID TEXT, key ENTER|BACK|MENU|HOME, menu ID, notification N, quit. ID is a view's id name, or
 * the text of a view without one; "ID#N" picks the N-th such view on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHostMain {

	public static void main(String[] args) {
		// Running the class through JUnitCore lets the RobolectricTestRunner named in @RunWith
		// build the Android environment that run needs.
		org.junit.runner.Result result = new JUnitCore().run(AppHostMain.class);
		for (org.junit.runner.notification.Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// the server runs from the start, so that other devices can join it
		StubServer.get();
		AppHost host = new AppHost();
		host.start();
		System.out.print(host.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			// Splits into at most three words, so the third keeps its spaces: "type msg hello
			// there" gives type, msg and "hello there".
			String[] w = line.trim().split(" ", 3);
			// rest is everything after the first space, so tap and longtap also take an ID that
			// holds spaces, such as a view's text "Send now".
			String rest = line.trim().indexOf(' ') < 0 ? "" : line.trim().substring(line.trim().indexOf(' ') + 1);
			// A blank line is skipped without printing a screen.
			if (w[0].length() == 0)
				continue;
			host.clearToast();
			boolean ok = true;
			switch (w[0]) {
			case "quit":
				return;
			case "show":
				host.settle();
				break;
			case "notification":
				// A non-numeric N makes Integer.parseInt throw, which ends run as a failure
				// instead of printing "! can't".
				ok = w.length > 1 && host.tapNotification(Integer.parseInt(w[1]));
				break;
			case "tap":
				ok = w.length > 1 && host.tap(rest);
				break;
			case "longtap":
				ok = w.length > 1 && host.longTap(rest);
				break;
			case "emoticon":
				ok = w.length > 1 && host.tapEmoticon(Integer.parseInt(w[1]));
				break;
			case "drag":
				ok = w.length > 2 && host.drag(w[1], Integer.parseInt(w[2]));
				break;
			case "type":
				ok = w.length > 1 && host.type(w[1], w.length > 2 ? w[2] : "");
				break;
			case "key":
				// A missing or unknown key name gives -1 and is reported as a failure; HOME goes
				// to host.home() instead of key().
				int code = w.length < 2 ? -1 : w[1].equals("ENTER") ? KeyEvent.KEYCODE_ENTER : w[1].equals("BACK") ? KeyEvent.KEYCODE_BACK : w[1].equals("MENU") ? KeyEvent.KEYCODE_MENU : w[1].equals("HOME") ? KeyEvent.KEYCODE_HOME : -1;
				if (code < 0)
					ok = false;
				else if (code == KeyEvent.KEYCODE_HOME)
					host.home();
				else
					host.key(code);
				break;
			case "menu":
				ok = w.length > 1 && host.menu(w[1]);
				break;
			default:
				ok = false;
			}
			if (!ok)
				System.out.println("! can't: " + line);
			System.out.print(host.screen());
			// With no activity left on top there is nothing to drive, so the session ends.
			if (host.top() == null)
				return;
		}
	}
}
