/*
 * The returned Intent is what the screen hands back to its caller.
 */
package com.tencent.padqq.module.chat;

import android.content.Intent;

/**
 * A screen that picks a location and hands it back in an Intent (extra "lbs_position").
 */
public interface LocationInterface {
	Intent getResultIntent();
}
