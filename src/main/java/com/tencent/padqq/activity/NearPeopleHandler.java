/*
 * Routes location results and load replies from other threads to the nearby screen's methods on
 * the thread this handler runs on.
 */
package com.tencent.padqq.activity;

import android.os.Handler;
import android.os.Message;

import com.tencent.padqq.module.lbs.LBSController;
import com.tencent.padqq.module.lbs.LBSPosition;

import java.util.List;

/**
 * Brings locations and loaded people to the nearby screen on the main thread.
 */
public class NearPeopleHandler extends Handler {

	static final int MSG_PEOPLE = 1;

	private NearPeopleActivity activity;

	public NearPeopleHandler(NearPeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case LBSController.LBS_HANDLER_LOCATED_SUCCESS:
		case LBSController.LBS_HANDLER_LOCATED_ERROR:
			// Both location outcomes go to onLocated, and the message code becomes the success
			// flag.
			activity.onLocated((LBSPosition) msg.obj, msg.what == LBSController.LBS_HANDLER_LOCATED_SUCCESS);
			break;
		case MSG_PEOPLE:
			// The list may be null when the load failed.
			activity.onPeople((List) msg.obj);
			break;
		}
	}
}
