/*
 * Picks the second skin in the settings and checks that it restyles the open settings screen and
 * survives a restart. The setting row's text color is the probe, since it differs between the
 * default and the dark skin. After the restart, both that color and the window background resolved
 * from ThemeInflater's current theme must be the dark skin's.
 */
package com.tencent.padqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SkinSelectTest {

	@Before
	public void freshDevice() {
		Hosts.freshDevice();
	}

	@After
	public void endProcess() {
		AppHost.endProcess();
	}

	private static int settingTextColor(AppHost host) {
		return ((TextView) host.find("login_silence_txt")).getCurrentTextColor();
	}

	@Test
	public void aSkinRestylesTheRunningScreensAndIsKeptOverARestart() throws Exception {
		AppHost host = Hosts.logIn("10001", "alice123", true);
		host.tap("setting");
		int classic = settingTextColor(host);
		host.tap("middle_row");
		// skin_check0 marks the selected skin and only one check shows, so after choosing option
		// 1, check1 exists and check0 does not.
		assertNotNull(host.find("skin_check0"));
		host.tap("skin_option1");
		assertNotNull(host.screen(), host.find("skin_check1"));
		assertNull(host.find("skin_check0"));

		host.key(KeyEvent.KEYCODE_BACK);
		int dark = host.top().getResources().getColor(R.color.skin_dark_setting_text_color);
		// The test only proves something if the two skins differ on this color.
		assertTrue(dark != classic);
		assertEquals(host.screen(), dark, settingTextColor(host));

		AppHost again = Hosts.restart();
		Hosts.await(again, () -> again.top() instanceof PadQQHomeActivity);
		// the screens inflate with the skin's style again
		TypedValue background = new TypedValue();
		// Passing true resolves references, so resourceId holds the resource the attribute points
		// at.
		ThemeInflater.getCurrentTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
		assertEquals(R.color.skin_dark_window_bg, background.resourceId);
		again.tap("setting");
		assertEquals(dark, settingTextColor(again));
		again.tap("middle_row");
		assertNotNull(again.screen(), again.find("skin_check1"));
	}
}
