/*
 * Runs one chat screen. The intent extras choose an account, a peer uin and a numeric chat type,
 * and loadSession binds the matching Session. initViews then wires the message list, text editor,
 * emotion panel, toolbar and voice panel, and updateBottomBar enables the buttons allowed for that
 * type. Text, pictures, voice and locations are each sent through sendMessage or a direct session
 * call, and the list is then refreshed and scrolled to the end. The bottomMode field, the
 * soft-keyboard callback and keyboardRunnable together decide whether the keyboard, the emotion
 * panel or neither is showing. Package-private fields and the static call* bridges let the helper
 * listener and task classes reach this state.
 */
package com.tencent.padqq.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.msfqq2011.im.struct.Card;
import com.tencent.msfqq2011.im.struct.DiscussionInfo;
import com.tencent.msfqq2011.im.struct.TroopInfo;
import com.tencent.msfqq2011.im.struct.TroopMemberInfo;
import com.tencent.padqq.app.FileTransMsgDispatcher;
import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.EducationManager;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.global.SessionManager;
import com.tencent.padqq.global.type.EmoDisplayData;
import com.tencent.padqq.global.type.NotRunInUIThreadException;
import com.tencent.padqq.module.chat.ChatEditText;
import com.tencent.padqq.module.chat.ChatEmotion;
import com.tencent.padqq.module.chat.ChatMessageAdapter;
import com.tencent.padqq.module.chat.ChatMsgListView;
import com.tencent.padqq.module.chat.PadqqArrayList;
import com.tencent.padqq.module.chat.TroopTmpTalkChatterInfo;
import com.tencent.padqq.module.chat.background.BitmapManager;
import com.tencent.padqq.module.chat.background.ChatBackgroundCache;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.chat.session.Session;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.module.lbs.LBSPosition;
import com.tencent.padqq.module.ptt.PTTVolumeView;
import com.tencent.padqq.module.ptt.Ptt;
import com.tencent.padqq.module.transfile.TransfileUtile;
import com.tencent.padqq.module.video.ChatVideoActivity;
import com.tencent.padqq.module.video.VideoController;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.QLog;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.utils.UIThreadPool;
import com.tencent.padqq.utils.image.ImagePreviewActivity;
import com.tencent.padqq.utils.image.ImageUtil;
import com.tencent.padqq.widget.BonusView;
import com.tencent.padqq.widget.ChatBackgroundDrawable;
import com.tencent.padqq.widget.LinearLayoutDetectsSoftKeyboard2;
import com.tencent.padqq.widget.LoadingDialog;
import com.tencent.padqq.widget.PadQQDialog;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.padqq.widget.ReflectedMethods;
import com.tencent.padqq.widget.SlideBlock;
import com.tencent.padqq.widget.SoftKeyboardShowStateListener;
import com.tencent.qphone.base.util.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import com.tencent.padqq.R;

/**
 * 聊天窗口
 */
public class ChatWindowActivity extends PadQQActivityBase implements SoftKeyboardShowStateListener {
    public static final String KEY_SAY_HELLO_FLAG = "lbs_type_say_hello";
    public static final String KEY_TROOP_UIN_TMP_TALK = "tmp_talk_troop_uin";

    private static final String TAG = "ChatWindowActivity";
    ChatMsgListView chatListView = null;
    ChatMessageAdapter chatAdapter = null;
    /**
     * Current state of the bottom bar. Every path that shows or hides the keyboard or the emotion
     * panel updates this field together with bottomModeIcon, and resetBottomMode returns it to
     * NORMAL.
     */
    ChatWindowActivity$ChatBottomMode bottomMode = ChatWindowActivity$ChatBottomMode.NORMAL;
    /**
     * Target file of the last camera capture. handlePickedImage falls back to it when the camera
     * result carries no data, and sets it to null once it has been used.
     */
    private Uri photoUri;
    /**
     * Static, so the count of first-time tips shown by showFirstTimeTip is shared by every
     * instance in the process. Once it passes MaxShowTimes (3), no more tips appear.
     */
    private static int showTimes = 0;
    private static final int MaxShowTimes = 3;
    /********************
     * constants
     **********************/
    public static final int CHAT_SEND_TEXT = 3001;
    public static final int CHAT_SEND_PIC = 3002;
    public static final int CHAT_SEND_PTT = 3003;
    public static final int UPLOAD_LOCALPHOTO_REQUEST = 2;
    public static final int UPLOAD_SHOTPHOTO_REQUEST = 1;
    public static final int UPLOAD_PREVIEWPHOTO_REQUEST = 4;
    public static final int DOWNLOADING = 5;
    public static final int DOWNLOAD_FINISHED = 6;
    public static final int UPLOADING = 7;
    public static final int UPLOAD_FINISHED = 8;
    public static final int REUPLOAD = 9;
    public static final int ADD_CUSTOMEMOTION_REQUEST = 10;
    public static final int ADD_CUSTOMEMOTION_PREVIEW = 11;
    public static final int ADD_CUSTOMEMOTION_FFROM_DOWNlOAD = 12;
    public static final int CHOOSE_LOCATION_CODE = 13;

    public static final int MESSAGE_MSG_WHAT_GET_MSG = 1;
    /**
     * 1,048,576 bytes. onActivityResult refuses pictures above five times this (5,242,880 bytes).
     * For chat types 1 and 2000 it also compresses anything above this value before sending.
     */
    private static int GROUP_PIC_MAX_SIZE = 1024 * 1024;
    public static final int INFO_FRIEND_CODE = 100;// 请求查看好友信息
    public static final int VIEW = 101;

    public static final int DOODLE_REQUEST = 102;// 手绘

    public static final int VIDEO_REQUEST = 20;

    public static final int HIDE_PROGRESS_DIALOG = -1;

    public static final int ENTER_HISTORY_REQUEST = 0;
    /**
     * Set to 0 in onCreate, 1 in onResume, 2 in onPause, 3 in onStop and 4 in onDestroy.
     */
    int lifecycleState;
    // 聊天当前信息
    String account;
    String chatUin;
    String troopTmpTalkUin;// 临时聊天群号
    String chatTitle;
    Context context;

    /**
     * Set to true by stopPttRecording. It is volatile, so other threads that read it see the
     * change.
     */
    volatile boolean pttStopped;
    ChatEditText chatEditText = null;
    int chatType = 0;
    Session session;
    private InputMethodManager inputMethodManager;
    private FileTransMsgDispatcher fileTransMsgDispatcher;

    private HandlerMsgDispatcher handlerMsgDispatcher;

    private UIRequestActionListener uiRequestListener;

    // 文件语音加载界面
    private LoadingDialog loadingDialog;
    private ViewGroup chatRootView;
    private String chatBackgroundKey = "defBg";

    /**
     * Screen width in pixels below which the narrow default background is used. A width of 480
     * gets the narrow image; a width of 800, or an unknown width of 0, gets the wide one.
     */
    public static final int CHAT_BG_DISTINGUISH_WIDTH = 550;// 根据屏幕宽度区分需要使用的背景图片资源。

    // 底部工具栏
    private ImageButton photoButton;// 图片
    private ImageButton cameraButton;// 拍摄照片
    private ImageButton locationButton; // 定位
    private ImageButton doodleButton; // 涂鸦
    private ImageButton pttButton; // 语音
    private ImageButton videoButton; // 视频
    private ImageView overlayView;
    ImageView statusIcon;

    /**
     * Posted 20 ms after the mode icon is tapped in INPUTMETHOD mode. It hides the keyboard and
     * opens the emotion panel. hideEmotionPanel removes it, so a late run cannot reopen a panel
     * that was closed in the meantime.
     */
    private Runnable keyboardRunnable = new Runnable() {
        public void run() {
            hideInputMethod(chatEditText);
            showEmotionPanel();
        }
    };
    /**
     * Marks that the emotion panel should replace the keyboard. When the keyboard is reported
     * hidden while this is set, onSoftKeyboardStateChanged opens the panel; hideEmotionPanel
     * clears the flag.
     */
    boolean pendingKeyboardShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleState = 0;
        context = this;
        if (Build.VERSION.SDK_INT >= 11) {
            this.getWindow().setFlags(16777216, 16777216);
        }
        context.setTheme(MultiProcessApp.getAppThemeResId());
        chatRootView = (ViewGroup) ThemeInflater.inflate(context, R.layout.window_chat, null);
        setContentView(chatRootView);
        // 与聊天有关的初始化工作
        loadIntentExtras();

        // loadIntentExtras must run first, because the session is looked up by account, chatUin
        // and chatType. The session can still be null after this call while SessionLoadTask
        // fetches it.
        loadSession();

        // initViews finds every toolbar and input view. updateBottomBar and applySkinTheme
        // dereference those fields, so both must run after it.
        initViews();
        updateBottomBar();
        // Restores the draft that onPause stored in the session.
        if (chatEditText != null && session != null) {
            CharSequence chars = session.getDraft();
            if (chars != null) {
                chatEditText.setText(chars);
            }
        }
        copyEmotionAssets();
        // The recorder is a shared instance, so onDestroy clears these two listeners again.
        ptt = Ptt.getInstance();
        ptt.setRecorderStatusListener(this.pttRecorderListener);
        ptt.setStatusChangeListener(pttStatusListener);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 设置距离传感器
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Registers three dispatchers with the global UI dispatcher; onDestroy unregisters the
        // same objects.
        initMessageDispatchers();
        checkFirstLoginTips();
        applySkinTheme();
    }

    /**
     * 读取Intent中的聊天参数，{@link #onNewIntent(Intent)}中也会调用
     */
    private void loadIntentExtras() {
        // Reads getIntent(), so onNewIntent must call setIntent first or the previous chat's
        // extras would be read again. A missing string extra gives null, and a missing chattype
        // gives 0.
        account = getIntent().getExtras().getString("account");
        chatUin = getIntent().getExtras().getString("chatuin");
        chatType = getIntent().getExtras().getInt("chattype");
        chatTitle = getIntent().getExtras().getString("chattitle");
        troopTmpTalkUin = getIntent().getExtras().getString("tmp_talk_troop_uin");
    }

    /**
     * 显示聊天的数据信息，包含到session中取数据的动作
     */
    final void refreshChatList() {
        // Creates the adapter only when it is missing. initViews creates it beforehand, so when
        // called from there this method only loads the items.
        if (chatAdapter == null) {
            chatAdapter = new ChatMessageAdapter(account, this, false);
            chatListView.setAdapter(chatAdapter);
        }
        if (session != null) {
            // Each chat type passes a different extra object along with the items. Type 1001
            // passes a Card read from the database, type 1000 a TroopTmpTalkChatterInfo built from
            // the troop member record, and every other type the session's own extra. Type 1 first
            // resets the adapter's troop members, and type 2000 its friend nicks.
            PadqqArrayList messageItems = session.getMessageItems();
            if (chatType == 1001) {
                Card card = QQAppProxy.QQCore.getDBData(account).getCard(chatUin);
                chatAdapter.setItems(messageItems, card);
                chatAdapter.attachSession(session);
            } else if (chatType == 1000) {
                TroopMemberInfo member = QQAppProxy.QQCore.getDBData(account).getTroopMember(troopTmpTalkUin, chatUin);
                TroopTmpTalkChatterInfo info = new TroopTmpTalkChatterInfo(troopTmpTalkUin, member);
                chatAdapter.setItems(messageItems, info);
                chatAdapter.attachSession(session);
            } else {
                if (chatType == 1) {
                    chatAdapter.resetTroopMembers();
                } else if (chatType == 2000) {
                    chatAdapter.resetFriendNicks();
                }
                chatAdapter.setItems(messageItems, session.getExtra());
                chatAdapter.attachSession(session);
            }
        }
    }

    /**
     * 用来初始化聊天记录session
     */
    final void loadSession() {
        // Returns null when no session exists yet; in that case SessionLoadTask runs on the thread
        // pool instead.
        session = SessionManager.getInstance().getSession(account, chatUin, chatType);
        if (session != null) {
            // 如果session存在，赋值特殊状态量
            switch (chatType) {
            case 1000:
                session.setSenderUin(troopTmpTalkUin);
                break;
            case 1001: {
                boolean needSayHello = SayHelloListActivity.isNeedSayHello(account, chatUin);
                session.setAnonymous(needSayHello);
                session.setNick(chatTitle);
                break;
            }
            default:
                break;
            }
            SessionManager.getInstance().switchSessionType(account, chatUin, chatType, 3, new Object[] {troopTmpTalkUin});
            // This pairs with setCollapsed(true) in onDestroy.
            session.setCollapsed(false);
        } else {
            UIThreadPool.excuteTask(new SessionLoadTask(this));
        }
    }

    /**
     * 群消息屏蔽时的处理
     */
    private void handleTroopMask() {
        // Acts only for type 1 chats whose TroopInfo has troopmask 1: it syncs troop messages and
        // sends MESSAGE_MSG_WHAT_GET_MSG to handler. The cast assumes that a type 1 session's
        // extra is a TroopInfo. sendMessage calls this only when checkNetwork passes.
        if (chatType == 1) {
            TroopInfo extra = (TroopInfo) session.getExtra();
            if (extra != null && extra.troopmask == 1) {
                QQAppProxy.QQCore.syncTroopMessages(null, account, chatUin, false);
                handler.sendEmptyMessage(MESSAGE_MSG_WHAT_GET_MSG);
            }
        }
    }

    /**
     * 匿名会话时重新加载会话和聊天记录
     */
    final void reloadIfSessionReady() {
        // Does nothing unless the session is anonymous; in that case the session is looked up
        // again and the list refilled. Requires session to be non-null.
        if (session.isAnonymous()) {
            loadSession();
            refreshChatList();
        }
    }

    /**
     *  根据聊天类型决定底部每个按钮是否应该可用， 以及设置输入框的内容
     */
    final void updateBottomBar() {

        // 群、讨论组和临时会话不显示定位按钮
        if (this.chatType != 1 && this.chatType != 1001 && this.chatType != 1000 && this.chatType != 2000) {
            // Reached for every chat type other than 1, 1001, 1000 and 2000. Those four types hide
            // the button, its parent and the divider instead.
            locationButton.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.VISIBLE);
        } else {
            locationButton.setVisibility(View.GONE);
            (((View) locationButton.getParent())).setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
        }

        // Every button is re-enabled first, so the per-type disabling below starts from a known
        // state on each call, including repeat calls from onNewIntent.
        photoButton.setEnabled(true);
        cameraButton.setEnabled(true);
        locationButton.setEnabled(true);
        doodleButton.setEnabled(true);
        pttButton.setEnabled(true);
        videoButton.setEnabled(true);

        // The send button starts enabled only when the editor already holds text, such as a
        // restored draft.
        CharSequence ret = chatEditText.getText();
        if (ret != null && ret.length() > 0) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
        locationButton.setVisibility(View.VISIBLE);
        emotionPanel.setCustomTabEnabled(true);

        // A chat with one's own uin, matched case-insensitively, only loses the location button.
        // It skips the per-type rules and both blessing checks.
        if (chatUin.equalsIgnoreCase(account)) {// 向自己发消息屏蔽一些按钮
            locationButton.setEnabled(false);
        } else {
            switch (chatType) {
            // Type 1000 turns off every media button and the custom emotion tab, leaving plain
            // text and built-in emotions.
            case 1000:
                photoButton.setEnabled(false);
                cameraButton.setEnabled(false);
                locationButton.setEnabled(false);
                doodleButton.setEnabled(false);
                pttButton.setEnabled(false);
                videoButton.setEnabled(false);
                locationButton.setVisibility(View.GONE);
                overlayView.setVisibility(View.GONE);
                emotionPanel.setCustomTabEnabled(false);
                break;
            case 1001:
                locationButton.setEnabled(false);
                break;
            default:
                break;
            }

            // When the session manager reports a new-year blessing, a BonusView is added to the
            // background frame. A final blessing instead schedules BlessingTask one second later
            // on delayHandler, and only if delayHandler is set.
            if (SessionManager.getInstance().hasNewYearBlessing(account, chatUin, chatType, getResources())) {
                BonusView faceImgView = new BonusView(this);
                chatBackgroundView.addView(faceImgView);
            }

            if (SessionManager.getInstance().hasFinalRelBlessing(account, chatUin, chatType, getResources()) && delayHandler != null) {
                delayHandler.postDelayed(new BlessingTask(this), 1000L);
            }
        }
    }

    /********************************************************************/
    /* 语音相关 */
    private PopupWindow volumePopup;
    private int popupWidth;
    private int popupHeight;
    ImageButton sendButton;
    TextView pttHintText;
    View pttView;
    private View textPanel;
    private Ptt ptt;
    private String pttRecordPath;
    private AudioManager audioManager;
    boolean touchConsumed;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    /********************************************************************/

    /** 开始录制语音 */
    final void startPttRecording() {
        // Each recording gets its own path for this account. stopPttRecording reads pttRecordPath
        // to measure, send or delete the file.
        pttRecordPath = TransfileUtile.getPttRecordedPath(account);
        ptt.startRecord(pttRecordPath);
        showVolumePopupOnList();
        // The panel stays unclickable while recording. stopPttRecording makes it clickable again
        // once the recorder is stopped.
        pttView.setClickable(false);
    }

    /** 打开距离传感器和方向传感器 */
    final void registerSensors() {
        // Both sensors report to the same sensorListener, so a single unregisterListener call in
        // unregisterSensors, stopPttRecording or onPause removes them both.
        sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /** 关闭距离传感器和方向传感器 */
    final void unregisterSensors() {
        sensorManager.unregisterListener(sensorListener);
    }

    /** 显示语音面板，隐藏文字输入面板 */
    final void showPttPanel() {
        // The voice panel takes the text panel's current height, so swapping the two does not
        // change the bar's height. The text panel is measured before it is hidden.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pttView.getLayoutParams();
        if (layoutParams != null && layoutParams.height != textPanel.getHeight()) {
            layoutParams.height = textPanel.getHeight();
            pttView.setLayoutParams(layoutParams);
        }
        pttView.setVisibility(View.VISIBLE);
        textPanel.setVisibility(View.GONE);
    }

    /** 显示文字输入面板，隐藏语音面板 */
    final void showTextPanel() {
        pttView.setVisibility(View.GONE);
        textPanel.setVisibility(View.VISIBLE);
    }

    /**
     * One listener is shared by the camera, video, doodle, location and photo buttons.
     */
    private View.OnClickListener clickListener = new ToolbarClickListener(this);

    /**
     * 进入涂鸦界面
     */
    final void openDoodle() {
        Intent i = new Intent(this, DoodleActivity.class);
        i.putExtra("account", account);
        i.putExtra("chatuin", chatUin);
        i.putExtra("chatterType", chatType);
        startActivityForResult(i, ChatWindowActivity.DOODLE_REQUEST);
    }

    ImageView bottomModeIcon;
    private ChatEmotion emotionPanel;
    private View.OnClickListener emotionListener;
    int lastMessageCount;
    private FrameLayout emotionContainer;

    final void showEmotionPanel() {
        // The tab host is added only on the first show, and later calls reuse the attached view.
        // This makes repeated calls from keyboardRunnable and onSoftKeyboardStateChanged harmless.
        if (emotionContainer.getChildCount() == 0) {
            emotionContainer.removeAllViews();
            emotionContainer.addView(emotionPanel.getTabHost());
        }
        emotionPanel.getTabHost().requestFocus();
        emotionContainer.setVisibility(View.VISIBLE);
        bottomMode = ChatWindowActivity$ChatBottomMode.EMOTION;
        bottomModeIcon.setImageResource(R.drawable.mode_keyboard_icon_chat);
    }

    final void hideEmotionPanel() {
        // Clearing the flag and removing keyboardRunnable cancel any pending switch from keyboard
        // to emotion panel. bottomMode is left unchanged; callers set it themselves.
        pendingKeyboardShow = false;
        chatEditText.removeCallbacks(keyboardRunnable);
        emotionContainer.setVisibility(View.GONE);
    }

    private void copyEmotionAssets() {
        String path = AppFilePaths.PATH_CHAT_EMOTION;
        // The copy starts on a new thread only when the emotion folder is absent. Once the folder
        // exists, no copy starts again.
        if (!new File(path).exists()) {
            Thread copyThread = new Thread(new EmotionCopyTask(this));
            copyThread.start();
        }
    }

    final void takePhoto() { // 跳转到相机拍摄界面
        // Photos go to a per-account photo folder and are named by the current time in
        // milliseconds. photoUri keeps the target so handlePickedImage can find the file when the
        // camera returns no data.
        String savepath = AppFilePaths.SDCARD_PATH + account + "/photo/";
        File dir = new File(savepath);
        if (!dir.exists())
            dir.mkdirs();

        photoUri = Uri.fromFile(new File(savepath + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 100);
        startActivityForResult(intent, UPLOAD_SHOTPHOTO_REQUEST);
        GlobalFrameManager.getInstance().onStartExternalActivity();
    }

    /**
     * 提示后在后台线程中执行任务
     */
    final void startBackgroundWork() {
        // The toast is shown before BackgroundWork starts on its own thread.
        PadQQToast.makeText(BaseApplication.getContext(), getResources().getString(R.string.chat_working_in_background), 0).showOnMainThread();
        new Thread(new BackgroundWork(this)).start();
    }

    /**
     * 进入视频聊天
     */
    final void openVideoChat() {
        // Nothing happens when ToolUtils.checkVersion returns false.
        if (ToolUtils.checkVersion()) {
            long lroom;
            try {
                // A non-numeric chatUin throws here and is caught below as error -1. Status 0 is
                // the only one that opens the video screen. -2 shows the busy message and every
                // other value the failure message; for example, status 3 leads to
                // showVideoError(-1).
                lroom = Long.parseLong(this.chatUin);
                switch (this.getVideoStatus(lroom)) {
                case -2:
                    this.showVideoError(-2);
                    return;
                case -1:
                    this.showVideoError(-1);
                    return;
                case 0:
                    break;
                default:
                    this.showVideoError(-1);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.showVideoError(-1);
                return;
            }
            Intent intentVideo = new Intent(this, ChatVideoActivity.class);
            intentVideo.putExtra("UID", lroom);
            intentVideo.putExtra("account", this.account);
            intentVideo.putExtra("fromChatWindow", true);
            this.startActivityForResult(intentVideo, ChatWindowActivity.VIDEO_REQUEST);
            // The chat window is finished once the video activity has been started.
            finish();
        }
    }

    /**
     * 检查是否在播放视频
     * 
     * @return true: 正在播放，false: 没有播放
     */
    final boolean isVideoPlaying() {
        // Returns true only when a video controller exists and reports the device as supported.
        VideoController v = ((QQAppProxy) MultiProcessApp.app).getVideoController();
        return v != null && v.isDeviceSupported();
    }

    /**
     * 消除loading提示
     */
    final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 获取视频状态，0 表示可以进入，没有视频控制器时返回 -1
     * 
     * @param uin
     * @return
     */
    private int getVideoStatus(long uin) {
        // With no controller the result is -1, which openVideoChat shows as the failure message.
        VideoController v = ((QQAppProxy) MultiProcessApp.app).getVideoController();
        if (v != null) {
            return v.getStateOf(uin);
        }

        return -1;
    }

    /**
     * 跳转到图片选择器
     */
    private void pickImage(int type) {
        // The request code passed in comes back in onActivityResult. UPLOAD_LOCALPHOTO_REQUEST and
        // ADD_CUSTOMEMOTION_PREVIEW both lead to handlePickedImage.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        this.startActivityForResult(intent, type);
        GlobalFrameManager.getInstance().onStartExternalActivity();
    }

    private void handlePickedImage(int requestCode, Intent data) {
        try {
            // Prefers the URI in the result. When there is none, the camera file in photoUri is
            // used if it resolves to an existing file, and photoUri is then cleared so a later
            // empty result cannot reuse it. Otherwise the method returns silently.
            Uri uri = null;
            if (data != null)
                uri = data.getData();
            if (uri == null) {
                String realPath = ImageUtil.getRealPathFromContentURI(this, photoUri);
                if (realPath != null && (new File(realPath)).exists()) {
                    uri = photoUri;
                    photoUri = null;
                } else {
                    return; // 获取不到photouri
                }
            }

            if (uri != null) {
                String picasaUri = uri.toString();
                // URIs from the gallery's online-album provider are refused with the online-album
                // toast.
                if (picasaUri != null && picasaUri.startsWith("content://com.android.gallery3d.provider/picasa")) {
                    PadQQToast.makeText(this, R.string.chat_pic_online_album, Toast.LENGTH_SHORT).showOnMainThread();
                    return;
                }
                String filePath = ImageUtil.getRealPathFromContentURI(this, uri);
                // A resolved path that no longer exists is refused with the cannot-open toast.
                if (filePath != null && !(new File(filePath)).exists()) {
                    PadQQToast.makeText(this, R.string.chat_pic_cannot_open, Toast.LENGTH_SHORT).showOnMainThread();
                    return;
                }

                ArrayList<String> pathList = new ArrayList<String>();
                pathList.add(filePath);
                // The preview screen receives the single path, both uins as longs, the chat type
                // and the original request code, and it reports back under
                // UPLOAD_PREVIEWPHOTO_REQUEST. A non-numeric account or chatUin makes Long.valueOf
                // throw, which ends in the cannot-open toast.
                Intent intent = new Intent(this, ImagePreviewActivity.class);
                intent.putStringArrayListExtra("path", pathList);
                intent.putExtra("index", 0);
                intent.putExtra("selfUin", Long.valueOf(account));
                intent.putExtra("revUin", Long.valueOf(chatUin));
                intent.putExtra("chatterType", chatType);
                intent.putExtra("type", 100002);
                intent.setData(uri);
                intent.putExtra("requestType", requestCode);

                startActivityForResult(intent, UPLOAD_PREVIEWPHOTO_REQUEST);
            }
        } catch (Exception x) {
            PadQQToast.makeText(this, R.string.chat_pic_cannot_open, Toast.LENGTH_SHORT).showOnMainThread();
        }
    }

    /**
     * 发送地点信息
     * 
     * @param pos
     */
    private void sendLocation(LBSPosition pos) {
        // A null position sends nothing. Otherwise a map query link holding the latitude, the
        // longitude and the address in parentheses is sent as plain text, and the list scrolls to
        // the end.
        if (pos != null) {
            String destStr = "http://maps.google.com/maps?q=" + pos.latitude + "," + pos.longitude + "&iwoc=A&hl=zh-CN (" + pos.address + ")";
            sendMessage(destStr, ChatWindowActivity.CHAT_SEND_TEXT);
            scrollAfterIdle();
        }
    }

    private void copyAssetDir(String path) {
        AssetManager am = getAssets();
        String[] files;
        try {
            // AssetManager.list returns an empty array for a plain file, and that is how files and
            // folders are told apart here. Folders are recreated under the emotion path and walked
            // recursively; for example, folder a holding b.png creates PATH_CHAT_EMOTION + a, then
            // copies a/b.png. An IOException is printed and the rest of that branch is skipped.
            files = am.list(path);
            if (files.length == 0) {
                // file
                copyAssetFile(path);
            } else {
                // folder
                String savepath = AppFilePaths.PATH_CHAT_EMOTION + path;
                File f = new File(savepath);
                if (!f.exists())
                    f.mkdirs();

                for (int i = 0; i < files.length; i++) {
                    copyAssetDir(path + "/" + files[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void copyAssetFile(String path) {
        AssetManager am = getAssets();
        try {
            // Copies the asset in 1 KB chunks to the same relative path under the emotion folder,
            // overwriting any existing file. Any failure is printed and swallowed.
            InputStream in = am.open(path);
            String savepath = AppFilePaths.PATH_CHAT_EMOTION + path;
            File file = new File(savepath);
            if (!file.exists()) {
                file.createNewFile();
            }
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新标题栏
     * @param isRefresh
     */
    private void refreshTitle(boolean isRefresh) {
        // The title placeholder is hidden on every refresh. For type 0 chats, FriendInfoTask runs
        // synchronously on the calling thread.
        ImageView placeHolder = (ImageView) this.getRootView().findViewById(R.id.shell_title_placeholder);
        placeHolder.setVisibility(View.GONE);
        if (chatType == 0) {
            new FriendInfoTask(this).run();
        }
        // The info icon appears only in type 0 and type 2000 chats with someone else. Self chats
        // and all other types get the profile icon.
        if (!account.equals(chatUin) && (chatType == 0 || chatType == 2000)) {
            // 聊天对象不是自己
            setRightIcon(0, R.drawable.title_info_icon_chat);
        } else {
            setRightIcon(0, R.drawable.title_profile_icon_chat);
        }
        setRightClickListener(new RightButtonClickListener(this));
        // 刷新名称部分
        if (TextUtils.isEmpty(chatTitle) || chatTitle != null && chatTitle.equalsIgnoreCase(String.valueOf(chatUin)) || isRefresh) {
            // Reached when the title is empty, equals the uin, or isRefresh is set. For example,
            // title 12345 for uin 12345 triggers the cache lookup. If that lookup still yields
            // 12345 or nothing, TitleLoadTask runs in the background, and the uin is shown in the
            // meantime.
            chatTitle = PersonCacheManager.getInstance(account).resolveName(chatUin, chatType, troopTmpTalkUin);// 尝试从内存缓存获取聊天对象名称
            if (TextUtils.isEmpty(chatTitle) || chatTitle.equalsIgnoreCase(String.valueOf(chatUin))) {
                // 如果名称为空或者与Uin相同,在后台重新获取
                UIThreadPool.excuteTask(new TitleLoadTask(this));
            }
        }
        if (chatTitle == null || chatTitle.length() < 1) {
            chatTitle = chatUin;
        }
        // The uin 10000 always shows the chat_system_message string, overriding any resolved name.
        if (String.valueOf(10000L).equals(chatUin)) {
            chatTitle = getString(R.string.chat_system_message);
        }
        setTitleText(chatTitle);
    }

    /**
     * 刷新聊天记录列表
     */
    final void refreshMessageList() {
        // Notifies the adapter only when the item count has changed since the last call. For
        // example, a lastCount of 10 and an adapter count of 11 cause a notify and select position
        // 11. Equal counts do nothing, so changes inside existing items are not redrawn here.
        if (lastCount != chatAdapter.getCount()) {
            lastCount = chatAdapter.getCount();
            chatAdapter.notifyDataSetChanged();
            chatListView.setSelection(lastCount);
        }
    }

    private int lastCount;

    /**
     * 将聊天记录滑动到最底部
     */
    final void scrollAfterIdle() {
        // Returning false removes the idle handler after one run. The selection therefore happens
        // once, after the queue has drained the messages already pending.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                chatListView.setSelection(chatAdapter.getCount());
                return false;
            }
        });
    }

    /**
     * 第一次进入到聊天记录界面，如果需要提示用户如何给群打开通知提示，在这里完成逻辑处理
     */
    final void showTroopNotificationTip() {
        // The notification_troop flag defaults to true and is saved as false before the dialog
        // shows, so each account sees the dialog only once.
        MsfQQSharedPre pref = new MsfQQSharedPre(this.account);
        if (pref.getSharePreBoolean("notification_troop", true)) {
            new MsfQQSharedPre(this.account).saveSharePreBoolean("notification_troop", false);
            showTroopNoticeDialog();
        }
    }

    private void showFriendEduTip() {
        MsfQQSharedPre pref = new MsfQQSharedPre(this.account);
        // The edu_friend_info flag is only read here, not written. The pre-draw listener is
        // attached to the right title icon.
        if (pref.getSharePreBoolean("edu_friend_info", true)) {
            View v = getRightIcon();
            v.getViewTreeObserver().addOnPreDrawListener(new FriendEduPreDrawListener(this, v));
        }
    }

    /**
     * 语音时间太短提示
     */
    final void showPttTooShortToast() {
        PadQQToast.makeText(context, R.string.chat_ptt_speak_longer, 0).showOnMainThread();
    }

    /**
     * 定位服务进行是否打开检查
     * 
     * @return true 打开 false 关闭
     */
    final boolean isGpsEnabled() {
        // LOCATION_PROVIDERS_ALLOWED holds a comma-separated provider list. A null or empty value
        // counts as disabled.
        String ret = Settings.System.getString(this.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED);
        return !TextUtils.isEmpty(ret) && ret.contains("gps");
    }

    /**
     * 打开并跳转到系统的地点设置界面
     */
    final void openLocationSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        // Sets FLAG_ACTIVITY_NEW_TASK. If no settings screen exists, the failure is ignored
        // without any feedback.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /************* 以下是界面提示 的方法 **********************/

    /**
     * 显示了群消息提示框
     */
    private void showTroopNoticeDialog() {
        // The single confirm button is handled by TroopNoticeDialogListener.
        PadQQDialog.Builder builder = new PadQQDialog.Builder(context);
        builder.setTitleRes(R.string.chat_troop_notice_title).setMessage(context.getString(R.string.chat_troop_notice_message))
                .setChoicesRes(new int[] {R.string.chat_confirm}, new TroopNoticeDialogListener(this));
        builder.show();
    }

    /**
     * 显示确认提示框
     */
    final void showConfirmDialog() {
        PadQQDialog.Builder builder = new PadQQDialog.Builder(ChatWindowActivity.this);
        builder.setTitleRes(R.string.chat_discussion_first_title).setMessageRes(R.string.chat_discussion_first_message)
                .setChoicesRes(new int[] {R.string.chat_confirm}, new ConfirmDialogListener(this));
        builder.show();
    }

    /**
     * 清除讨论组第一条消息的标记和记录
     */
    final void clearDiscussFirstMsg() {
        // Removing first_discuss_msg + chatUin clears the flag that checkDiscussionFirstMsg reads.
        // The type 2000 session is then emptied, its stored messages are deleted, and UI message
        // 34 is sent carrying the uin and type 2000.
        new MsfQQSharedPre(this.account).removeKey("first_discuss_msg" + this.chatUin);
        Session session = SessionManager.getInstance().getOrCreateSession(this.account, this.chatUin, 2000);
        if (session != null) {
            session.clear();
        }
        QQAppProxy.QQCore.getDBData(this.account).deleteMessagesWhere(2000, this.chatUin, null, null);
        Message message = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(34);
        message.obj = this.chatUin;
        message.arg1 = 2000;
        GloabalUiMsgDispatcher.getInstance().sendUiMessage(this.account, message);
    }

    /**
     * 显示出现错误时的提示对话框
     *
     * @param index
     * @param ip
     * @param port
     */
    final void showErrorDialog(int index, String ip, String port) {
        // Only indexes 1, 2 and 3 show a dialog. The ip argument becomes the title and port
        // becomes the message, and the back key cannot dismiss the dialog.
        if (index == 1 || index == 2 || index == 3) {
            PadQQDialog.Builder builder = new PadQQDialog.Builder(this);
            builder.setBackCancelable(false);
            builder.setTitle(ip).setMessage(port);
            builder.setChoicesRes(new int[] {R.string.chat_ok}, new ErrorDialogListener(this));
            builder.show();
        }
    }

    /**********************
     * 聊天文件处理相关
     **********************************/
    Handler handler = new ChatWindowHandler(this);

    private void sendMessage(String arg, int messageType) {
        // With no session, nothing happens. Text goes through sendText, pictures through
        // sendTransferRequest and voice files through sendTransferAck. An unknown type sends
        // nothing but still runs the discussion check, the list refresh and the network check.
        // handleTroopMask runs only when checkNetwork passes.
        if (session != null) {
            switch (messageType) {
            case CHAT_SEND_TEXT:
                session.sendText(arg);
                break;
            case CHAT_SEND_PIC:
                session.sendTransferRequest(arg);
                break;
            case CHAT_SEND_PTT:
                session.sendTransferAck(arg);
                break;
            default:
                break;
            }
            checkDiscussionFirstMsg(arg, messageType);
            refreshMessageList();
            if (checkNetwork()) {
                handleTroopMask();
            }
        }
    }

    private void stopPttRecording(boolean shortHint) {
        // The sensors are released and the popup dismissed even when no recording is active. The
        // file itself is handled only when the recorder is in state 1 and exists.
        sensorManager.unregisterListener(sensorListener);
        this.pttStopped = true;
        dismissVolumePopup();
        if (this.ptt.getState() == 1 && this.ptt.getRecorder() != null) {
            this.ptt.stopRecord();
            pttView.setClickable(true);
            // Recordings whose play time is below 1 are deleted, with a toast only when shortHint
            // is set. Longer recordings go to session.sendTransfer for type 1001 and through
            // sendMessage as CHAT_SEND_PTT for every other type.
            if (Ptt.getAmrFilePlayTime(pttRecordPath) < 1L) {
                this.ptt.deleteRecord(pttRecordPath);
                if (shortHint) {
                    PadQQToast.makeText(this, R.string.chat_ptt_too_short, Toast.LENGTH_SHORT).showOnMainThread();
                }
            } else {
                if (chatType == 1001) {
                    session.sendTransfer(pttRecordPath, chatUin);
                    refreshMessageList();
                } else {
                    sendMessage(pttRecordPath, ChatWindowActivity.CHAT_SEND_PTT);
                }
                scrollAfterIdle();
            }
        }
    }

    public void onVolumeChanged(int vol, int maxVolValue) {
        // Looks up the PTTVolumeView in the popup's current content, so it follows the view
        // inflated by the latest showVolumePopup call.
        if (this.volumePopup != null) {
            PTTVolumeView volumeView = (PTTVolumeView) this.volumePopup.getContentView().findViewById(R.id.chat_ptt_volume);
            volumeView.setVolume(vol);
        }
    }

    private Ptt.OnPttStatusChangeListener pttStatusListener = new ChatPttStatusListener(this);

    Ptt.OnPTTRecorderStatusListener pttRecorderListener = new ChatPttRecorderListener(this);

    /**
     * 在工作线程中执行指定动作
     * @param message
     */
    private void sendActionAsync(int message) {
        // Runs ActionTask with the given action code on the UI thread pool rather than on the
        // caller's thread.
        UIThreadPool.excuteTask(new ActionTask(this, message));
    }

    private void showVideoError(int errStatusCode) {
        // -2 maps to the busy text and any other code to the failure text. The toast is posted
        // through handler.
        final String description = (errStatusCode == -2) ? (this.getResources().getString(R.string.chat_video_busy)) : (this.getResources().getString(R.string.chat_video_failed));
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                PadQQToast.makeText(ChatWindowActivity.this, description, Toast.LENGTH_SHORT).showOnMainThread();
            }
        });
    }

    private void showLoading(String message) {
        // Any previous dialog is dismissed and dropped first, so at most one loading dialog is
        // held at a time.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessageText(message);
        loadingDialog.show();
    }

    int volumeBarLow = 150;
    int volumeBarHigh = 150;

    private ChatMsgListView.onTouchObserver touchObserver;

    /**
     * 显示音量popwindow
     */
    @SuppressWarnings({ "deprecation", "static-access" })
    public void showVolumePopup(Context context, View parent) {
        // The popup is created once and reused, but its content is inflated anew on each show. The
        // popup is made non-focusable, and the volume bar is reset to 0 before the popup is shown
        // centred over parent.
        if (volumePopup == null) {
            volumePopup = new PopupWindow(context);
            volumePopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        }
        View content = ThemeInflater.inflate(this.context, R.layout.ptt_volume_chat, null);
        content.setClickable(true);
        volumePopup.setFocusable(false);
        volumePopup.setContentView(content);

        volumePopup.setWidth(popupWidth);
        volumePopup.setHeight(popupHeight);

        onVolumeChanged(0, 0);
        volumePopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void showVolumePopupOnList() {
        showVolumePopup(this, chatListView);
    }

    private void dismissVolumePopup() {
        if (volumePopup != null && volumePopup.isShowing()) {
            volumePopup.dismiss();
        }
    }

    /**
     * 检查群讨论是否需要进行第一条消息澄清
     * @param message
     * @param messageType
     */
    public void checkDiscussionFirstMsg(String message, int messageType) {
        // mNeedDiscussionNotice becomes false for good in this activity in three cases: the chat
        // is not type 2000, the account does not own the discussion or its name is not the default
        // one, or the first_discuss_msg flag is already saved. A discussion missing from the
        // cache, or no network, leaves it true, so the next send tries again.
        if (!mNeedDiscussionNotice) {
            return;
        }
        if (chatType != 2000) {
            mNeedDiscussionNotice = false;
            return;
        }

        DiscussionInfo discuss = PersonCacheManager.getInstance(account).getFriendDataCache().findDiscussion(chatUin);
        if (discuss == null) {
            return;
        }
        if (!account.equals(discuss.OwnerUin) || !getString(R.string.create_discussion_default_name).equals(discuss.Name)) {
            mNeedDiscussionNotice = false;
            return;
        }
        MsfQQSharedPre pref = new MsfQQSharedPre(this.account);
        boolean needSend = !pref.getSharePreBoolean("first_discuss_msg" + chatUin, false);
        if (!needSend) {
            mNeedDiscussionNotice = false;
            return;
        }
        if (QQAppProxy.isnetSupport()) {
            // Pictures and voice are described by the picture-word and voice-word strings instead
            // of by their file paths. After sending, the per-chat flag is saved, so later
            // activities skip the notice.
            if (messageType == CHAT_SEND_PIC) {
                message = getString(R.string.chat_picture_word);
            } else if (messageType == CHAT_SEND_PTT) {
                message = getString(R.string.chat_voice_word);
            }
            QQAppProxy.QQCore.sendDiscussMsg(null, account, chatUin, message, null);
            pref.saveSharePreBoolean("first_discuss_msg" + chatUin, true);
            mNeedDiscussionNotice = false;
        }
    }

    /*
     * 讨论组第一条消息澄清
     */
    private boolean mNeedDiscussionNotice = true;
    /**
     * Added to the main looper's queue in every onResume and removed in onDestroy.
     */
    private MessageQueue.IdleHandler idleHandler = new ChatIdleHandler(this);

    /**
     * Used by updateBottomBar to run BlessingTask one second later.
     */
    Handler delayHandler = new ChatDelayHandler(this);

    /**
     * These static bridges let the package's listener and task classes call the private methods.
     * Each one only forwards to the activity passed in.
     */
    static void callSendActionAsync(ChatWindowActivity activity, int action) {
        activity.sendActionAsync(action);
    }

    static void callRefreshTitle(ChatWindowActivity activity, boolean isRefresh) {
        activity.refreshTitle(isRefresh);
    }

    static void callSendMessage(ChatWindowActivity activity, String arg, int messageType) {
        activity.sendMessage(arg, messageType);
    }

    static void callStopPttRecording(ChatWindowActivity activity, boolean shortHint) {
        activity.stopPttRecording(shortHint);
    }

    static void callCopyAssetDir(ChatWindowActivity activity, String path) {
        activity.copyAssetDir(path);
    }

    static void callShowLoading(ChatWindowActivity activity, String message) {
        activity.showLoading(message);
    }

    static void callPickImage(ChatWindowActivity activity, int type) {
        activity.pickImage(type);
    }

    @Override
    public boolean usesSlideTransition() {
        return true;
    }

    @Override
    public boolean filterEvent(int chatType, String botUin, String listenerUin) {
        // Returns true to filter the event out; a different chat type or a null uin is always
        // filtered. Type 1001 compares listenerUin with chatUin, and every other type compares
        // botUin. For example, type 0 with botUin 123 and chatUin 123 returns false, so the event
        // passes.
        if (chatType != this.chatType || botUin == null || listenerUin == null) {
            return true;
        }
        if (chatType == 1001) {
            return !listenerUin.equalsIgnoreCase(chatUin);
        }
        return !botUin.equalsIgnoreCase(chatUin);
    }

    @Override
    protected boolean canShowMessage(QQMessage message) {
        // Messages whose friend uin is this chat's uin are never shown. In an anonymous session,
        // any other message is shown unless its friend uin is 9999. Otherwise, only type 1001
        // messages whose sender is chatUin are held back.
        if (chatUin != null && chatUin.equals(message.getFriendUin())) {
            return false;
        }
        // 验证是否匿名会话
        if (session != null && session.isAnonymous()) {
            return !String.valueOf(9999L).equalsIgnoreCase(message.getFriendUin());
        }

        return message.getChatType() != 1001 || !String.valueOf(chatUin).equals(message.getSenderUin());
    }

    FrameLayout chatBackgroundView;
    SlideBlock slideBlock;

    private void initEditorAndEmotion() {
        sendButton = (ImageButton) findViewById(R.id.chat_send);
        chatEditText = (ChatEditText) findViewById(R.id.chat_input);

        ReflectedMethods.setLayerType(chatEditText, View.LAYER_TYPE_SOFTWARE, null);
        CharSequence ret = chatEditText.getText();
        if (ret != null && ret.length() > 0) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only non-empty text, then clears the editor and scrolls once the queue is
                // idle.
                if (chatEditText.getText().toString().length() > 0) {
                    sendMessage(chatEditText.getText().toString(), ChatWindowActivity.CHAT_SEND_TEXT);
                    chatEditText.setText("");
                    scrollAfterIdle();
                }
            }
        });

        chatEditText.setOnKeyListener(new InputKeyListener(this));
        chatEditText.setObserver(new InputTapObserver(this));
        this.chatEditText.addTextChangedListener(new InputTextWatcher(this));
        emotionContainer = (FrameLayout) findViewById(R.id.chat_emotion_container);
        EmoDisplayData d = GlobalFrameManager.getInstance().getDataCenter().getEmoDisplayData();

        // The emotion container's height is set from the window height stored in the shared
        // EmoDisplayData.
        int heightPixel = d.getWindowHeight();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) emotionContainer.getLayoutParams();
        lp.height = heightPixel;
        QQLog.d(TAG, "heightPixel = " + lp.height);

        emotionPanel = new ChatEmotion(BaseApplication.getContext());
        emotionPanel.setEditText(chatEditText);
        emotionListener = new EmotionClickListener(this);
        emotionPanel.setOnCustomClickListener(emotionListener);
        bottomModeIcon = (ImageView) findViewById(R.id.chat_bottom_mode);

        bottomModeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon cycles the bottom bar. In EMOTION it asks for the keyboard, and
                // onSoftKeyboardStateChanged then switches to INPUTMETHOD. In NORMAL it opens the
                // emotion panel. In INPUTMETHOD it sets pendingKeyboardShow, posts
                // keyboardRunnable for 20 ms later and hides the keyboard, so the panel opens from
                // whichever comes first: the runnable or the keyboard-hidden callback. DOODLE does
                // nothing.
                if (bottomMode == ChatWindowActivity$ChatBottomMode.EMOTION) {
                    showInputMethod(chatEditText);
                } else if (bottomMode == ChatWindowActivity$ChatBottomMode.NORMAL) {
                    showEmotionPanel();
                } else if (bottomMode == ChatWindowActivity$ChatBottomMode.INPUTMETHOD) {
                    pendingKeyboardShow = true;
                    chatEditText.postDelayed(keyboardRunnable, 20);
                    hideInputMethod(chatEditText);
                }
            }
        });
    }

    private void initViews() {
        // The soft-keyboard layout reports keyboard show and hide events to
        // onSoftKeyboardStateChanged. onResume and onPause attach and detach the activity.
        keyboardLayout = getSoftKeyboardLayout();
        if (keyboardLayout != null) {
            keyboardLayout.setSoftKeyboardListener(this);
        }
        chatListView = (ChatMsgListView) findViewById(R.id.chat_list);
        chatListView.setDivider(null);
        chatListView.setItemsCanFocus(false);

        // A touch on the list from EMOTION or INPUTMETHOD leaves the mode at INPUTMETHOD and
        // closes the emotion panel. In every mode, the touch also hides the keyboard and collapses
        // the slide block.
        touchObserver = new ChatMsgListView.onTouchObserver() {
            @Override
            public void onTouchDown() {
                if (bottomMode == ChatWindowActivity$ChatBottomMode.EMOTION) {
                    bottomModeIcon.setImageResource(R.drawable.mode_emotion_icon_chat);
                    bottomMode = ChatWindowActivity$ChatBottomMode.INPUTMETHOD;
                    hideEmotionPanel();
                } else if (bottomMode == ChatWindowActivity$ChatBottomMode.INPUTMETHOD) {
                    bottomModeIcon.setImageResource(R.drawable.mode_emotion_icon_chat);
                    bottomMode = ChatWindowActivity$ChatBottomMode.INPUTMETHOD;
                    hideEmotionPanel();
                }
                hideInputMethod(chatEditText);
                slideBlock.slideToMin();
            }
        };
        chatListView.setOnTouchObserver(touchObserver);
        chatListView.setOnRefreshListener(refreshListener);
        // The adapter exists before refreshChatList runs, so that call only fills in the items. If
        // the session is still loading, the list starts empty.
        chatAdapter = new ChatMessageAdapter(account, this, false);
        refreshChatList();

        chatListView.setAdapter(chatAdapter);
        chatListView.collapseHeader();

        // Empty chats skip the jump to the last item.
        if (chatAdapter.getCount() > 0) {
            this.lastMessageCount = chatAdapter.getCount();
            chatListView.setSelection(this.lastMessageCount);
        }

        // 放入聊天背景设置
        chatBackgroundView = (FrameLayout) findViewById(R.id.chat_background);
        chatBackgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new BackgroundLayoutListener(this));

        slideBlock = (SlideBlock) findViewById(R.id.chat_slide_block);
        slideBlock.setListener(new SlideBlockListener(this));

        // 放入底部工具栏
        this.initEditorAndEmotion();
        this.bindToolbarButtons();
        this.bindInputViews();
    }

    /** 聊天内容列表下拉刷新 */
    private ChatMsgListView.onRefreshListener refreshListener = new ChatRefreshListener(this);

    @Override
    public GlobalNotifyListener createNotifyListener() {
        // Returns null, so this screen supplies no notify listener of its own.
        return null;
    }

    /**
     * Dismisses the popup without checking isShowing, unlike dismissVolumePopup.
     */
    public void closeVolumePopup() {
        if (volumePopup != null) {
            volumePopup.dismiss();
        }
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        // Every trackball event is consumed and never dispatched to the views.
        return true;
    }

    private LinearLayoutDetectsSoftKeyboard2 keyboardLayout;
    boolean isMainContentEnabled;
    private int screenTopY;

    @Override
    public boolean isMainContentEnabled() {
        // Always returns true; the isMainContentEnabled field is not read here.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On the first ACTION_DOWN, the slide block's screen top is measured and cached, and any
        // later down event above it collapses the block; for example, a top at 600 px and a touch
        // at y 300 collapse it. While touchConsumed is set, move events are swallowed. The next up
        // event clears the flag and is still dispatched.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float rawTouchY = ev.getRawY();
            if (screenTopY == 0) {
                int[] loc = new int[2];
                slideBlock.getLocationOnScreen(loc);
                screenTopY = loc[1];
            }
            if (rawTouchY < screenTopY) {
                slideBlock.slideToMin();
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && touchConsumed) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP && touchConsumed) {
            touchConsumed = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isFullscreen() {
        // Reports whether the input method is in fullscreen mode, or false before
        // inputMethodManager is set.
        if (this.inputMethodManager != null) {
            return this.inputMethodManager.isFullscreenMode();
        }
        return false;
    }

    /**
     * 检查网络，不可用时重置底部栏并提示
     */
    public boolean checkNetwork() {
        boolean available = false;
        // When offline, this closes the emotion panel and keyboard, removes focus from the editor,
        // returns the mode to NORMAL and shows a toast. The result tells sendMessage whether to
        // run handleTroopMask.
        if (!QQAppProxy.isnetSupport()) {
            hideEmotionPanel();
            hideInputMethod(chatEditText);
            chatEditText.clearFocus();
            bottomModeIcon.setImageResource(R.drawable.mode_emotion_icon_chat);
            bottomMode = ChatWindowActivity$ChatBottomMode.NORMAL;
            PadQQToast.makeText(context, context.getString(R.string.net_unavailable_start), 0).showOnMainThread();
        } else {
            available = true;
        }
        return available;
    }

    public void hideInputMethod(View view) {
        if (view != null && inputMethodManager != null) {
            // Uses the view's application window token. Does nothing for a null view, or before
            // onCreate has set inputMethodManager.
            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    public void showInputMethod(View view) {
        if (view != null && inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    public void resetBottomMode() {
        // Every path ends in NORMAL with the keyboard and emotion panel hidden. INPUTMETHOD and
        // the default case also make the editor clickable and focusable again. Called from onStop.
        if (bottomMode == ChatWindowActivity$ChatBottomMode.EMOTION || bottomMode == ChatWindowActivity$ChatBottomMode.INPUTMETHOD) {
            bottomModeIcon.setImageResource(R.drawable.mode_emotion_icon_chat);
        }
        QQLog.i(TAG, "folderoff : " + bottomMode);
        hideInputMethod(chatEditText);
        hideEmotionPanel();
        switch (bottomMode) {
        case INPUTMETHOD:
            bottomMode = ChatWindowActivity$ChatBottomMode.NORMAL;
            chatEditText.setClickable(true);
            chatEditText.setFocusable(true);
            break;
        case EMOTION:
            bottomMode = ChatWindowActivity$ChatBottomMode.NORMAL;
            break;
        default:
            bottomMode = ChatWindowActivity$ChatBottomMode.NORMAL;
            chatEditText.setClickable(true);
            chatEditText.setFocusable(true);
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // keyboardLayout gets the activity here and loses it again in onPause.
        lifecycleState = 1;
        if (keyboardLayout != null) {
            keyboardLayout.setActivity(this);
        }

        // 去掉默认获得焦点
        this.chatEditText.clearFocus();
        // Moving focus to the send button takes it away from the editor on resume, and the
        // keyboard is also hidden explicitly below.
        this.sendButton.requestFocus();
        refreshTitle(false);
        // The background setting is read again on every resume, so a change made while away from
        // this screen is applied.
        updateChatBackground();
        inputMethodManager.hideSoftInputFromWindow(this.getWindow().peekDecorView().getWindowToken(), 0);
        if (!QQAppProxy.isnetSupport()) {
            getRootView().findViewById(R.id.shell_title_placeholder).setVisibility(View.GONE);
        }
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    @Override
    protected void onStop() {
        lifecycleState = 3;
        // 底部状态键盘也消失掉
        resetBottomMode();
        dismissVolumePopup();
        // Stops the shared recorder and sends action 33 on the thread pool before the base onStop
        // runs.
        Ptt.getInstance().stop();
        sendActionAsync(33);
        super.onStop();
    }

    @Override
    protected void onPause() {
        QQLog.i(TAG, "onPause");
        super.onPause();
        lifecycleState = 2;
        if (keyboardLayout != null) {
            keyboardLayout.setActivity(null);
        }
        sensorManager.unregisterListener(sensorListener);

        // Saves the editor text as the session draft, which onCreate restores.
        if (this.chatEditText != null && session != null) {
            session.setDraft(this.chatEditText.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        QQLog.i(TAG, "onDestroy");
        lifecycleState = 4;
        // Teardown runs in this order: release the emotion panel, drop the idle handler, hand the
        // visible rows back to the adapter, then detach and release the adapter. Next the three
        // dispatchers from initMessageDispatchers are unregistered. Finally the session is purged
        // and collapsed, and the shared recorder's listeners are cleared.
        emotionPanel.release();
        if (idleHandler != null) {
            Looper.myQueue().removeIdleHandler(idleHandler);
        }
        // Each visible row goes through onMovedToScrapHeap before the adapter is detached.
        int childCount = chatListView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = chatListView.getChildAt(i);
            if (child != null) {
                chatAdapter.onMovedToScrapHeap(child);
            }
        }
        chatListView.setAdapter(null);
        if (chatAdapter != null) {
            chatAdapter.release();
            chatAdapter = null;
        }
        GloabalUiMsgDispatcher.getInstance().unregisterListener(uiRequestListener);
        try {
            GloabalUiMsgDispatcher.getInstance().unregisterMsgDispatcher(handlerMsgDispatcher);
        } catch (NotRunInUIThreadException e) {
            e.printStackTrace();
        }
        try {
            GloabalUiMsgDispatcher.getInstance().unregisterFileTransDispatcher(fileTransMsgDispatcher);
        } catch (NotRunInUIThreadException e) {
            e.printStackTrace();
        }
        if (chatAdapter != null) {
            chatAdapter.clear();
        }
        GlobalFrameManager.getInstance().updateNotification();
        if (session != null) {
            session.purgeMessages();
            session.setCollapsed(true);
        }
        ptt.setStatusChangeListener(null);
        ptt.setRecorderStatusListener(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        QQLog.i(TAG, "onKeyDown");
        boolean handled;
        // Back closes a visible emotion panel and consumes the key. Otherwise the activity
        // finishes and false is returned. All other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emotionContainer.getVisibility() == View.VISIBLE) {
                hideEmotionPanel();
                this.bottomModeIcon.setImageResource(R.drawable.mode_emotion_icon_chat);
                bottomMode = ChatWindowActivity$ChatBottomMode.NORMAL;
                handled = true;
            } else {
                finish();
                handled = false;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first so that loadIntentExtras reads the new chat's extras. The list
        // is refilled only for a non-empty uin. The title is refreshed with isRefresh set, so the
        // name is looked up again.
        setIntent(intent);
        loadIntentExtras();
        loadSession();
        if (chatUin != null && !chatUin.equalsIgnoreCase("")) {
            sendActionAsync(1);
            refreshChatList();
            chatAdapter.notifyDataSetChanged();
        }
        refreshTitle(true);
        updateBottomBar();
        GlobalFrameManager.getInstance().updateNotification();
        super.onNewIntent(intent);
    }

    @Override
    public void onSoftKeyboardStateChanged(boolean shown) {
        // When the keyboard is shown, NORMAL becomes INPUTMETHOD and the editor is made clickable
        // and focusable, while EMOTION becomes INPUTMETHOD and the panel is closed. When the
        // keyboard is hidden, the emotion panel opens only in INPUTMETHOD mode, with
        // pendingKeyboardShow set and the panel not already visible.
        if (shown) {
            if (bottomMode == ChatWindowActivity$ChatBottomMode.NORMAL) {
                bottomMode = ChatWindowActivity$ChatBottomMode.INPUTMETHOD;
                bottomModeIcon.setImageResource(R.drawable.mode_emotion_icon_chat);
                this.chatEditText.setClickable(true);
                this.chatEditText.setFocusable(true);
            } else if (bottomMode == ChatWindowActivity$ChatBottomMode.EMOTION) {
                bottomModeIcon.setImageResource(R.drawable.mode_emotion_icon_chat);
                bottomMode = ChatWindowActivity$ChatBottomMode.INPUTMETHOD;
                hideEmotionPanel();
            }
        } else {
            if (bottomMode == ChatWindowActivity$ChatBottomMode.INPUTMETHOD && pendingKeyboardShow && this.emotionContainer.getVisibility() != View.VISIBLE) {
                showEmotionPanel();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera, gallery and custom-emotion picks first go to handlePickedImage, which opens the
        // preview. The preview and doodle screens then return picPath here. Result code 4 shows
        // the bad-format toast and 5 the doodle-too-big toast.
        switch (requestCode) {
        case UPLOAD_SHOTPHOTO_REQUEST:
        case UPLOAD_LOCALPHOTO_REQUEST:
        case ADD_CUSTOMEMOTION_PREVIEW:
            handlePickedImage(requestCode, data);
            break;
        case UPLOAD_PREVIEWPHOTO_REQUEST:
        case DOODLE_REQUEST:
            if (resultCode == 4) {
                PadQQToast.makeText(this, R.string.chat_pic_bad_format, Toast.LENGTH_SHORT).showOnMainThread();
            } else if (resultCode == 5) {
                PadQQToast.makeText(this, R.string.chat_pic_doodle_too_big, Toast.LENGTH_SHORT).showOnMainThread();
            } else if (data != null) {
                String path = data.getExtras().getString("picPath");
                File file = new File(path);
                // A file is sent only when it exists and holds 1 to 5,242,880 bytes. A missing
                // file reports length 0 and so fails this check.
                long len = file.length();
                //检查是否可以发送
                if (file.exists() && len > 0L && len <= GROUP_PIC_MAX_SIZE * 5) {

                    // For example, a 2 MB picture in a type 1 or type 2000 chat is first
                    // compressed, at screen size, into a temp file of at most 1,048,576 bytes. In
                    // other chat types it is sent as is. A thumbnail is then written for every
                    // picture sent.
                    if ((chatType == 1 || chatType == 2000) && len > GROUP_PIC_MAX_SIZE) {
                        //超出大小限制直接本地压缩
                        String photoPathBeforeSend = TransfileUtile.getPicTmpPath(account, path, true, true);
                        ImageUtil.compressImageToSize(path, photoPathBeforeSend,
                                GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth(), GlobalFrameManager.getInstance().getDeviceInfo().getScreenHeight(),
                                GROUP_PIC_MAX_SIZE);
                        path = photoPathBeforeSend;
                    }

                    // 放一份缩略图到文件夹里面
                    ImageUtil.compressImageToSizeForReal(path,
                            TransfileUtile.getPicRevThumbPath(account, path, false, false),
                            ChatMessageAdapter.getPicMaxWidth(), ChatMessageAdapter.getPicMaxHeight());

                    // Type 1001 sends through session.sendFile and refreshes the list itself.
                    // Other types go through sendMessage as CHAT_SEND_PIC.
                    if (chatType == 1001) {
                        session.sendFile(path, chatUin);
                        refreshMessageList();
                    } else {
                        sendMessage(path, ChatWindowActivity.CHAT_SEND_PIC);
                    }

                    scrollAfterIdle();
                } else {
                    // An existing file over the limit shows the too-big toast. A missing or empty
                    // file shows the cannot-send toast, but only when
                    // ToolUtils.checkIfSDcardFull(true) returns false.
                    if (file.exists() && len > GROUP_PIC_MAX_SIZE * 5) {
                        PadQQToast.makeText(context, R.string.chat_pic_too_big, Toast.LENGTH_SHORT).showOnMainThread();
                    } else {
                        boolean sdavail = ToolUtils.checkIfSDcardFull(true);
                        if (!sdavail) {
                            PadQQToast.makeText(context, R.string.chat_pic_cannot_send, Toast.LENGTH_SHORT).showOnMainThread();
                        }
                    }
                }
            }
            break;
        case CHOOSE_LOCATION_CODE:
            if (data != null) {
                // The chosen place arrives as a serializable LBSPosition under lbs_position.
                // sendLocation ignores a null value.
                LBSPosition pos = (LBSPosition) data.getSerializableExtra("lbs_position");
                sendLocation(pos);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration config = newConfig;
        // In portrait, the chat root and the shell's slide content are both widened to the display
        // width. Landscape changes leave the layout as it is.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            View view = findViewById(R.id.chat_root);
            QLog.out(this, "v width=" + view.getWidth() + " height=" + view.getHeight());
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = context.getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(lp);

            View view3 = findRawViewById(R.id.shell_slide_content);
            lp = view3.getLayoutParams();
            lp.width = context.getResources().getDisplayMetrics().widthPixels;
            view3.setLayoutParams(lp);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void bindToolbarButtons() {
        // The voice button is bound in bindInputViews instead, with its own listener.
        photoButton = (ImageButton) findViewById(R.id.chat_photo);// 选取本地图片
        cameraButton = (ImageButton) findViewById(R.id.chat_camera);
        locationButton = (ImageButton) findViewById(R.id.chat_location);
        videoButton = (ImageButton) findViewById(R.id.chat_video);
        doodleButton = (ImageButton) findViewById(R.id.chat_doodle);
        overlayView = (ImageView) findViewById(R.id.chat_toolbar_divider4);
        cameraButton.setOnClickListener(clickListener);
        videoButton.setOnClickListener(clickListener);
        doodleButton.setOnClickListener(clickListener);
        locationButton.setOnClickListener(clickListener);
        photoButton.setOnClickListener(clickListener);
    }

    private void bindInputViews() {
        pttHintText = (TextView) findViewById(R.id.chat_ptt_hint);
        pttView = findViewById(R.id.chat_ptt_panel);
        textPanel = findViewById(R.id.chat_text_panel);
        pttButton = (ImageButton) findViewById(R.id.chat_voice);
        pttButton.setOnClickListener(new PttSwitchClickListener(this));
        pttView.setOnTouchListener(new PttTouchListener(this));
        // The popup size comes from theme attributes, falling back to 184 by 185 pixels when the
        // theme lacks them.
        TypedArray a = context.obtainStyledAttributes(new int[] { R.attr.chatVolumePopupWidth, R.attr.chatVolumePopupHeight });
        popupWidth = a.getDimensionPixelSize(0, 184);
        popupHeight = a.getDimensionPixelSize(1, 185);
        a.recycle();
    }

    private void applySkinTheme() {
        // Widths from 1 to 549 get the narrow default background; any other width gets the wide
        // one. updateChatBackground uses the same rule.
        int deviceWidth = GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth();
        if (deviceWidth > 0 && deviceWidth < CHAT_BG_DISTINGUISH_WIDTH) {
            SkinTheme.getInstance().setSkinBackground((View) chatBackgroundView, R.drawable.chat_bg_narrow_chat);
        } else {
            SkinTheme.getInstance().setSkinBackground((View) chatBackgroundView, R.drawable.chat_bg_wide_chat);
        }
        SkinTheme.getInstance().setSkinBackground((View) slideBlock, R.drawable.slide_block_bg_chat);

        SkinTheme.getInstance().setSkinImage(cameraButton, R.drawable.camera_icon_chat);
        SkinTheme.getInstance().setSkinImage(photoButton, R.drawable.photo_icon_chat);
        SkinTheme.getInstance().setSkinImage(videoButton, R.drawable.video_icon_chat);
        SkinTheme.getInstance().setSkinImage(doodleButton, R.drawable.doodle_icon_chat);
        SkinTheme.getInstance().setSkinImage(locationButton, R.drawable.location_icon_chat);
        SkinTheme.getInstance().setSkinImage(pttButton, R.drawable.voice_icon_chat);

        SkinTheme.getInstance().setSkinBackground(pttView, R.drawable.ptt_panel_bg_chat);
        SkinTheme.getInstance().setSkinTextColor(pttHintText, R.color.chat_ptt_hint_text);

        SkinTheme.getInstance().setSkinBackground(sendButton, R.drawable.send_button_bg_chat);
        View inputZone = findViewById(R.id.chat_input_zone);
        SkinTheme.getInstance().setSkinBackground(inputZone, R.drawable.input_zone_bg_chat);

        ImageView voiceFile = (ImageView) findViewById(R.id.chat_toolbar_divider1);
        SkinTheme.getInstance().setSkinImage(voiceFile, R.drawable.toolbar_divider_chat);
        ImageView voiceFileCys = (ImageView) findViewById(R.id.chat_toolbar_divider2);
        SkinTheme.getInstance().setSkinImage(voiceFileCys, R.drawable.toolbar_divider_chat);
        ImageView voiceFileYs = (ImageView) findViewById(R.id.chat_toolbar_divider3);
        SkinTheme.getInstance().setSkinImage(voiceFileYs, R.drawable.toolbar_divider_chat);
        ImageView voiceFileYsYj = (ImageView) findViewById(R.id.chat_toolbar_divider4);
        SkinTheme.getInstance().setSkinImage(voiceFileYsYj, R.drawable.toolbar_divider_chat);
        ImageView voiceFileYsVideo = (ImageView) findViewById(R.id.chat_toolbar_divider5);
        SkinTheme.getInstance().setSkinImage(voiceFileYsVideo, R.drawable.toolbar_divider_chat);
        ImageView voiceFileYsVideoAll = (ImageView) findViewById(R.id.chat_toolbar_divider6);
        SkinTheme.getInstance().setSkinImage(voiceFileYsVideoAll, R.drawable.toolbar_divider_chat);

        chatEditText.setHintTextColor(SkinTheme.getInstance().getSkinColor(this, R.color.chat_input_hint_text));
    }

    private void updateChatBackground() {
        if (ToolUtils.isExtStorageAvailable()) {
            String bgShareKey = ToolUtils.getChatBackgroundSharedPreKey(chatUin, chatType);
            String chatBgPath = ChatBackgroundCache.getInstance(account).getBackground(bgShareKey);
            QQLog.out(this, "chatbg is[" + chatBgPath + "]");

            // chatBackgroundKey holds the background shown now, so an unchanged setting does
            // nothing. defBg switches back to the default only if a custom image is showing. A
            // custom path is read from the bitmap cache keyed by screen width; otherwise it is
            // decoded with a budget of width times height pixels. If decoding fails, the stored
            // setting is reset to defBg and the view keeps its current background. All of this
            // runs only when external storage is available.
            if (!chatBackgroundKey.equals(chatBgPath)) {
                // 用默认的
                if ("defBg".equals(chatBgPath)) {
                    if (!"defBg".equals(chatBackgroundKey)) {
                        chatBackgroundKey = "defBg";
                        int deviceWidth = GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth();
                        if (deviceWidth > 0 && deviceWidth < CHAT_BG_DISTINGUISH_WIDTH) {
                            SkinTheme.getInstance().setSkinBackground((View) chatBackgroundView, R.drawable.chat_bg_narrow_chat);
                        } else {
                            SkinTheme.getInstance().setSkinBackground((View) chatBackgroundView, R.drawable.chat_bg_wide_chat);
                        }
                    }
                } else {
                    // 先从缓存中读取，缓存读取不到再解码文件
                    int currWidth = GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth();
                    int currHeight = GlobalFrameManager.getInstance().getDeviceInfo().getScreenHeight();
                    Bitmap bm = BitmapManager.getFromCache(chatBgPath, Integer.toString(currWidth));

                    if (bm == null) {
                        bm = BitmapManager.decodeFile(chatBgPath, String.valueOf(currWidth), currWidth * currHeight);
                    }

                    if (bm != null) {
                        ChatBackgroundDrawable drawable = new ChatBackgroundDrawable(this.getResources(), bm);
                        drawable.setPath(chatBgPath);
                        chatBackgroundView.setBackgroundDrawable(drawable);
                        chatBackgroundKey = chatBgPath;
                    } else {
                        ChatBackgroundCache.getInstance(account).setBackground(bgShareKey, "defBg");
                    }
                }
            }
        }
    }

    private void initMessageDispatchers() {
        // The dispatchers get the account before registration. A NotRunInUIThreadException from a
        // registration is printed and skipped.
        uiRequestListener = new ChatUIRequestListener(this, (short) 2);
        uiRequestListener.setAccount(account);
        handlerMsgDispatcher = new ChatHandlerMsgDispatcher(this, account, (short) 2);
        fileTransMsgDispatcher = new ChatFileTransDispatcher(this);
        uiRequestListener.setAccount(account);
        GloabalUiMsgDispatcher.getInstance().registerListener(uiRequestListener);
        try {
            GloabalUiMsgDispatcher.getInstance().registerMsgDispatcher(handlerMsgDispatcher);
        } catch (NotRunInUIThreadException e) {
            e.printStackTrace();
        }
        fileTransMsgDispatcher.setAccount(account);
        try {
            GloabalUiMsgDispatcher.getInstance().registerFileTransDispatcher(fileTransMsgDispatcher);
        } catch (NotRunInUIThreadException e) {
            e.printStackTrace();
        }
    }

    public void checkFirstLoginTips() {
        // Tips run only in portrait. On the first login to the chat window, the first-login tip is
        // set to show when the slide block is about to draw. Otherwise, type 1 chats get the troop
        // notice and type 0 chats the friend tip.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (EducationManager.isFirstLoginChatWin(account)) {
                slideBlock.getViewTreeObserver().addOnPreDrawListener(new FirstLoginPreDrawListener(this));
            } else if (chatType == 1) {
                this.showTroopNotificationTip();
            } else if (chatType == 0) {
                this.showFriendEduTip();
            }
        }
    }

    final void showFirstTimeTip() {
        // The static counter rises on every call, and the full-screen tip is shown while the
        // counter is at most 3. Taps on the tip go to TipDismissListener along with the popup.
        showTimes++;
        if (showTimes <= MaxShowTimes) {
            FrameLayout fl = (FrameLayout) ThemeInflater.inflate(R.layout.tip_chat);
            PopupWindow popup = new PopupWindow(fl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fl.setOnClickListener(new TipDismissListener(this, popup));
            popup.showAtLocation(this.getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Receives both proximity and accelerometer events from registerSensors until it is
     * unregistered.
     */
    private SensorEventListener sensorListener = new PttSensorListener(this);
}
