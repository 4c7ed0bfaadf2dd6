/*
 * Shows the about screen for one account. onCreate inflates the themed layout and reads the
 * "account" extra, and a missing account gives a toast and finishes the screen. checkUpdateTips
 * then marks a pending upgrade and applies the skin. When the stored upgrade config names a
 * version and its upgradeType is not 2, the new-version icon is shown and updateListener is
 * registered with the global UI dispatcher, and onDestroy unregisters it. The legal page opens in
 * a separate activity, with the account, a title and the fixed url passed as extras.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.msfqq2011.im.db.UpdateConfig;
import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.widget.PadQQDialog;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.qphone.base.util.BaseApplication;

public class About extends PadQQActivityBase {
	protected static final String TAG = "About";
	private static final String url = "http://tablet-app.example/law/index.html";
	private String account = null;
	private PadQQDialog.Builder dialogBuilder;

	private UIRequestActionListener updateListener;
	
	/**
	 * Static, so every About instance shares this value. onCreate and onDestroy both reset it to
	 * DEFAULT_DELAY, which is 60*1000 = 60000 ms.
	 */
	public static int updateTipsDelay = About.DEFAULT_DELAY;
	public final static int DEFAULT_DELAY = 60*1000; //1minute


	public About() {
		super();
		// Built once per activity. The same object is registered in checkUpdateTips and
		// unregistered in onDestroy, so the two calls match.
		updateListener = new AboutUpdateListener(this, (short)1);
	}

	/**
	 * The name label and the logo share this handler, and each click goes to the same listener
	 * object holding this activity.
	 */
	private View.OnClickListener onClickListener = new AboutClickListener(this);

	private DialogInterface.OnClickListener dialogClickListener = new AboutDialogClickListener(this);
	
	/**
	 * Package-private, so the listener classes in the same package can reach it. The account extra
	 * is the value read in onCreate, which is null when the intent carried none.
	 */
	final void openLegalPage() {
        Intent intent = new Intent(About.this,QQBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("chattitle", getResources().getString(R.string.about_legal_title));
        bundle.putString("web_url",url); 
        intent.putExtras(bundle);
        startActivity(intent);
	}

	/**
	 * Builds a new dialogBuilder on each call, with a single OK choice wired to
	 * dialogClickListener. dismissConfirmDialog closes the builder stored here.
	 */
	final void showExtFriendTipsDialog() {
		dialogBuilder = new PadQQDialog.Builder(About.this);
		dialogBuilder.setTitle(getResources().getString(R.string.title_extfriend_tips));
		dialogBuilder.setMessage(getResources().getString(R.string.extfriend_tips_info));
		dialogBuilder.setChoicesRes(new int[]{R.string.padqq_ok_btn}, dialogClickListener).show();		
	}
	
	/**
	 * dialogBuilder stays null until showExtFriendTipsDialog has run, so this must only be called after the
	 * dialog was shown.
	 */
	final void dismissConfirmDialog() {
		dialogBuilder.dismiss();
	}

	/**
	 * Looks views up by id, so it must run after setContentView. If the version is null or empty,
	 * or upgradeType is 2, the icon stays hidden and no listener is registered.
	 */
	private void checkUpdateTips() {		
		((TextView)this.findViewById(R.id.about_name)).setOnClickListener(onClickListener);

		this.findViewById(R.id.about_logo).setOnClickListener(onClickListener);
		
		MsfQQSharedPre qqSharedPre = new MsfQQSharedPre("ConfigUpgrade");
		UpdateConfig uc = qqSharedPre.getUpdateConfig();
		if (uc.version != null
				&& uc.version.length() != 0 && uc.upgradeType != 2) {
			View minView = (ImageView) this.findViewById(R.id.about_new_icon);
			minView.setVisibility(View.VISIBLE);			

			GloabalUiMsgDispatcher.getInstance().registerListener(updateListener);
		} 
		
		applySkin();
	}
	
	/**
	 * Looks up the header, the content area, the divider and each text label in the current
	 * layout, then pushes the skin's backgrounds and text colours onto them.
	 */
	private void applySkin() {
		View headerLayoutView = findViewById(R.id.header_layout);
        SkinTheme.getInstance().setSkinBackground(headerLayoutView, R.drawable.troop_info_group_bg_people);
  
        TextView titleTextView = (TextView)findViewById(R.id.tv_header_title);
        SkinTheme.getInstance().setSkinTextColor(titleTextView, R.color.header_title_settings);

        View mainContentView = findViewById(R.id.main_content);
        SkinTheme.getInstance().setSkinBackground(mainContentView, R.drawable.troop_info_group_bg_people);
        
        View linespaceView = findViewById(R.id.linespace);
        SkinTheme.getInstance().setSkinBackground(linespaceView, R.drawable.list_divider_home);
       
        TextView aboutText = (TextView)findViewById(R.id.about_text);
        SkinTheme.getInstance().setSkinTextColor(aboutText, R.color.about_name_settings);
        
        TextView aboutName = (TextView)findViewById(R.id.about_name);
        SkinTheme.getInstance().setSkinTextColor(aboutName, R.color.about_name_settings);
        
        TextView aboutDesc = (TextView)findViewById(R.id.about_desc);
        SkinTheme.getInstance().setSkinTextColor(aboutDesc, R.color.about_desc_settings);
        
        TextView aboutCopyright = (TextView)findViewById(R.id.about_copyright);
        SkinTheme.getInstance().setSkinTextColor(aboutCopyright, R.color.about_desc_settings);
        
        TextView aboutOfficialSite = (TextView)findViewById(R.id.about_official_site);
        SkinTheme.getInstance().setSkinTextColor(aboutOfficialSite, R.color.about_site_settings);

        TextView aboutOfficialSiteName = (TextView)findViewById(R.id.about_official_site_name);
        SkinTheme.getInstance().setSkinTextColor(aboutOfficialSiteName, R.color.about_site_settings);

	}
	
	@Override
	public boolean usesSlideTransition(){
		return true;
	}

	@Override
	public boolean isMainContentEnabled() {
		return true;
	}

	@Override
	public GlobalNotifyListener createNotifyListener() {
		return null;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(ThemeInflater.inflate(R.layout.about));
		setTitleText(getResources().getString(R.string.about_title));

        this.account = this.getIntent().getStringExtra("account");
        // Restarts the tip delay at one minute each time the screen is created.
        this.updateTipsDelay = About.DEFAULT_DELAY;
        // finish only schedules the close, so checkUpdateTips below still runs when the account is
        // missing.
        if(account == null) {
        	PadQQToast.makeText(BaseApplication.getContext(), R.string.padqq_load_account_fail, Toast.LENGTH_SHORT).showOnMainThread();
        	this.finish();
        }       
        
        checkUpdateTips();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.updateTipsDelay = About.DEFAULT_DELAY;
		// Pairs with the registration in checkUpdateTips, so the dispatcher stops calling back
		// into a destroyed activity.
		GloabalUiMsgDispatcher.getInstance().unregisterListener(updateListener);		
	}
	

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
