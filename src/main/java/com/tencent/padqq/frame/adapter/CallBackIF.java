/*
 * Single-method callback that an adapter handler calls after both adapter message methods have
 * run.
 */
package com.tencent.padqq.frame.adapter;

import android.os.Message;

/**
 * Told on the UI thread when an adapter task has finished and the adapter has redrawn: the message
 * carries the task's command as what and its result in obj (and data).
 */
public interface CallBackIF {

	public void onCallBack(Message msg);
}
