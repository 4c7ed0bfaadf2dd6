/*
 * Runs a one-to-one video call with a friend identified by a numeric uin, and hands the media work
 * to a VideoController obtained from the app proxy. onCreate checks the controller, the uin,
 * device support and controller initialization, then inflates the layout, builds the surface
 * views, registers the activity as the controller's VideoInterface, hooks two broadcasts and
 * starts a background init runnable. The controller calls back through startVideo, stopVideo,
 * setVideoState and the other interface methods, and most UI work from those callbacks is posted
 * to uiHandler. Teardown runs through closeVideo, finish and onDestroy, which release audio solo
 * mode, the dialog, surfaces, receivers and the controller reference.
 */
package com.tencent.padqq.module.video;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.padqq.R;
import com.tencent.padqq.activity.PadQQActivityBase;
import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.global.type.NotRunInUIThreadException;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.module.video.surfaceview.Preview;
import com.tencent.padqq.module.video.surfaceview.PreviewCover;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.utils.image.ImageUtil;
import com.tencent.padqq.widget.PadQQDialog;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.qphone.base.util.BaseApplication;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class ChatVideoActivity extends PadQQActivityBase implements VideoInterface, SurfaceHolder.Callback {

    private static final String TAG = "ChatVideoActivity";
    private static final int WHAT_MSG_OPENORCOLSE_SUB_VIDEO = 991;
    private static final int WHAT_MSG_SWITCH_SUB_VIDEO = 992;

    /**
     * Set in onCreate to true when the controller was not yet connected on entry; onResume then
     * runs startRunnable at once instead of posting it with a 50 ms delay.
     */
    boolean isIncoming = false;
    /**
     * Flipped by toggleMicrophone, reset to false in onCreate and pushed to the controller again
     * in startVideo.
     */
    private boolean isAudioMuted = false;
    /**
     * Flipped by toggleCamera; the icon and controller.setOutputMute both follow the new value.
     */
    private boolean isVideoMuted = false;
    QQAppProxy appProxy;
    /**
     * One receiver instance registered in onCreate for both the headset-plug and screen-off
     * actions, and unregistered once in onDestroy.
     */
    private ChatVideoActivity$BroadcastsHandler broadcastsHandler = null;

    /**
     * Stays 0 until onCreate sets STREAM_MUSIC; the volume keys, solo mode and the 0-255 speaker
     * volume scaling all read it.
     */
    private int audioStreamType = 0;
    AudioManager audioManager = null;

    VideoController controller;
    Preview preview;
    PreviewCover previewCover;
    SurfaceView surfaceView;
    FrameLayout previewContainer;
    FrameLayout surfaceContainer;
    /**
     * Chooses the stopVideo branch that scales the snapshot to one third of the surface width
     * instead of drawing it at its own size.
     */
    private boolean isScaledPreview = true;

    private String account = null;

    /**
     * Image that stopVideo rotates and draws centered on the cover surface.
     */
    private Bitmap snapshotBitmap = null;

    private FrameLayout subFrame = null;

    ViewGroup toolbarGroup = null;
    ViewGroup panelGroup = null;
    ViewGroup calleeGroup = null;

    private LinearLayout audioButtonLayout = null;
    private LinearLayout cameraButtonLayout = null;
    private LinearLayout speakerButtonLayout = null;
    private LinearLayout hangupButtonLayout = null;

    private LinearLayout bottomBarLayout = null;
    RelativeLayout localVideoLayout = null;
    private RelativeLayout subVideoLayout = null;

    private boolean fromChatWindow = false;
    private LinearLayout topBarLayout = null;
    private LinearLayout sideBarLayout = null;
    private ImageView videoToggleIcon = null;
    private ImageView audioToggleIcon = null;
    private ImageView cameraToggleIcon = null;
    private RelativeLayout endCallLayout = null;
    private ImageView waitingIcon = null;
    AnimationDrawable loadingAnimation = null;
    /**
     * Guards closeVideo so the session is closed at most once for this activity.
     */
    private boolean isClosing = false;
    /**
     * Cleared in onPause and set in onResume; showErrorDialog builds its dialog only while this is
     * true.
     */
    private boolean isResumed = true;

    /**
     * Shared by every clickable view that initViews wires up.
     */
    private View.OnClickListener clickListener = new ChatVideoClickListener(this);

    /**
     * True makes resizeViews give the preview the full screen width; false gives it a fixed box of
     * about 120 by 160 dp.
     */
    private boolean isMainLayout = true;

    /**
     * Daemon timer that fires BarsTimerTask; scheduleHideBars replaces it on each call and
     * onDestroy cancels and purges it.
     */
    private Timer hideTimer;
    long lastStartTime = 0;

    /**
     * Controller callbacks such as setVideoState, setRoomId and switchCamera post their UI work
     * here.
     */
    Handler uiHandler = new ChatVideoUiHandler(this);

    private HandlerMsgDispatcher msgDispatcher;

    /**
     * Started from onResume while the controller is not connected, either directly or after 50 ms.
     */
    Runnable startRunnable = new StartVideoRunnable(this);

	/**
	 * Invite dialog from showInviteDialog; a new one is made only when none is showing, and finish
	 * closes it.
	 */
	VideoDialog dialog = null;

    /**
     * Peer uin read from the "UID" extra. A value of 0 means the extra was missing, and onCreate
     * then closes the session. startVideoWith may replace it, and getRoomId returns it.
     */
    public long friendUin = 0;

    /**
     * Flipped on each toggleBarAnimation call; true means the toolbar is sliding in or shown.
     */
    boolean isPanelVisible = false;
    /**
     * Gates showBars; toggleBarAnimation clears it as soon as an animation starts.
     */
    boolean isBarVisible = true;

    /**
     * Must run after setContentView because every lookup reads the inflated layout. Creates the
     * local Preview, the PreviewCover that stopVideo paints, and the remote SurfaceView, and wires
     * each control to the shared click listener.
     */
    private void initViews() {
        surfaceContainer = (FrameLayout) findViewById(R.id.surface_frame);
        previewContainer = (FrameLayout) findViewById(R.id.preview_frame);
        toolbarGroup = (ViewGroup) findViewById(R.id.video_toolbar);
        panelGroup = (ViewGroup) findViewById(R.id.video_panel_container);
        calleeGroup = (ViewGroup) findViewById(R.id.callee_panel_container);
        bottomBarLayout = (LinearLayout) findViewById(R.id.bottom_bar);
        topBarLayout = (LinearLayout) findViewById(R.id.title_bar);
        sideBarLayout = (LinearLayout) findViewById(R.id.bottom_button);
        preview = new Preview(this);
        previewCover = new PreviewCover(this);
        surfaceView = new SurfaceView(this);
        // With this activity as holder callback, each surfaceChanged hands this holder to the
        // controller as surface 1.
        surfaceView.getHolder().addCallback(this);
        surfaceContainer.addView(surfaceView);
        previewContainer.addView(preview);
        previewContainer.setOnClickListener(clickListener);

        audioButtonLayout = (LinearLayout) findViewById(R.id.video_audio_btn_container);
        cameraButtonLayout = (LinearLayout) findViewById(R.id.video_camera_btn_container);
        speakerButtonLayout = (LinearLayout) findViewById(R.id.video_speaker_btn_container);
        hangupButtonLayout = (LinearLayout) findViewById(R.id.video_hangup_btn_container);

        subFrame = (FrameLayout) findViewById(R.id.sub_frame);
        videoToggleIcon = (ImageView) findViewById(R.id.video_toggle_icon);
        audioToggleIcon = (ImageView) findViewById(R.id.audio_toggle_icon);
        cameraToggleIcon = (ImageView) findViewById(R.id.camera_toggle_icon);
        endCallLayout = (RelativeLayout) findViewById(R.id.callee_panel);
        localVideoLayout = (RelativeLayout) findViewById(R.id.preview_layout);
        subVideoLayout = (RelativeLayout) findViewById(R.id.sub_layout);

        // Runs only after subVideoLayout and previewContainer are found, because resizeViews edits
        // their layout params.
        resizeViews(ToolUtils.getVersion());

        surfaceContainer.setOnClickListener(clickListener);
        localVideoLayout.setOnClickListener(clickListener);
        audioButtonLayout.setOnClickListener(clickListener);
        cameraButtonLayout.setOnClickListener(clickListener);
        speakerButtonLayout.setOnClickListener(clickListener);
        hangupButtonLayout.setOnClickListener(clickListener);
        subFrame.setOnClickListener(clickListener);

        bottomBarLayout.setOnClickListener(clickListener);
        topBarLayout.setOnClickListener(clickListener);
        sideBarLayout.setOnClickListener(clickListener);
        endCallLayout.setOnClickListener(clickListener);

        // A call opened from the chat window shows the callee panel; any other entry shows the sub
        // video layout instead.
        if (fromChatWindow) {
            calleeGroup.setVisibility(View.VISIBLE);
        } else {
            subVideoLayout.setVisibility(View.VISIBLE);
        }
        waitingIcon = (ImageView) findViewById(R.id.waiting_icon);
        waitingIcon.setOnClickListener(clickListener);
        // The waiting icon's background in the layout must be an AnimationDrawable, or this cast
        // throws a ClassCastException.
        loadingAnimation = (AnimationDrawable) waitingIcon.getBackground();
    }

    /**
     * Hooks of the base activity, all answered with false so the video screen runs without the
     * shared main content, bottom bar or top-level handling.
     */
    @Override
    public boolean isMainContentEnabled() {
        return false;
    }

    @Override
    protected boolean isBottomBarVisible() {
        return false;
    }

    @Override
    protected boolean isTopLevel() {
        return false;
    }

    /**
     * Stops any tip or ring sound and resets the local preview to the dimension-resource size. It
     * also pins the sub video layout to the bottom right, where -1 is RelativeLayout.TRUE, and
     * then slides the bars in.
     */
    final void adjustLayout() {
        appProxy.releaseMusicPlayer();
        RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();

        int dw = BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.local_video_width);
        int dh = BaseApplication.getContext().getResources().getDimensionPixelSize(R.dimen.local_video_height);

        localParams.width = dw;
        localParams.height = dh;
        previewContainer.setLayoutParams(localParams);

        RelativeLayout.LayoutParams subParams = (RelativeLayout.LayoutParams) subVideoLayout.getLayoutParams();

        subParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        subParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        subVideoLayout.setLayoutParams(subParams);
        showBars();
    }

    /**
     * Does nothing without a controller, so the icon and the flag cannot drift from the
     * controller's state. The flag flips first, so the icon and setOutputMute both see the new
     * value.
     */
    final void toggleCamera() {
        if (controller != null) {
            isVideoMuted = !isVideoMuted;
            if (isVideoMuted) {
                cameraToggleIcon.setImageResource(R.drawable.video_camera_disable_btn);
            } else {
                cameraToggleIcon.setImageResource(R.drawable.video_camera_enable_btn);
            }
            controller.setOutputMute(isVideoMuted);
        }
    }

    /**
     * Same pattern as toggleCamera, but the controller call is scoped to friendUin.
     */
    final void toggleMicrophone() {
        if (controller != null) {
            isAudioMuted = !isAudioMuted;
            if (isAudioMuted) {
                audioToggleIcon.setImageResource(R.drawable.video_audio_disable_btn);
            } else {
                audioToggleIcon.setImageResource(R.drawable.video_audio_enable_btn);
            }
            controller.setAudioInputMute(isAudioMuted, friendUin);
        }
    }

    /**
     * Starts the camera preview on the preview surface.
     */
    final boolean startPreview() {
        // False when there is no controller; otherwise the controller's own result for the preview
        // holder.
        return (controller == null ? false : controller.startPreview(preview.getHolder()));
    }

    /**
     * The controller toggles pause itself. A true result is shown as paused: pause icon, hidden
     * preview, paused background and invisible sub frame. A false result restores all four.
     */
    final void toggleVideo() {
        if (controller == null) {
            return;
        }
        if (controller.toggleVideoPause(friendUin, preview.getHolder())) {
            videoToggleIcon.setImageResource(R.drawable.video_toggle_pause);
            preview.setVisibility(View.GONE);
            subVideoLayout.setBackgroundResource(R.drawable.paused_video_bg);
            subFrame.setVisibility(View.INVISIBLE);
        } else {
            videoToggleIcon.setImageResource(R.drawable.video_toggle_play);
            preview.setVisibility(View.VISIBLE);
            subFrame.setVisibility(View.VISIBLE);
            subVideoLayout.setBackgroundDrawable(null);
        }
    }

    /**
     * Opens the chat frame with chattype 0 only when the account is known, the uin is nonzero and
     * the uin is in the friend cache; otherwise it returns silently. finish calls it last.
     */
    private void gotoChatWindow() {
        if (account == null || friendUin == 0) {
            return;
        }
        Intent mintent = new Intent();
        mintent.putExtra("account", account);
        mintent.putExtra("chatuin", String.valueOf(friendUin));

        PersonCacheManager cacheMgr = PersonCacheManager.getInstance(account);
        if (cacheMgr.getFriendDataCache().isFriend(String.valueOf(friendUin))) {
            mintent.putExtra("chattype", 0);

            QQLog.d("", "gotoChatWindow mAccount =" + account);
            QQLog.d("", "gotoChatWindow friendUin =" + friendUin);
            GlobalFrameManager.getInstance().openFrame(this, mintent, 1);
        }

    }

    /**
     * Static bridges into private methods, for code outside this class that holds an activity
     * reference.
     */
    static void callCloseVideo(ChatVideoActivity activity, String reason) {
        activity.closeVideo(reason);
    }

    static void callResizeViews(ChatVideoActivity activity, int version) {
        activity.resizeViews(version);
    }

    static void callShowInviteDialog(ChatVideoActivity activity, long uin) {
        activity.showInviteDialog(uin);
    }

    /**
     * Posted rather than run, so CloseVideoRunnable executes only after the current finish call
     * has returned.
     */
    private void postCloseRunnable() {
        uiHandler.post(new CloseVideoRunnable(this));
    }

    /**
     * Acts only while isBarVisible is true, and the toggle clears that flag, so repeated calls
     * during an animation do nothing.
     */
    private void showBars() {
        if (isBarVisible) {
            toggleBarAnimation();
            scheduleHideBars();
        }
    }

    /**
     * Disables clicks on the remote surface while the toolbar slides. When showing, the toolbar
     * moves from its own height below to 0; when hiding, it moves from 0 down by its height. For
     * example, with a height of 80 px, showing translates from +80 to 0 over 300 ms, and fillAfter
     * keeps the end position.
     */
    final void toggleBarAnimation() {
        surfaceContainer.setClickable(false);
        isBarVisible = false;
        isPanelVisible = !isPanelVisible;
        TranslateAnimation animation;
        ViewGroup.LayoutParams layoutParams = toolbarGroup.getLayoutParams();
        int yFrom = (isPanelVisible ? layoutParams.height : -layoutParams.height);
        int yTo = (isPanelVisible ? 0 : yFrom);
        if (isPanelVisible) {
            toolbarGroup.setVisibility(View.VISIBLE);
            animation = new TranslateAnimation(0f, 0f, layoutParams.height, 0f);
        } else {
            animation = new TranslateAnimation(0f, 0f, 0f, layoutParams.height);
        }
        animation.setFillAfter(true);
        animation.setDuration(300);
        animation.setInterpolator(BaseApplication.getContext(),
                android.R.anim.accelerate_decelerate_interpolator);
        animation.setAnimationListener(new BarAnimationListener(this));
        toolbarGroup.startAnimation(animation);
    }

    /**
     * Cancels any earlier timer, so only one hide is pending. The daemon timer runs BarsTimerTask
     * on its own thread, not the UI thread, 5000 ms later.
     */
    private void scheduleHideBars() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        hideTimer = new Timer(true);
        TimerTask timerTask = new BarsTimerTask(this);
        hideTimer.schedule(timerTask, 5 * 1000);
    }

    /**
     * Steps the call stream by one platform step and shows the system volume UI. It then maps the
     * new level onto 0-255 for the controller. For example, level 7 of 15 gives 7*255/15 = 119,
     * and level 0 also mutes output.
     */
    private void adjustVolume(boolean increased) {
        if (audioManager != null) {
            int maxVol = audioManager.getStreamMaxVolume(audioStreamType);
            if (increased) {
                audioManager.adjustStreamVolume(audioStreamType, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
            } else {
                audioManager.adjustStreamVolume(audioStreamType, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
            }
            int curVol = audioManager.getStreamVolume(audioStreamType);
            int rVol = curVol * 255 / maxVol;
            if (controller != null) {
                controller.setSpeakerVolume(rVol);
                if (curVol == 0) {
                    controller.setOutputMute(true);
                } else {
                    controller.setOutputMute(false);
                }
            }
        }
    }

    /**
     * Only the first call does anything. Without a controller the activity finishes directly; with
     * one, the controller closes the session with the reason, and this method does not finish the
     * activity itself.
     */
    private void closeVideo(String reason) {
        if (!isClosing) {
            isClosing = true;
            if (controller == null) {
                finish();
            } else {
                controller.closeSession(friendUin, reason);

                QQLog.d("xxx", "xxx xxx xxxcloseVideo friendUin = " + friendUin);
            }
        }
    }

    /**
     * Sizes the remote surface to screen width with a 4:3 portrait height. For example, a width of
     * 768 gives 768*320/240 = 1024.
     */
    private void resizeViews(int version) {
        float density = getResources().getDisplayMetrics().density;
        @SuppressWarnings("deprecation")
        Display display = getWindowManager().getDefaultDisplay();

        int width = GlobalFrameManager.getInstance().getScreenSize().getWidth();
        int height = GlobalFrameManager.getInstance().getScreenSize().getHeight();

        int h = VideoChatSettings.getHeight();
        int w = VideoChatSettings.getWidth();

        RelativeLayout.LayoutParams frameLayoutParams = (RelativeLayout.LayoutParams) surfaceContainer.getLayoutParams();
        frameLayoutParams.width = width;
        frameLayoutParams.height = (width * 320 / 240);
        QQLog.d("", "frameLayoutParams.width = " + frameLayoutParams.width
                + ";frameLayoutParams.height = " + frameLayoutParams.height);
        surfaceContainer.setLayoutParams(frameLayoutParams);

        RelativeLayout.LayoutParams subParams = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();

        // The main layout stretches the preview to full width and scales its height by the larger
        // settings side over the smaller. With 320 by 240 settings and a width of 768, the height
        // is 1024 either way.
        if (isMainLayout) {
            subParams.width = width;

            RelativeLayout.LayoutParams pcParams = (RelativeLayout.LayoutParams) subVideoLayout.getLayoutParams();
            pcParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            subVideoLayout.setLayoutParams(pcParams);
            if (w > h) {
                subParams.height = (width * w / h);
            } else {
                subParams.height = (width * h / w);
            }
        } else {
            int pre_w = ToolUtils.dip2px(getApplicationContext(), 120.5f);
            int pre_h = ToolUtils.dip2px(getApplicationContext(), 160.5f);
            QQLog.d("", "sub_h = " + h + "; sub_w = " + w);
            subParams.width = pre_w;
            subParams.height = pre_h;

            QQLog.d("", "subParams.width = " + subParams.width + ";subParams.height = "
                    + subParams.height);
        }
        previewContainer.setLayoutParams(subParams);
    }

    /**
     * Works out a display name from the friend cache, trying name, then nick, then the uin string.
     * A new VideoDialog is created only when none is showing, so repeated invites do not stack.
     */
    private void showInviteDialog(long uin) {
        PersonCacheManager cacheMgr = PersonCacheManager.getInstance(account);
        Friends friend = cacheMgr.getFriendDataCache().getFriend(String.valueOf(uin));

        String nickName = "";
        if (friend == null) {
            String name = String.valueOf(uin);
        } else {
            if (friend.name != null) {
                nickName = friend.name;
            } else {
                nickName = friend.nick;
            }
            if (nickName == null) {
                nickName = friend.uin;
            }
        }
        if (dialog == null || (!dialog.isShowing())) {
            dialog = new VideoDialog(this, R.style.VideoProgressdialog, account, uin, this);
            dialog.show();
        }
    }

    /**
     * Shown only while resumed. The continue and cancel choices go to ErrorDialogListener, and any
     * failure while building the dialog ends the activity. The back key uses this dialog to
     * confirm leaving.
     */
    final void showErrorDialog(String message) {
        if (isResumed) {
            try {
                PadQQDialog.Builder builder = new PadQQDialog.Builder(this);
                builder.setTitleRes(R.string.text_network_popup_failure)
                        .setMessage(message)
                        .setChoicesRes(new int[] { R.string.button_continue, R.string.button_cancel },
                                new ErrorDialogListener(this));
                builder.show();
            } catch (Throwable t) {
                t.printStackTrace();
                this.finish();
            }
        }
    }

    /**
     * Plays the tip sound unless the ringer is in silent mode.
     */
    private void showNetTip() {
        if (this.appProxy.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            this.appProxy.playMusic(R.raw.remote_video_leave, true);
        }
    }

    /**
     * Without network support it only shows a toast. Otherwise it queries the call state for
     * friendUin, plays the tip, shows the callee panel and hides the toolbar and panel.
     */
    final void connectVideo() {
        if (!QQAppProxy.isnetSupport()) {
            PadQQToast.makeText(this, R.string.text_net_network_failed, 1)
                    .showOnMainThread();
        } else {
            controller.getStateOf(friendUin);
            showNetTip();
            calleeGroup.setVisibility(View.VISIBLE);
            toolbarGroup.setVisibility(View.GONE);
            panelGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the bars in only when the controller is connected or the first entry of
     * getCallStates() is 3.
     */
    final void refreshBars() {
        if (controller == null || (!(controller.isConnected() || controller.getCallStates()[0] == 3))) {
            return;
        }
        showBars();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on for the whole call.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.appProxy = (QQAppProxy) MultiProcessApp.app;

        // Lets the activity appear over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // A missing "UID" extra yields 0, which the checks below reject.
        friendUin = getIntent().getLongExtra("UID", 0l);
        this.account = getIntent().getStringExtra("account");
        this.fromChatWindow = getIntent().getBooleanExtra("fromChatWindow", false);
        // Callers from the chat window hear the tip at once; other entries hear it later in
        // connectVideo.
        if (fromChatWindow) {
            showNetTip();
        }
        System.currentTimeMillis();

        if (controller == null) {
            controller = this.appProxy.getVideoController();
        }

        // Each check from here returns before setContentView and initViews, so on those paths the
        // view fields stay null.
        if (controller == null) {
            String sError = getString(R.string.text_netvideo_uninit) + " in video activity 0x01";
            PadQQToast.makeText(getBaseContext(), sError, 0).showOnMainThread();
            this.finish();
            return;
        }

        if (friendUin == 0) {
            String sError = getString(R.string.text_netvideo_uninit) + " 0x02";
            PadQQToast.makeText(getBaseContext(), sError, 0).showOnMainThread();
            controller.closeSession(friendUin, null);
            return;
        }

        if (!ToolUtils.checkVersion()) {
            controller.closeSession(friendUin, getString(R.string.text_phone_not_support));
            return;
        }

        if (!controller.isInitialized()) {
            controller.closeSession(friendUin, getString(R.string.text_netvideo_uninit));
            return;
        }

        // The layout must be set before initViews looks views up.
        this.setContentView(ThemeInflater.inflate(R.layout.video_layout));
        initViews();
        // A connected controller means a call is already running, so the activity takes over with
        // replaceVideoInterface. Otherwise the call is treated as incoming and set with
        // setVideoInterface. Both paths clear mute and pause.
        if (controller.isConnected()) {
            isAudioMuted = false;
            controller.setPaused(false);
            isIncoming = false;
            controller.replaceVideoInterface(this);
        } else {
            isAudioMuted = false;
            controller.setPaused(false);
            isIncoming = true;
            controller.setVideoInterface(this);
        }

        // STREAM_MUSIC carries call audio, and setVolumeControlStream makes the hardware volume
        // keys target it.
        this.audioManager = ((AudioManager)getSystemService(Context.AUDIO_SERVICE));
        this.audioStreamType = AudioManager.STREAM_MUSIC;
        setVolumeControlStream(this.audioStreamType);

        // Both filters register the same receiver, so the single unregisterReceiver in onDestroy
        // removes both.
        this.broadcastsHandler = new ChatVideoActivity$BroadcastsHandler(this);
        registerReceiver(this.broadcastsHandler, new IntentFilter(
                "android.intent.action.HEADSET_PLUG"));
        registerReceiver(this.broadcastsHandler, new IntentFilter(
                "android.intent.action.SCREEN_OFF"));

        // Initialization continues on a background thread so onCreate can return.
        new Thread(new VideoInitRunnable(this)).start();

        controller.removeRequestParam(String.valueOf(friendUin));
        // Registration must happen on the UI thread; otherwise NotRunInUIThreadException is thrown
        // and only printed.
        msgDispatcher = new ChatVideoMsgDispatcher(this, account, (short) 2);
        try {
            GloabalUiMsgDispatcher.getInstance().registerMsgDispatcher(msgDispatcher);
        } catch (NotRunInUIThreadException e) {
            e.printStackTrace();
        }
      }

    /**
     * Releases in order: message dispatcher, hide timer, solo mode, receiver, surface callbacks
     * and finally the controller reference. Failures while unregistering are printed and do not
     * stop the later steps.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (msgDispatcher != null) {
                GloabalUiMsgDispatcher.getInstance().unregisterMsgDispatcher(msgDispatcher);
            }
        } catch (NotRunInUIThreadException e) {
            e.printStackTrace();
        }

        QQLog.d("TAG", "onDestroy...");

        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer.purge();
            hideTimer = null;
        }
        if (audioManager != null) {
            audioManager.setStreamSolo(audioStreamType, false);
        }

        try {
            if (broadcastsHandler != null) {
                unregisterReceiver(broadcastsHandler);
                broadcastsHandler = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (preview != null) {
            preview.getHolder().addCallback(null);
            preview = null;
        }

        if (previewCover != null) {
            previewCover.getHolder().addCallback(null);
            previewCover = null;
        }

        if (surfaceView != null) {
            surfaceView.getHolder().addCallback(null);
            surfaceView = null;
        }
        controller = null;
    }

    /**
     * Hides the window, stops sounds and drops solo mode. A connected call is closed with a pause
     * reason and a toast. The loading animation is stopped and set to null, so later code sees no
     * animation.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        getWindow().getDecorView().setVisibility(View.GONE);

        appProxy.releaseMusicPlayer();
        if (audioManager != null) {
            audioManager.setStreamSolo(this.audioStreamType, false);
        }
        if (controller != null && controller.isConnected()) {
            closeVideo(BaseApplication.getContext().getResources()
                    .getString(R.string.text_netvideo_close_when_pause));
            QQLog.d("ChatVideoActivity", "onPause  close video siweizhou......");
            PadQQToast.makeText(this, R.string.text_netvideo_close_when_pause, 1).showOnMainThread();
        }

        if (loadingAnimation != null) {
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
            loadingAnimation = null;
        }
    }

    /**
     * Without a controller the activity finishes. With one, an unconnected call starts incoming
     * calls at once and outgoing ones after 50 ms, while a connected call only rebinds the preview
     * holder. A pending request parameter is then processed one second later by
     * RequestParamRunnable.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (controller == null) {
            finish();
        } else {
            isResumed = true;

            if (!controller.isConnected()) {
                if (isIncoming) {
                    startRunnable.run();
                } else {
                    uiHandler.postDelayed(startRunnable, 50);
                }
            } else {
               controller.setPreviewHolder(preview.getHolder());
            }
            if (controller != null && !controller.isRequestParamsEmpty()) {
                VideoRequestParam param = controller.getRequestParam();
                if (param != null) {
                    try {
                        uiHandler.postDelayed(new RequestParamRunnable(this, param), 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void removeRequestParam(String uin) {
        controller.removeRequestParam(uin);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Returns true for keys handled here. The volume keys step the call stream, back asks for
     * confirmation through the error dialog, and search and menu are swallowed. Only other keys
     * reach the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bHandle = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                adjustVolume(false);
                break;
            case KeyEvent.KEYCODE_SEARCH:
                // consumed without action
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                adjustVolume(true);
                break;
            case KeyEvent.KEYCODE_BACK:
                String errorStr = BaseApplication.getContext().getResources()
                        .getString(R.string.text_netvideo_close_by_user);
                showErrorDialog(errorStr);
                break;
            case KeyEvent.KEYCODE_MENU:
                // consumed without action
                break;
            default:
                bHandle = super.onKeyDown(keyCode, event);
                break;
        }
        return bHandle;
    }

    /**
     * super.finish runs first; the rest only cleans up, and each step checks for null because
     * several paths reach this method. After releasing solo mode, the dialog and surface 1, it
     * posts the close runnable and opens the chat window.
     */
    @Override
    public void finish() {
        super.finish();

        QQLog.d("TAG", "finish...");
        if (audioManager != null) {
            audioManager.setStreamSolo(this.audioStreamType, false);
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.close();
            dialog = null;
        }
        if (controller != null) {
            controller.setPreviewHolder((SurfaceHolder) null);
        }
        setPreviewHolder(1, null);

        postCloseRunnable();
        gotoChatWindow();
    }

    /**
     * Forwards the surface index unchanged; index 1 is the one surfaceChanged uses for the holder
     * of surfaceView.
     */
    public void setPreviewHolder(int cw, SurfaceHolder holder) {
        if (controller != null) {
            controller.setSurface(cw, holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (controller != null) {
            int state2 = controller.getCallState();
            QQLog.d("surfaceChanged", "surfaceChanged in chat video activity ..........");
            setPreviewHolder(1, holder);
            int[] state = controller.getCallStates();
        }
    }

    /**
     * Controller callback when media starts. It solos the call stream, applies the mic mute, mutes
     * output when the volume is 0, and then pauses or resumes according to the controller's paused
     * flag. For example, a volume of 0 gives muted output and a speaker volume of 0.
     */
    @Override
    public void startVideo() {
        int maxVol;
        audioManager.setStreamSolo(this.audioStreamType, true);
        maxVol = audioManager.getStreamMaxVolume(audioStreamType);
        int curVol = audioManager.getStreamVolume(audioStreamType);
        controller.setAudioInputMute(isAudioMuted, friendUin);

        QQLog.d("", "xxxx curVol = " + curVol);
        if (curVol == 0) {
            controller.setOutputMute(true);
        } else {
            controller.setOutputMute(false);
        }
        if (controller.isPaused()) {
            controller.pauseVideoCall(friendUin);
        } else {
            controller.resumeVideoCall(friendUin);
        }

        boolean bEarState = false;
        // isWiredHeadsetOn is looked up by reflection
        try {
            // The method is looked up by reflection and its result parsed from its string form.
            // Any exception leaves the flag false, which routes sound to the speakerphone.
            Class<?> cls = audioManager.getClass();
            Method method = cls.getMethod("isWiredHeadsetOn");
            Object obj = method.invoke(audioManager, (Object[]) null);
            bEarState = Boolean.parseBoolean(obj.toString());
        } catch (Exception e) {
        }

        // Audio goes to the earpiece when a wired headset is reported and to the speakerphone
        // otherwise, and the controller gets the same choice.
        if (bEarState) {
            audioManager.setSpeakerphoneOn(false);
            controller.setLoudspeakerStatus(false);
        } else {
            audioManager.setSpeakerphoneOn(true);
            controller.setLoudspeakerStatus(true);
        }

        controller.setAgcStatus(false, 3);
        controller.setAudioNsStatus(true, 2);
        controller.setAudioEcStatus(true, 2, 2);

        // Uses the same 0-255 scale as adjustVolume, so a level of 15 out of 15 gives 255.
        int rVol = curVol * 255 / maxVol;
        controller.setSpeakerVolume(rVol);
        controller.setMicVolume(127);
    }

    /**
     * Paints the cover surface with a solid fill and then draws the snapshot centered. Any
     * exception while drawing is printed and the frame is skipped.
     */
    @Override
    public void stopVideo() {
        try {
            SurfaceHolder holder = previewCover.getHolder();
            holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            Canvas canvas = holder.lockCanvas();

            if (canvas != null) {
                Rect rect = canvas.getClipBounds();
                    // With angle fixed at 0, rotateAndFrame is asked for no rotation.
                    int angle = 0;
                    QQLog.d("", "angle = " + angle);

                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(-9717775);
                    canvas.drawRect(rect, paint);

                    Bitmap bitmap = ImageUtil.rotateAndFrame(snapshotBitmap, -angle);
                    if (isScaledPreview) {
                        float aspect = bitmap.getHeight() * 1.f / bitmap.getWidth();
                        int bw, bh;
                        // A portrait image gets a width of one third of the surface and its height
                        // from the aspect ratio; a landscape image fixes the height at one third
                        // instead. For example, a 600 px surface and a 300x400 image give a 200 by
                        // 266 box, centered at the middle of the surface.
                        if (aspect > 1) {
                            bw = rect.width() / 3;
                            bh = (int) (bw * aspect);
                        } else {
                            bh = rect.width() / 3;
                            bw = (int) (bh / aspect);
                        }

                        int bx = rect.centerX() - bw / 2;
                        int by = rect.centerY() - bh / 2;

                        canvas.drawBitmap(bitmap, null, new Rect(bx, by, bx + bw, by + bh), null);
                        holder.unlockCanvasAndPost(canvas);
                    } else {
                        canvas.drawBitmap(bitmap, rect.centerX() - bitmap.getWidth() / 2,
                                rect.centerY() - bitmap.getHeight() / 2, null);
                        holder.unlockCanvasAndPost(canvas);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

   /**
    * May be called off the UI thread, so the state change is posted to uiHandler.
    */
   @Override
   public void setVideoState(int state) {
       QQLog.d(TAG, "drawRemoteDefaultView wait = " + state);
       uiHandler.post(new VideoStateRunnable(this, state));
   }

   /**
    * Closes the current video through the controller and then checks the new uin's interrupt code.
    * A nonzero code shows a toast, records a message and keeps the old friendUin. A code of 0,
    * which is also the result without a controller, switches friendUin to the new uin.
    */
   public void startVideoWith(long uin) {
       PadQQToast.makeText(ChatVideoActivity.this, R.string.text_start_other_video, 0).showOnMainThread();
       if (controller != null) {
           controller.switchVideoClose();
       }

       int code = controller != null ? controller.getInterruptCode(uin) : 0;
       if (code != 0) {
           PadQQToast.makeText(this, this.getString(R.string.black_list_only), 0).showOnMainThread();
           VideoAddMessage.addMessage(null, uin, this.getString(R.string.black_list_only), this.account);
           return;
       }
       friendUin = uin;

   }

    /**
     * Posts StopDialogRunnable only while the invite dialog is showing; nothing else happens here.
     */
    @Override
    public void switchCamera() {
        QQLog.d(TAG, "stopDialog hahahahaha.1");
        if (dialog != null && dialog.isShowing()) {
            QQLog.d(TAG, "stopDialog hahahahaha.2");
            uiHandler.post(new StopDialogRunnable(this));
        }
    }

    /**
     * Posted so RoomIdRunnable applies the id on the UI thread.
     */
    @Override
    public void setRoomId(long id) {
        uiHandler.post(new RoomIdRunnable(this, id));
    }

    public VideoRequestParam getVideoParam() {
        return controller.getRequestParam();
    }

    /**
     * The room id reported to the controller is the peer uin.
     */
    @Override
    public long getRoomId() {
        return friendUin;
    }

    /**
     * Fixed answers to the interface: no remote frame, no slide transition and incoming call mode
     * 0.
     */
    @Override
    public Bitmap getRemoteFrame() {
        return null;
    }

    @Override
    public boolean usesSlideTransition() {
        return false;
    }

    @Override
    public int getIncomingCallMode() {
        return 0;
    }

    public boolean isRequestParamsEmpty() {
    return controller.isRequestParamsEmpty();
    }
    @Override
    public void pauseVideo() {
    }

    public void refreshViews() {
    }

    public void rejectVideoWith(long uin) {
    controller.cancelVideoChat(uin, 0);
    }
    /**
     * Surface setup happens only in surfaceChanged, so creation and destruction need no work here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
    /**
     * Returning null means no notify listener is created for this activity.
     */
    @Override
    public GlobalNotifyListener createNotifyListener() {
        return null;
    }
}
