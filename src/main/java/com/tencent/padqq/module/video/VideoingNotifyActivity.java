/*
 * Shows an incoming video-call screen for one sender and lets the user close it, accept or reject.
 * The sender uin and account come from the intent, or, when the uin is 0, from the controller's
 * waiting request. The screen first shows the bare uin; a worker thread then reads the friend
 * record and hands it to the handler, which fills in nickname and face on the UI thread. A static
 * reference makes each newly created screen finish the one already showing.
 */
package com.tencent.padqq.module.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.padqq.R;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.utils.FaceCache;
import com.tencent.padqq.utils.QQLog;

public class VideoingNotifyActivity extends Activity {
	public static final long VIDEO_TIME_OUT = 1000 * 60;
	/**
	 * Stays 0 when the intent carries no uin; onCreate and onNewIntent then take the controller's
	 * waiting request instead.
	 */
	long senderUin = 0;
	String account = null;
	private static final int GET_FRIEND_DETAILS = 0;

	private TextView nickView = null;
	private ImageView faceView = null;
	
	/** 自定义震动参数 */
    static final long[] VIBRATOR_PATTERN = { 100, 200, 200, 100 };// 0:设置无等待开始震动;1:设置震动时间;2:设置未震动时间;3:设置震动时间;

	/**
	 * Built with the no-argument constructor while the activity is being constructed, so messages
	 * run on the UI thread, where updateFriendInfo may touch the views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_FRIEND_DETAILS:{
				// The loader thread sends this message while holding the handler's lock and then
				// waits on it; this block can only enter once wait has released that lock, so
				// notifyAll finds the loader already waiting and frees it.
				synchronized (handler) {
					handler.notifyAll();
				}
				Friends friend = (Friends)msg.obj;
				if (friend!=null) {
					updateFriendInfo(friend);
				}
				break;
			}
			default: {
			}
		}
	}
};
	
/**
 * Prefers the friend's name, then nick, then the friend's own uin, and appends the sender uin in
 * brackets: name null, nick "Tom", senderUin 12345 gives "Tom(12345)". The face comes from the
 * account's FaceCache for the sender uin; a null bitmap leaves the current image.
 */
private void updateFriendInfo(Friends friend) {
	if (friend != null) {
		// set nick name
		String nickname;
		if (friend.name == null) {
			nickname = friend.nick;
		}else{
			nickname = friend.name;
		}
		short faceId = friend.faceid;

		if (nickname == null)
			nickname = String.valueOf(friend.uin);
		nickname += "(" + String.valueOf(senderUin) + ")";
		nickView.setText(nickname);

		Bitmap b = FaceCache.getInstance(account).getFaceBitmapDefault(account,
				faceId, String.valueOf(senderUin), false, 0, friend.lastfacetime,false);
		if (b != null) {
			faceView.setImageBitmap(b);
		}
	}
}
	
	/**
	 * Reads the friend off the UI thread. If the database call throws, nothing is posted and the
	 * screen keeps the bare uin; a null friend is still posted and the handler skips it. After
	 * posting, the thread blocks until the handler's notifyAll.
	 */
	private void loadFriendDetails() {
		new Thread(new Runnable() {
			public void run() {
				Friends friend = null;
				boolean doNotifyHere = false;

				try {
					short s = 0x12;
					friend = (Friends) QQAppProxy.QQCore.getDBData(account).getFriends(String.valueOf(senderUin));
					doNotifyHere = true;
				} catch (Exception e) {

				}
				if (doNotifyHere) {
					synchronized (handler) {
						handler.obtainMessage(GET_FRIEND_DETAILS,
								friend).sendToTarget();
						try {
							handler.wait();
						} catch (InterruptedException e) {
						}
					}
				}
			}
		}).start();
	}
	VideoController videoController;
	/**
	 * Gives -1 when there is no controller; openChatVideo treats any value other than 0 as a video
	 * already in progress.
	 */
	private int getVideoStatus (long uin){
		int videoStatus = -1;
		if (videoController != null) {
			videoStatus = videoController.getInterruptCode(uin);				
		}
		return videoStatus;
	}
	
    private void initUi(){
    }
    final void closeActivity() {
    	finish();
    }
    
    final void rejectCall() {
        videoController.cancelVideoChat(senderUin, 0);
        finish();
    }
    private void postUiUpdate(){
    	
    	this.runOnUiThread(new Runnable(){

			@Override
			public void run() {
		        }    
    	});

    }
    
    /**
     * finish runs even when openChatVideo returned early with the busy prompt, so the screen
     * closes either way.
     */
    void openChatAndClose() {
        openChatVideo();
        finish();
    }

    
	/**
	 * Calls switchVideoClose before checking the sender's status. A nonzero status adds the prompt
	 * message for this uin and starts nothing; status 0 starts ChatVideoActivity with the uin
	 * under "UID" and the account, as a new task.
	 */
	public void openChatVideo() {
		long uin = senderUin;
        

        if (videoController != null) {
            videoController.switchVideoClose();
        }
        if (getVideoStatus(uin) != 0) {
        	VideoAddMessage.addMessage(null, uin, getString(R.string.dlg_prompt_doing_other_video), account);
        	return;
		}
        final Intent intent = new Intent(VideoingNotifyActivity.this, ChatVideoActivity.class);
        intent.putExtra("UID", uin);
        intent.putExtra("account", account);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }
    
	@Override
	public void finish() {
		super.finish();
	}
	
	private QQAppProxy appProxy;
	/** The ring on view: the screen exists once, a newer start (from home, for the waiting request) takes its place. */
	private static VideoingNotifyActivity showing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Done before the field is set, so the old screen's onDestroy no longer sees itself there
		// and leaves the new reference alone.
		if (showing != null) {
			showing.finish();
		}
		showing = this;
		QQLog.e("", "xxxxaaaa VideoRequestNotifyActivity ");
		setContentView(ThemeInflater.inflate(R.layout.notify_videoing));
        
        appProxy = (QQAppProxy)MultiProcessApp.app;
		videoController = appProxy.getVideoController();
		    
        // Without a controller nothing can be answered, so the screen closes before any button is
        // wired.
        if(videoController == null){
			finish();
		} else {
			QQLog.e("", "xxxxaaaa VideoRequestNotifyActivity 1");
			senderUin = getIntent().getLongExtra("senderUin", 0);
			account = getIntent().getStringExtra("account");
			// opened from a screen for a request that came meanwhile: the first one waiting
			if (senderUin == 0 && videoController.getRequestParam() != null) {
				// friendUin is a string; Long.parseLong throws NumberFormatException if it is not
				// a decimal number.
				senderUin = Long.parseLong(videoController.getRequestParam().friendUin);
				account = videoController.getAccount();
			}
			
			TextView closeBtn = (TextView) findViewById(R.id.closeBtn);
			closeBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					closeActivity();
				}
			});
			TextView acceptBtn = (TextView) findViewById(R.id.acceptBtn);
			acceptBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openChatAndClose();
				}
			});
			TextView rejectBtn = (TextView) findViewById(R.id.rejectBtn);
			rejectBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					rejectCall();
				}
			});
			nickView = (TextView) findViewById(R.id.msg_user_name);
			faceView = (ImageView)findViewById(R.id.msg_user_face);
			
			// Placeholder until the loader thread's message replaces it with the nickname.
			nickView.setText(String.valueOf(senderUin));
			loadFriendDetails();
			
			QQLog.e("", "xxxxaaaa VideoRequestNotifyActivity end");
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field only while it still refers to this screen, since a newer screen may
		// already own it.
		if (showing == this) {
			showing = null;
		}
		videoController = null;
		appProxy = null;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		QQLog.e("", "xxxxaaaa onNewIntent... ");
		appProxy = (QQAppProxy)MultiProcessApp.app;
		videoController = appProxy.getVideoController();

		if(videoController == null){
			finish();
		}else{
			// Same source rules as onCreate, but the views already exist; each new intent starts
			// another loader thread for the new sender.
			senderUin = intent.getLongExtra("senderUin", 0);
			account = intent.getStringExtra("account");
			// opened from a screen for a request that came meanwhile: the first one waiting
			if (senderUin == 0 && videoController.getRequestParam() != null) {
				senderUin = Long.parseLong(videoController.getRequestParam().friendUin);
				account = videoController.getAccount();
			}
			nickView.setText(String.valueOf(senderUin));
			loadFriendDetails();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
