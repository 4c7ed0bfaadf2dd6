package com.tencent.msfqq2011.im.service.lbs;

/**
 * Told how a portrait download goes.
 */
public interface ProgressObserver {

	/**
	 * Told 100 once destUin's picture is in place at path, -1 when its download failed.
	 */
	void onProgress(long destUin, String path, int percent);
}
