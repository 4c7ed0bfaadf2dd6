/*
 * Turns the service reply to a nearby load into a MSG_PEOPLE message for the screen's handler, so
 * onPeople runs on the handler's thread rather than the reply's.
 */
package com.tencent.padqq.activity;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

/**
 * Hands the reply to a nearby load to the screen: the people (attribute "result"), or null when
 * the load failed.
 */
public class NearPeopleListener extends BaseActionListener {

	private NearPeopleActivity activity;

	public NearPeopleListener(NearPeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionResult(FromServiceMsg msg) {
		// A failed reply sends null, which onPeople treats as a failed load.
		Object people = msg.resultCode == FromServiceMsg.CODE_SUCCESS ? msg.getAttribute("result") : null;
		activity.handler.obtainMessage(NearPeopleHandler.MSG_PEOPLE, people).sendToTarget();
	}
}
