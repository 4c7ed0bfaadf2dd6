/*
 * Shadows every Activity so that finish() hands the screen to its parent's finishFromChild. Only a
 * screen with no parent takes ShadowActivity's own finish.
 */
package com.tencent.padqq.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * A screen that an ActivityGroup (LocalActivityManager) starts inside itself has that group as its
 * parent, and finishing it finishes the group, as on a device (Robolectric's ShadowActivity knows
 * only a parent set through the shadow).
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

	@RealObject
	private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		// A parent set through the shadow wins; otherwise mParent is read by reflection from the
		// real Activity, where an embedding group is kept.
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(real, "mParent");
	}

	@Implementation
	@Override
	protected void finish() {
		Activity parent = getParent();
		if (parent != null) {
			parent.finishFromChild(real);
		} else {
			super.finish();
		}
	}
}
