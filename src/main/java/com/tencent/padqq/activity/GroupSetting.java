/*
 * Screen for message-receive settings, for friends when the "from_where" extra is 0 and for groups
 * when it is 1; any other value finishes the activity. Loading and saving run on new threads
 * through MsgSettingsLoader and MsgSettingSaver, and UI feedback is posted through handler with
 * MSG_SHOW_DIALOG or MSG_SHOW_TOAST. onCreate registers a UI request listener and a message
 * dispatcher with GloabalUiMsgDispatcher, and onDestroy unregisters both. The resumed flag tracks
 * whether the screen is in front, and the toast fields keep one toast and one dismissal timer at a
 * time.
 */
package com.tencent.padqq.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.padqq.R;
import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.global.type.NotRunInUIThreadException;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.module.settings.TroopMsgSettingsChangedListener;
import com.tencent.padqq.module.settings.TroopMsgSettingsManager;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.widget.PadQQDialog;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.qphone.base.util.BaseApplication;

import java.util.Timer;

public class GroupSetting extends PadQQActivityBase {
	private static final int MSG_SHOW_DIALOG = 0;
	private static final int MSG_SHOW_TOAST = 1;
	static final String SHIELD_KEY = "msg_shield_";

	MsgSettingAdapter adapter = null;
	private ListView listView = null;
	String account = null;
	private UIRequestActionListener uiRequestListener = null;

	/**
	 * Set from the "from_where" extra in onCreate; 0 selects friend message shielding and 1
	 * selects troop notify settings in applyMsgSetting and reloadSettings.
	 */
	int fromWhere = -1;

	private HandlerMsgDispatcher msgDispatcher;

	/**
	 * True from onCreate or onResume until onPause or finish clears it; reloadSettings checks it
	 * before posting the no-network toast.
	 */
	boolean resumed = true;
	boolean busy = false;
	Toast toast = null;

	boolean toastShowing = false;
	Timer toastTimer = null;

	Handler handler = new ToastHandler(this);

	/**
	 * Null content is ignored. Each call shows a new toast and schedules ToastDismissTask 2000 ms
	 * later on a fresh Timer.
	 */
	void showToast(String content) {
		if (content != null) {
			toast = PadQQToast.makeText(BaseApplication.getContext(), content, 0)
					.buildToast();
			toast.show();

			toastShowing = true;

			// Any earlier timer is cancelled and purged first, so at most one dismissal is
			// pending.
			if (toastTimer != null) {
				toastTimer.cancel();
				toastTimer.purge();
				toastTimer = null;
			}

			toastTimer = new Timer();
			toastTimer.schedule(new ToastDismissTask(GroupSetting.this), 2 * 1000);
		}
	}

	private static final int GROUP_SETTING_UPDATE = 0;
	private static final int GROUP_SETTING_UPDATE_ALL_STATES = 1;
	private static final int GROUP_SETTIN_TITLE = 1000;
	private TroopMsgSettingsChangedListener troopSettingsListener;

	/**
	 * For friends, opening messages clears the shield and closing sets it. For troops, the notify
	 * value 0 (open) or -1 (closed) is written to the database, then reported to the troop
	 * settings listener, then written to the friend cache. troopSettingsListener is assigned in
	 * onCreate, so this must not run before it. Any other fromWhere changes nothing.
	 */
	void applyMsgSetting(final String uin, final boolean msgOpen) {
		if (fromWhere == 0) {
			if (msgOpen) {
				QQAppProxy.QQCore.setFriendMsgShield(null, account, uin, false);
			} else {
				QQAppProxy.QQCore.setFriendMsgShield(null, account, uin, true);
			}
		} else if (fromWhere == 1) {
			if (msgOpen) {
				QQAppProxy.QQCore.getDBData(account).setTroopNotify(uin, 0);
				troopSettingsListener.onNotifyChanged(uin, true);
				PersonCacheManager.getInstance(account).getFriendDataCache()
						.setTroopNotify(uin, 0, 10001);
			} else {
				QQAppProxy.QQCore.getDBData(account).setTroopNotify(uin, -1);
				troopSettingsListener.onNotifyChanged(uin, false);
				PersonCacheManager.getInstance(account).getFriendDataCache()
						.setTroopNotify(uin, -1, 10001);
			}
		}
	}

	void reloadSettings(boolean resendRequest) {
		// Only friend mode checks the network; troop mode always starts a load.
		if (fromWhere == 0 && !BaseApplication.isNetSupport()) {
			if (resumed) {
				Message msg = handler.obtainMessage(MSG_SHOW_TOAST);
				msg.obj = BaseApplication.getContext().getResources().getString(R.string.friend_confirm_no_net);
				// Pending toast messages are removed before the new one is sent; reversing the two
				// calls would drop the new message too.
				handler.removeMessages(MSG_SHOW_TOAST);
				handler.sendMessage(msg);
			}
		} else {
			new Thread(new MsgSettingsLoader(this, resendRequest)).start();
		}
	}

	void saveMsgSettingAsync(final String uin, final boolean msgOpen) {
		new Thread(new MsgSettingSaver(this, uin, msgOpen)).start();
	}

	@Override
	public GlobalNotifyListener createNotifyListener() {
		return null;
	}

	@Override
	public boolean usesSlideTransition() {
		return true;
	}

	@Override
	public boolean isMainContentEnabled() {
		return true;
	}

	private void applySkin() {
		listView.setDivider(SkinTheme.getInstance().getDrawable(getResources(),
				R.drawable.bg_listitem));
	}

	/**
	 * The dialog offers a single clear choice, which ClearDialogListener handles.
	 */
	final void showClearHistoryDialog() {
		PadQQDialog.Builder b = new PadQQDialog.Builder(
				GroupSetting.this);
		b.setTitleRes(R.string.settings_grp_recv_msg_status)
				.setMessage(BaseApplication.getContext().getString(R.string.friendinfo_ensure_clear_history));
		b.setChoicesRes(new int[] { R.string.clear },
				new ClearDialogListener(GroupSetting.this));
		b.show();
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.list);
		adapter = new MsgSettingAdapter(this, this, account);
		listView.setAdapter(adapter);
		// The adapter is refreshed here and again in each onResume, so a fresh start refreshes
		// twice.
		adapter.refresh(0, null, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ThemeInflater.inflate(R.layout.group_setting));

		account = getIntent().getStringExtra("account");

		fromWhere = getIntent().getIntExtra("from_where", -1);
		if (fromWhere == 0) {
			setTitleText(getResources().getString(R.string.settings_recv_msg_status));
		} else if (fromWhere == 1) {
			setTitleText(getResources().getString(R.string.settings_grp_recv_msg_status));

			MsfQQSharedPre msfsp = new MsfQQSharedPre(account);
			// The flag is saved as false before the dialog is queued, so the dialog shows only on
			// the first group-mode visit for this account, 200 ms after creation.
			if (msfsp.getSharePreBoolean(
					"first_enter_grp_msg_notify", true)) {
				msfsp.saveSharePreBoolean(
						"first_enter_grp_msg_notify",
						false);
				Message msg = handler.obtainMessage(MSG_SHOW_DIALOG);
				handler.sendMessageDelayed(msg, 200);
			}
		} else {
			// finish does not return early, so the rest of onCreate still runs and registers
			// listeners; onDestroy unregisters them.
			finish();
		}

		resumed = true;

		ViewGroup.LayoutParams lp = getRightIcon().getLayoutParams();
		TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(
				new int[] { R.attr.rightIconW, R.attr.rightIconH, });
		// The right icon's size comes from the theme's rightIconW and rightIconH attributes, and
		// is 0 when an attribute is absent.
		lp.width = a.getDimensionPixelSize(0, 0);
		lp.height = a.getDimensionPixelSize(1, 0);

		getRightIcon().setLayoutParams(lp);

		setRightClickListener(new GroupSettingClickListener(this));
		initListView();

		msgDispatcher = new GroupUiMsgListener(this, account, (short) 2);
		uiRequestListener = new GroupUiRequestListener(this, (short) 2, account);
		troopSettingsListener = TroopMsgSettingsManager.getInstance(account).getListener();
		GloabalUiMsgDispatcher.getInstance().registerListener(uiRequestListener);
		// Registration throws NotRunInUIThreadException off the UI thread; the exception is only
		// logged and creation goes on.
		try {
			GloabalUiMsgDispatcher.getInstance().registerMsgDispatcher(msgDispatcher);
		} catch (NotRunInUIThreadException e) {
			e.printStackTrace();
		}

		applySkin();
	}

	@Override
	public void finish() {
		super.finish();
		resumed = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GloabalUiMsgDispatcher.getInstance().unregisterListener(uiRequestListener);
		try {
			GloabalUiMsgDispatcher.getInstance().unregisterMsgDispatcher(msgDispatcher);
		} catch (NotRunInUIThreadException e) {
			e.printStackTrace();
		}
		// The toast flag is cleared and the timer cancelled, so no dismissal task is left
		// scheduled after destruction.
		toastShowing = false;
		if (toastTimer != null) {
			toastTimer.cancel();
			toastTimer.purge();
			toastTimer = null;
		}
	}

	@Override
	protected void onPause() {
		resumed = false;

		super.onPause();

		// The current toast is cancelled on pause so it does not stay over whatever screen comes
		// next.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	@Override
	protected void onResume() {
		// resumed is set before the refresh, so toasts from that reload can show.
		resumed = true;
		if (adapter != null) {
			adapter.refresh(0, null, 0);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
