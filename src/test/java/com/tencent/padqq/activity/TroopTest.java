/*
 * Checks a troop's screens against the stub server's data: the card's member list, the per-troop
 * receive setting under the settings, and the mask switch, which the server stores as a
 * "groupfilter" record. troopCard opens the troop from the second row of the recent list and waits
 * for its memo, so the card is loaded before a test reads it.
 */
package com.tencent.padqq.activity;

import static com.tencent.padqq.activity.Hosts.await;
import static com.tencent.padqq.activity.PeopleSteps.kept;
import static com.tencent.padqq.activity.PeopleSteps.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.CheckBox;

import com.tencent.padqq.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TroopTest {

	/** Alice opens the troop's chat from her recent list, then its card. */
	private static AppHost troopCard() throws Exception {
		AppHost host = PeopleSteps.logIn("10001", "alice123");
		// In the data file the troop is the second recent row, so it is addressed as #2.
		await(host, () -> "Weekend hikers".equals(text(host, "recent_name#2")));
		host.tap("recent_name#2");
		host.tap("shell_right_icon");
		await(host, () -> "Walks every Saturday".equals(text(host, "troop_info_memo")));
		return host;
	}

	private static boolean checked(AppHost host, String id) {
		return ((CheckBox) host.find(id)).isChecked();
	}

	@Test
	public void theMembersAreListed() throws Exception {
		AppHost host = troopCard();
		host.tap("troop_info_members");
		// A third nick row means the list has loaded all three members.
		await(host, () -> host.find("troop_member_nick#3") != null);
		String screen = host.screen();
		assertTrue(screen, screen.contains("\"Alice (organizer)\"") && screen.contains("\"Bob\"") && screen.contains("\"Carol\""));
	}

	@Test
	public void aTroopsReceiveSettingIsKept() throws Exception {
		AppHost host = PeopleSteps.logIn("10001", "alice123");
		host.tap("recover_imageview");
		host.tap("setting");
		host.tap("extra_row_a");
		host.key(KeyEvent.KEYCODE_BACK); // the first visit's note
		await(host, () -> "Weekend hikers".equals(text(host, "group_setting_name")));
		// The check starts on; a tap turns it off, and leaving and reopening the screen shows the
		// change was kept.
		assertTrue(checked(host, "group_setting_check"));
		host.tap("group_setting_check");
		host.key(KeyEvent.KEYCODE_BACK);
		host.tap("extra_row_a");
		await(host, () -> host.find("group_setting_check") != null);
		assertFalse(checked(host, "group_setting_check"));
	}

	@Test
	public void maskedMessagesAreKeptByTheServer() throws Exception {
		AppHost host = troopCard();
		assertTrue(checked(host, "troop_info_mask_check"));
		host.tap("troop_info_mask_check");
		// Unchecking stores a record for the owner and the troop number; the wait matches whatever
		// value follows them.
		await(host, () -> kept("groupfilter", "10001", "20001"));
		// That value is not "0", so the stored setting differs from a record ending in "0".
		assertFalse(kept("groupfilter", "10001", "20001", "0"));
		host.key(KeyEvent.KEYCODE_BACK);
		host.tap("shell_right_icon");
		// The reopened card reads the new state.
		assertFalse(checked(host, "troop_info_mask_check"));
	}
}
