/*
 * Adds only setSoftKeyboardListener, which forwards to the parent's setter. Both names set the
 * same single listener, and a later call replaces the earlier one.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The screen shell's content layout; screens reach it through PadQQActivityBase.getSoftKeyboardLayout(). */
public class LinearLayoutDetectsSoftKeyboard2 extends LinearLayoutDetectsSoftKeyboard {

	public LinearLayoutDetectsSoftKeyboard2(Context context) {
		this(context, null);
	}

	public LinearLayoutDetectsSoftKeyboard2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSoftKeyboardListener(SoftKeyboardShowStateListener softKeyboardListener) {
		setSoftKeyboardShowStateListener(softKeyboardListener);
	}

}
