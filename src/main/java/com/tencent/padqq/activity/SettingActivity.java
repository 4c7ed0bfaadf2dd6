/*
 * Shows the per-account settings screen. onCreate reads the account name from the launching
 * intent, then initViews loads that account's LoginParam, sets up seven toggle rows and draws each
 * toggle image, and applySkin themes the four setting regions. Each toggle flips its image and its
 * boolean field, writes the inverted value into the shared loginParam object, and saves the whole
 * object on a new thread. Navigation rows open other screens and forward the account name. The
 * clear-history row asks for confirmation and then deletes the account's message history on a
 * worker thread.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.padqq.R;
import com.tencent.padqq.app.EUPHandler;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.widget.PadQQDialog;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.padqq.widget.ToggeImageView;
import com.tencent.padqq.widget.ToggerRelativeLayout;

public class SettingActivity extends PadQQActivityBase {

	/**
	 * Same values as the literals openFriendMsgSettings and openTroopMsgSettings pass under
	 * FROM_WHERE.
	 */
	public static final int ACCEPT_GROUP_MSG = 0;
	public static final int ACCEPT_GROUP_NOTIFACATION_MSG = 1;

	private ToggeImageView loginSilenceIcon = null;
	/**
	 * Each ...On flag is the inverse of its LoginParam field: initViews stores the negated field
	 * and every toggle writes the negation back. So vibrationOn false means loginParam.vibration
	 * is true, and the icon shows toggle_on_bg.
	 */
	boolean loginSilenceOn = false;

	private ToggeImageView vibrationIcon = null;
	boolean vibrationOn = false;

	private ToggeImageView mobileNetPicIcon = null;
	boolean mobileNetPicOn = false;

	private ToggeImageView loginAccountIcon = null;
	boolean loginAccountOn = false;

	private ToggeImageView runWhenStartIcon = null;
	boolean runWhenStartOn = false;

	private ToggeImageView notificationLockIcon = null;
	boolean notificationLockOn = false;

	private ToggeImageView qqIconSystemBarIcon = null;
	boolean qqIconSystemBarOn = false;

	/**
	 * Plain navigation rows. They are handled by clickListener, not by the toggle listener.
	 */
	private RelativeLayout topRow = null;
	private RelativeLayout middleRow = null;
	private RelativeLayout bottomRow = null;
	/**
	 * Set from the "account" extra in onCreate and null if that extra is absent. It keys the
	 * login-param load and save and the history deletion, and it is forwarded as "account" to
	 * every screen opened from here.
	 */
	String accountName = null;

	/**
	 * Passed as the "web_url" extra when advise_row opens the browser screen.
	 */
	private static final String ADVIDE_URL = "http://wap.feedback.example/g/s?aid=wapask&fid=748";

	/**
	 * Intent extra key under which GroupSetting receives 0 or 1, matching ACCEPT_GROUP_MSG and
	 * ACCEPT_GROUP_NOTIFACATION_MSG.
	 */
	public static final String FROM_WHERE = "from_where";

	/**
	 * Binds the views, attaches listeners, loads login params and draws every toggle. It must run
	 * after setContentView, because every lookup goes through the inflated layout.
	 */
	private void initViews() {
		loginSilenceIcon = (ToggeImageView) findViewById(R.id.login_silence_img);
		loginSilenceRow = (ToggerRelativeLayout) findViewById(R.id.login_silence);
		// All seven toggle rows share itemSelectListener, which dispatches on the row id. A row id
		// used here must also appear as a case there, or selecting that row does nothing.
		loginSilenceRow.setOnItemSelectListener(itemSelectListener);

		vibrationIcon = (ToggeImageView) findViewById(R.id.vibration_img);
		vibrationRow = (ToggerRelativeLayout) findViewById(R.id.vibration);
		vibrationRow.setOnItemSelectListener(itemSelectListener);

		mobileNetPicIcon = (ToggeImageView) findViewById(R.id.mobilenetpic_img);
		mobileNetPicRow = (ToggerRelativeLayout) findViewById(R.id.receive_mobilenetpic);
		mobileNetPicRow.setOnItemSelectListener(itemSelectListener);

		loginAccountIcon = (ToggeImageView) findViewById(R.id.loginaccount_img);
		loginAccountRow = (ToggerRelativeLayout) findViewById(R.id.login_account_row);
		loginAccountRow.setOnItemSelectListener(itemSelectListener);

		runWhenStartIcon = (ToggeImageView) findViewById(R.id.runwhenstart_img);
		runWhenStartRow = (ToggerRelativeLayout) findViewById(R.id.run_when_start_row);
		runWhenStartRow.setOnItemSelectListener(itemSelectListener);

		notificationLockIcon = (ToggeImageView) findViewById(R.id.notification_lock_img);
		notificationLockRow = (ToggerRelativeLayout) findViewById(R.id.notification_lock_row);
		notificationLockRow.setOnItemSelectListener(itemSelectListener);

		qqIconSystemBarIcon = (ToggeImageView) findViewById(R.id.qqicon_systembar_img);
		qqIconSystemBarRow = (ToggerRelativeLayout) findViewById(R.id.qqicon_systembar_row);
		qqIconSystemBarRow.setOnItemSelectListener(itemSelectListener);

		topRow = (RelativeLayout) findViewById(R.id.top_row);
		middleRow = (RelativeLayout) findViewById(R.id.middle_row);
		bottomRow = (RelativeLayout) findViewById(R.id.bottom_row);
		extraRowA = (RelativeLayout) findViewById(R.id.extra_row_a);
		extraRowB = (RelativeLayout) findViewById(R.id.extra_row_b);

		// All navigation rows share clickListener, which dispatches on v.getId().
		bottomRow.setOnClickListener(clickListener);
		topRow.setOnClickListener(clickListener);
		middleRow.setOnClickListener(clickListener);
		extraRowA.setOnClickListener(clickListener);
		extraRowB.setOnClickListener(clickListener);
		findViewById(R.id.advise_row).setOnClickListener(clickListener);
		findViewById(R.id.aboutme_row).setOnClickListener(clickListener);

		// The result is dereferenced on the next line, so getLoginParam must return an object for
		// this account. Toggles later mutate this same object and save it.
		this.loginParam = QQAppProxy.QQCore.getLoginParam(accountName);
		this.loginSilenceOn = !loginParam.loginSilence;
		this.vibrationOn = !loginParam.vibration;
		this.mobileNetPicOn = !loginParam.mobileNetAcceptPic;
		this.loginAccountOn = !loginParam.loginAccount;
		this.runWhenStartOn = !loginParam.runwhenstart;
		this.notificationLockOn = !loginParam.notificationWithLock;
		this.qqIconSystemBarOn = !loginParam.qqIconInSystemBar;
		// Unlike the toggles, auto login is copied without inversion and read only here. It gates
		// toggleRunWhenStart until the screen is created again.
		this.autoLoginEnabled = loginParam.autoLogin;

		// Because each flag is inverted, a true flag shows the off image: loginParam.loginSilence
		// false gives loginSilenceOn true, which shows toggle_off_bg. The six blocks below follow
		// the same rule.
		if (loginSilenceOn)
			SkinTheme.getInstance().setSkinImage(loginSilenceIcon, R.drawable.toggle_off_bg);
		else
			SkinTheme.getInstance().setSkinImage(loginSilenceIcon, R.drawable.toggle_on_bg);

		if (vibrationOn)
			SkinTheme.getInstance().setSkinImage(vibrationIcon, R.drawable.toggle_off_bg);
		else
			SkinTheme.getInstance().setSkinImage(vibrationIcon, R.drawable.toggle_on_bg);

		if (mobileNetPicOn)
			SkinTheme.getInstance().setSkinImage(mobileNetPicIcon, R.drawable.toggle_off_bg);
		else
			SkinTheme.getInstance().setSkinImage(mobileNetPicIcon, R.drawable.toggle_on_bg);

		if (loginAccountOn)
			SkinTheme.getInstance().setSkinImage(loginAccountIcon, R.drawable.toggle_off_bg);
		else
			SkinTheme.getInstance().setSkinImage(loginAccountIcon, R.drawable.toggle_on_bg);

		if (runWhenStartOn)
			SkinTheme.getInstance().setSkinImage(runWhenStartIcon, R.drawable.toggle_off_bg);
		else
			SkinTheme.getInstance().setSkinImage(runWhenStartIcon, R.drawable.toggle_on_bg);

		if (notificationLockOn)
			SkinTheme.getInstance().setSkinImage(notificationLockIcon, R.drawable.toggle_off_bg);
		else
			SkinTheme.getInstance().setSkinImage(notificationLockIcon, R.drawable.toggle_on_bg);

		if (qqIconSystemBarOn)
			SkinTheme.getInstance().setSkinImage(qqIconSystemBarIcon, R.drawable.toggle_off_bg);
		else
			SkinTheme.getInstance().setSkinImage(qqIconSystemBarIcon, R.drawable.toggle_on_bg);
	}

	/**
	 * Applies the current skin's backgrounds, text colours and arrow images to four regions:
	 * message, network, other and attention settings. Each child is looked up inside its own
	 * region, so its id must lie in that region's subtree of the layout.
	 */
	private void applySkin() {

		View messageSettingsRegion = findViewById(R.id.message_settings_row);
		SkinTheme.getInstance().setSkinBackground(messageSettingsRegion, R.drawable.setting_part_bg);

		View loginSilenceBg = messageSettingsRegion.findViewById(R.id.login_silence_bg);
		SkinTheme.getInstance().setSkinBackground(loginSilenceBg, R.drawable.list_item_bg);

		View vibrationBg = messageSettingsRegion.findViewById(R.id.vibration_bg);
		SkinTheme.getInstance().setSkinBackground(vibrationBg, R.drawable.list_item_bg);

		View notificationLockBg = messageSettingsRegion.findViewById(R.id.notification_lock_bg);
		SkinTheme.getInstance().setSkinBackground(notificationLockBg, R.drawable.list_item_bg);

		View qqIconSystemBarBg = messageSettingsRegion.findViewById(R.id.qqicon_systembar_bg);
		SkinTheme.getInstance().setSkinBackground(qqIconSystemBarBg, R.drawable.list_item_bg);

		TextView loginSilenceText = (TextView) messageSettingsRegion.findViewById(R.id.login_silence_txt);
		SkinTheme.getInstance().setSkinTextColor(loginSilenceText, R.color.setting_text_color);

		TextView vibrationText = (TextView) messageSettingsRegion.findViewById(R.id.vibration_txt);
		SkinTheme.getInstance().setSkinTextColor(vibrationText, R.color.setting_text_color);

		TextView groupSettingText = (TextView) messageSettingsRegion.findViewById(R.id.group_setting_txt);
		SkinTheme.getInstance().setSkinTextColor(groupSettingText, R.color.setting_text_color);

		TextView custonFaceText = (TextView) messageSettingsRegion.findViewById(R.id.extra_a_txt);
		SkinTheme.getInstance().setSkinTextColor(custonFaceText, R.color.setting_text_color);

		TextView customSysFaceText = (TextView) messageSettingsRegion.findViewById(R.id.extra_b_txt);
		SkinTheme.getInstance().setSkinTextColor(customSysFaceText, R.color.setting_text_color);

		View arrowImage = messageSettingsRegion.findViewById(R.id.extra_a_arrow);
		// The cast throws ClassCastException if the layout declares extra_a_arrow as something
		// other than an ImageView. The same applies to each TextView and ImageView cast in this
		// method.
		SkinTheme.getInstance().setSkinImage((ImageView) arrowImage, R.drawable.ic_arrow_send);

		View networkSettingsRegion = findViewById(R.id.network_row);
		SkinTheme.getInstance().setSkinBackground(networkSettingsRegion, R.drawable.setting_part_bg);

		View mobileNetPicBg = networkSettingsRegion.findViewById(R.id.receive_mobilenetpic_bg);
		SkinTheme.getInstance().setSkinBackground(mobileNetPicBg, R.drawable.list_item_bg);

		View loginAccountBg = networkSettingsRegion.findViewById(R.id.login_account_bg);
		SkinTheme.getInstance().setSkinBackground(loginAccountBg, R.drawable.list_item_bg);

		TextView receiveMobileNetPicText = (TextView) networkSettingsRegion.findViewById(R.id.receive_mobilenetpic_txt);
		SkinTheme.getInstance().setSkinTextColor(receiveMobileNetPicText, R.color.setting_text_color);

		View networkSettingsArrow = networkSettingsRegion.findViewById(R.id.login_account_arrow);
		SkinTheme.getInstance().setSkinImage((ImageView) networkSettingsArrow, R.drawable.ic_arrow_send);

		TextView netMoodText = (TextView) networkSettingsRegion.findViewById(R.id.login_account_txt);
		SkinTheme.getInstance().setSkinTextColor(netMoodText, R.color.setting_text_color);

		TextView networkOptionText = (TextView) networkSettingsRegion.findViewById(R.id.network_option_txt);
		SkinTheme.getInstance().setSkinTextColor(networkOptionText, R.color.setting_text_color);

		View otherSettingRegion = findViewById(R.id.other_setting_row);
		SkinTheme.getInstance().setSkinBackground(otherSettingRegion, R.drawable.setting_part_bg);

		View runWhenStartBg = otherSettingRegion.findViewById(R.id.run_when_start_bg);
		SkinTheme.getInstance().setSkinBackground(runWhenStartBg, R.drawable.list_item_bg);

		TextView runWhenStartText = (TextView) otherSettingRegion.findViewById(R.id.run_when_start_txt);
		SkinTheme.getInstance().setSkinTextColor(runWhenStartText, R.color.setting_text_color);

		TextView skinText = (TextView) otherSettingRegion.findViewById(R.id.skin_txt);
		SkinTheme.getInstance().setSkinTextColor(skinText, R.color.setting_text_color);

		ImageView skinArrow = (ImageView) otherSettingRegion.findViewById(R.id.skin_arrow);
		SkinTheme.getInstance().setSkinImage(skinArrow, R.drawable.ic_arrow_send);

		View attentionSettingsRegion = findViewById(R.id.attention_setting_row);
		SkinTheme.getInstance().setSkinBackground(attentionSettingsRegion, R.drawable.setting_part_bg);

		View privateAccessRow = attentionSettingsRegion.findViewById(R.id.access_private_msg_row);
		SkinTheme.getInstance().setSkinBackground(privateAccessRow, R.drawable.list_item_bg);

		View hiddenSettingsRow = attentionSettingsRegion.findViewById(R.id.hide_stealth_status_row);
		SkinTheme.getInstance().setSkinBackground(hiddenSettingsRow, R.drawable.list_item_bg);

		View attentionTypeRow = attentionSettingsRegion.findViewById(R.id.attention_type_row);
		SkinTheme.getInstance().setSkinBackground(attentionTypeRow, R.drawable.list_item_bg);

		View attentionLastRow = attentionSettingsRegion.findViewById(R.id.attention_last_row);
		SkinTheme.getInstance().setSkinBackground(attentionLastRow, R.drawable.list_item_bg);

		TextView attentionOfferText = (TextView) attentionSettingsRegion.findViewById(R.id.attention_offline_txt);
		SkinTheme.getInstance().setSkinTextColor(attentionOfferText, R.color.setting_text_color);

		ImageView attentionOfferArrrow = (ImageView) attentionSettingsRegion.findViewById(R.id.attention_offline_arrow);
		SkinTheme.getInstance().setSkinImage(attentionOfferArrrow, R.drawable.ic_arrow_send);

		TextView attentionTypeText = (TextView) attentionSettingsRegion.findViewById(R.id.attention_type_txt);
		SkinTheme.getInstance().setSkinTextColor(attentionTypeText, R.color.setting_text_color);

		ImageView attentionType = (ImageView) attentionSettingsRegion.findViewById(R.id.attention_type_arrow);
		SkinTheme.getInstance().setSkinImage(attentionType, R.drawable.ic_arrow_send);

		TextView privateMsgText = (TextView) attentionSettingsRegion.findViewById(R.id.private_msg_txt);
		SkinTheme.getInstance().setSkinTextColor(privateMsgText, R.color.setting_text_color);

		TextView hideStealthText = (TextView) attentionSettingsRegion.findViewById(R.id.hide_stealth_status_txt);
		SkinTheme.getInstance().setSkinTextColor(hideStealthText, R.color.setting_text_color);

		ImageView privateMsgArrow = (ImageView) attentionSettingsRegion.findViewById(R.id.private_msg_arrow);
		SkinTheme.getInstance().setSkinImage(privateMsgArrow, R.drawable.ic_arrow_send);

		ImageView hideStealthArrow = (ImageView) attentionSettingsRegion.findViewById(R.id.hide_stealth_status_arrow);
		SkinTheme.getInstance().setSkinImage(hideStealthArrow, R.drawable.ic_arrow_send);
	}

	/**
	 * Runs on a new thread so the database delete for accountName stays off the UI thread. It is
	 * started only from the ok choice of showConfirmDialog.
	 */
	final void startClearHistoryThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MainDBData.getInstance().delAllMessageHistory(accountName);
				// The toast is raised from the worker thread, so it goes through showOnMainThread
				// rather than show, which the UI toggles use.
				PadQQToast.makeText(getApplicationContext(), R.string.toast_clear_history, 0).showOnMainThread();

			}
		}).start();
	}

	@Override
	public boolean usesSlideTransition() {
		return true;
	}

	@Override
	public boolean isMainContentEnabled() {
		return true;
	}

	/**
	 * This screen supplies no notify listener to the base class.
	 */
	@Override
	public GlobalNotifyListener createNotifyListener() {
		return null;
	}

	/**
	 * Only the first choice (index 0, ok) starts clearing history. Every choice, cancel included,
	 * dismisses the dialog.
	 */
	final void showConfirmDialog() {

		PadQQDialog.Builder builder = new PadQQDialog.Builder(this);
		builder.setTitleRes(R.string.settings_message_clear_history_title);
		builder.setMessage(getResources().getString(R.string.settings_message_clear_history_message));
		builder.setChoicesRes(new int[] { R.string.ok, R.string.cancel }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					startClearHistoryThread();
					break;
				}
				dialog.dismiss();
			}
		});

		builder.show();
	}

	/**
	 * Opens GroupSetting with FROM_WHERE 0, the ACCEPT_GROUP_MSG value, in response to top_row.
	 */
	final void openFriendMsgSettings() {
		Intent intent = new Intent(this, GroupSetting.class);
		intent.putExtra("account", accountName);
		intent.putExtra(FROM_WHERE, 0);
		GlobalFrameManager.getInstance().startActivityWithRoof(this, intent, GroupSetting.class);
	}

	/**
	 * The same as openFriendMsgSettings, but with FROM_WHERE 1, the ACCEPT_GROUP_NOTIFACATION_MSG
	 * value, in response to extra_row_a.
	 */
	final void openTroopMsgSettings() {
		Intent intent = new Intent(this, GroupSetting.class);
		intent.putExtra("account", accountName);
		intent.putExtra(FROM_WHERE, 1);
		GlobalFrameManager.getInstance().startActivityWithRoof(this, intent, GroupSetting.class);
	}

	/**
	 * The image is chosen from the state before the flip. If loginSilenceOn is true (shown off),
	 * it shows toggle_on_bg, the flag becomes false, and loginParam.loginSilence becomes true.
	 */
	final void toggleLoginSilence() {
		if (loginSilenceOn)
			SkinTheme.getInstance().setSkinImage(loginSilenceIcon, R.drawable.toggle_on_bg);
		else
			SkinTheme.getInstance().setSkinImage(loginSilenceIcon, R.drawable.toggle_off_bg);
		loginSilenceOn = !loginSilenceOn;

		// Restores the inverse relation between the flag and the LoginParam field that initViews
		// set up.
		loginParam.loginSilence = !loginSilenceOn;

		// The save runs off the UI thread and hands over the whole shared loginParam, so each save
		// writes every flag's current value, not only this one.
		new Thread(new Runnable() {
			public void run() {
				QQAppProxy.QQCore.saveLoginParam(accountName, loginParam);
			}
		}).start();
	}

	/**
	 * Follows the toggleLoginSilence pattern for loginParam.vibration.
	 */
	final void toggleVibration() {
		if (vibrationOn)
			SkinTheme.getInstance().setSkinImage(vibrationIcon, R.drawable.toggle_on_bg);
		else
			SkinTheme.getInstance().setSkinImage(vibrationIcon, R.drawable.toggle_off_bg);
		vibrationOn = !vibrationOn;

		loginParam.vibration = !vibrationOn;

		new Thread(new Runnable() {
			public void run() {
				QQAppProxy.QQCore.saveLoginParam(accountName, loginParam);
			}
		}).start();
	}

	/**
	 * Follows the toggleLoginSilence pattern for loginParam.mobileNetAcceptPic.
	 */
	final void toggleMobileNetPic() {
		if (mobileNetPicOn)
			SkinTheme.getInstance().setSkinImage(mobileNetPicIcon, R.drawable.toggle_on_bg);
		else
			SkinTheme.getInstance().setSkinImage(mobileNetPicIcon, R.drawable.toggle_off_bg);
		mobileNetPicOn = !mobileNetPicOn;

		loginParam.mobileNetAcceptPic = !mobileNetPicOn;

		new Thread(new Runnable() {
			public void run() {
				QQAppProxy.QQCore.saveLoginParam(accountName, loginParam);
			}
		}).start();
	}

	/**
	 * Follows the toggleLoginSilence pattern for loginParam.loginAccount.
	 */
	final void toggleLoginAccount() {
		if (loginAccountOn)
			SkinTheme.getInstance().setSkinImage(loginAccountIcon, R.drawable.toggle_on_bg);
		else
			SkinTheme.getInstance().setSkinImage(loginAccountIcon, R.drawable.toggle_off_bg);
		loginAccountOn = !loginAccountOn;

		loginParam.loginAccount = !loginAccountOn;

		new Thread(new Runnable() {
			public void run() {
				QQAppProxy.QQCore.saveLoginParam(accountName, loginParam);
			}
		}).start();
	}

	/**
	 * Follows the toggleLoginSilence pattern for loginParam.runwhenstart, but only when auto login
	 * was on at load time.
	 */
	final void toggleRunWhenStart() {

		// With auto login off, only a long toast is shown. The image, the flag and loginParam stay
		// unchanged and nothing is saved.
		if (!autoLoginEnabled) {
			PadQQToast.makeText(this, R.string.toast_need_auto_login, Toast.LENGTH_LONG).show();
		} else {
			if (runWhenStartOn)
				SkinTheme.getInstance().setSkinImage(runWhenStartIcon, R.drawable.toggle_on_bg);
			else
				SkinTheme.getInstance().setSkinImage(runWhenStartIcon, R.drawable.toggle_off_bg);
			runWhenStartOn = !runWhenStartOn;

			loginParam.runwhenstart = !runWhenStartOn;

			new Thread(new Runnable() {
				public void run() {
					QQAppProxy.QQCore.saveLoginParam(accountName, loginParam);
				}
			}).start();
		}
	}

	/**
	 * Follows the toggleLoginSilence pattern for loginParam.notificationWithLock.
	 */
	final void toggleNotificationLock() {
		// Records the user action on every toggle, in either direction, before the state changes.
		EUPHandler.onUserAction("actSettingNotification", true);
		if (notificationLockOn)
			SkinTheme.getInstance().setSkinImage(notificationLockIcon, R.drawable.toggle_on_bg);
		else
			SkinTheme.getInstance().setSkinImage(notificationLockIcon, R.drawable.toggle_off_bg);
		notificationLockOn = !notificationLockOn;

		loginParam.notificationWithLock = !notificationLockOn;

		new Thread(new Runnable() {
			public void run() {
				QQAppProxy.QQCore.saveLoginParam(accountName, loginParam);
			}
		}).start();
	}

	/**
	 * Follows the toggleLoginSilence pattern for loginParam.qqIconInSystemBar, and first records
	 * its own user action.
	 */
	final void toggleQqIconSystemBar() {
		EUPHandler.onUserAction("actSettingIconSB", true);
		if (qqIconSystemBarOn)
			SkinTheme.getInstance().setSkinImage(qqIconSystemBarIcon, R.drawable.toggle_on_bg);
		else
			SkinTheme.getInstance().setSkinImage(qqIconSystemBarIcon, R.drawable.toggle_off_bg);
		qqIconSystemBarOn = !qqIconSystemBarOn;

		loginParam.qqIconInSystemBar = !qqIconSystemBarOn;

		new Thread(new Runnable() {
			public void run() {
				QQAppProxy.QQCore.saveLoginParam(accountName, loginParam);
			}
		}).start();
	}

	/**
	 * Opens About in response to aboutme_row, forwarding the account name.
	 */
	final void openAbout() {
		Intent intent = new Intent(this, About.class);
		intent.putExtra("account", accountName);
		GlobalFrameManager.getInstance().startActivityWithRoof(this, intent, About.class);
	}

	/**
	 * accountName must be read before initViews, which loads login params by it; it is null if the
	 * extra is absent. initViews runs before applySkin so the views are found before they
	 * are skinned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ThemeInflater.inflate(R.layout.setting));
		setTitleText(getResources().getString(R.string.more_settings));

		Intent intent = getIntent();
		accountName = intent.getStringExtra("account");

		initViews();
		applySkin();
	}

	/**
	 * Handles only MSG_WHAT_START_DEL_ALL_HISTORY and ignores any other what value. It is posted
	 * to by scheduleDelayedMessage.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_START_DEL_ALL_HISTORY:
				// Shows a progress dialog over this activity with an empty title and the
				// history-progress message. The 10000 and true are passed to DialogProgress as
				// given.
				DialogProgress.showProgress(SettingActivity.this, "", getResources().getString(R.string.settings_message_history_progress), 10000, true);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * This and the two lifecycle overrides that follow only delegate to the base class.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Toggle rows bound in initViews. Their ids are the keys itemSelectListener switches on.
	 */
	private ToggerRelativeLayout loginSilenceRow;
	private ToggerRelativeLayout vibrationRow;
	private ToggerRelativeLayout mobileNetPicRow;
	private ToggerRelativeLayout loginAccountRow;
	private ToggerRelativeLayout runWhenStartRow;
	private ToggerRelativeLayout notificationLockRow;
	private ToggerRelativeLayout qqIconSystemBarRow;

	/**
	 * The what value that uiHandler reacts to.
	 */
	private static final int MSG_WHAT_START_DEL_ALL_HISTORY = 0;
	/**
	 * Maps a selected toggle row's id to its toggle method. An id not listed is ignored.
	 */
	private ToggerRelativeLayout.OnItemSelectListener itemSelectListener = new ToggerRelativeLayout.OnItemSelectListener() {
		@Override
		public void onSelected(int itemId) {
			switch (itemId) {
			case R.id.login_silence:
				toggleLoginSilence();
				break;
			case R.id.vibration:
				toggleVibration();
				break;
			case R.id.receive_mobilenetpic:
				toggleMobileNetPic();
				break;
			case R.id.login_account_row:
				toggleLoginAccount();
				break;
			case R.id.run_when_start_row:
				toggleRunWhenStart();
				break;
			case R.id.notification_lock_row:
				toggleNotificationLock();
				break;
			case R.id.qqicon_systembar_row:
				toggleQqIconSystemBar();
				break;
			}
		}
	};

	/**
	 * top_row and extra_row_a open group settings with FROM_WHERE 0 and 1. middle_row opens skin
	 * select, bottom_row asks to clear history, advise_row opens the feedback page and aboutme_row
	 * opens About.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_row:
				openFriendMsgSettings();
				break;
			case R.id.middle_row:
				// Opens skin selection, forwarding the account name, the same way the other
				// screens are opened.
				Intent intent = new Intent(SettingActivity.this, SkinSelectActivity.class);
				intent.putExtra("account", accountName);
				GlobalFrameManager.getInstance().startActivityWithRoof(SettingActivity.this, intent, SkinSelectActivity.class);
				break;
			case R.id.bottom_row:
				showConfirmDialog();
				break;
			case R.id.extra_row_a:
				openTroopMsgSettings();
				break;
			case R.id.aboutme_row:
				openAbout();
				break;
			case R.id.advise_row:
				// Opens the feedback page through startActivity, not startActivityWithRoof. It
				// passes the account, a title string under "chattitle" and ADVIDE_URL as
				// "web_url".
				Intent advise = new Intent(SettingActivity.this, QQBrowserActivity.class);
				advise.putExtra("account", accountName);
				advise.putExtra("chattitle", getString(R.string.settings_advise));
				advise.putExtra("web_url", ADVIDE_URL);
				startActivity(advise);
				break;
			}
		}

	};

	/**
	 * The account's login settings, loaded in initViews and shared by every toggle and save
	 * thread. Toggles cannot run before it is set, because their listeners are attached in the
	 * same initViews call.
	 */
	LoginParam loginParam = null;

	/**
	 * Obtains a UI message with what code 25 from the global dispatcher and sends it addressed to
	 * accountName.
	 */
	private void sendAccountMessage() {
		Message msg = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(25);
		GloabalUiMsgDispatcher.getInstance().sendUiMessage(accountName, msg);
	}

	/**
	 * Sends the account message first, then posts MSG_WHAT_START_DEL_ALL_HISTORY to uiHandler 500
	 * ms later, so the progress dialog appears half a second after the dispatch.
	 */
	final void scheduleDelayedMessage() {
		sendAccountMessage();
		Message showMsg = uiHandler.obtainMessage();
		showMsg.what = MSG_WHAT_START_DEL_ALL_HISTORY;
		uiHandler.sendMessageDelayed(showMsg, 500);
	}

	private RelativeLayout extraRowA = null;
	private RelativeLayout extraRowB = null;
	/**
	 * The default of true is always overwritten from loginParam.autoLogin in initViews.
	 */
	private boolean autoLoginEnabled = true;
}
