/*
 * MsfQQ's defaultListener calls onReceiveServiceMsg for every reply it receives; the other three
 * callbacks carry connection and state changes.
 */
package com.tencent.msfqq2011.im;

import com.tencent.qphone.base.remote.FromServiceMsg;

/**
 * What the core tells the app: replies and pushes, and connection and state changes.
 */
public interface CoreNotice {

	public void onCoreNotify();

	public void onConnectionStateChanged(int state);

	public void onReceiveServiceMsg(FromServiceMsg msg);

	public void onStateChanged(boolean state);
}
