/*
 * Callback contract; the account string given is the one that is now current.
 */
package com.tencent.padqq.global;

/**
 * A screen's handle for frame notices: told when the current account changes.
 */
public interface GlobalNotifyListener {

	public void onNotify(String account);
}
