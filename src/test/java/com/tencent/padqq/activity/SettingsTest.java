/*
 * Checks the settings screen. Each of the seven switches flips when tapped and keeps its new state
 * over a restart, and clearing the history empties both the recent list and the stored chat. A
 * switch's state is read, through Robolectric's shadow, from the drawable its image was made from.
 * The first test logs in automatically so that the restart lands on home without typing.
 */
package com.tencent.padqq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.padqq.R;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.host.AppHost;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** The seven switch rows and their images. */
	private static final String[][] TOGGLES = { { "login_silence", "login_silence_img" }, { "vibration", "vibration_img" },
			{ "notification_lock_row", "notification_lock_img" }, { "qqicon_systembar_row", "qqicon_systembar_img" },
			{ "receive_mobilenetpic", "mobilenetpic_img" }, { "login_account_row", "loginaccount_img" },
			{ "run_when_start_row", "runwhenstart_img" } };

	@Before
	public void freshDevice() {
		Hosts.freshDevice();
	}

	@After
	public void endProcess() {
		AppHost.endProcess();
	}

	private static boolean on(AppHost host, String image) {
		// On means the image was created from toggle_on_bg; any other drawable counts as off.
		return shadowOf(((ImageView) host.find(image)).getDrawable()).getCreatedFromResId() == R.drawable.toggle_on_bg;
	}

	@Test
	public void eachSwitchIsKeptOverARestart() throws Exception {
		AppHost host = Hosts.logIn("10001", "alice123", true);
		host.tap("setting");
		boolean[] before = new boolean[TOGGLES.length];
		for (int i = 0; i < TOGGLES.length; i++) {
			// The starting state is recorded rather than assumed, so the test holds whatever
			// defaults the data gives.
			before[i] = on(host, TOGGLES[i][1]);
			host.tap(TOGGLES[i][0]);
			// The row's id is the failure message, naming the switch that failed.
			assertEquals(TOGGLES[i][0], !before[i], on(host, TOGGLES[i][1]));
		}

		AppHost again = Hosts.restart();
		// restart returns before home is up, because the automatic log-in runs after the start.
		Hosts.await(again, () -> again.top() instanceof PadQQHomeActivity);
		again.tap("setting");
		for (int i = 0; i < TOGGLES.length; i++)
			assertEquals(TOGGLES[i][0], !before[i], on(again, TOGGLES[i][1]));
		// The first switch, login_silence, is also kept in the core's log-in parameters for the
		// account.
		assertEquals(!before[0], QQAppProxy.QQCore.getLoginParam("10001").loginSilence);
	}

	@Test
	public void clearingTheHistoryEmptiesTheChats() throws Exception {
		AppHost host = Hosts.logIn("10001", "alice123", false);
		// The data file gives 10001 a recent chat with this last message, so there is something to
		// clear.
		assertTrue(host.screen(), host.screen().contains("recentMsg \"Bring the map, please.\""));
		host.tap("setting");
		host.tap("bottom_row");
		// The confirm button is tapped by the literal label "OK".
		host.tap("OK");
		Hosts.await(host, () -> host.screen().contains(host.top().getString(R.string.toast_clear_history)));
		host.key(android.view.KeyEvent.KEYCODE_BACK);

		Hosts.await(host, () -> host.find("emptyListTextView") != null);
		// Reads the chat with 10002 ordered by time; null and empty both count as cleared.
		List<MessageRecord> chat = QQAppProxy.QQCore.getDBData("10001").queryMessageList(0, "10002", 0, 0, null, null, "time");
		assertTrue(chat == null || chat.isEmpty());
	}
}
