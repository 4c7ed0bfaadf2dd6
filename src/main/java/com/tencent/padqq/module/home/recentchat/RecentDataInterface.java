/*
 * Lets the recent-chat list ask its host for faces, signatures, statuses, tasks and tag updates,
 * and pass on visibility, touch and layout queries.
 */
package com.tencent.padqq.module.home.recentchat;

import android.view.View;

/**
 * RecentChatCard implements this and hands itself to the list adapter through setDataListener.
 */
public interface RecentDataInterface {
	public abstract void setHomeView(View view);

	public abstract void loadRecentFace(String uin);

	/**
	 * In the card, forceRefresh selects executeTaskOnce instead of executeTask.
	 */
	public abstract void updateRecentTag(String uin, int operation,
			int type, Object data, boolean forceRefresh);

	public abstract void loadRecentSignature(String friendUin,
			String hostUin);

	public abstract void onSwitchVisible(boolean isVisible);

	public abstract void loadRecentStatus(String uin);

	public abstract void onHomeTouchUp(boolean openCard);

	public abstract void loadRecentTask(String uin);

	/**
	 * The card returns 0 until its list view exists.
	 */
	public abstract int getListTopY();

	public abstract boolean canShowResetUnread();
}
