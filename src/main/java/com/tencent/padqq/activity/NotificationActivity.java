/*
 * Shows the notification manager's items in a plain ListView and registers itself with the manager
 * while it exists. While active it re-reads the items on every resume. Any tap opens the home
 * screen through PadQQBridgeActivity and closes this screen.
 */
package com.tencent.padqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.global.QQNotificationManager;
import com.tencent.padqq.module.ns.NotificationMsgListAdapter;

/**
 * Lists the conversations with notified messages (GlobalFrameManager.openNotificationActivity);
 * a tap brings the program to the front. While active the list follows new notifications.
 */
public class NotificationActivity extends PadQQActivityBase implements AdapterView.OnItemClickListener {

	/**
	 * Gates the refresh in onResume.
	 */
	private boolean active = false;
	private String account;
	private NotificationMsgListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		account = getIntent().getStringExtra("account");
		QQNotificationManager manager = GlobalFrameManager.getInstance().getNotificationManager();
		// If there is no manager, the adapter starts with null items.
		adapter = new NotificationMsgListAdapter(this, account, manager == null ? null : manager.getNotificationItems());
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		setContentView(list);
		if (manager != null) {
			// Registering lets the manager reach this screen; onDestroy undoes it.
			manager.setNotificationActivity(this);
		}
		setActive(true);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	protected void onResume() {
		super.onResume();
		QQNotificationManager manager = GlobalFrameManager.getInstance().getNotificationManager();
		if (active && manager != null) {
			// The items are read again, so notifications that arrived while the screen was away
			// are shown.
			adapter.setItems(manager.getNotificationItems());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		QQNotificationManager manager = GlobalFrameManager.getInstance().getNotificationManager();
		if (manager != null) {
			// The manager no longer points at this screen once it is destroyed.
			manager.setNotificationActivity(null);
		}
		super.onDestroy();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Whichever row is tapped, the same home intent is sent, carrying the account.
		Intent intent = new Intent(this, PadQQBridgeActivity.class);
		intent.putExtra(PadQQBridgeActivity.KEY_BRIDGE_TO_OPEN_ACTIVITY_TYPE, PadQQBridgeActivity.ACTIVITY_OPEN_TYPE_HOME);
		intent.putExtra("account", account);
		GlobalFrameManager.getInstance().startActivityWithFlags(this, intent);
		// The list closes, so it is not left behind the home screen.
		finish();
	}

	@Override
	public boolean usesSlideTransition() {
		return false;
	}

	@Override
	public boolean isMainContentEnabled() {
		return false;
	}

	@Override
	protected boolean isTopLevel() {
		return false;
	}

	@Override
	public GlobalNotifyListener createNotifyListener() {
		return null;
	}

	@Override
	protected boolean isBottomBarVisible() {
		return false;
	}
}
