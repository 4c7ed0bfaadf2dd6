/*
 * Popup dismiss listener that hands focus to the activity's focusView; focusView must be set
 * before the popup closes, or the call throws.
 */
package com.tencent.padqq.activity;

import android.widget.PopupWindow;

/**
 * When the guide to the picked bar closes, focus goes back off the search box.
 */
class CreateDiscussionEduCallback implements PopupWindow.OnDismissListener {
	private final CreateDiscussionActivity activity;

	CreateDiscussionEduCallback(CreateDiscussionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.focusView.requestFocus();
	}
}
