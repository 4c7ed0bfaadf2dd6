/*
 * Callback for code that watches whether the soft keyboard is showing.
 */
package com.tencent.padqq.widget;

public interface SoftKeyboardShowStateListener
{

  public static final int SOFTKEYBOARD_MIN_HEIGHT = 128;

  public abstract void onSoftKeyboardStateChanged(boolean softKeyboardVisible);
}
