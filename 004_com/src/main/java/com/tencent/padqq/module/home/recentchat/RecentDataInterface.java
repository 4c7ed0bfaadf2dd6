package com.tencent.padqq.module.home.recentchat;

import android.view.View;

/**
 * RecentChatCard implements this and hands itself to the list adapter through setDataListener.
 */
public interface RecentDataInterface {
	public abstract void setHomeView(View paramView);

	public abstract void loadRecentFace(String paramString);

	public abstract void updateRecentTag(String paramString, int paramInt1,
			int paramInt2, Object paramObject, boolean paramBoolean);

	public abstract void loadRecentSignature(String paramString1,
			String paramString2);

	public abstract void onSwitchVisible(boolean paramBoolean);

	public abstract void loadRecentStatus(String paramString);

	public abstract void onHomeTouchUp(boolean paramBoolean);

	public abstract void loadRecentTask(String paramString);

	public abstract int getListTopY();

	public abstract boolean canShowResetUnread();
}
