/*
 * ActivityGroup that hosts exactly one child activity inside a RoofSlideableFrame, picked by the
 * integer open type in its intent extras. onCreate and onNewIntent both remove every local
 * activity and then call openRoofContent. That method starts the matching child under a fixed id,
 * removes the child window's background and installs its decor view as the frame's slide content.
 * The last requested type is kept in a static field that getRoofContentId exposes.
 * getRoofSurportId maps an activity class back to its type, or -1 when this roof cannot host it.
 */
package com.tencent.padqq.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.frame.RoofSlideableFrame;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.utils.QQLog;

public class PadQQRoofActivity extends ActivityGroup{
	private static final String TAG="PadQQRoofActivity";
	public static final String KEY_ROOF_ACTIVITY_OPEN_TYPE = "roof_open_type";
	/**
	 * Open types 1 to 12. Each one is paired with a single child class both in openRoofContent and
	 * in getRoofSurportId, so a new type has to be added to both.
	 */
	public static final int ROOF_ACTIVITY_OPEN_TYPE_CHAT = 1;
	public static final int ROOF_ACTIVITY_OPEN_TYPE_TROOPINFO = 2;
	public static final int ROOF_ACTIVITY_OPEN_TYPE_PROFILE = 3;
	public static final int ROOF_ACTIVITY_OPEN_TYPE_ADDFRIENDS = 4;
	public static final int ROOF_ACTIVITY_OPEN_TYPE_NEAR_PEOPLE = 5;
	public static final int ROOF_ACTIVITY_OPEN_TYPE_ADDFRIEND_SYSMSG = 6;
	public static final int ROOF_ACTIVITY_OPEN_TYPE_SAY_HELLO_LIST = 7;
	public static final int ROOF_ACTIVITY_OPEN_TYPE_ACCOUNT_MANAGE = 8;
	public static final int ROOF_ACTIVITY_OPEN_TYPE_SETTING_MANAGE = 9;
	public static final int ROOF_ACTIVITY_OPEN_TYPE_DISCUSSION_INFO = 10;
	public static final int ROOF_ACTIVITY_OPEN_TYP_FRIEND_INFO = 11;
    public static final int ROOF_ACTIVITY_OPEN_TYP_SKIN_THEME = 12;
    
	/**
	 * Static, so it is shared by every instance and outlives destroy. It stays -1 until the first
	 * openRoofContent call.
	 */
	private static int roofContentType = -1;
	/*
	 * 用以区分当前要加载那个Activity。
	 */
	private String localActivityId = "";
	/**
	 * Assigned in onCreate and set to null in onDestroy.
	 */
	RoofSlideableFrame slideFrame;
	
	public PadQQRoofActivity() {
		// Passes false as ActivityGroup's single-activity-mode argument.
		super(false);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(ThemeInflater.inflate(R.layout.padqq_roof_view));
        
        slideFrame = (RoofSlideableFrame) findViewById(R.id.roofSlideFrame);
        // The slide listener is attached before any child content is placed in the frame.
        slideFrame.setFrameSlideListener(new RoofSlideListener(this));
        
        // Clears any children the local activity manager already holds before the requested one is
        // started.
        this.getLocalActivityManager().removeAllActivities();
        Intent intent = this.getIntent();
        
        // Missing extras would throw here. A missing type key yields 0, which matches no case, so
        // the frame stays empty.
        int openType = this.getIntent().getExtras().getInt(KEY_ROOF_ACTIVITY_OPEN_TYPE);
        
        // If building the child throws, the roof finishes instead of being left showing a
        // half-built frame.
        try{
        openRoofContent(openType,intent);
        }
        catch(Exception e){
        	e.printStackTrace();
        	this.finish();
        }
    }

    
    /*
     * 根据传入的type和intent，分析创建相应的子界面。
     */
    private void openRoofContent(int type,Intent intent){
    	
    	   

        // Each case copies all extras of the given intent into a new intent for its child class,
        // so the child reads the same keys the roof was launched with.
        switch(type){
        case ROOF_ACTIVITY_OPEN_TYPE_CHAT:{
        	Intent innerIntent = new Intent();
        	innerIntent.putExtras(intent.getExtras());
        	innerIntent.setClass(this, ChatWindowActivity.class);
        	// The local id string matches the open type number, for example "1" for chat, and is
        	// recorded in localActivityId.
        	localActivityId ="1";

        	// LocalActivityManager.startActivity returns the child's Window, and that window's
        	// decor view becomes the slide content.
        	Window window = this.getLocalActivityManager().startActivity(localActivityId, innerIntent);
        	// Removing the child window's background drawable leaves only the roof layout's own
        	// background behind the content.
        	window.setBackgroundDrawable(null);
        	slideFrame.setSlideContent(window.getDecorView());
        	break;
        }
        case ROOF_ACTIVITY_OPEN_TYPE_TROOPINFO:{
        	Intent innerIntent = new Intent();
        	innerIntent.putExtras(intent.getExtras());
        	
        	innerIntent.setClass(this, TroopInfoActivity.class);
        	localActivityId ="2";
        	Window window = this.getLocalActivityManager().startActivity(localActivityId, innerIntent);
        	window.setBackgroundDrawable(null);
        	slideFrame.setSlideContent(window.getDecorView());
        	break;
        }
        case ROOF_ACTIVITY_OPEN_TYPE_PROFILE:{
        	Intent innerIntent = new Intent();
        	innerIntent.putExtras(intent.getExtras());
        	innerIntent.setClass(this, ProfileActivity.class);
        	localActivityId ="3";
        	Window window = this.getLocalActivityManager().startActivity(localActivityId, innerIntent);
        	window.setBackgroundDrawable(null);
        	slideFrame.setSlideContent(window.getDecorView());
        	break;
        }
        case ROOF_ACTIVITY_OPEN_TYPE_ADDFRIENDS:{
        	Intent innerIntent = new Intent();
        	innerIntent.putExtras(intent.getExtras());
        	innerIntent.setClass(this, AddFriendActivity.class);
        	localActivityId ="4";
        	Window window = this.getLocalActivityManager().startActivity(localActivityId, innerIntent);
        	window.setBackgroundDrawable(null);
        	slideFrame.setSlideContent(window.getDecorView());
        	break;
        }
        case ROOF_ACTIVITY_OPEN_TYPE_NEAR_PEOPLE:{
        	Intent innerIntent = new Intent();
        	innerIntent.putExtras(intent.getExtras());
        	innerIntent.setClass(this, NearPeopleActivity.class);
        	localActivityId ="5";
        	Window window = this.getLocalActivityManager().startActivity(localActivityId, innerIntent);
        	window.setBackgroundDrawable(null);
        	slideFrame.setSlideContent(window.getDecorView());
        	break;
        }
        case ROOF_ACTIVITY_OPEN_TYPE_ADDFRIEND_SYSMSG:{
        	Intent innerIntent = new Intent();
        	innerIntent.putExtras(intent.getExtras());
        	innerIntent.setClass(this, AddFriendSysMsgActivity.class);
        	localActivityId ="6";
        	Window window = this.getLocalActivityManager().startActivity(localActivityId, innerIntent);
        	window.setBackgroundDrawable(null);
        	slideFrame.setSlideContent(window.getDecorView());
        	break;
        }
        case ROOF_ACTIVITY_OPEN_TYPE_SAY_HELLO_LIST:{
        	Intent innerIntent = new Intent();
        	innerIntent.putExtras(intent.getExtras());
        	innerIntent.setClass(this, SayHelloListActivity.class);
        	localActivityId ="7";
        	Window window = this.getLocalActivityManager().startActivity(localActivityId, innerIntent);
        	window.setBackgroundDrawable(null);
        	slideFrame.setSlideContent(window.getDecorView());
        	break;
        }
        case ROOF_ACTIVITY_OPEN_TYPE_ACCOUNT_MANAGE:{
        	Intent innerIntent = new Intent();
        	innerIntent.putExtras(intent.getExtras());
        	innerIntent.setClass(this, AccountManageActivity.class);
        	localActivityId ="8";
        	Window window = this.getLocalActivityManager().startActivity(localActivityId, innerIntent);
        	window.setBackgroundDrawable(null);
        	slideFrame.setSlideContent(window.getDecorView());
        	break;
        }
        case ROOF_ACTIVITY_OPEN_TYPE_SETTING_MANAGE:{
        	Intent innerIntent = new Intent();
        	innerIntent.putExtras(intent.getExtras());
        	innerIntent.setClass(this, SettingActivity.class);
        	localActivityId ="9";
        	Window window = this.getLocalActivityManager().startActivity(localActivityId, innerIntent);
        	window.setBackgroundDrawable(null);
        	slideFrame.setSlideContent(window.getDecorView());
        	break;
        }
        case ROOF_ACTIVITY_OPEN_TYPE_DISCUSSION_INFO:{
        	Intent innerIntent = new Intent();
        	innerIntent.putExtras(intent.getExtras());
        	innerIntent.setClass(this, DiscussionInfoActivity.class);
        	localActivityId ="10";
        	Window window = this.getLocalActivityManager().startActivity(localActivityId, innerIntent);
        	window.setBackgroundDrawable(null);
        	slideFrame.setSlideContent(window.getDecorView());
        	break;
        }
        case ROOF_ACTIVITY_OPEN_TYP_FRIEND_INFO:{
        	Intent innerIntent = new Intent();
        	innerIntent.putExtras(intent.getExtras());
        	innerIntent.setClass(this, FriendInfoActivity.class);
        	localActivityId ="11";
        	Window window = this.getLocalActivityManager().startActivity(localActivityId, innerIntent);
        	window.setBackgroundDrawable(null);
        	slideFrame.setSlideContent(window.getDecorView());
        	break;
        }
        case ROOF_ACTIVITY_OPEN_TYP_SKIN_THEME:{
            Intent innerIntent = new Intent();
            innerIntent.putExtras(intent.getExtras());
            innerIntent.setClass(this, SkinSelectActivity.class);
            localActivityId ="12";
            Window window = this.getLocalActivityManager().startActivity(localActivityId, innerIntent);
            window.setBackgroundDrawable(null);
            slideFrame.setSlideContent(window.getDecorView());
            break;
        }
        }
        // Recorded after the switch even when no case matched. For example, type 0 leaves
        // roofContentType at 0 with nothing shown.
        roofContentType = type;
    }
    /**
     * Reports the type last passed to openRoofContent by any instance, or -1 if none has run yet.
     */
    public static int getRoofContentId(){
    	return roofContentType;
    }
    
    /*
     * 根据activity类来鉴定是否支持顶层模式。
     */
    public static int getRoofSurportId(Class activityCls){
    	// Classes are compared by fully qualified name. A null class, or any class not listed,
    	// yields -1; for example, ChatWindowActivity.class gives 1.
    	int surport = -1;
    	if(null != activityCls){
    		if(activityCls.getName().equals(ChatWindowActivity.class.getName())){
    			surport = ROOF_ACTIVITY_OPEN_TYPE_CHAT;
    		}else if(activityCls.getName().equals(TroopInfoActivity.class.getName())){
    			surport = ROOF_ACTIVITY_OPEN_TYPE_TROOPINFO;
    		}else if(activityCls.getName().equals(ProfileActivity.class.getName())){
    			surport = ROOF_ACTIVITY_OPEN_TYPE_PROFILE;
    		}else if(activityCls.getName().equals(AddFriendActivity.class.getName())){
    			surport = ROOF_ACTIVITY_OPEN_TYPE_ADDFRIENDS;
    		}else if(activityCls.getName().equals(NearPeopleActivity.class.getName())){
    			surport = ROOF_ACTIVITY_OPEN_TYPE_NEAR_PEOPLE;
    		}else if(activityCls.getName().equals(AddFriendSysMsgActivity.class.getName())){
    			surport = ROOF_ACTIVITY_OPEN_TYPE_ADDFRIEND_SYSMSG;
    		}else if(activityCls.getName().equals(SayHelloListActivity.class.getName())){
    			surport = ROOF_ACTIVITY_OPEN_TYPE_SAY_HELLO_LIST;
    		}else if(activityCls.getName().equals(AccountManageActivity.class.getName())){
    			surport = ROOF_ACTIVITY_OPEN_TYPE_ACCOUNT_MANAGE;
    		}else if(activityCls.getName().equals(SettingActivity.class.getName())){
    			surport = ROOF_ACTIVITY_OPEN_TYPE_SETTING_MANAGE;
    		}else if(activityCls.getName().equals(DiscussionInfoActivity.class.getName())){
    			surport = ROOF_ACTIVITY_OPEN_TYPE_DISCUSSION_INFO;
    		}else if(activityCls.getName().equals(FriendInfoActivity.class.getName())){
    			surport = ROOF_ACTIVITY_OPEN_TYP_FRIEND_INFO;
    		}
    		else if(activityCls.getName().equals(SkinSelectActivity.class.getName())){
    		    surport = ROOF_ACTIVITY_OPEN_TYP_SKIN_THEME;
    		}
    	}
    	return surport;
    }
    
    
    
    @Override
	protected void onDestroy() {
    	
		QQLog.i(TAG, "onDestroy");
		// The frame reference is dropped and all hosted children are removed before the superclass
		// tears the group down.
		slideFrame = null;
		this.getLocalActivityManager().removeAllActivities();
		super.onDestroy();
	}
    
    @Override
    protected void onPause() {
    	QQLog.i(TAG,"onPaused");
    	super.onPause();
    }

	@Override
    protected void onResume() {
		QQLog.i(TAG, "onResume");
        super.onResume();
    }
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// onUserLeaveHint fires when the user leaves on their own, for example with Home, and
		// GlobalFrameManager is told so.
		GlobalFrameManager.getInstance().setFrontState(this, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always finishes the whole roof and is not forwarded to the hosted child.
			// overridePendingTransition, called right after finish, supplies no enter animation
			// and roof_exit as the exit animation.
			this.finish();
			overridePendingTransition(0,R.anim.roof_exit);
		}
		else
		{
			result=super.onKeyDown(keyCode, event);
		}
		// True for Back, marking the key as consumed. Other keys return the superclass result.
		return result;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// Intents flagged from_background_qq_notify are ignored completely: the stored intent, the
		// hosted child and super.onNewIntent are all left untouched. Extras must be present here
		// as well.
		if(!intent.getExtras().getBoolean("from_background_qq_notify", false)){
			// The new intent is stored before the type is read back through getIntent.
			this.setIntent(intent);
			int openType = this.getIntent().getExtras().getInt(KEY_ROOF_ACTIVITY_OPEN_TYPE);
			// The current child is removed so the new open type replaces it rather than being
			// stacked on top.
			this.getLocalActivityManager().removeAllActivities();
			try{
			this.openRoofContent(openType,intent);
	        }
	        catch(Exception e){
	        	e.printStackTrace();
	        	this.finish();
	        }
			super.onNewIntent(intent);
		}
	}
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
    	// Unless isMoveTaskToBack says otherwise, FLAG_ACTIVITY_NO_USER_ACTION is added. That flag
    	// suppresses onUserLeaveHint on the current front activity, so a launch made from here is
    	// not reported as the user leaving.
    	if(!PadQQActivityBase.isMoveTaskToBack(this, intent)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		}
    	super.startActivityForResult(intent, requestCode);
    }
    
    
}
