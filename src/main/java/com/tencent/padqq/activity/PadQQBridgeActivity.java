/*
 * Routes an incoming launch to the right screen. It first checks the device; when the check fails
 * it starts InitialActivity for a result and continues routing only on RESULT_OK. It then reads
 * the requested type from the intent extras. If the home Activity is alive as task root, the chat,
 * system-message and say-hello types open PadQQRoofActivity with a roof type; otherwise the home
 * Activity is brought forward with the same extras.
 */
package com.tencent.padqq.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.utils.QQLog;

public class PadQQBridgeActivity extends PadQQActivityBase {

	public static final String KEY_BRIDGE_TO_OPEN_ACTIVITY_TYPE = "bridge_to_open_activity_type";
	
	public static final int ACTIVITY_OPEN_TYPE_CHAT = 1;
	public static final int ACTIVITY_OPEN_TYPE_SYS_MSG = 2;
	public static final int ACTIVITY_OPEN_TYPE_SAY_HELLO_LIST = 3;
	public static final int ACTIVITY_OPEN_TYPE_HOME = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (GlobalFrameManager.getInstance().getDeviceInfo().checkDevice(this)) {
			openTarget();
		} else {
			Intent intent = new Intent(this, InitialActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * Opens the requested roof page when the home Activity is running as
	 * task root, otherwise brings the home Activity to the front.
	 */
	private void openTarget(){
		// A missing type key reads as 0, which reaches the default branch and simply finishes when
		// the home Activity is open.
		int activityType = getIntent().getExtras().getInt(KEY_BRIDGE_TO_OPEN_ACTIVITY_TYPE);
		boolean isHomeOpen = PadQQHomeActivity.instance != null && !PadQQHomeActivity.instance.isFinishing() && PadQQHomeActivity.instance!=null&&PadQQHomeActivity.instance.isTaskRoot();
		// The home type always goes through kickToFront, and so does every type when the home
		// Activity is not running as task root.
		if(isHomeOpen && PadQQBridgeActivity.ACTIVITY_OPEN_TYPE_HOME != activityType){
			switch(activityType){
				case PadQQBridgeActivity.ACTIVITY_OPEN_TYPE_CHAT:{
					// Chat becomes roof type 1, system messages 6 and the say-hello list 7, passed
					// on as the roof_open_type extra.
					openRoofActivity(1);
					break;
				}
				case PadQQBridgeActivity.ACTIVITY_OPEN_TYPE_SYS_MSG:{
					openRoofActivity(6);
					break;
				}
				case PadQQBridgeActivity.ACTIVITY_OPEN_TYPE_SAY_HELLO_LIST:{
					openRoofActivity(7);
					break;
				}
				default: {
					finish();
					break;
				}
			}//end switch
		} else {
			kickToFront();
		}
	}
	
	private void openRoofActivity(int type){
		Bundle extras = this.getIntent().getExtras();
		final Intent intent = new Intent(this, PadQQRoofActivity.class);
		intent.putExtras(extras);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Put after the copied extras, so it overrides any roof_open_type already among them.
		intent.putExtra("roof_open_type", type);
		// Finishing before starting, followed by overridePendingTransition(0, 0), hands off with
		// no visible animation.
		this.finish();
		this.startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	private void kickToFront(){
		QQLog.i("HomeActivity", "start proof");
		Bundle extras = this.getIntent().getExtras();
		final Intent intent = new Intent(this, PadQQHomeActivity.class);
		// SINGLE_TOP combined with CLEAR_TOP lets an existing home Activity in the task receive
		// the intent through onNewIntent instead of being recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(extras);
		this.finish();
		GlobalFrameManager.getInstance().startActivityWithFlags(this, intent);
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		switch(requestCode){
		case 1:{
			// Request 1 is the InitialActivity launch from onCreate. On RESULT_OK the measured
			// sizes are saved, each defaulting to 0 if absent, and routing resumes; any other
			// result leaves the bridge open.
			if(RESULT_OK == resultCode){
				int widthPort = data.getIntExtra("width_port", 0);
				int heightPort = data.getIntExtra("height_port", 0);
				int widthLand = data.getIntExtra("width_land", 0);
				int heightLand = data.getIntExtra("height_land", 0);
				int heightStatusBar = data.getIntExtra("height_status_bar", 0);
				GlobalFrameManager.getInstance().getDeviceInfo().saveScreenSize(this, widthPort, heightPort, widthLand, heightLand, heightStatusBar);
				openTarget();
			}
			break;
		}
		default: {
			break;
		}
		}
	}
	
	@Override
	public boolean isMainContentEnabled() {
		return false;
	}

	@Override
	protected boolean isLeaveHintEnabled() {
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
	
	@Override
	public boolean usesSlideTransition() {
		return false;
	}

}
