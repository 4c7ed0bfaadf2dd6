/*
 * Registers TabHost and TabSpec shadows that have no @Implementation methods, so they take the
 * place of Robolectric's stock shadows and every call runs the framework's own code.
 */
package com.tencent.padqq.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * A TabHost as on a device (Robolectric's own shadows put the tab indicators in the host and never show a tab's
 * content): every TabHost and TabSpec method runs its real code.
 */
@Implements(TabHost.class)
public class ShadowDeviceTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class ShadowDeviceTabSpec {
	}
}
