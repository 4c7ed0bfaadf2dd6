/*
 * Provides the shared base for the app's Activities. onCreate hooks each instance into
 * GlobalFrameManager by adding the notify listener, registering the Activity and running the
 * device check. When the subclass enables main content or the Activity has no parent, onCreate
 * also inflates a shell layout that holds a title bar, a bottom bar and a SlideOutFrameLayout. The
 * overridden setContentView and findViewById send subclass content into that slide layout, so they
 * rely on onCreate having run first. Most title-bar setters do nothing unless main content is
 * enabled and the view was found. The lifecycle overrides keep the frame manager's front state,
 * the notifications and any pending video request in step, and the roof-open flag decides how back
 * and finish behave.
 */
package com.tencent.padqq.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.frame.SlideOutFrameLayout;
import com.tencent.padqq.frame.VideoMiniModeController;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.global.QQNotificationManager;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.video.VideoController;
import com.tencent.padqq.module.video.VideoingNotifyActivity;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.widget.LinearLayoutDetectsSoftKeyboard2;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.SplashActivity;

import java.util.List;
import com.tencent.padqq.R;

public abstract class PadQQActivityBase extends Activity {

	/**
	 * Written as false into every saved-state bundle by onSaveInstanceState.
	 */
	public static final String ACTIVITY_RESTORE_FLAG = "need_login";

	private static final String TAG = "PadQQActivityBase";

	/**
	 * Provides a notify handle to GlobalNotifyListener.
	 */
	private GlobalNotifyListener frameNotifyListener = null;

	/**
	 * Whether this Activity was started with a roof open type.
	 */
	private boolean roofOpened = false;

	/**
	 * Holds subclass content when main content is enabled or the Activity is top level; it stays
	 * null otherwise, and setContentView and findViewById only use it on those paths.
	 */
	private SlideOutFrameLayout slideLayout = null;

	/**
	 * extra frame
	 */
	private FrameLayout extraFrame = null;

	/**
	 * left side button of title bar
	 */
	private ImageView leftIcon = null;

	/**
	 * right side button of title bar
	 */
	private ImageView rightIcon = null;

	private TextView titleText = null;

	/**
	 * The bottom bar
	 */
	LinearLayout bottomBar = null;
	/**
	 * Package-private bottom-bar views, filled in onCreate from the shell layout and null when no
	 * shell is inflated.
	 */
	TextView firstText = null;
	TextView secondText = null;
	private ImageView backButton = null;
	ImageView moreButton = null;

	private View rootView = null;

	/**
	 * right text button of title bar
	 */
	private TextView rightText = null;

	/**
	 * Shell content container; getSoftKeyboardLayout returns it only when it is a
	 * LinearLayoutDetectsSoftKeyboard2.
	 */
	private LinearLayout contentLayout = null;

	/**
	 * Whether finishing this Activity plays the exit transition
	 * (unless it was opened from the roof).
	 */
	public abstract boolean usesSlideTransition();

	/**
	 * Indicates whether or not the Activity uses the shared title bar and
	 * slide layout
	 */
	public abstract boolean isMainContentEnabled();

	/**
	 * Create a notify handle to handle system notifications.
	 * 
	 * @return notify handle.
	 */
	public abstract GlobalNotifyListener createNotifyListener();

	/**
	 * Whether an incoming message may be shown on this Activity.
	 */
	protected boolean canShowMessage(QQMessage info) {
		// The base rule depends only on the Activity, not on the message: both the shell content
		// and the bottom bar must be enabled.
		return isMainContentEnabled() && isBottomBarVisible();
	}

	/**
	 * Returns true when the Activity has no parent.
	 */
	protected boolean isTopLevel() {
		// A child Activity hosted inside another Activity has a parent, so it is not top level and
		// gets the shell only if main content is enabled.
		return this.getParent() == null;
	}

	protected View getRootView() {
		return rootView;
	}

	protected View getExtraFrame() {
		return extraFrame;
	}

	public int getStatusBarOffset() {
		return 0;
	}

	protected boolean isFullScreenMode() {
		return false;
	}

	protected boolean isTiledBackgroundEnabled() {
		return true;
	}

	protected boolean isBottomBarVisible() {
		return true;
	}

	protected boolean isLeaveHintEnabled() {
		return true;
	}

	public boolean filterEvent(int event, String type, String msg) {
		return true;
	}

	protected int getMessageIconType(QQMessage info) {
		int type = 1;

		// Compares the friend UIN as a string: "9999" gives type 7, "10000" gives type 6, and any
		// other UIN, including null, keeps the default 1.
		if (String.valueOf(9999L).equals(
				info.getFriendUin())) {
			type = 7;
		} else if (String.valueOf(10000L).equals(
				info.getFriendUin())) {
			type = 6;
		}

		return type;
	}

	/**
	 * Bypasses the overridden findViewById and searches the whole window instead of only the slide
	 * layout.
	 */
	public final View findRawViewById(int id) {
		return super.findViewById(id);
	}

	public final ImageView getLeftIcon() {
		return leftIcon;
	}

	/**
	 * Positive resource ids are applied through SkinTheme; a zero or negative id leaves that layer
	 * unchanged, but the icon is still made visible.
	 */
	public final void setLeftIcon(int bgDrawableId, int bitmapId) {
		if (isMainContentEnabled() && leftIcon != null) {
			leftIcon.setVisibility(View.VISIBLE);
			if (bgDrawableId > 0) {
				SkinTheme.getInstance().setSkinBackground(leftIcon, bgDrawableId);
			}

			if (bitmapId > 0) {
				SkinTheme.getInstance().setSkinImage(leftIcon, bitmapId);
			}
		}
	}

	public final void setLeftClickListener(View.OnClickListener listener) {
		if (isMainContentEnabled() && leftIcon != null) {
			leftIcon.setOnClickListener(listener);
		}
	}

	public final ImageView getRightIcon() {
		return rightIcon;
	}

	/**
	 * Same rules as setLeftIcon, applied to the right icon.
	 */
	public final void setRightIcon(int bgDrawableId, int bitmapId) {
		if (isMainContentEnabled() && rightIcon != null) {
			rightIcon.setVisibility(View.VISIBLE);
			if (bgDrawableId > 0) {
				SkinTheme.getInstance().setSkinBackground(rightIcon, bgDrawableId);
			}

			if (bitmapId > 0) {
				SkinTheme.getInstance().setSkinImage(rightIcon, bitmapId);
			}
		}
	}
	
	/**
	 * Unlike setRightIcon, both drawables are set even when null, which replaces any existing
	 * background and image.
	 */
	public final void setRightIconDrawables(Drawable bgDrawable, Drawable bitmapDrawable) {
		if (isMainContentEnabled() && rightIcon != null) {
			rightIcon.setVisibility(View.VISIBLE);
			rightIcon.setBackgroundDrawable(bgDrawable);
			rightIcon.setImageDrawable(bitmapDrawable);
		}
	}
	
	/**
	 * Unlike the other title-bar setters, this does not check isMainContentEnabled; it needs only
	 * the icon and its layout params, and converts dp to pixels with ToolUtils.dip2px.
	 */
	public final void setIconSize(float widthDP, float heightDP) {
		if (rightIcon != null) {
			ViewGroup.LayoutParams lay = rightIcon.getLayoutParams();
			if (lay != null) {
				lay.width = ToolUtils.dip2px(this, widthDP);
				lay.height = ToolUtils.dip2px(this, heightDP);
				rightIcon.setLayoutParams(lay);
			}	
		}
	}

	public final void setRightClickListener(View.OnClickListener listener) {
		if (isMainContentEnabled() && rightIcon != null) {
			rightIcon.setOnClickListener(listener);
		}
	}
	
	public final void setTitleClickListener(View.OnClickListener listener) {
		if (isMainContentEnabled() && titleText != null) {
			titleText.setOnClickListener(listener);
		}
	}

	public final TextView getRightText() {
		return rightText;
	}

	public final void setRightText(String txt) {
		if (isMainContentEnabled() && rightText != null) {
			rightText.setText(txt);
		}
	}
	
	public final void setRightTextVisibility(int visibility) {
		if (isMainContentEnabled() && rightText != null) {
			rightText.setVisibility(visibility);
		}
	}
	
	public final void setRightTextClickListener(View.OnClickListener listener) {
		if (isMainContentEnabled() && rightText != null) {
			rightText.setOnClickListener(listener);
		}
	}
	
	public final void setTitleText(String title) {
		if (isMainContentEnabled() && titleText != null) {
			titleText.setText(title);
		}
	}

	/**
	 * May be called from any thread: canShowMessage filters on the caller's thread, and
	 * MessageUiTask then runs on the UI thread.
	 */
	public final void onNewMessage(QQMessage info) {
		if (canShowMessage(info)) {
			runOnUiThread(new MessageUiTask(this, info));
		}
	}

	/**
	 * The visibility check runs on the calling thread, and HideBottomBarTask makes the change on
	 * the UI thread.
	 */
	public final void hideBottomBar() {
		if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
			runOnUiThread(new HideBottomBarTask(this));
		}
	}

	public boolean isRoofOpened() {
		return roofOpened;
	}

	/**
	 * Plays the exit transition.
	 */
	private void applyTransition() {
		overridePendingTransition(R.anim.frame_close_enter_start, R.anim.frame_close_exit_start);
	}

	/**
	 * Moves and fades the view at the same time.
	 */
	final void playSlideAnimation(View view, float fromX, float toX, float fromY, float toY,
			float fromAlpha, float toAlpha) {
		// Both animations last 500 ms inside one AnimationSet that shares a
		// DecelerateInterpolator, so movement and fade end together.
		Animation translate = new TranslateAnimation(fromX, toX, fromY, toY);
		translate.setDuration(500L);
		Animation alpha = new AlphaAnimation(fromAlpha, toAlpha);
		alpha.setDuration(500L);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alpha);
		set.addAnimation(translate);
		set.setInterpolator(new DecelerateInterpolator());
		view.startAnimation(set);
	}

	/**
	 * Same as playSlideAnimation, with a listener notified about the animation.
	 */
	final void playSlideAnimationWithListener(View view, float fromX, float toX, float fromY, float toY,
			float fromAlpha, float toAlpha) {
		Animation translate = new TranslateAnimation(fromX, toX, fromY, toY);
		translate.setDuration(500L);
		Animation alpha = new AlphaAnimation(fromAlpha, toAlpha);
		alpha.setDuration(500L);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alpha);
		set.addAnimation(translate);
		set.setInterpolator(new DecelerateInterpolator());
		set.setAnimationListener(new SlideAnimationListener(this));
		view.startAnimation(set);
	}

	/**
	 * Returns false only when the intent names a component in this app's package; implicit intents
	 * and intents for other packages return true. Example: new Intent(this, X.class) gives false.
	 */
	public static boolean isMoveTaskToBack(Context context, Intent clsIntent) {
		boolean result = false;

		if (clsIntent.getComponent() == null) {
			result = true;
		} else {
			if (clsIntent.getComponent().getPackageName()
					.equals(context.getPackageName())) {
				result = false;
			} else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Tiles in both directions; if loading or wrapping the skin bitmap throws, the error is
	 * printed and the view's background is set to null.
	 */
	public static void setTileBackgroundXY(View view, int resId) {
		if (view != null) {
			BitmapDrawable bmpDrawable = null;

			try {
				Resources res = view.getResources();
				Bitmap bg = SkinTheme.getInstance().getSkinBitmap(res, resId);
				bmpDrawable = new BitmapDrawable(bg);
				bmpDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			} catch (Throwable t) {
				t.printStackTrace();
			}

			view.setBackgroundDrawable(bmpDrawable);
		}
	}
	
	public LinearLayoutDetectsSoftKeyboard2 getSoftKeyboardLayout(){
		LinearLayoutDetectsSoftKeyboard2 softKeyboardLayout = null;
		
		if(contentLayout != null && contentLayout instanceof LinearLayoutDetectsSoftKeyboard2){
			softKeyboardLayout = (LinearLayoutDetectsSoftKeyboard2)contentLayout;
		}
		
		return softKeyboardLayout;
	}

	/**
	 * Repeats only horizontally, as used for the title shadow; failures are handled as in
	 * setTileBackgroundXY.
	 */
	public static void setTileBackgroundX(View view, int resId) {
		BitmapDrawable bmpDrawable = null;

		if (view != null) {
			try {
				Resources res = view.getResources();
				Bitmap bg = SkinTheme.getInstance().getSkinBitmap(res, resId);
				bmpDrawable = new BitmapDrawable(bg);
				bmpDrawable.setTileModeX(Shader.TileMode.REPEAT);
			} catch (Throwable t) {
				t.printStackTrace();
			}

			view.setBackgroundDrawable(bmpDrawable);
		}
	}

	/**
	 * If another application's Activity is at the top of the running task,
	 * this Application is located in the background.
	 * 
	 * @param context
	 * @return when Application is running in the background return true,
	 *         otherwise return false.
	 */
	public boolean isAppInBackground(Context context) {
		boolean result = false;

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the front task is requested; an empty list counts as foreground and returns false.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (!list.isEmpty()) {
			ActivityManager.RunningTaskInfo taskInfo = list.get(0);
			String topActivityPkgName = taskInfo.topActivity.getPackageName();
			String pkgName = context.getPackageName();
			if (!topActivityPkgName.equals(pkgName)) {
				result = true;
			}
		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalFrameManager.getInstance().onCreateHook();
		
		// While the auto-run controller is not yet handled, login-related screens report a login
		// entry; other screens look up the account saved under currentAccount in HD_CONFIG and
		// report it missing when getAccount returns null.
		if (!QQAppProxy.mQQAutoRunController.isHandled()) {
			if (this instanceof SplashActivity || this instanceof AccountSettingActivity  || this instanceof VerifyCodeActivity) {
				QQAppProxy.mQQAutoRunController.onLoginEntry();
			} else {
				String account = getSharedPreferences("HD_CONFIG", Context.MODE_PRIVATE).getString("currentAccount", null);
				
				if (QQAppProxy.QQCore.getAccount(account) == null) {
					QQAppProxy.mQQAutoRunController.onAccountMissing();
				}
			}
		}

		// Subclasses may return null to skip listening; a non-null listener is removed again in
		// onDestroy.
		frameNotifyListener = createNotifyListener();
		if (frameNotifyListener != null) {
			GlobalFrameManager.getInstance().addNotifyListener(
					frameNotifyListener);
		}
		
		Bundle extras = getIntent().getExtras();
		// Any positive roof_open_type marks the Activity as roof-opened, which makes onKeyDown
		// drop the back key and makes finish skip the exit transition.
		if (extras != null && extras.getInt("roof_open_type", 0) > 0) {
			roofOpened = true;
		}
		
		GlobalFrameManager.getInstance().registerActivity(this);

		// The shell must exist before any setContentView call, because those calls insert content
		// into slideLayout.
		if (isMainContentEnabled() || isTopLevel()) {
			rootView = ThemeInflater.inflate(R.layout.shell_start);
			super.setContentView(rootView);
			if (isTiledBackgroundEnabled()) {
				setTileBackgroundXY(rootView, R.drawable.shell_bg_start);
			}

			contentLayout =  (LinearLayout) super.findViewById(R.id.shell_content);
			slideLayout = (SlideOutFrameLayout) super.findViewById(R.id.shell_slide_layout);
			extraFrame = (FrameLayout) super.findViewById(R.id.shell_title_bar);

			View titleBarLayout = super.findViewById(R.id.shell_title_bar);
			SkinTheme.getInstance().setSkinBackground(titleBarLayout, R.drawable.shell_title_bg_start);
			View slideOutContent = super.findViewById(R.id.shell_slide_content);
			setTileBackgroundXY(slideOutContent, R.drawable.shell_content_bg_start);
			
			leftIcon = (ImageView) super.findViewById(R.id.shell_left_icon);
			rightIcon = (ImageView) super.findViewById(R.id.shell_right_icon);
			rightText = (TextView) super.findViewById(R.id.shell_right_text);
			titleText = (TextView) super.findViewById(R.id.shell_title);

			bottomBar = (LinearLayout) super.findViewById(R.id.shell_bottom_bar);
			firstText = (TextView) super.findViewById(R.id.shell_bottom_first);
			secondText = (TextView) super.findViewById(R.id.shell_bottom_second);
			backButton = (ImageView) super.findViewById(R.id.shell_bottom_back);
			moreButton = (ImageView) super.findViewById(R.id.shell_bottom_more);

			// Top-level Activities without main content still get the shell, but contentLayout
			// keeps its layout-defined visibility and the bottom bar gets no listeners.
			if (isMainContentEnabled()) {
				contentLayout.setVisibility(View.VISIBLE);

				backButton.setOnClickListener(new BackClickListener(this));
				bottomBar.setOnClickListener(new BottomBarClickListener(this));
			}

			// Only top-level Activities can be slid back, and SlideOutListener receives the
			// slide-back events.
			if (isTopLevel()) {
				slideLayout.enableSlideBack();
				slideLayout.setSlideBackObserver(new SlideOutListener(this));
			}
		}
		
		// When the device check fails, any screen other than the splash or the bridge finishes
		// itself, or its parent if it is a child Activity, and starts the splash screen instead;
		// the bridge runs its own check.
		if ((!(this instanceof SplashActivity) && !(this instanceof PadQQBridgeActivity)) && !GlobalFrameManager
				.getInstance().getDeviceInfo().checkDevice(this)) {
			Intent splashIntent = new Intent(this, SplashActivity.class);
			splashIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			Activity activity = null;
			if(getParent() != null){
				activity = getParent();
			} else {
				activity = this;
			}

			activity.finish();
			
			GlobalFrameManager.getInstance().startActivityPlain(activity,
					splashIntent);
		}
		
		applyTheme();
		
	}
	
	private void applyTheme() {
		// The title colour is set whenever the title view exists; the shadow is set only with main
		// content.
		if(titleText != null) SkinTheme.getInstance().setSkinTextColor(titleText, R.color.shell_title_text);
		
		if (isMainContentEnabled()) {
			setTileBackgroundX(super.findViewById(R.id.shell_title_shadow), R.drawable.shell_title_shadow_start);
		}
	}
	
	/**
	 * Repeats the shell background steps of onCreate with the current SkinTheme, then calls
	 * applyTheme.
	 */
	public void refreshTheme() {
		if (isMainContentEnabled() || isTopLevel()) {
			if (isTiledBackgroundEnabled()) {
				setTileBackgroundXY(rootView, R.drawable.shell_bg_start);
			}
	
			View titleBarLayout = super.findViewById(R.id.shell_title_bar);
			SkinTheme.getInstance().setSkinBackground(titleBarLayout, R.drawable.shell_title_bg_start);
			View slideOutContent = super.findViewById(R.id.shell_slide_content);
			setTileBackgroundXY(slideOutContent, R.drawable.shell_content_bg_start);
		}
		
		applyTheme();
	}

	@Override
	protected void onDestroy() {
		if (frameNotifyListener != null) {
			GlobalFrameManager.getInstance().removeNotifyListener(
					frameNotifyListener);
		}// end if.

		super.onDestroy();
	}

	/**
	 * Finishing this Activity plays the exit transition when it uses slide
	 * transitions and was not opened from the roof.
	 */
	@Override
	public void finish() {
		// The transition override comes after super.finish so that it applies to this finish's
		// animation.
		super.finish();
		if (usesSlideTransition() && !isRoofOpened()) {
			applyTransition();
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Starts within this app's own package get FLAG_ACTIVITY_NO_USER_ACTION, so
		// onUserLeaveHint does not fire for these in-app navigations.
		if (!isMoveTaskToBack(this, intent)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		}

		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * The back key finishes the Activity unless it was opened from the roof.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// On a roof-opened Activity, back returns false without calling super, so this method
		// neither finishes nor forwards it; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isRoofOpened()) {
				finish();
				result = true;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onPause() {
		// Mini video mode is asked to finish when the app went to the background, or when a video
		// is showing and this pause is not part of finishing.
		GlobalFrameManager.getInstance().updateFrontState(false, true, true);
		
		boolean appBackground = isAppInBackground(this);
		if (appBackground || (GlobalFrameManager.getInstance().isVideoShowing() && !isFinishing())) {
				VideoMiniModeController.getInstance().postFinish();
		}

		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// A bottom bar left visible is hidden again on resume, but only when the subclass allows a
		// bottom bar.
		if (isBottomBarVisible() && bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
			bottomBar.setVisibility(View.GONE);
		}
		
		if(GlobalFrameManager.getInstance().getNotificationManager() != null) {
			GlobalFrameManager.getInstance().getNotificationManager()
					.cancelRunningNotification();
		}
		
		// Registering again on resume keeps the frame manager pointed at the Activity that is now
		// in front.
		GlobalFrameManager.getInstance().registerActivity(this);
		GlobalFrameManager.getInstance().updateFrontState(true, false, isFullScreenMode());
		GlobalFrameManager.getInstance().resetFrameState();

		QQNotificationManager notiManager = GlobalFrameManager.getInstance().getNotificationManager();
		
		// Pending message notifications are cleared only when the notification manager reports
		// that none is active.
		if(notiManager != null && !notiManager.isNotificationActive()){
			QLog.d(TAG, "QQNotification - QQ is coming to the front, clear all notifications from QQ's incoming message stack");
			QLog.d(TAG, "QQNotification - current Activity is " + getClass().getName());
			notiManager.clearAll();
		}
		
		// Decide whether a pending video request should be shown
		boolean skipVideoActivity;
		// When skipVideoActivity is true and the controller holds request params,
		// VideoingNotifyActivity is started. This happens for ordinary Activities, never for the
		// account-setting, splash and notification screens, and for the home Activity while
		// videoRequestHandled is false.
		if(this instanceof PadQQHomeActivity){
			skipVideoActivity = !((PadQQHomeActivity)this).videoRequestHandled;
		} else if(this instanceof AccountSettingActivity
				|| this instanceof SplashActivity
				|| this instanceof NotificationActivity){
			skipVideoActivity = false;
		} else {
			skipVideoActivity = true;
		}
		
		if(skipVideoActivity){
			QQLog.i(TAG, "skip video activity");
			VideoController controller = ((QQAppProxy)MultiProcessApp.app).getVideoController();
			if(controller != null && !controller.isRequestParamsEmpty()){
				final Intent videoNotifyIntent = new Intent(BaseApplication.getContext(),
						VideoingNotifyActivity.class);
				// NEW_TASK is required because the start goes through the application context
				// rather than through this Activity.
				videoNotifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				videoNotifyIntent.putExtra("fromHome", true);
				BaseApplication.getContext().startActivity(videoNotifyIntent);
			}
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Bundle savedInstanceState;
		// A null bundle is replaced with a fresh one, so the flag is always written before super
		// saves state.
		if (outState == null) {
			savedInstanceState = new Bundle();
			savedInstanceState.putBoolean(ACTIVITY_RESTORE_FLAG, false);
		} else {
			outState.putBoolean(ACTIVITY_RESTORE_FLAG, false);
			savedInstanceState = outState;
		}

		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Notifies the frame manager that the user is leaving this Activity.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Passes this Activity together with the subclass's isLeaveHintEnabled value; the bridge
		// Activity passes false.
		GlobalFrameManager.getInstance().notifyUserLeave(this, isLeaveHintEnabled());
	}

	public void hideExtraFrame() {
		if (extraFrame != null) {
			extraFrame.setVisibility(View.GONE);
		}
	}

	@Override
	public final View findViewById(int id) {
		View view = null;
		// With main content enabled, the lookup is limited to the slide layout's subtree, which
		// needs slideLayout to have been set in onCreate; findRawViewById searches the whole
		// window.
		if (isMainContentEnabled()) {
			view = slideLayout.findViewById(id);
		} else {
			view = super.findViewById(id);
		}

		return view;
	}
	
	/**
	 * Overriding the setContentView method, this Activity only needs to inflate
	 * the layout after adding the fragment
	 */
	@Override
	public final void setContentView(int layoutResID) {
		if (isMainContentEnabled() || isTopLevel()) {
			// The layout is inflated and attached inside slideLayout, so the shell stays as the
			// window content.
			LayoutInflater.from(this).inflate(layoutResID, slideLayout);
		} else {
			super.setContentView(layoutResID);
		}
	}

	@Override
	public final void setContentView(View view) {
		if (isMainContentEnabled() || isTopLevel()) {
			slideLayout.addView(view);
		} else {
			super.setContentView(view);
		}
	}

}
