/*
 * Works on the app's VideoController directly, without a login. Waiting call requests are added
 * per friend uin with a time in milliseconds, and VideoingNotifyActivity is built with Robolectric
 * to read the first of them. The first test checks that a friend keeps only one request and that
 * both removal and age clear it. The second checks that a ring opened from home shows the first
 * waiting request, takes the controller's account, and finishes any ring already open.
 */
package com.tencent.padqq.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.tencent.padqq.R;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.process.QQAppProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rules of call requests waiting for an answer, and of the screen that rings for them. */
@RunWith(RobolectricTestRunner.class)
public class VideoRequestRulesTest {

	@Test
	public void aFriendHasOneWaitingRequestWhichGoesWhenAnsweredOrAMinuteOld() throws Exception {
		VideoController controller = ((QQAppProxy) MultiProcessApp.app).getVideoController();
		controller.addRequestParam("10001", 100, System.currentTimeMillis());
		// A second request from the same uin replaces the first: the one left has msgTime 200, and
		// there is no entry at index 1.
		controller.addRequestParam("10001", 200, System.currentTimeMillis());
		assertEquals(200, controller.getRequestParam().msgTime);
		assertEquals(null, controller.getRequestParamAt(1));
		controller.removeRequestParam("10001");
		assertFalse(controller.hasRequestParam("10001"));

		// Dated 61000 ms back, a second past a minute. The loop polls for up to 40 × 50 ms = 2 s
		// for the controller to drop it without a removal call from the test.
		controller.addRequestParam("10003", 300, System.currentTimeMillis() - 61000);
		for (int i = 0; i < 40 && !controller.isRequestParamsEmpty(); i++)
			Thread.sleep(50);
		assertTrue(controller.isRequestParamsEmpty());
	}

	@Test
	public void aRingOpenedFromAScreenShowsTheFirstWaitingRequestAndReplacesAnEarlierRing() {
		VideoController controller = ((QQAppProxy) MultiProcessApp.app).getVideoController();
		// The ring screen reads this account back.
		controller.setAccount("10002");
		controller.addRequestParam("10001", 100, System.currentTimeMillis());
		Intent fromHome = new Intent().putExtra("fromHome", true);
		// With fromHome, the ring screen takes the first waiting request from the controller, here
		// 10001's.
		ActivityController<VideoingNotifyActivity> ring = Robolectric.buildActivity(VideoingNotifyActivity.class, fromHome).setup();
		// The name shows the bare uin 10001, and senderUin holds it as a number.
		assertEquals("10001", ((TextView) ring.get().findViewById(R.id.msg_user_name)).getText().toString());
		assertEquals(10001, ring.get().senderUin);
		assertEquals("10002", ring.get().account);

		// Opening a second ring finishes the first and keeps the new one, which shows the same
		// waiting request.
		ActivityController<VideoingNotifyActivity> again = Robolectric.buildActivity(VideoingNotifyActivity.class, fromHome).setup();
		assertTrue(ring.get().isFinishing());
		assertFalse(again.get().isFinishing());
		assertEquals(10001, again.get().senderUin);
		// Both rings are destroyed and the waiting request cleared, so nothing is left in the
		// controller.
		again.destroy();
		ring.destroy();
		controller.clearRequestParams();
	}
}
