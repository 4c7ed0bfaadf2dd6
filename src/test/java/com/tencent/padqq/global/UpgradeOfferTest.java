/*
 * Feeds CoreGlobalProcessor.handleUpgradeResponse a built "baseSdk.checkUpgrade" reply and checks
 * two things: which upgrade screen is started from an Activity set as the GlobalFrameManager
 * context, and what UpdateConfig is kept in the "ConfigUpgrade" preferences. Every reply gets a
 * new processor, so the only link between two replies in a test is the kept config, which the
 * tests read and edit directly. The updateType extra the tests expect is 1 for an optional offer,
 * 2 for a forced one and 3 for installing a package already downloaded.
 */
package com.tencent.padqq.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.msfqq2011.im.db.UpdateConfig;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.qphone.base.remote.AppUpdateInfo;
import com.tencent.qphone.base.remote.FromServiceMsg;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * What an upgrade-check reply offers (CoreGlobalProcessor), given what is kept of the last offer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeOfferTest {

	private static final String URL = "http://dl.example/upgrade/padhd_2.0.apk";

	private Activity screen;

	@Before
	public void aScreenIsShowing() {
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		// offered() reads started intents from this activity's shadow, so the offer has to be
		// started through this context.
		GlobalFrameManager.getInstance().setContext(screen);
	}

	@After
	public void endProcess() {
		ReflectionHelpers.setStaticField(GlobalFrameManager.class, "instance", null);
	}

	/** A reply offering an upgrade of that type (0: none), handled by a new process's processor. */
	private static void reply(int type) {
		ArrayList infos = new ArrayList();
		// Type 0 leaves the list empty, which is a reply with no offer at all.
		if (type > 0)
			infos.add(new AppUpdateInfo(0, type, "New version 2.0", "Faster start.", URL));
		FromServiceMsg msg = new FromServiceMsg("10001", "baseSdk.checkUpgrade");
		msg.addAttribute("baseSdk.checkUpgrade", infos);
		// A fresh processor per reply keeps in-memory state out of the tests, leaving only the
		// kept config between replies.
		new CoreGlobalProcessor((QQAppProxy) MultiProcessApp.app).handleUpgradeResponse(msg, new CoreActionListener(null, (short) 1));
	}

	/** The upgrade screen the offer starts, null when none starts within a second. */
	private Intent offered() throws Exception {
		// Polls 20 times at 50 ms, about one second. Each round runs the main looper before asking
		// for a started activity, so an offer that arrives later than the call is still seen.
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(50);
		}
		return null;
	}

	private static UpdateConfig kept() {
		// A new preferences wrapper each time, so the config is read back from storage and not
		// from an object the test holds.
		return new MsfQQSharedPre("ConfigUpgrade").getUpdateConfig();
	}

	@Test
	public void anOptionalOfferIsShownAndKeptForAbout() throws Exception {
		reply(1);
		Intent offer = offered();
		assertEquals(1, offer.getIntExtra("updateType", 0));
		assertEquals(URL, offer.getStringExtra("downloadUrl"));
		assertEquals("New version 2.0", kept().version);
	}

	@Test
	public void aForcedOfferIsShownAsForced() throws Exception {
		reply(2);
		assertEquals(2, offered().getIntExtra("updateType", 0));
	}

	@Test
	public void theSameOfferWithItsPackageDownloadedOffersToInstall() throws Exception {
		reply(1);
		offered();
		// A real file, so the kept filePath points at a package that exists. The second identical
		// reply then offers type 3 with this path.
		File apk = File.createTempFile("padhd", ".apk");
		UpdateConfig config = kept();
		config.filePath = apk.getPath();
		new MsfQQSharedPre("ConfigUpgrade").saveUpdateConfig(config);

		reply(1);
		Intent offer = offered();
		assertEquals(3, offer.getIntExtra("updateType", 0));
		assertEquals(apk.getPath(), offer.getStringExtra("filePath"));
	}

	@Test
	public void aDeclinedOfferIsNotShownAgainAndNoOfferClearsTheKeptOne() throws Exception {
		reply(1);
		offered();
		UpdateConfig config = kept();
		// ignoreFlag 1 marks the offer as declined, and the same reply then starts nothing within
		// the second.
		config.ignoreFlag = 1;
		new MsfQQSharedPre("ConfigUpgrade").saveUpdateConfig(config);
		reply(1);
		assertNull(offered());

		// An empty reply resets the kept config: its version becomes empty and the declined flag
		// is cleared.
		reply(0);
		assertEquals("", kept().version);
		assertFalse(kept().ignoreFlag == 1);
	}
}
