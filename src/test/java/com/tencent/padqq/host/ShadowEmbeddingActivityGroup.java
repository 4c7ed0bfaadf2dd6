/*
 * Extends the embedded-activity shadow, so a group keeps that parent and finish handling, and
 * getCurrentActivity answers with the child its LocalActivityManager shows.
 */
package com.tencent.padqq.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * An ActivityGroup's current screen is the one its LocalActivityManager shows, as on a device.
 */
@Implements(ActivityGroup.class)
public class ShadowEmbeddingActivityGroup extends ShadowEmbeddedActivity {

	@RealObject
	private ActivityGroup group;

	@Implementation
	protected Activity getCurrentActivity() {
		return group.getLocalActivityManager().getCurrentActivity();
	}
}
