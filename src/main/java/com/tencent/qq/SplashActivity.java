/*
 * When the saved device check fails, InitialActivity is started for a result. Its five sizes are
 * saved before going on, and any result other than RESULT_OK closes this screen. proceed then
 * either goes home with the saved account and finishes at once, or shows the splash and finishes
 * when it ends.
 */
package com.tencent.qq;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.padqq.R;
import com.tencent.padqq.activity.AccountSettingActivity;
import com.tencent.padqq.activity.InitialActivity;
import com.tencent.padqq.activity.PadQQActivityBase;
import com.tencent.padqq.activity.PadQQHomeActivity;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.widget.SplashView;

/**
 * The launcher: measures the screen on the first run, then goes home with the account logged in
 * (a saved automatic log-in), or plays the splash and opens the log-in screen.
 */
public class SplashActivity extends PadQQActivityBase implements SplashView.SplashListener {

	private static final int REQUEST_SCREEN_SIZE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_start);
		if (GlobalFrameManager.getInstance().getDeviceInfo().checkDevice(this)) {
			proceed();
		} else {
			startActivityForResult(new Intent(this, InitialActivity.class), REQUEST_SCREEN_SIZE);
		}
	}

	private void proceed() {
		String account = QQAppProxy.mQQAutoRunController.getLoginAccount();
		if (account != null) {
			Intent intent = new Intent(this, PadQQHomeActivity.class);
			intent.putExtra("account", account);
			// The account is passed to the home screen in the account extra, and finishing here
			// closes this screen once home is started.
			GlobalFrameManager.getInstance().startActivityWithFlags(this, intent);
			finish();
		} else {
			SplashView splash = (SplashView) findViewById(R.id.splash_view_start);
			// The listener is set before startSplash, so the end of the splash is always heard.
			splash.setListener(this);
			splash.startSplash();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SCREEN_SIZE && resultCode == RESULT_OK) {
			// Any missing extra reads as 0.
			GlobalFrameManager.getInstance().getDeviceInfo().saveScreenSize(this, data.getIntExtra("width_port", 0),
					data.getIntExtra("height_port", 0), data.getIntExtra("width_land", 0),
					data.getIntExtra("height_land", 0), data.getIntExtra("height_status_bar", 0));
			proceed();
		} else if (requestCode == REQUEST_SCREEN_SIZE) {
			finish();
		}
	}

	public void onSplashEnd() {
		// Skipped when the activity is already finishing, so a splash that ends after the screen
		// was left opens nothing.
		if (!isFinishing()) {
			GlobalFrameManager.getInstance().startActivityPlain(this, new Intent(this, AccountSettingActivity.class));
			finish();
		}
	}

	/**
	 * These overrides turn off the slide transition, main content, top-level status, notify
	 * listener and bottom bar for this screen.
	 */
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
