/*
 * Robolectric tests that drive the whole app against StubServer for the nearby feature. Each test
 * resets the server and the LBSController singleton, starts a fresh AppHost and logs in by typing
 * into the login screen. Results are read from views found by their "id#n" names or from the
 * server's records. The helpers poll conditions while letting the host settle. They also climb
 * from a nearby head view to its AdapterView to read the RespEncounterInfo items behind the list
 * or grid.
 */
package com.tencent.padqq.module.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import EncounterSvc.RespEncounterInfo;

import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.tencent.msfqq2011.im.FlowActionBase;
import com.tencent.padqq.R;
import com.tencent.padqq.activity.GoogleMapActivity;
import com.tencent.padqq.activity.PadQQHomeActivity;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.host.AppHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * People nearby, greetings, the black list and shared locations, through the app as it runs (default data file: the
 * device at 22.54,114.06; Dan 10004, Dave, Erin and Carol near it, Frank in Beijing).
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	private AppHost host;

	@Before
	public void start() {
		StubServer.reset();
		// Clearing the static mInstance makes each test build a new LBSController instead of
		// reusing one left by an earlier test.
		ReflectionHelpers.setStaticField(LBSController.class, "mInstance", null);
		host = new AppHost();
		host.start();
	}

	private void await(Callable<Boolean> condition) throws Exception {
		// Polls up to 200 times with 50 ms sleeps, about 10 seconds, settling the host between
		// checks. The final assertTrue reports the screen dump if the condition never held.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			host.settle();
		}
		assertTrue(host.screen(), condition.call());
	}

	private void logIn(String account, String password) throws Exception {
		host.type("account", account);
		host.type("password", password);
		host.tap("login");
		// Login counts as done only once the home activity is on top and its title view exists.
		await(() -> host.top() instanceof PadQQHomeActivity && host.find("titleTextView") != null);
	}

	private String text(String id) {
		View v = host.find(id);
		// Gives null for a missing view or a non-TextView, so index's text.equals simply fails for
		// those.
		return v instanceof TextView ? ((TextView) v).getText().toString() : null;
	}

	/** The position (from 1) of the view with the id name that shows text, among those on the screen; 0 if none. */
	private int index(String id, String text) {
		// Stops at the first missing id#i, so a gap hides later views: if group_setting_name#2 is
		// absent, #3 is never checked.
		for (int i = 1; host.find(id + "#" + i) != null; i++)
			if (text.equals(text(id + "#" + i)))
				return i;
		return 0;
	}

	/** The row of the friend messages setting named name, or null. */
	private View settingRow(String name) {
		int i = index("group_setting_name", name);
		// The name view's parent is taken as the whole row, which also holds the
		// group_setting_check box.
		return i == 0 ? null : (View) host.find("group_setting_name#" + i).getParent();
	}

	/** The people on the nearby list or grid, in their order. */
	private List<Long> people() {
		View v = host.find("NearPeopleHead");
		// Climbs until a parent is an AdapterView, so the same code finds the people in either the
		// list or the grid.
		while (v != null && !(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		List<Long> uins = new ArrayList<Long>();
		AdapterView<?> list = v == null ? null : (AdapterView<?>) v.getParent();
		// Items that are not RespEncounterInfo are skipped, and a missing head view or list gives
		// an empty result.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof RespEncounterInfo)
				uins.add(((RespEncounterInfo) list.getAdapter().getItem(i)).uin);
		return uins;
	}

	private void openNearby() throws Exception {
		host.tap("nearPeople");
		await(() -> !people().isEmpty());
	}

	@Test
	public void theListAndTheGridShowThePeopleNearNearestFirst() throws Exception {
		logIn("10001", "alice123");
		openNearby();
		// Switching to the grid must keep exactly the list's order.
		List<Long> nearestFirst = Arrays.asList(10004L, 50001L, 50002L, 10003L);
		assertEquals(nearestFirst, people());
		host.tap("near_people_grid");
		assertEquals(nearestFirst, people());
		// Non-digits are stripped, so a label like "120m" gives 120. The first distance must be
		// above zero and no larger than the second.
		int d1 = Integer.parseInt(text("NearPeopleDistance#1").replaceAll("\\D", ""));
		int d2 = Integer.parseInt(text("NearPeopleDistance#2").replaceAll("\\D", ""));
		assertTrue(d1 + " " + d2, 0 < d1 && d1 <= d2);
	}

	@Test
	public void aCheckInPutsTheAccountWhereTheDeviceIs() throws Exception {
		logIn("10001", "alice123");
		// Calls the LBS service directly rather than through the screens, then waits for a nearby
		// record for 10001. Fields 1 and 2 of that record are the latitude and longitude compared
		// below.
		QQAppProxy.QQCore.lbsService.requestCheckIn(null, "10001", FlowActionBase.FLOW_TYPE_DEFAULT);
		await(() -> StubServer.get().records("nearby").stream().anyMatch(f -> f[0].equals("10001")));
		String[] at = StubServer.get().records("nearby").stream().filter(f -> f[0].equals("10001")).findFirst().get();
		assertEquals(22.54, Double.parseDouble(at[1]), 1e-4);
		assertEquals(114.06, Double.parseDouble(at[2]), 1e-4);
	}

	@Test
	public void withoutAPositionTheScreenSaysSo() throws Exception {
		logIn("10001", "alice123");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		// Clearing both providers' last known locations leaves the app with no position, so the
		// nearby screen must show the locate-failed status and list nobody.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		host.tap("nearPeople");
		assertEquals(host.top().getString(R.string.near_people_locate_failed), text("near_people_status"));
		assertTrue(people().isEmpty());
	}

	@Test
	public void aGreetingSentFromNearbyReachesTheirGreetings() throws Exception {
		// Dan's account is logged in first and Alice's is added as a second account. Alice greets
		// the nearest person, NearPeopleHead#1, and the greeting is then checked from Dan's side.
		logIn("10004", "dan000");
		host.tap("accountManager");
		host.tap("add_button");
		logIn("10001", "alice123");
		openNearby();
		host.tap("NearPeopleHead#1");
		host.tap("left");
		host.type("chat_input", "Hi Dan, coffee?");
		host.tap("chat_send");
		// Backs out to the home screen before switching to Dan through account_uin#2.
		for (int i = 0; i < 3; i++)
			host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.tap("accountManager");
		host.tap("account_uin#2");
		host.type("password", "dan000");
		logIn("10004", "dan000");
		// The greeting must show up under the recent entry named 9999, which opens the list
		// holding sayhello_item_msg.
		await(() -> index("recent_name", "9999") > 0);
		host.tap("recent_name#" + index("recent_name", "9999"));
		await(() -> host.find("sayhello_item_msg") != null);
		assertEquals("Hi Dan, coffee?", text("sayhello_item_msg"));
	}

	@Test
	public void aBlockedPersonIsListedAndCanBeRemoved() throws Exception {
		logIn("10001", "alice123");
		openNearby();
		// By the nearest-first order above, NearPeopleHead#2 is 50001. Blocking is confirmed
		// through the enSureCancel dialog.
		host.tap("NearPeopleHead#2");
		host.tap("blocked");
		host.tap(host.top().getString(R.string.enSureCancel));
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		host.tap("setting");
		host.tap("top_row");
		await(() -> settingRow("50001") != null);
		CheckBox check = (CheckBox) settingRow("50001").findViewById(R.id.group_setting_check);
		// A blocked person's row shows an unchecked box. Clicking it must empty the server's
		// blacklist records.
		assertFalse(check.isChecked());
		check.performClick();
		await(() -> StubServer.get().records("blacklist").isEmpty());
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		// Reopening the setting rebuilds the rows, and 50001 must no longer be among them.
		host.tap("top_row");
		await(() -> host.find("group_setting_name") != null);
		assertNull(settingRow("50001"));
	}

	@Test
	public void aLocationSentFromTheChatOpensTheMapThere() throws Exception {
		logIn("10001", "alice123");
		await(() -> index("recent_name", "Bob") > 0);
		host.tap("recent_name#" + index("recent_name", "Bob"));
		host.tap("chat_location");
		host.tap("location_send");
		// Sending the location adds an item to the chat, and its address is read back to compare
		// with the map title.
		await(() -> host.find("chat_send_loc_address") != null);
		String address = text("chat_send_loc_address");
		host.tap("chat_send_loc_map");
		assertTrue(host.screen(), host.top() instanceof GoogleMapActivity);
		// E6 values are degrees times a million, so 22.54 becomes 22540000, and the tolerance of 1
		// allows for rounding.
		GeoPoint center = ((MapView) host.find("mapView")).getMapCenter();
		// the device's position
		assertEquals(22540000, center.getLatitudeE6(), 1);
		assertEquals(114060000, center.getLongitudeE6(), 1);
		// The map title fills in later, so it is awaited until it matches the address shown in the
		// chat.
		await(() -> address.equals(text("mapview_title")));
		// back asks whether to send the place on view, and the map stays until it is answered
		host.key(android.view.KeyEvent.KEYCODE_BACK);
		assertTrue(host.screen(), host.screen().contains("padqq_dialog_extra_text \"Send this location?\""));
		assertTrue(host.top() instanceof GoogleMapActivity && !host.top().isFinishing());
	}
}
