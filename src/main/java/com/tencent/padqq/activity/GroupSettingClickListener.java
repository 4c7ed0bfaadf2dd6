/*
 * Click listener calling adapter.refresh with REFRESH_LOAD, null and 1. The group UI listeners
 * make the same call with 0 in place of the 1.
 */
package com.tencent.padqq.activity;

import android.view.View;

/**
 * The title's right icon loads the settings again, asking the server for the troops.
 */
class GroupSettingClickListener implements View.OnClickListener {
	private final GroupSetting activity;

	GroupSettingClickListener(GroupSetting activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.adapter.refresh(MsgSettingAdapter.REFRESH_LOAD, null, 1);
	}
}
