/*
 * Single-method callback interface; implementers receive a no-argument onPortraitLoaded call.
 */
package com.tencent.padqq.activity;

public interface PortraitLoadFinishedCallBack {
	
	public void onPortraitLoaded();
}
