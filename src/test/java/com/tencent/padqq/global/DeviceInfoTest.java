/*
 * Checks that a screen size saved by one DeviceInfo is read back by a new instance, and that a
 * portrait width below the minimum makes the screen unsupported.
 */
package com.tencent.padqq.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	@Test
	public void measuredScreenIsKeptForTheNextStart() {
		Context context = RuntimeEnvironment.getApplication();
		DeviceInfo first = new DeviceInfo();
		// Nothing has been saved yet in this test's application, so the first load reports false.
		assertFalse(first.loadScreenSize(context));
		first.saveScreenSize(context, 800, 1232, 1280, 752, 48);

		DeviceInfo next = new DeviceInfo();
		// The new instance shares no fields with the first one, so its true result and its values
		// can only come from what saveScreenSize stored.
		assertTrue(next.loadScreenSize(context));
		assertEquals(800, next.getPortraitWidth());
		assertEquals(752, next.getLandscapeHeight());
		assertTrue(next.isScreenSupported());
	}

	@Test
	public void portraitBelowTheMinimumIsNotSupported() {
		Context context = RuntimeEnvironment.getApplication();
		DeviceInfo info = new DeviceInfo();
		// This test relies on saveScreenSize also updating the instance it is called on, since
		// isScreenSupported is asked with no load in between.
		info.saveScreenSize(context, 480, 699, 699, 480, 38);
		assertFalse(info.isScreenSupported());
	}
}
