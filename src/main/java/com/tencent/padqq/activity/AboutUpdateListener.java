/*
 * Reply listener for the about screen that reads the upgrade-check result stored on the service
 * message under the service command's own name.
 */
package com.tencent.padqq.activity;

import android.view.View;

import com.tencent.padqq.R;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.qphone.base.remote.AppUpdateInfo;
import com.tencent.qphone.base.remote.FromServiceMsg;

import java.util.ArrayList;

/**
 * A later upgrade-check reply updates the new-version mark: shown while an upgrade other than a
 * type 2 one is offered.
 */
public class AboutUpdateListener extends UIRequestActionListener {

	private About activity;

	public AboutUpdateListener(About activity, short dispatchType) {
		super(dispatchType);
		this.activity = activity;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		Object list = ((FromServiceMsg) data).getAttribute(serviceCmd);
		// Replies without a list, or arriving after the screen began finishing, change nothing.
		if (!(list instanceof ArrayList) || activity.isFinishing()) {
			return;
		}
		ArrayList infos = (ArrayList) list;
		// A list whose first item is of another type is ignored, leaving the mark as it was.
		if (!infos.isEmpty() && !(infos.get(0) instanceof AppUpdateInfo)) {
			return;
		}
		AppUpdateInfo info = infos.isEmpty() ? null : (AppUpdateInfo) infos.get(0);
		// For example, result 0 with upgrade type 1 shows the mark, while type 0, type 2 or a
		// non-zero result hides it; an empty list also hides it.
		boolean offered = info != null && info.getiResult() == 0 && info.getiUpgradeType() > 0 && info.getiUpgradeType() != 2;
		activity.findViewById(R.id.about_new_icon).setVisibility(offered ? View.VISIBLE : View.GONE);
	}
}
