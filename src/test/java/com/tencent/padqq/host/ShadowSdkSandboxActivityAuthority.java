/*
 * Shadows a hidden platform class, named by string because it is outside the SDK. Its static check
 * answers false for every intent, so LocalActivityManager starts embedded screens as ordinary
 * activities.
 */
package com.tencent.padqq.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's device has no SDK sandbox: screens that an ActivityGroup (LocalActivityManager) starts
 * inside itself are never sandbox screens (Robolectric's package manager can't answer the question).
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
