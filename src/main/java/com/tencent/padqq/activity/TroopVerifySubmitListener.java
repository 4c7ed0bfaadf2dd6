/*
 * Submit handler for a troop join request: when the network is available it hides the keyboard,
 * disables the submit button and sends the typed answer to the core for this troop.
 */
package com.tencent.padqq.activity;

import android.view.View;

import com.tencent.padqq.app.process.QQAppProxy;

/**
 * Asks to join the troop with the typed message.
 */
class TroopVerifySubmitListener implements View.OnClickListener {
	private final AddFriendVerifyActivity activity;
	private final String troopUin;

	TroopVerifySubmitListener(AddFriendVerifyActivity activity, String troopUin) {
		this.activity = activity;
		this.troopUin = troopUin;
	}

	@Override
	public void onClick(View v) {
		// With no network the click does nothing here, and the button stays enabled.
		if (!activity.isNetworkUnavailable()) {
			activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			activity.submitButton.setEnabled(false);
			QQAppProxy.QQCore.requestJoinTroop(null, activity.selfUin, troopUin, activity.answerInput.getText().toString());
		}
	}
}
