/*
 * Home screen activity: it reads the account from the launching intent, routes the user away when
 * bridge extras ask for it, then builds the home layout and hands back-key, pause, resume, destroy
 * and event-filter decisions to a HomeViewController. handleBridgeIntent runs both in onCreate and
 * in onNewIntent. It sends the user to AccountSettingActivity on the no-login or force-logout flag
 * or an empty account, and otherwise may push a chat, system-message or say-hello screen. A static
 * instance reference is set in onCreate and cleared at most once by clearInstance, from finish or
 * onDestroy.
 */
package com.tencent.padqq.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;

import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.frame.home.HomeViewContainer;
import com.tencent.padqq.frame.home.HomeViewController;
import com.tencent.padqq.frame.home.HomeViewProvider;
import com.tencent.padqq.global.EducationManager;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.UIThreadPool;

public class PadQQHomeActivity extends PadQQActivityBase{
	private static final String TAG = "PadQQHomeActivity";
	/**
	 * Set to true only when a bridge intent asks for the chat jump, and reset to false at the end
	 * of every onResume.
	 */
	protected boolean skipToChatPending = false;
	private String account = "";
	/**
	 * Guards clearInstance, because both finish and onDestroy call it and the static reference
	 * should be nulled only once.
	 */
	private boolean instanceCleared = false;
	boolean videoRequestHandled = false;
	HomeViewController viewController;
	
	
	/**
	 * Static handle to the current home activity. It is assigned in onCreate and set back to null
	 * by clearInstance.
	 */
	public static PadQQHomeActivity instance;
	public static final String KEY_NO_LOGIN = "no_login";
	public static final String KEY_FORCE_LOGOUT = "force_logout";
	/*
	 * 加载帐号信息，异步加载
	 */
	private void loadAccount(final String account){
		// Starts a fresh plain thread on every call, so AccountLoadTask runs off the UI thread.
		new Thread(new AccountLoadTask(this,account)).start();
	}
	
	/*
	 * 根据外部传入进来的intent数据，判断是否有必要跳到别的地方去。
	 */
	private void handleBridgeIntent(){
		// getExtras() is dereferenced directly, so every intent reaching here must carry extras.
		// getInt returns 0 when the type key is absent, which lands in the default branch and does
		// nothing.
		int bridgeType = getIntent().getExtras().getInt("bridge_to_open_activity_type");
		Boolean isOpenFromNotifyMsg = getIntent().getExtras().getBoolean("from_power_notification",false);
		Boolean isFromShortWeakNotifyInfo= getIntent().getExtras().getBoolean("from_weak_notification",false);
		boolean noLogin = getIntent().getExtras().getBoolean(KEY_NO_LOGIN,false);
		boolean forceLogout = getIntent().getExtras().getBoolean(KEY_FORCE_LOGOUT,false);
		// Checks run in a fixed order: noLogin, then forceLogout, then the account. noLogin
		// forwards every current extra to AccountSettingActivity, while forceLogout and the
		// empty-account case start it with none.
		if (noLogin) {
			finish();
			Intent intent = new Intent(PadQQHomeActivity.this, AccountSettingActivity.class);
			intent.putExtras(getIntent().getExtras());
			startActivity(intent);
		} else 	if (forceLogout) {
			finish();
			startActivity(new Intent(PadQQHomeActivity.this, AccountSettingActivity.class));
		} else if ((account != null) && (account.length() > 0)) {
			// Bridge types: 1 opens the chat roof, 2 the add-friend system messages, 3 the
			// say-hello list. Any other value leaves the home screen as it is.
			switch (bridgeType) {
			case 1:{
					// Raised before the roof activity is launched and lowered again by onResume.
					skipToChatPending = true;
					openChatRoof();
					
					QQLog.i(TAG,"skip to chat");
				break;
			}
			case 2:
					openAddFriendSysMsg();
					QQLog.i(TAG,"skip to sysmsg");
				break;
			case 3:
					openSayHelloList();
					QQLog.i(TAG,"skip to sayhello");
				break;
			default:
				break;
			}
		} else {
			finish();
			startActivity(new Intent(PadQQHomeActivity.this, AccountSettingActivity.class));
		}
	}
	
	private void applyTheme(){
	}
	
	/*
	 * 跳转函数，跳转到聊天室，采用push的方式
	 */
	private void openChatRoof(){
		Intent intent = new Intent();
		// The chat roof receives all of the home intent's extras, including account and bridge
		// keys, unlike the other two jumps, which pass only the account.
		intent.putExtras(this.getIntent().getExtras());
		// With CLEAR_TOP, any activities stacked above an existing PadQQRoofActivity in the task
		// are cleared.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Open type 1 makes PadQQRoofActivity host ChatWindowActivity.
		intent.putExtra(PadQQRoofActivity.KEY_ROOF_ACTIVITY_OPEN_TYPE, PadQQRoofActivity.ROOF_ACTIVITY_OPEN_TYPE_CHAT);
        intent.setClass(this, PadQQRoofActivity.class);
		startActivity(intent);
		
	}
	
	/*
	 * 跳转到打招呼界面，采用push的方式打开，
	 */
	private void openSayHelloList(){
		Intent intent = new Intent();
		intent.putExtra("account", this.account);
		GlobalFrameManager.getInstance().startActivityWithRoof(this,intent,SayHelloListActivity.class);
	}
	
	/*
	 * 跳转到系统加好友消息界面，采用push的方式打开。
	 */
	private void openAddFriendSysMsg(){
		Intent intent = new Intent();
		intent.putExtra("account", this.account);
		GlobalFrameManager.getInstance().startActivityWithRoof(this,intent, AddFriendSysMsgActivity.class);
	}
	/**
	 * These four overrides all return false, which switches off the base class's slide transition,
	 * main content, top-level handling and bottom bar for the home screen.
	 */
	@Override
	public boolean usesSlideTransition(){
		return false;
	}
	@Override
	public boolean isMainContentEnabled(){
		return false;
	}
	@Override
	protected boolean isTopLevel(){
		return false;
	}
	@Override
	protected boolean isBottomBarVisible(){
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_HARDWARE_ACCELERATED is only honoured from Honeycomb (API 11), so older platforms
		// skip it.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// May be null when the extra is missing. handleBridgeIntent handles that like an empty
		// account.
		account = getIntent().getExtras().getString("account");

		PadQQHomeActivity.instance = this;
		QQLog.i(TAG,"onCreate");
		
		// Evaluated before handleBridgeIntent and the layout. Its result decides at the end of
		// onCreate whether UnreadResetTask is queued.
		final boolean firstLogin = EducationManager.isFirstLoginResetUnread(account);
		
		// finish() inside handleBridgeIntent does not return from onCreate, so the layout and
		// controller below are still built.
		handleBridgeIntent();
		setContentView(ThemeInflater.inflate(R.layout.padqq_home_activity));
		HomeViewContainer viewContainer = (HomeViewContainer)findViewById(R.id.home_view_container);
		// onPause, onResume, onDestroy, onKeyDown, refreshTheme and filterEvent all use
		// viewController without a null check, so it has to be assigned here on every onCreate
		// path.
		viewController = new HomeViewProvider(this, account,viewContainer);
		
		viewController.showCard(1);		
		loadAccount(account);
		// Called from the UI thread, runOnUiThread runs HomeUiInitTask immediately, still inside
		// onCreate.
		this.runOnUiThread(new HomeUiInitTask(this));
		// While this screen is in front, the hardware volume keys adjust the ring stream.
		setVolumeControlStream(AudioManager.STREAM_RING);
		
		//reset unread.
		if(!firstLogin){
			// Skipped when isFirstLoginResetUnread returned true for this account.
			UIThreadPool.excuteTask(new UnreadResetTask(this));
		}
	}
	
	@Override
	protected void onDestroy() {
		// Safe even if finish already ran, because instanceCleared stops a second clear.
		clearInstance();
		QQLog.i(TAG,"onDestroy");
		
		// The notification manager is released only when GlobalFrameManager has one.
		if(GlobalFrameManager.getInstance().getNotificationManager()!=null)
			GlobalFrameManager.getInstance().getNotificationManager().release();
		
		this.viewController.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		clearInstance();
		
		super.finish();
	}

	@Override
	protected void onPause() {
		QQLog.i(TAG,"onPause");
		viewController.onPause();
		super.onPause();
	}
	@Override
	public void refreshTheme(){
		super.refreshTheme();
		resetViewState();
		viewController.onStart();
	}
	private void resetViewState(){
		
	}

	@Override
	protected void onResume() {
		QQLog.i(TAG,"onResume");
		viewController.onResume();
		super.onResume();
		
		// Runs after super.onResume, so a pending chat jump flag lasts only until the home screen
		// next resumes.
		this.skipToChatPending = false;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		QQLog.i(TAG,"onKeyDown");
		boolean result=true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back goes to the controller first. If the controller does not consume it, the
				// task moves to the background instead of finishing, GlobalFrameManager is told,
				// and false is returned.
				if(!viewController.handleBackPressed()){
					moveTaskToBack(false);
					GlobalFrameManager.getInstance().setFrontState(this, true);
					result=false;
				}
		} else {
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
        // Must come before handleBridgeIntent, which reads extras through getIntent().
        setIntent(intent);
        handleBridgeIntent();
        
		QQLog.d(TAG, "PadQQHomeActivity..onNewIntent......");
		super.onNewIntent(intent);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.padqq_home_menu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.padqq_home_menu_switch_account:
			// Switches account through QQCore and then finishes this home screen.
			QQAppProxy.QQCore.switchAccount(this.account, true, true);
			finish();
			break;
		case R.id.padqq_home_menu_setting:
		{
			Intent intent = new Intent();
			intent.putExtra("account", account);
			GlobalFrameManager.getInstance().startActivityWithRoof(PadQQHomeActivity.this,intent,SettingActivity.class);
		}
			break;
		case R.id.padqq_home_menu_account_manage:
		{
			Intent intent = new Intent();
			GlobalFrameManager.getInstance().startActivityWithRoof(PadQQHomeActivity.this,intent, AccountManageActivity.class);
		}
			break;
		default:
			break;
		}
		// Every branch, including the handled ones, still returns the superclass result.
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean filterEvent(int viewId,String iMsgType,String cmd){
		// Returns true whenever the controller state is anything other than 1. For example, state
		// 1 gives false and state 2 gives true.
		return viewController.getState()!=1;
	}
	/**
	 * Idempotent: the first call nulls the static instance, and later calls do nothing.
	 */
	private void clearInstance(){
		if(!instanceCleared){
			instanceCleared=true;
			PadQQHomeActivity.instance  = null;
		}
	}

	@Override
	public GlobalNotifyListener createNotifyListener() {
		return new HomeNotifyListener(this);
	}
}
