/*
 * A home-screen card for the signed-in account that shows the avatar, nickname and an editable
 * signature. Its shortcut buttons open nearby people, web pages, settings, account management or
 * skin selection, or exit. createView inflates the layout, sends user-info, account-info and
 * signature requests through actionListener, then wires the views and applies the current skin.
 * Signature editing is tracked through the signature field and the EditText's focus, and any
 * click, or a touch near the left edge, first saves or discards a pending edit. A skin-selection
 * popup can be shown once, in portrait, when the card becomes screen 3.
 */
package com.tencent.padqq.module.home.relationchain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.msfqq2011.im.bean.GetSigBatchReq;
import com.tencent.padqq.R;
import com.tencent.padqq.activity.AccountManageActivity;
import com.tencent.padqq.activity.NearPeopleActivity;
import com.tencent.padqq.activity.ProfileActivity;
import com.tencent.padqq.activity.SettingActivity;
import com.tencent.padqq.activity.SkinSelectActivity;
import com.tencent.padqq.app.EUPHandler;
import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.frame.home.HomeCardBase;
import com.tencent.padqq.global.EducationManager;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.type.NotRunInUIThreadException;
import com.tencent.padqq.module.friendinfo.AllInOne;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.FaceCache;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.utils.UploadDevicesInfo;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.qphone.base.remote.SimpleAccount;

public class RelationChainCard extends HomeCardBase implements View.OnClickListener {
	private static final String TAG = "RelationChainCard";
	private View rootView;
	private View signatureEditButton;
	ImageView avatar;
	TextView nickname;
	EditText signatureEdit;
	private UIRequestActionListener actionListener;


	/**
	 * This is the width of the left-edge zone used by setOffset, read from resources in
	 * createView.
	 */
	private float thresholdDp;

	/**
	 * Instance field initializers, including msgDispatcher and handler, run after the super
	 * constructor and before this body, so msgDispatcher already exists when it is registered
	 * here. Registration and the device-info check share one try block, so a
	 * NotRunInUIThreadException from registering also skips the upload. Otherwise the upload
	 * starts whenever the uploadDeviceInfo flag in HD_CONFIG is not true.
	 */
	public RelationChainCard(Context context, String account) {
		super(context, account);
		try {
			GloabalUiMsgDispatcher.getInstance().registerMsgDispatcher(msgDispatcher);
			SharedPreferences sp = context.getSharedPreferences("HD_CONFIG", 0);
			if(!sp.getBoolean("uploadDeviceInfo",false)){
				UploadDevicesInfo uploader = new UploadDevicesInfo(context,account);
				uploader.startUpload();
			}
		} catch (NotRunInUIThreadException e) {
			e.printStackTrace();
		}
	}


	private InputMethodManager inputMethodManager;

	/**
	 * This is the skin-education overlay. It is non-null once showPopup has run, and setPosition
	 * and isInterceptingBack dismiss it when it is showing.
	 */
	PopupWindow popupWindow;

	/**
	 * Builds a full-screen overlay and places the popup content in line with the selectSkin
	 * button. It needs rootView to be laid out and context to be an Activity, and both arrow
	 * images need AnimationDrawable backgrounds, or the casts throw ClassCastException.
	 */
	final void showPopup(boolean arrow) {
		FrameLayout relativeLayout = new FrameLayout(context);
		relativeLayout.setBackgroundColor(0xbf000000);
		FrameLayout.LayoutParams relativeLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		View contentView = ThemeInflater.inflate(R.layout.skin_pop_window);
		ImageView skinEduLeft = (ImageView)contentView.findViewById(R.id.leftBack);
		ImageView skinEduRight = (ImageView)contentView.findViewById(R.id.rightBack);
		final ImageView contentImage = (ImageView) contentView.findViewById(R.id.square);
		popupWindow = new PopupWindow(relativeLayout,FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT );
		View showAtView  = rootView.findViewById(R.id.selectSkin);
		SkinTheme.getInstance().setSkinImage(contentImage, R.drawable.setting_btn_theme);
		int[] positionAttr = new int[2];
		showAtView.getLocationInWindow(positionAttr);
		int x = positionAttr[0];
		int y = positionAttr[1];
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		int skinButtonWidth = showAtView.getWidth();
		int screenWidth = display.getWidth();
		// The square image copies the button's size and skin image so that it sits over the real
		// button.
		RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
		imgLP.width = showAtView.getWidth();
		imgLP.height = showAtView.getHeight();
		contentImage.setLayoutParams(imgLP);
		// This right margin puts the content's right edge at the button's right edge less its
		// right padding. For example, screen width 1280, button x 1100, width 80 and padding 10
		// give 1280 - 1180 + 10 = 110, an edge at 1170.
		int marginHorizontal = screenWidth - (x + skinButtonWidth) + showAtView.getPaddingRight();
		relativeLayoutParams.setMargins(0, y-240+showAtView.getHeight(), marginHorizontal, 0);
		relativeLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		relativeLayout.addView(contentView, relativeLayoutParams);
		// The popup window fills the screen, so the zero offsets do no positioning; the content's
		// margins and gravity place it.
		popupWindow.showAtLocation(showAtView, Gravity.CENTER, 0, 0);
		AnimationDrawable leftBack = (AnimationDrawable) skinEduLeft.getBackground();
		AnimationDrawable rightBack = (AnimationDrawable) skinEduRight.getBackground();
		leftBack.start();
		rightBack.start();
		
		PopupClickListener onClickListener = new PopupClickListener(this, arrow);
		
		popupWindow.setOnDismissListener(new PopupDismissListener(this, leftBack, rightBack));
		
		// With an arrow, only the popup content reacts to clicks; without one, a tap anywhere on
		// the overlay goes to the same listener.
		if(arrow){
			contentView.setOnClickListener(onClickListener);
		}else{
			relativeLayout.setOnClickListener(onClickListener);
		}
	}

	private String getStringById(int id){
		return context.getResources().getString(id);
	}

	/**
	 * Expects rootView and avatarSize from createView, and routes every shortcut to onClick. The
	 * avatar starts as the default resource and is replaced right away by the FaceCache bitmap,
	 * while AvatarLoaderTask runs on its own thread.
	 */
	final void initViews(){
		avatar =(ImageView)rootView.findViewById(R.id.avatar);
		avatar.setImageResource(R.drawable.avatar_default);
		nickname = (TextView)rootView.findViewById(R.id.nickname);
		signatureEdit = (EditText)rootView.findViewById(R.id.signature);
		signatureEditButton = rootView.findViewById(R.id.editButton);
		signatureEditButton.setOnClickListener(this);
		signatureEdit.setSelectAllOnFocus(true);
		signatureEdit.setOnEditorActionListener(new SignatureEditorListener(this));
		rootView.findViewById(R.id.nearPeople).setOnClickListener(this);
		rootView.findViewById(R.id.qzone).setOnClickListener(this);
		rootView.findViewById(R.id.weibo).setOnClickListener(this);
		rootView.findViewById(R.id.mail).setOnClickListener(this);
		rootView.findViewById(R.id.setting).setOnClickListener(this);
		rootView.findViewById(R.id.accountManager).setOnClickListener(this);
		rootView.findViewById(R.id.exit).setOnClickListener(this);
		rootView.findViewById(R.id.selectSkin).setOnClickListener(this);
		rootView.findViewById(R.id.selectSkin).setOnLongClickListener(new SkinButtonLongClickListener(this));
		loadAvatar();
		avatar.setImageBitmap(FaceCache.getInstance(account).getHeadBitmap(account, 0, account, false, true, 1, avatarSize, avatarSize, true));
		avatar.setOnClickListener(this);
	}

	/**
	 * The avatar edge in pixels, converted from 76.5 dp in createView and passed to FaceCache as
	 * both width and height.
	 */
	int avatarSize ;
	private void loadAvatar() {
		new Thread(new AvatarLoaderTask(this)).start();
	}

	Handler handler = new CardHandler(this);

	/**
	 * Built during field initialization, so it uses the account value the super constructor has
	 * already set.
	 */
	private HandlerMsgDispatcher msgDispatcher = new MsgDispatcherImpl(this, account, (short) 2);

	/**
	 * The last known signature text. isSignatureChanged treats null as empty, and revertSignature
	 * writes this value back into the field.
	 */
	String signature;
	/**
	 * Saving first means revertSignature writes back the new text when online, or the old text
	 * when offline.
	 */
	final void commitSignature(){
		saveSignature();
		revertSignature();
	}
	
	private boolean isSignatureChanged(){
		String signaturetemp = signatureEdit.getText().toString();
		if(signature == null){
			signature = "";
		}
		// Null is normalized before comparing, so equals never runs on a null receiver.
		return !signature.equals(signaturetemp);

	}
	
	private void saveSignature(){
		// Offline, the edit is discarded by restoring the old text, with a toast to explain why.
		// Online, the local copy is updated as soon as the setSignature call returns.
		if(QQAppProxy.isnetSupport()){
			String compare = signatureEdit.getText().toString();
			QQAppProxy.QQCore.setSignature(null,account,compare);
			signature = compare;
		}else{
			signatureEdit.setText(signature);
			PadQQToast.makeText(context, R.string.title_bar_busy_offline, Toast.LENGTH_LONG).showOnMainThread();
		}
	}

	/**
	 * Also used to cancel an edit: it restores the stored text, drops the editing background,
	 * moves focus to the edit button and hides the keyboard.
	 */
	private void revertSignature() {
		signatureEdit.setText(signature);
		signatureEdit.setBackgroundDrawable(null);
		signatureEdit.clearFocus();
		signatureEditButton.requestFocus();
		inputMethodManager.hideSoftInputFromWindow(signatureEdit.getApplicationWindowToken(), 0);
	}
	
	private boolean skinEduShown = false;
	/**
	 * Shows the popup only in portrait and only while EducationManager still reports this
	 * account's first skin change, then turns that flag off.
	 */
	private void maybeShowSkinEdu() {
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		if(EducationManager.isFirstChangeSkin(account)){//第一次显示换肤界面
			showPopup(true);
			skinEduShown = true;
			EducationManager.disableChangeSkinEdu(account);
		} }
	}

	/**
	 * Order matters here: rootView, avatarSize and inputMethodManager have to exist before
	 * initViews, which reads the first two, and before signature handling uses the keyboard
	 * manager. The three requests report back through actionListener.
	 */
	@Override
	protected View createView() {
		final Resources res = context.getResources();
		thresholdDp = res.getDimension(R.dimen.relation_chain_card_setting_edu_threshold);
		rootView = ThemeInflater.inflate(R.layout.relation_chain_card);
		avatarSize = ToolUtils.dip2px(context, 76.5f);
		rootView.findViewById(R.id.leftRelationChainButton).setOnClickListener(this);
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		actionListener = new ActionListenerImpl(this, (short) 2, account);
        actionListener.setAccount(account);
		QQAppProxy.QQCore.requestUserInfo(actionListener, account, account, true);
		QQAppProxy.QQCore.requestAccountInfo(actionListener,account);
		QQAppProxy.QQCore.requestSignatures(actionListener, account, new String[] { account }, new GetSigBatchReq(3, 0, false));
		initViews();
		applySkin();
		return rootView;
	}

	/**
	 * Runs when the view is created and again on every skin change.
	 */
	private void applySkin() {
		SkinTheme.getInstance().setSkinBackground(avatar, R.drawable.home_qq_pic);
		SkinTheme.getInstance().setSkinTextColor(nickname, R.color.setting_home_card_nickname_color);
		SkinTheme.getInstance().setSkinTextColor(signatureEdit, R.color.setting_home_card_signature_color);
		ImageView imageView0 = (ImageView) rootView.findViewById(R.id.nearPeople);
		SkinTheme.getInstance().setSkinImage(imageView0, R.drawable.around_s2);

		ImageView imageView1 = (ImageView) rootView.findViewById(R.id.selectSkin);
		SkinTheme.getInstance().setSkinImage(imageView1, R.drawable.setting_btn_theme);

		ImageView imageView2 = (ImageView) rootView.findViewById(R.id.qzone);
		SkinTheme.getInstance().setSkinImage(imageView2, R.drawable.function_s);
		// Setting a background drawable can replace a view's padding with the drawable's own
		// padding, so each function button's padding is saved before and restored after.
		Rect padding = ToolUtils.getViewPadding(imageView2);
		SkinTheme.getInstance().setSkinBackground(imageView2, R.drawable.select_button);
		ToolUtils.setViewPadding(imageView2, padding);
		ImageView imageView3 = (ImageView) rootView.findViewById(R.id.weibo);
		padding = ToolUtils.getViewPadding(imageView3);
		SkinTheme.getInstance().setSkinImage(imageView3, R.drawable.weibo_s);
		SkinTheme.getInstance().setSkinBackground(imageView3, R.drawable.select_button);
		ToolUtils.setViewPadding(imageView3, padding);
		ImageView imageView4 = (ImageView) rootView.findViewById(R.id.mail);
		padding = ToolUtils.getViewPadding(imageView4);
		SkinTheme.getInstance().setSkinImage(imageView4, R.drawable.mail_s);
		SkinTheme.getInstance().setSkinBackground(imageView4, R.drawable.select_button);
		ToolUtils.setViewPadding(imageView4, padding);
		ImageView imageView5 = (ImageView) rootView.findViewById(R.id.setting);
		padding = ToolUtils.getViewPadding(imageView5);
		SkinTheme.getInstance().setSkinImage(imageView5, R.drawable.setting_s);
		SkinTheme.getInstance().setSkinBackground(imageView5, R.drawable.select_button);
		ToolUtils.setViewPadding(imageView5, padding);
		ImageView imageView52 = (ImageView) rootView.findViewById(R.id.accountManager);
		padding = ToolUtils.getViewPadding(imageView52);
		SkinTheme.getInstance().setSkinImage(imageView52, R.drawable.add_s);
		SkinTheme.getInstance().setSkinBackground(imageView52, R.drawable.select_button);
		ToolUtils.setViewPadding(imageView52, padding);
		ImageView imageView6 = (ImageView) rootView.findViewById(R.id.exit);
		padding = ToolUtils.getViewPadding(imageView6);
		SkinTheme.getInstance().setSkinImage(imageView6, R.drawable.exit_s);
		SkinTheme.getInstance().setSkinBackground(imageView6, R.drawable.select_button);
		ToolUtils.setViewPadding(imageView6, padding);
		TextView text0 = (TextView) rootView.findViewById(R.id.nearPeopleText);
		SkinTheme.getInstance().setSkinTextColor(text0, R.color.home_card_unread_color);

		TextView text1 = (TextView) rootView.findViewById(R.id.selectSkinText);
		SkinTheme.getInstance().setSkinTextColor(text1, R.color.home_card_unread_color);

		TextView text2 = (TextView) rootView.findViewById(R.id.qzoneText);
		SkinTheme.getInstance().setSkinTextColor(text2, R.color.home_card_unread_color);

		TextView text3 = (TextView) rootView.findViewById(R.id.weiboText);
		SkinTheme.getInstance().setSkinTextColor(text3, R.color.home_card_unread_color);

		TextView text4 = (TextView) rootView.findViewById(R.id.mailText);
		SkinTheme.getInstance().setSkinTextColor(text4, R.color.home_card_unread_color);

		TextView text5 = (TextView) rootView.findViewById(R.id.settingText);
		SkinTheme.getInstance().setSkinTextColor(text5, R.color.home_card_unread_color);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	/**
	 * Unregisters actionListener and msgDispatcher; a NotRunInUIThreadException from removing the
	 * dispatcher is only printed.
	 */
	@Override
	public void onDestroy() {
		GloabalUiMsgDispatcher.getInstance().unregisterListener(actionListener);
		try {
			GloabalUiMsgDispatcher.getInstance().unregisterMsgDispatcher(msgDispatcher);
		} catch (NotRunInUIThreadException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Screen 3 focuses the card and may show the skin popup once per instance; any other screen
	 * closes an open popup.
	 */
	@Override
	public void setPosition(int curScreen, int preScreen) {
		QQLog.i(TAG, "onDisplayScreenChange:curScreen:" + curScreen + "preScreen:" + preScreen);
		if(curScreen == 3){
			rootView.requestFocus();
			if(!skinEduShown){
				maybeShowSkinEdu();
			}

		}else{
			if(popupWindow!=null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}
	}

	@Override
	public void setOffset(int startX, int startY) {
		QQLog.i(TAG, "onHomeTouchDown:" + startX + "," + startY);
		// A touch-down whose x falls left of the threshold, converted from dp to pixels, cancels
		// any signature edit by restoring the stored text.
		if(startX < ToolUtils.dip2px(context,thresholdDp)) {
			revertSignature();
		}
	}

	@Override
	public void setState(int state) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onSkinChanged() {
		applySkin();
	}

	/**
	 * Returns true and closes the popup when it is open, so back first dismisses the overlay;
	 * otherwise back is not consumed here.
	 */
	@Override
	public boolean isInterceptingBack() {
		boolean has = false;
		if(popupWindow!=null && popupWindow.isShowing()) {
			has = true;
			popupWindow.dismiss();
		}
		return has;
	}

	// OnClickListener //
	@Override
	public void onClick(View v) {
		// Any click first settles a pending signature edit. Changed text is committed, and
		// unchanged but focused text is reverted. In both cases the tapped button's action is
		// skipped, so tapping Settings mid-edit saves the signature and a second tap opens
		// Settings.
		if(isSignatureChanged()){
			commitSignature();
		}else if(signatureEdit.hasFocus()){
			revertSignature();
		}else switch (v.getId()) {
		case R.id.editButton:
			EUPHandler.onUserAction("actModifySig", true);
			// Editing is allowed offline too, but saveSignature will then put the old text back.
			signatureEdit.requestFocus();
			inputMethodManager.showSoftInput(signatureEdit, InputMethodManager.SHOW_IMPLICIT);
			signatureEdit.setBackgroundResource(R.drawable.bg_profile_textarea);
			if(!QQAppProxy.isnetSupport()) {
				PadQQToast.makeText(context, R.string.title_bar_busy_offline, Toast.LENGTH_SHORT).showOnMainThread();
			}
			break;
		case R.id.nearPeople:{
			EUPHandler.onUserAction("actNearPeople", true);
			Intent intent = new Intent();
			intent.putExtra("account", account);
			GlobalFrameManager.getInstance().startActivityWithRoof(context, intent, NearPeopleActivity.class);
		}
		break;
		case R.id.qzone:{
			EUPHandler.onUserAction("actQzone", true);
			// The three web shortcuts need the account's sid; when the core has no SimpleAccount
			// for this account, the tap does nothing.
			SimpleAccount sa = QQAppProxy.QQCore.getAccount(account);
			if(sa != null){
				String url = "http://fwd.z.qq.com:8080/forward.jsp?bid=914&g_f=12521&sid="+sa.getSid();
				ToolUtils.jump2QQBrowserActivity(context, account, context.getResources().getString(R.string.qzone_name), url);
			}
		}
		break;
		case R.id.weibo:{
			EUPHandler.onUserAction("actWeibo", true);
			SimpleAccount sa = QQAppProxy.QQCore.getAccount(account);
			if(sa != null){
				String url = "http://ti.3g.qq.com/touch/iphone/index.jsp?g_f=18687&sid="+sa.getSid()+"#myhome";
				ToolUtils.jump2QQBrowserActivity(context, account, context.getResources().getString(R.string.weibo_name), url);
			}
		}
		break;
		case R.id.mail:
		{
			EUPHandler.onUserAction("actMail", true);
			SimpleAccount sa = QQAppProxy.QQCore.getAccount(account);
			if(sa != null){
				String url = "http://w.mail.qq.com/cgi-bin/login?fun=from3g&3g_sid="+sa.getSid()+"&g_f=12524";
				ToolUtils.jump2QQBrowserActivity(context, account, context.getResources().getString(R.string.mail_name), url);
			}
		}
		break;
		case R.id.setting:
		{
			EUPHandler.onUserAction("actSettings", true);
			Intent intent = new Intent();
			intent.putExtra("account", account);
			GlobalFrameManager.getInstance().startActivityWithRoof(context, intent, SettingActivity.class);
		}
		break;
		case R.id.accountManager:
		{
			EUPHandler.onUserAction("actAccountSettings", true);
			Intent intent = new Intent();
			// No account extra is passed here, unlike the other activity launches.
			GlobalFrameManager.getInstance().startActivityWithRoof(context, intent, AccountManageActivity.class);
			break;
		}
		case R.id.exit:
		{
			EUPHandler.onUserAction("actExitApp", true);
			QQAppProxy.QQCore.switchAccount(account,true,true);
		}
		break;
		case R.id.avatar:
		{
			AllInOne allInOne = new AllInOne(account, account, 1);
			Intent intent = new Intent();
			intent.putExtra("AllInOne", allInOne);
			GlobalFrameManager.getInstance().startActivityWithRoof(context, intent, ProfileActivity.class);
		}
		break;
		case R.id.selectSkin:
		{
			Intent intent = new Intent();
			// The skin screen receives the account under the key uin rather than account.
			intent.putExtra("uin", account);
			GlobalFrameManager.getInstance().startActivityWithRoof(context, intent, SkinSelectActivity.class);
		}
		break;

		default:
			break;
		}
	}

}
