/*
 * Shows one profile card (the signed-in account, a friend, a stranger, a nearby person or a troop
 * temp contact) and runs the actions offered on it. onCreate works out the card type from the
 * AllInOne extra and registers a request listener and a message dispatcher. It shows the portrait
 * file keys cached in the LBS_PORTRAIT preferences at once, and asks the core for a fresh portrait
 * list, the user info and the card. initCard inflates the layout, and setupByType and
 * setDetailCard fill the text, the head image, the action rows and up to eight portrait slots. The
 * slots are driven by fileKeys, keyToBitmap, keyToView and downloadFsms; download callbacks redraw
 * them on the UI thread. On the own card, camera or gallery results pass through a preview
 * activity to uploadPortrait, which overlays a progress view on slot currentIndex while the upload
 * FSM runs.
 */
package com.tencent.padqq.activity;

import QQService.FaceInfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.taf.jce.HexUtil;
import com.tencent.msfqq2011.im.service.lbs.LbsPortraitDownloadFsm;
import com.tencent.msfqq2011.im.service.lbs.LbsPortraitUploadFsm;
import com.tencent.msfqq2011.im.struct.Card;
import com.tencent.msfqq2011.im.struct.FriendMore;
import com.tencent.msfqq2011.im.struct.TroopMemberInfo;
import com.tencent.padqq.R;
import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.constants.AppConstants;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.global.type.NotRunInUIThreadException;
import com.tencent.padqq.module.friendinfo.AllInOne;
import com.tencent.padqq.module.friendinfo.LbsPortraitUtil;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.FaceCache;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.TEACoding;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.utils.image.ImagePreviewActivity;
import com.tencent.padqq.utils.image.ImageUtil;
import com.tencent.padqq.widget.LimitCharEditText;
import com.tencent.padqq.widget.LoadingDialog;
import com.tencent.padqq.widget.PadQQDialog;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Acts as the click listener for nearly every row and as the touch listener for the signature
 * field. It is also the PortraitLoadFinishedCallBack handed to each portrait download FSM, so a
 * finished download lands in onPortraitLoaded.
 */
public class ProfileActivity extends PadQQActivityBase implements View.OnClickListener, View.OnTouchListener, PortraitLoadFinishedCallBack, AppConstants
{
    private static final String TAG = "ProfileActivity";
    /**
     * Values of profileInfo.profileType, numbered 1 to 5. The profileType <= 5 guard in onCreate
     * and the switches in initCard, setupByType and onClick rely on this exact numbering.
     */
    public static final int PA_MY_CARD = 1;
    public static final int PA_FRIEND_CARD = 2;
    public static final int PA_STRANGER_CARD = 3;
    public static final int PA_NEAR_CARD = 4;
    public static final int PA_TROOP_TEMP_CARD = 5;
    final public static int REQUEST_FOR_ADD_FRIEND = 1000;
    final public static int REQUEST_FOR_EDIT_GERENJIESHAO = 1001;
    final public static int REQUEST_FOR_EDIT_GEXINGQIANMING = 1002;
    final public static int TIMEOUT = 0;
    /**
     * Result of ImagePreviewActivity after the user has picked or shot a photo. Its intent carries
     * is_avatar, avatar_scale and filePath, which onActivityResult passes straight to
     * uploadPortrait.
     */
    final public static int UPLOAD_PREVIEWPHOTO_REQUEST = 800;
    /**
     * Both of these come back from the camera or the gallery and are routed to enterPhotoPreview,
     * which starts the preview under UPLOAD_PREVIEWPHOTO_REQUEST.
     */
    final public static int UPLOAD_SHOTPHOTO_REQUEST = 801;
    final public static int UPLOAD_LOCALPHOTO_REQUEST = 802;
    final public static int UPLOAD_SHOTPHOTO_REQUEST_FOR_PORTRAIT = 803;
    final public static int UPLOAD_LOCALPHOTO_REQUEST_FOR_PORTRAIT = 804;
    /**
     * PORTRAIT_PREVIEW_REQUEST may return a delete request for a portrait. PORTRAIT_DETAIL_REQUEST
     * is used when opening the head image, and onActivityResult has no branch for it.
     */
    final public static int PORTRAIT_PREVIEW_REQUEST = 880;
    final public static int PORTRAIT_DETAIL_REQUEST = 881;
    /**
     * Tags that setPortraitIcons stores on the photolist and weibolist rows. onClick reads them
     * back to decide between opening a web page and showing a toast.
     */
    final public static int VISITWEB_NORMAL = 0;
    final public static int VISITWEB_LOCK = 1;
    final public static int VISITWEB_NONE = 2;
    final public static int VISITWEB_SELF = 3;
    private static final int PORTRAIT_DELETE_OK = 101;
    private static final int PORTRAIT_DELETE_FAIL = 102;
    long lastUpdateTime;
    /**
     * Side margin in dip, subtracted twice from the display width in onCreate. For example, if
     * dip2px turns 8.5 into 17 px, a 1280 px wide display gives screenWidth 1246.
     */
    private static final double gap = 8.5;

    /**
     * The shared upload FSM instance, taken in initCard for the own card or lazily in
     * uploadPortrait. While this activity shows an upload, its handler is fsmHandler; onDestroy
     * detaches it on the own card.
     */
    protected LbsPortraitUploadFsm uploadFsm;
    /**
     * Private preferences holding, per shown uin, "<uin>_FILEKEYS" (the joined hex file keys) and
     * "<uin>_TIMESTAMP" (the list timestamp from the last portrait list reply).
     */
    protected SharedPreferences prefs;
    int currentIndex; // index of the slot that holds the add button or the upload in progress
    /**
     * The view that takes focus in hideSignEditor, so the signature field loses focus. It is set
     * only on the own card.
     */
    private View focusView;
    /**
     * Card description from the launching intent. onCreate finishes at once when it is null, and
     * most methods here return early on null.
     */
    AllInOne profileInfo = null;
    /**
     * Last known signature of the shown account. The edit button compares the field text against
     * it, sendSignatureUpdate restores it when offline, and finish sends it for the own card.
     */
    private String signature;
    ImageView headImage;
    LimitCharEditText signInput; // edit box of the pop-up dialog
    ViewGroup expandLayout;
    ViewGroup portraitLayout;
    /**
     * nick is the card's strNick. remark is set only when the card has a non-empty strReMark. The
     * delete dialog and the sign dialog both prefer remark.
     */
    String nick, remark;
    protected boolean portraitChanged = false;
    PadQQDialog dialog;
    private UIRequestActionListener requestListener;
    private EditText signEditText;
    TextView emptyHint;
    /**
     * Set by setDetailCard. It decides whether finish broadcasts the profile and whether a free
     * slot becomes the add button or the upload preview.
     */
    protected boolean isMe;
    int screenWidth;
    ProgressBar progressBar;
    ViewGroup uploadProgressView;
    /**
     * Pixel size of the head bitmap, read from the theme attribute profileHeadSize with 83 as the
     * fallback.
     */
    int portraitSize;
    private int portraitWidth;
    InputMethodManager inputMethodManager;
    /**
     * Hex file key to the slot ImageView showing it. Both setDetailCard and onPortraitListReceived
     * fill it by list position.
     */
    HashMap keyToView = new HashMap();
    /**
     * Hex file key to the decoded 120-scale bitmap, or null when decoding failed or the file is
     * missing. setDetailCard reuses entries across redraws, and onDestroy recycles those whose key
     * is still in fileKeys.
     */
    HashMap keyToBitmap = new HashMap();
    /**
     * One download FSM per hex file key. downloadMissingPortraits consults it so a key already
     * being fetched is not started a second time.
     */
    HashMap downloadFsms = new HashMap();
    /**
     * Ordered hex file keys; position i is drawn in portrait slot i. It is replaced wholesale from
     * preferences or from a list reply, never edited in place here.
     */
    LinkedList fileKeys = new LinkedList();

    /**
     * Registered with the global UI dispatcher under selfUin in onCreate and unregistered in
     * onDestroy.
     */
    private HandlerMsgDispatcher msgDispatcher = new ProfileMsgDispatcher(this, (short) 2);
    /**
     * Nearby-person data built by parseFriendInfo. It is read only for the nearby card, in
     * setupByType and for the chat button.
     */
    FriendProfileInfo friendInfo;
    Handler uploadHandler = new UploadHandler(this);
    /**
     * Starts the add-portrait flow. It is attached to the add slot in setDetailCard and to the
     * add_portrait button in updatePortraitVisibility.
     */
    protected View.OnClickListener addClickListener = new AddPortraitClickListener(this);
    /**
     * File URI the camera was asked to write to. enterPhotoPreview falls back to it when the
     * camera result carries no data URI.
     */
    private Uri photoUri;
    /**
     * One builder shared by the delete, block and signature dialogs. Each use sets the title,
     * theme and choices again before show.
     */
    PadQQDialog.Builder dialogBuilder;

    /**
     * Debounce flag for the head and add-request buttons. A click clears it and a runnable posted
     * 1000 ms later sets it back, so repeated taps in that window do nothing.
     */
    boolean clickEnabled = true;

    @Override
    public boolean usesSlideTransition()
    {
        return true;
    }

    @Override
    public boolean isMainContentEnabled()
    {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Usable width of the card, with the gap margin removed from both sides.
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth() - ToolUtils.dip2px(this, (float) gap) * 2;
        // Width of one portrait slot: four slots per row sharing 10 px of spacing, plus 2. For
        // example, screenWidth 1246 gives (1236 / 4) + 2 = 311.
        portraitWidth = (screenWidth - 10) / 4 + 2;
        TypedArray typedArray = ThemeInflater.getCurrentTheme().obtainStyledAttributes(new int[] { R.attr.profileHeadSize });
        portraitSize = typedArray.getDimensionPixelSize(0, 83);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        prefs = this.getSharedPreferences("LBS_PORTRAIT", MODE_PRIVATE);
        // The card arrives as a Parcelable under "AllInOne". Without it, finish and return run
        // before any listener is registered; onDestroy then skips its cleanup because profileInfo
        // is null.
        profileInfo = (AllInOne) getIntent().getParcelableExtra("AllInOne");

        if (profileInfo == null)
        {
            finish();
            return;
        }
        LbsPortraitUtil.checkPortraitFolders(profileInfo.selfUin);

        // -1 means the caller left the card type open, so it is derived from sourceType. Source
        // types not listed below leave it at -1.
        if (profileInfo.profileType == -1)
        {
            switch (profileInfo.sourceType)
            {
            case 0:
                profileInfo.profileType = PA_FRIEND_CARD;
                break;
            // Troop member: the member record is looked up by troop uin and member uin. The card
            // is a friend card if the member is a friend, and a troop temp card otherwise.
            case 1:
            {
                TroopMemberInfo info = QQAppProxy.QQCore.getDBData(profileInfo.selfUin)
                        .getTroopMember(profileInfo.uin, profileInfo.memberUin);
                if (PersonCacheManager.getInstance(profileInfo.selfUin)
                        .getFriendDataCache().isFriend(profileInfo.memberUin))
                {
                    profileInfo.profileType = PA_FRIEND_CARD;
                }
                else
                {
                    profileInfo.profileType = PA_TROOP_TEMP_CARD;
                }

                long tmpTalkTroopUin = QQAppProxy.QQCore.getDBData(profileInfo.selfUin)
                        .getTroopCode(profileInfo.uin);
                // -1 means no troop code was found, and troopUin keeps whatever the caller
                // supplied.
                if (tmpTalkTroopUin != -1)
                {
                    profileInfo.troopUin = String.valueOf(tmpTalkTroopUin);
                }
                // The troop nick and face id replace the caller's values only when the member
                // record exists.
                if (info != null)
                {
                    profileInfo.nick = info.troopnick;
                    profileInfo.faceId = info.faceid;
                }
                // From here on uin is the member's, so every later request and view works on the
                // member rather than the troop.
                profileInfo.uin = profileInfo.memberUin;
                break;
            }
            case 1000:
                profileInfo.profileType = PA_TROOP_TEMP_CARD;
                break;
            case 1001:
                profileInfo.profileType = PA_NEAR_CARD;
                break;
            // Friend or stranger, decided by whether memberUin is in the friend cache; uin is then
            // replaced by memberUin as in case 1.
            case 2000:
                if (PersonCacheManager.getInstance(profileInfo.selfUin).getFriendDataCache().isFriend(
                        profileInfo.memberUin))
                {
                    profileInfo.profileType = PA_FRIEND_CARD;
                }
                else
                {
                    profileInfo.profileType = PA_STRANGER_CARD;
                }
                profileInfo.uin = profileInfo.memberUin;
                break;
            }
        }
        QQLog.v(TAG, "onCreate enter type:" + profileInfo.profileType + " UIN:"
                + profileInfo.uin);
        // A friend card for someone no longer in the friend cache is turned into a stranger card
        // with sourceType 1003. This matches the stranger chat type used by the history button.
        if (profileInfo.profileType == PA_FRIEND_CARD
                && !PersonCacheManager.getInstance(profileInfo.selfUin)
                        .getFriendDataCache().isFriend(profileInfo.uin))
        {
            profileInfo.sourceType = 1003;
            profileInfo.profileType = PA_STRANGER_CARD;
        }
        // Checked last so that the signed-in account always gets the own card, whatever the type
        // resolution above chose.
        if (profileInfo.uin.equals(profileInfo.selfUin))
        {
            profileInfo.profileType = PA_MY_CARD;
        }
        dialogBuilder = new PadQQDialog.Builder(this);
        // The listener must exist before setAccount and registration; createListener builds it
        // with the same short tag (2) as the message dispatcher.
        createListener();
        requestListener.setAccount(profileInfo.selfUin);
        GloabalUiMsgDispatcher.getInstance().registerListener(requestListener);
        msgDispatcher.setName(profileInfo.selfUin);
        try
        {
            GloabalUiMsgDispatcher.getInstance().registerMsgDispatcher(
                    msgDispatcher);
        }
        catch (NotRunInUIThreadException e1)
        {
            e1.printStackTrace();
        }
        // Cached keys are shown right away. The portrait list request answers later through
        // onPortraitListReceived, which replaces them.
        if (profileInfo.profileType <= 5)
        {
            fileKeys = LbsPortraitUtil.getFileKeysHexStr(prefs.getString(
                    profileInfo.uin + "_FILEKEYS", ""));
            QQAppProxy.QQCore.requestPortraitList(null, profileInfo.selfUin, profileInfo.uin, 0);
            QQAppProxy.QQCore.requestUserInfo(null, profileInfo.selfUin, profileInfo.uin, true);
            initCard(profileInfo.profileType, profileInfo.uin);
        }
        // The gender view is forced visible here; setCountAndIcon has already set a null drawable
        // when the gender is unknown.
        ImageView img = (ImageView) findViewById(R.id.gender);
        img.setVisibility(View.VISIBLE);
    }

    private void createListener()
    {
        this.requestListener = new ProfileRequestListener(this, (short) 2);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        QQLog.v(TAG, "onDestroy");
        GloabalUiMsgDispatcher.getInstance().unregisterListener(requestListener);
        try
        {
            GloabalUiMsgDispatcher.getInstance().unregisterMsgDispatcher(
                    msgDispatcher);
        }
        catch (NotRunInUIThreadException e)
        {
            e.printStackTrace();
        }
        if (profileInfo != null)
        {
            // Only the own card attaches fsmHandler to the upload FSM, so only it detaches here;
            // the FSM instance is shared and outlives the activity.
            if (profileInfo.profileType == PA_MY_CARD)
            {
                uploadFsm.setHandler((Handler) null);
            }
            // Recycles cached bitmaps for the current keys. Keys no longer in fileKeys are not
            // visited; the map is cleared below.
            for (int i = 0; i < fileKeys.size(); i++)
            {
                String key = (String) fileKeys.get(i);
                Bitmap bein = (Bitmap) keyToBitmap.get(key);
                if (bein != null)
                {
                    bein.recycle();
                }
            }

            // Each download FSM loses its callback, so a download finishing after destruction no
            // longer calls onPortraitLoaded on this activity.
            for (Iterator localIterator = downloadFsms.keySet().iterator(); localIterator
                    .hasNext();)
            {
                Object localObject = localIterator.next();
                LbsPortraitDownloadFsm fsm = (LbsPortraitDownloadFsm) downloadFsms
                        .get(localObject);
                fsm.setCallBack((PortraitLoadFinishedCallBack) null);
            }
            downloadFsms.clear();
            keyToBitmap.clear();
            fileKeys.clear();
            fsmHandler = null;
            System.gc();
        }
    }

    @Override
    public void finish()
    {
        QQLog.v(TAG, "finish isMe:" + isMe);
        // Only the own card sends UI message 37 with uin, nick and signature through the global
        // dispatcher when the page closes.
        if (isMe)
        {
            Message msg = GloabalUiMsgDispatcher.getInstance()
                    .obtainUiMessage(37);
            Bundle data = new Bundle();
            data.putString("uin", profileInfo.selfUin);
            data.putString("nick", nick);
            data.putString("sig", signature);
            msg.setData(data);
            GloabalUiMsgDispatcher.getInstance().sendUiMessage(profileInfo.selfUin, msg);
        }
        super.finish();
    }

    private void initCard(int type, String uin)
    {
        if (profileInfo == null || profileInfo.uin == null)
        {
            return;
        }

        // The layout must be set before setupByType and applySkin look up their views.
        setContentView(ThemeInflater.inflate(R.layout.person_card));

        setRightIcon(View.VISIBLE, R.drawable.top_back_selector);
        this.setRightClickListener(this);
        this.setTitleText(getString(R.string.detail_information));

        switch (type)
        {
        // The own card takes the shared upload FSM and requests its own info. uin is forced to
        // selfUin so later lookups use the signed-in account.
        case PA_MY_CARD:
            uploadFsm = LbsPortraitUploadFsm.getInstance();
            QQAppProxy.QQCore.requestSelfInfo((BaseActionListener) null, profileInfo.selfUin);
            progressBar = ((ProgressBar) findViewById(R.id.progress));
            profileInfo.uin = profileInfo.selfUin;
            break;
        case PA_FRIEND_CARD:
            // Friends are requested with flag 0. Strangers and troop temp contacts use flag 1, and
            // nearby people go through requestNearbyCard instead.
            QQAppProxy.QQCore.requestCard(null, profileInfo.selfUin, profileInfo.uin, (byte) 0);
            break;
        case PA_STRANGER_CARD:
            QQAppProxy.QQCore.requestCard(null, profileInfo.selfUin, profileInfo.uin, (byte) 1);
            break;
        case PA_NEAR_CARD:
            QQAppProxy.QQCore.requestNearbyCard(null, profileInfo.selfUin, profileInfo.uin, (byte) 1,
                    0);
            break;
        case PA_TROOP_TEMP_CARD:
            QQAppProxy.QQCore.requestCard(null, profileInfo.selfUin, profileInfo.uin, (byte) 1);
            break;
        }
        // setupByType sets the texts, rows and portrait slots; applySkin then sets the themed
        // backgrounds, colours and icons on the same views.
        setupByType(type);
        applySkin();
    }

    /**
     * Page types 0 to 3 build a URL that carries the session sid of selfUin; any other type opens
     * internalUrl as given. The page opens in the in-app browser under selfUin.
     */
    public void openWebPage(int pageType, String title, String internalUrl)
    {

        String url;

        switch (pageType)
        {
        case 0:
            url = "http://fwd.portal.example:8080/forward.jsp?bid=913&g_f=12521&B_UID="
                    + profileInfo.uin
                    + "&sid="
                    + QQAppProxy.QQCore.getAccount(profileInfo.selfUin).getSid();
            break;
        case 1:
            // The target uin and the own uin, joined by a space, are TEA-encoded with a key made
            // from this string's bytes, and the result goes into the tuin parameter.
            String encode = "TEA_KEY_PLACEHOLDER";
            TEACoding tpcoding = new TEACoding(encode.getBytes());
            url = "http://weibo.portal.example/open/s?aid=urljumpinfo&kfrom=padhd&tuin="
                    + tpcoding.encode((profileInfo.uin + " " + profileInfo.selfUin)
                            .getBytes())
                    + "&sid="
                    + QQAppProxy.QQCore.getAccount(profileInfo.selfUin).getSid()
                    + "&g_f=18823";
            break;
        case 2:
            url = "http://weibo.portal.example/touch/iphone/index.jsp?g_f=18687"
                    + "&sid="
                    + QQAppProxy.QQCore.getAccount(profileInfo.selfUin).getSid()
                    + "#myhome";
            break;
        case 3:
            url = "http://active.portal.example/active/mobile/_info_wap20.jsp"
                    + "?sid="
                    + QQAppProxy.QQCore.getAccount(profileInfo.selfUin).getSid()
                    + "&uin="
                    + profileInfo.uin;
            break;
        default:
            url = internalUrl;
            break;
        }
        ToolUtils.jump2QQBrowserActivity(this,
                profileInfo.selfUin, title, url);
    }

    /**
     * Fills the card for one type. The name, signature, face, gender, age and the two web-access
     * flags start from profileInfo and are then overridden by friendInfo (nearby) or by the stored
     * Card (all other types).
     */
    void setupByType(int type)
    {
        if (profileInfo == null || profileInfo.uin == null)
        {
            return;
        }

        QQLog.v(TAG, "setDetailCard enter type:" + type);
        String nickName = profileInfo.nick;
        String uin = profileInfo.uin;
        String sign = signature = profileInfo.signature;
        int faceID = profileInfo.faceId;
        String account = this.profileInfo.uin;
        // -1 means unknown; setCountAndIcon then shows an empty age and no gender icon. The two
        // flags default to 0, the "normal" access state.
        short shGender = -1;
        short shAge = -1;
        byte bQzoneRes = 0;
        byte bWeiboRes = 0;
        if (type == PA_NEAR_CARD)
        {
            // While friendInfo is still null, the nearby card keeps the values that came in
            // profileInfo.
            if (friendInfo != null)
            {
                nickName = friendInfo.nick;
                sign = friendInfo.sign;
                faceID = friendInfo.faceId;
                shGender = friendInfo.gender;
                shAge = friendInfo.age;
                bWeiboRes = friendInfo.weiboInfo;
                bQzoneRes = friendInfo.qzoneInfo;
            }
        }
        else
        {
            Card card = QQAppProxy.QQCore.getDBData(profileInfo.selfUin).getCard(profileInfo.uin);
            if (card != null)
            {
                // A non-empty remark is shown as the name and remembered in remark; otherwise the
                // card's nick is shown.
                if (card.strReMark != null && !card.strReMark.equals(""))
                {
                    nickName = card.strReMark;
                    remark = nickName;
                }
                else
                {
                    nickName = card.strNick;
                }

                nick = card.strNick;
                faceID = card.nFaceID;
                if (type != PA_NEAR_CARD)
                {
                    sign = card.strSign;
                    signature = sign;
                }
                shGender = card.shGender;
                shAge = card.shAge;
                bWeiboRes = card.bWeiboInfo;
                bQzoneRes = card.bQzoneInfo;

                // profileInfo.nick now holds the displayed name, or the uin when the card has no
                // name at all.
                profileInfo.nick = nickName == null ? profileInfo.uin : nickName;
            }
        }
        // the card carries no signature: the one last fetched for the uin (home lists, own panel)
        if (sign == null && type != PA_NEAR_CARD)
        {
            FriendMore more = QQAppProxy.QQCore.getDBData(profileInfo.selfUin).getFriendMore(uin);
            sign = signature = more == null ? null : more.signature;
        }
        TextView tvNickName = (TextView) findViewById(R.id.nickname);
        TextView tvUin = (TextView) findViewById(R.id.uin);
        TextView tvSign = (TextView) findViewById(R.id.signature);

        ImageView moreView = getRightIcon();
        View blockContainer = findViewById(R.id.block);
        blockContainer.setOnClickListener(this);
        View viewRecord = findViewById(R.id.viewRecord);
        View delContainer = findViewById(R.id.del);
        View requestContainer = findViewById(R.id.request);
        View blockedBox = findViewById(R.id.blocked);
        View weibolistDevider = findViewById(R.id.weibolist_devider);
        View blockdevider = findViewById(R.id.block_devider);
        View chatHistory_devider = findViewById(R.id.chathistory_devider);
        View del_devider = findViewById(R.id.del_devider);
        View blockedBox_Devider = findViewById(R.id.blocked_devider);
        // Shows only the action rows and dividers that fit the card type and attaches this
        // activity as their click listener; the rest keep their layout default.
        switch (type)
        {
        // Own card: the signature becomes an editable field in place of the plain text. The edit
        // button commits or dismisses it, and focusView takes focus when editing ends.
        case PA_MY_CARD:
            tvUin.setText(account);
            moreView.setVisibility(View.GONE);

            findViewById(R.id.edit).setOnClickListener(this);
            signEditText = (EditText) findViewById(R.id.input);
            focusView = findViewById(R.id.dialer);
            tvSign.setVisibility(View.GONE);
            signEditText.setVisibility(View.VISIBLE);
            signEditText.setOnTouchListener(this);

            signEditText.setSelectAllOnFocus(true);
            signEditText
                    .setOnEditorActionListener(new SignEditorActionListener(
                            this));
            break;
        // Friend card: the title row and the profile button open the remark dialog; the delete and
        // chat-history rows are shown.
        case PA_FRIEND_CARD:
            tvUin.setText(account);
            View moreLayout = findViewById(R.id.title);
            moreLayout.setBackgroundResource(com.tencent.padqq.R.drawable.pad_list_item_p_v);
            ImageButton more = (ImageButton) findViewById(R.id.btn_profile);
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(this);
            moreLayout.setOnClickListener(this);
            delContainer.setVisibility(View.VISIBLE);
            viewRecord.setVisibility(View.VISIBLE);
            chatHistory_devider.setVisibility(View.VISIBLE);
            blockdevider.setVisibility(View.VISIBLE);
            delContainer.setOnClickListener(this);
            viewRecord.setOnClickListener(this);
            break;
        case PA_STRANGER_CARD:
            tvUin.setText(account);
            moreView.setVisibility(View.GONE);
            requestContainer.setVisibility(View.VISIBLE);
            del_devider.setVisibility(View.VISIBLE);
            requestContainer.setOnClickListener(this);
            break;
        // Nearby card: the uin is hidden. The block and add rows appear for every account except
        // the one literal; the block-list row is hidden.
        case PA_NEAR_CARD:
            tvUin.setVisibility(View.GONE);
            if (!account.equals("1234567890"))
            {
                blockedBox.setVisibility(View.VISIBLE);
                requestContainer.setVisibility(View.VISIBLE);
                del_devider.setVisibility(View.VISIBLE);
                blockedBox_Devider.setVisibility(View.VISIBLE);
                requestContainer.setOnClickListener(this);
                blockedBox.setOnClickListener(this);
            }
            blockContainer.setVisibility(View.GONE);
            viewRecord.setVisibility(View.VISIBLE);
            weibolistDevider.setVisibility(View.GONE);
            blockdevider.setVisibility(View.VISIBLE);
            viewRecord.setOnClickListener(this);
            break;
        case PA_TROOP_TEMP_CARD:
            tvUin.setText(account);
            requestContainer.setVisibility(View.VISIBLE);
            viewRecord.setVisibility(View.VISIBLE);
            del_devider.setVisibility(View.VISIBLE);
            blockdevider.setVisibility(View.VISIBLE);
            requestContainer.setOnClickListener(this);
            viewRecord.setOnClickListener(this);
            break;
        }
        // The chat button is hidden on the own card and shown on every other one.
        findViewById(R.id.left).setVisibility(type == PA_MY_CARD ? View.GONE : View.VISIBLE);
        findViewById(R.id.left).setOnClickListener(this);
        tvNickName.setText(nickName);
        setHeadFace(faceID, uin, sign, false, type);
        setCountAndIcon(shGender, shAge);
        // setDetailCard takes isMe from the card type and then lays out the portrait slots.
        setDetailCard(type == PA_MY_CARD);
        setPortraitIcons(R.string.me_detail_information, bQzoneRes,
                bWeiboRes, false);
    }

    /**
     * Redraws the eight portrait slots from fileKeys and keyToBitmap. On the own card it then uses
     * the first free slot either for the photo being uploaded or for the add button, and clears
     * the rest. It runs again after every list reply or download.
     */
    private void setDetailCard(boolean isMe)
    {
        if (profileInfo == null)
        {
            return;
        }
        QQLog.v(TAG, "setDetailCard enter isme:" + isMe);
        this.isMe = isMe;
        int size;

        portraitLayout = (ViewGroup) findViewById(R.id.portrait_layout);
        expandLayout = (ViewGroup) findViewById(R.id.expand_layout);
        // The view arrays are rebuilt on each call, after the layout may have been set again by
        // initCard.
        portraitViews = new ImageView[8];
        portraitViews[0] = (ImageView) findViewById(R.id.portrait1);
        portraitViews[1] = (ImageView) findViewById(R.id.portrait2);
        portraitViews[2] = (ImageView) findViewById(R.id.portrait3);
        portraitViews[3] = (ImageView) findViewById(R.id.portrait4);
        portraitViews[4] = (ImageView) findViewById(R.id.portrait5);
        portraitViews[5] = (ImageView) findViewById(R.id.portrait6);
        portraitViews[6] = (ImageView) findViewById(R.id.portrait7);
        portraitViews[7] = (ImageView) findViewById(R.id.portrait8);
        // All slots start invisible; only those filled below are made visible.
        for (int i = 0; i < portraitViews.length; i++)
        {
            portraitViews[i].setVisibility(View.INVISIBLE);
        }

        portraitContainers = new RelativeLayout[8];
        portraitContainers[0] = (RelativeLayout) findViewById(R.id.portrait1_container);
        portraitContainers[1] = (RelativeLayout) findViewById(R.id.portrait2_container);
        portraitContainers[2] = (RelativeLayout) findViewById(R.id.portrait3_container);
        portraitContainers[3] = (RelativeLayout) findViewById(R.id.portrait4_container);
        portraitContainers[4] = (RelativeLayout) findViewById(R.id.portrait5_container);
        portraitContainers[5] = (RelativeLayout) findViewById(R.id.portrait6_container);
        portraitContainers[6] = (RelativeLayout) findViewById(R.id.portrait7_container);
        portraitContainers[7] = (RelativeLayout) findViewById(R.id.portrait8_container);

        // The progress overlay is removed from every container first, because it is re-added to
        // the right slot below if an upload is still running.
        if (uploadProgressView != null)
        {
            for (int i = 0; i < portraitContainers.length; i++)
            {
                portraitContainers[i].removeView(uploadProgressView);
            }
        }

        if (fileKeys != null)
        {
            size = fileKeys.size();
        }
        else
        {
            size = 0;
        }

        updatePortraitVisibility(isMe, size);

        int i;
        for (i = 0; i < size; i++)
        {
            String key = (String) fileKeys.get(i);
            keyToView.put(key, portraitViews[i]);
            String filePath = AppFilePaths
                    .getPortraitPath(profileInfo.selfUin)
                    + LbsPortraitUtil.IMG_SCALE_120
                    + "/" + key + ".jpg";
            File file = new File(filePath);
            // A zero-length file is deleted so it counts as missing and downloadMissingPortraits
            // can fetch it again.
            if (file.exists())
            {
                if (0 == file.length())
                {
                    file.delete();
                }
            }

            Bitmap portrait = null;
            boolean bDownload = false;
            // A cached bitmap is used first; otherwise the file is decoded, and a failed decode
            // marks the slot for download like a missing file.
            if (file.exists())
            {
                portrait = (Bitmap) keyToBitmap.get(key);
                if (portrait == null)
                {
                    portrait = BitmapFactory.decodeFile(filePath);
                    if (portrait == null)
                    {
                        bDownload = true;
                    }
                }
            }
            else
            {
                bDownload = true;
            }
            portraitViews[i].setVisibility(View.VISIBLE);
            // A null bitmap is cached too, so the next redraw tries to decode the file again.
            keyToBitmap.put(key, portrait);
            if (portrait != null && !bDownload)
            {
                portraitViews[i].setImageBitmap(portrait);
                // Slots 0-3 form the first row and 4-7 the second. Every slot gets 2 px left and
                // bottom padding, the first row also 2 px on top, and the last column (3 and 7) 2
                // px on the right. For example, slot 5 gets (2, 0, 0, 2).
                if (i < 3)
                {
                    portraitContainers[i].setPadding(2, 2, 0, 2);
                }
                else if (i == 3)
                {
                    portraitContainers[i].setPadding(2, 2, 2, 2);
                }
                else if (i < 7)
                {
                    portraitContainers[i].setPadding(2, 0, 0, 2);
                }
                else
                {
                    portraitContainers[i].setPadding(2, 0, 2, 2);
                }
            }
            else
            {
                // A default head image stands in while the portrait is missing or downloading,
                // with the same padding rule.
                portraitViews[i]
                        .setImageResource(R.drawable.contact_head_default);
                if (i < 3)
                {
                    portraitContainers[i].setPadding(2, 2, 0, 2);
                }
                else if (i == 3)
                {
                    portraitContainers[i].setPadding(2, 2, 2, 2);
                }
                else if (i < 7)
                {
                    portraitContainers[i].setPadding(2, 0, 0, 2);
                }
                else
                {
                    portraitContainers[i].setPadding(2, 0, 2, 2);
                }
            }
            portraitViews[i].invalidate();
            portraitViews[i].setTag(i);
            // Each filled slot opens its own portrait through a listener bound to its file key.
            portraitViews[i].setOnClickListener(new PortraitClickListener(this, key));
        }

        // Here i equals size, the first free slot.
        if (isMe)
        {
            String uploadingFilepath = null;
            if (uploadFsm != null)
            {
                uploadingFilepath = uploadFsm.getUploadingFilePath(profileInfo.selfUin);
            }

            // An upload is still running, for example after the activity was recreated. The free
            // slot shows the file being uploaded, has no click action and carries the progress
            // overlay; fsmHandler takes over the FSM's messages.
            if (uploadingFilepath != null)
            {
                // the next free slot shows the photo being uploaded
                uploadFsm.setHandler(fsmHandler);
                portraitViews[i].setOnClickListener(null);
                Bitmap portrait = ToolUtils.decodeBitmapFile(uploadingFilepath,
                        portraitWidth - 2, portraitWidth - 2);
                portraitViews[i].setImageBitmap(portrait);
                portraitViews[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                portraitViews[i].setVisibility(View.VISIBLE);
                // The overlay is inflated once and reused, and it is inserted as child 1 of the
                // container, centred.
                if (uploadProgressView == null)
                {
                    uploadProgressView = (ViewGroup) ThemeInflater.inflate(R.layout.upload_progress);
                }
                progressBar = ((ProgressBar) uploadProgressView
                        .findViewById(R.id.progress));
                uploadProgressView.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                portraitContainers[i].addView(uploadProgressView, 1,
                        params);
                // Skipping past this slot keeps the trailing loop from clearing the upload
                // preview.
                i++;
            }
            else if (size < 8)
            {
                // the next free slot becomes the add button
                portraitViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
                portraitViews[i].setImageResource(R.drawable.personal_btn_add_photo_selector);
                if (i < 3)
                {
                    portraitContainers[i].setPadding(2, 2, 0, 2);
                }
                else if (i == 3)
                {
                    portraitContainers[i].setPadding(2, 2, 2, 2);
                }
                else if (i < 7)
                {
                    portraitContainers[i].setPadding(2, 0, 0, 2);
                }
                else
                {
                    portraitContainers[i].setPadding(2, 0, 2, 2);
                }
                portraitViews[i].setVisibility(View.VISIBLE);
                currentIndex = i;
                if (addClickListener != null)
                {
                    portraitViews[i]
                            .setOnClickListener(addClickListener);
                }
                this
                        .registerForContextMenu(portraitViews[i]);
                i++;
            }
        }
        // The remaining slots lose their image and container background.
        for (; i < 8; i++)
        {
            portraitViews[i].setImageBitmap(null);
            portraitContainers[i].setBackgroundDrawable(null);
        }
    }

    /**
     * Loads the head bitmap at portraitSize from the face cache and puts the signature either into
     * the own card's edit field or into the read-only signature text. An empty or null account
     * leaves both untouched.
     */
    private void setHeadFace(int headID, String account, String sign,
            boolean isNearPeople, int type)
    {
        View headContainer = findViewById(R.id.headpic_container);
        headImage = (ImageView) headContainer.findViewById(R.id.head);
        headImage.setOnClickListener(this);
        Bitmap bitmap = null;
        if (account != null && account.length() > 0)
        {
            switch (type)
            {
            case PA_TROOP_TEMP_CARD:
                bitmap = FaceCache.getInstance(profileInfo.selfUin).getHeadBitmap(
                        profileInfo.selfUin, headID,
                        account, false, true,
                        1, portraitSize, portraitSize, true);
                break;
            default:
                bitmap = FaceCache.getInstance(profileInfo.selfUin).getHeadBitmap(
                        profileInfo.selfUin, headID,
                        account, false, true,
                        1, portraitSize, portraitSize,
                        true);
                break;
            }

            headImage.setImageBitmap(bitmap);
            // Only the signed-in account's card writes the signature into the edit field; it is
            // looked up here if setupByType has not done so yet.
            if (profileInfo.selfUin.equals(account))
            {
                if (signEditText == null)
                {
                    signEditText = (EditText) findViewById(R.id.input);
                }
                signEditText.setText(sign);
            }
            else
            {
                ((TextView) findViewById(R.id.signature)).setText(sign);
            }
        }
    }

    /**
     * Maps each access flag onto a row tag and, where needed, a lock icon: 0 is normal, 2 is none
     * with a lock icon, and 1 is normal on the own card but locked for others. With preview set,
     * flag 0 leaves the weibo tag unchanged and flag 1 on the own card gives VISITWEB_SELF.
     */
    private void setPortraitIcons(int resPortrait, byte qzonRes,
            byte weiboRes, boolean preview)
    {
        View qzone = findViewById(R.id.photolist);
        View weibo = findViewById(R.id.weibolist);
        ImageView qzone_icon = (ImageView) findViewById(R.id.photolist_icon);
        ImageView weibo_icon = (ImageView) findViewById(R.id.weibolist_icon);

        if (qzonRes == 0)
        {
            qzone.setTag(VISITWEB_NORMAL);
        }
        else if (qzonRes == 2)
        {
            qzone.setTag(VISITWEB_NONE);
            SkinTheme.getInstance().setSkinImage(qzone_icon,
                    R.drawable.personal_list_photo_icon_lock);
        }
        else if (qzonRes == 1)
        {
            if (profileInfo.uin.equals(profileInfo.selfUin))
            {
                qzone.setTag(VISITWEB_NORMAL);
            }
            else
            {
                qzone.setTag(VISITWEB_LOCK);
                SkinTheme.getInstance().setSkinImage(qzone_icon,
                        R.drawable.personal_list_photo_icon_enble);
            }
        }

        if (weiboRes == 0)
        {
            if (!preview)
            {
                weibo.setTag(VISITWEB_NORMAL);
            }
        }
        else if (weiboRes == 2)
        {
            weibo.setTag(VISITWEB_NONE);
            SkinTheme.getInstance().setSkinImage(weibo_icon,
                    R.drawable.personal_list_weibo_icon_lock);
        }
        else if (weiboRes == 1)
        {
            if (profileInfo.uin.equals(profileInfo.selfUin))
            {
                if (preview)
                {
                    weibo.setTag(VISITWEB_SELF);
                }
                else
                {
                    weibo.setTag(VISITWEB_NORMAL);
                }
            }
            else
            {
                weibo.setTag(VISITWEB_LOCK);
                SkinTheme.getInstance().setSkinImage(weibo_icon,
                        R.drawable.personal_list_weibo_icon_enble);
            }
        }

        qzone.setOnClickListener(this);
        weibo.setOnClickListener(this);
    }

    /**
     * A negative age shows an empty text; otherwise the number is followed by the age string, so
     * 25 shows as "25" plus that string. Gender 0 shows the female icon, 1 the male icon, and
     * anything else no icon.
     */
    private void setCountAndIcon(int genderType, int ageValue)
    {
        ImageView gender = (ImageView) findViewById(R.id.gender);
        TextView age = (TextView) findViewById(R.id.age);

        if (ageValue < 0)
        {
            age.setText("");
        }
        else
        {
            age.setText(String.valueOf(ageValue) + getString(R.string.age));
        }

        if (genderType == 0)
        {
            gender.setImageDrawable(getResources().getDrawable(
                    R.drawable.personal_female));
        }
        else if (genderType == 1)
        {
            gender.setImageDrawable(getResources().getDrawable(
                    R.drawable.personal_male));
        }
        else
        {
            gender.setImageDrawable(null);
        }
    }

    /**
     * Receives upload FSM messages while this activity shows an upload; onDestroy sets it to null.
     */
    private Handler fsmHandler = new FsmHandler(this);

    /**
     * Download FSMs call this when a portrait file is ready; the redraw is posted to the UI thread
     * because the call can come from elsewhere.
     */
    @Override
    public void onPortraitLoaded()
    {
        refreshUiOnUiThread();
    }

    protected void refreshUiOnUiThread()
    {
        runOnUiThread(new RefreshUiRunnable(this));
    }

    @Override
    public GlobalNotifyListener createNotifyListener()
    {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        QQLog.v(TAG, "onActivityResult requestCode" + requestCode + "resultCode:" + resultCode);
        // Only RESULT_OK results move the photo flow forward; result code 4 is reported as an
        // upload error, and any other code is ignored.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            case UPLOAD_PREVIEWPHOTO_REQUEST:
                if (data != null)
                {
                    uploadPortrait(data.getBooleanExtra("is_avatar", false),
                            data.getIntExtra("avatar_scale", 0),
                            data.getStringExtra("filePath"));
                }
                break;
            case UPLOAD_SHOTPHOTO_REQUEST:
            case UPLOAD_LOCALPHOTO_REQUEST:
                enterPhotoPreview(requestCode, data);
                break;
            // portraitChanged is reset first, so a result without data counts as unchanged.
            case PORTRAIT_PREVIEW_REQUEST:
                portraitChanged = false;
                if (data != null)
                {
                    portraitChanged = data.getBooleanExtra("changed", false);
                }
                if (portraitChanged)
                {
                    // A delete request is sent only if the returned file key is still among the
                    // shown keys; otherwise break skips the progress reset too.
                    if (data.getBooleanExtra("delete", false))
                    {
                        int timestamp = data.getIntExtra("timestamp", 0);
                        byte[] fileKey = data.getByteArrayExtra("filekey");
                        if (!fileKeys.contains(HexUtil.bytes2HexStr(fileKey)))
                        {
                            break;
                        }
                        LbsPortraitUtil.deleteLbsPortrait(QQAppProxy.QQCore.getServiceHelper(),
                                Long.parseLong(profileInfo.selfUin), timestamp, fileKey, null);
                    }
                    // Any changed result hides the upload overlay and sets its progress back to 0.
                    if (progressBar != null && uploadProgressView != null)
                    {
                        progressBar.setProgress(0);
                        uploadProgressView.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
        else if (resultCode == 4)
        {
            PadQQToast.makeText(this, R.string.photo_upload_error, 0).showOnMainThread();
        }
    }

    /**
     * Gallery results carry their URI in data. A camera result may come back without data, and
     * then the URI saved in launchCamera is used.
     */
    private void enterPhotoPreview(int requestCode, Intent data)
    {
        Uri uri;
        if (data == null || (uri = data.getData()) == null)
        {
            uri = photoUri;
        }
        if (uri != null)
        {
            QQLog.v(TAG, "enterPhotoPreivew requestCode:" + requestCode);
            String realPath = ImageUtil.getRealPathFromContentURI(this, uri);
            // Only a resolved path that points to a missing file stops the flow; a URI that cannot
            // be resolved to a path still goes on to the preview.
            if (realPath != null && !new File(realPath).exists())
            {
                PadQQToast.makeText(this, R.string.file_not_found, 0).showOnMainThread();
            }
            else
            {
                Intent intent = new Intent(this, ImagePreviewActivity.class);
                intent.setData(uri);
                intent.putExtra("selfUin", Long.parseLong(profileInfo.selfUin));
                intent.putExtra("type", 100008);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The preview answers under UPLOAD_PREVIEWPHOTO_REQUEST, which then starts the
                // upload.
                startActivityForResult(intent, UPLOAD_PREVIEWPHOTO_REQUEST);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.left:
        {
            Bundle extras = getIntent().getExtras();
            // Opened from a chat for any card type except friend: going back closes this page
            // instead of opening a new chat window.
            if (profileInfo.profileType != PA_FRIEND_CARD
                    && extras.getBoolean("from_chat", false))
            {
                finish();
                return;
            }
            Intent intent = new Intent();
            // Nearby card: the chat type is 0 if the person is now a friend and 1001 otherwise;
            // the title is friendInfo's nick, falling back to profileInfo's nick.
            if (profileInfo.profileType == PA_NEAR_CARD)
            {
                intent.setClass(this, ChatWindowActivity.class);
                intent.putExtra("account", profileInfo.selfUin);
                if (PersonCacheManager.getInstance(profileInfo.selfUin)
                        .getFriendDataCache().isFriend(profileInfo.uin))
                {
                    intent.putExtra("chattype", 0);
                }
                else
                {
                    intent.putExtra("chattype", 1001);
                }
                intent.putExtra("chatuin", profileInfo.uin);
                String chatName = null;
                if (friendInfo != null)
                {
                    chatName = friendInfo.nick;
                    intent.putExtra("chattitle", chatName);
                }
                else
                {
                    intent.putExtra("chattitle", profileInfo.nick);
                }
                intent.putExtra("from_profile", true);
                GlobalFrameManager.getInstance().startActivityWithRoof(this,
                        intent, ChatWindowActivity.class);
                return;
            }

            // Chat type 0 is the default; a troop temp card uses 1000 together with the troop uin.
            int type = 0;
            if (profileInfo.profileType == PA_TROOP_TEMP_CARD)
            {
                type = 1000;
                intent.putExtra("tmp_talk_troop_uin", profileInfo.troopUin);
            }
            else if (profileInfo.profileType == PA_FRIEND_CARD)
            {
                // A friend card reached from the friend list or the history: when the roof content
                // id is 1, the chat opens through startRoofActivityFromContext; otherwise the
                // intent clears the activities above the chat window.
                if (extras.getBoolean("from_friend", false)
                        || extras.getBoolean("from_history", false))
                {
                    if (PadQQRoofActivity.getRoofContentId() == 1)
                    {
                        String chatUin = profileInfo.uin;
                        intent.putExtra("account", profileInfo.selfUin);
                        intent.putExtra("chatuin", chatUin);
                        intent.putExtra("chattype", 0);
                        intent.putExtra("from_profile", true);
                        GlobalFrameManager.getInstance().startRoofActivityFromContext(
                                this, intent, 1);
                        return;
                    }
                    else
                    {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                }
            }
            String chatUin = profileInfo.uin;
            intent.putExtra("account", profileInfo.selfUin);
            intent.putExtra("chatuin", chatUin);
            intent.putExtra("chattype", type);
            intent.putExtra("from_profile", true);
            GlobalFrameManager.getInstance().startActivityWithRoof(this,
                    intent, ChatWindowActivity.class);
            break;
        }
        case R.id.head:
        {
            if (clickEnabled)
            {
                Intent intent2 = new Intent(this, ImagePreviewActivity.class);
                // The HD head image is preferred; if that file does not exist, the custom head
                // path is passed instead, whether or not it exists.
                String contactPath = AppFilePaths
                        .getHDHeadPath(profileInfo.selfUin)
                        + profileInfo.uin + ".png";
                File file = new File(contactPath);
                if (file == null || !file.exists())
                {
                    contactPath = AppFilePaths
                            .getCustomHeadPath(profileInfo.selfUin)
                            + profileInfo.uin + ".png";
                }

                intent2.putExtra("selfUin", Long.parseLong(profileInfo.selfUin));
                intent2.putExtra("revUin", Long.parseLong(profileInfo.uin));
                intent2.putExtra("type", 100007);
                intent2.putExtra("imgPath", contactPath);
                intent2.putExtra("faceId", profileInfo.faceId);
                startActivityForResult(intent2, PORTRAIT_DETAIL_REQUEST);
                clickEnabled = false;
                v.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        clickEnabled = true;
                    }

                }, 1000);
            }
            break;
        }
        // Friend card only: opens the remark dialog when the network is available.
        case R.id.btn_profile:
        case R.id.title:
            if (QQAppProxy.isnetSupport())
            {
                showSignEditDialog();
            }
            else
            {
                PadQQToast.makeText(this, R.string.network_unavailable,
                        0).showOnMainThread();
            }
            break;
        case R.id.edit:
        {
            // A commit happens only when a signature is already known and the text differs from
            // it; otherwise the editor is just closed.
            String newsign = signEditText.getText().toString();
            if (signature != null && !signature.equals(newsign))
            {
                commitSignature();
            }
            else
            {
                hideSignEditor();
            }
            break;
        }
        // Shows a loading dialog and sends the add-friend request, debounced by clickEnabled for
        // 1000 ms.
        case R.id.request:
            if (QQAppProxy.isnetSupport())
            {
                if (clickEnabled)
                {
                    showLoading(R.string.add_request);
                    QQAppProxy.QQCore.requestAddFriend(null, profileInfo.selfUin, profileInfo.uin);
                    clickEnabled = false;
                    v.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            clickEnabled = true;
                        }

                    }, 1000);
                }
            }
            else
            {
                PadQQToast.makeText(this, R.string.network_unavailable,
                        0).showOnMainThread();
            }
            break;
        case R.id.viewRecord:
        {
            Bundle bundle = getIntent().getExtras();
            // Opened from the history while the roof content id is not 3: closes this page instead
            // of opening the history again.
            if (bundle.getBoolean("from_history", false)
                    && PadQQRoofActivity.getRoofContentId() != 3)
            {
                finish();
                return;
            }
            Intent chatIntent = new Intent();
            // History chat type: 0 for a friend, 1003 for a stranger, 1001 for a nearby person and
            // 1000 for a troop temp contact.
            int chattype = 0;
            switch (profileInfo.profileType)
            {
            case PA_STRANGER_CARD:
                chattype = 1003;
                break;
            case PA_NEAR_CARD:
                chattype = 1001;
                break;
            case PA_TROOP_TEMP_CARD:
                chattype = 1000;
                break;
            }
            chatIntent.putExtra("account", profileInfo.selfUin);
            chatIntent.putExtra("chatuin", profileInfo.uin);
            chatIntent.putExtra("chattype", chattype);
            chatIntent.putExtra("tmp_talk_troop_uin",
                    profileInfo.troopUin);
            chatIntent.putExtra("from_profile", true);
            GlobalFrameManager.getInstance().startActivityWithRoof(this,
                    chatIntent, ChatHistoryActivity.class);
            break;
        }
        case R.id.del:
            // The name in the confirmation is the first one present: a non-empty remark, the card
            // nick, the cached friend name, then the uin. For example, an empty remark and a null
            // nick lead to the cached friend name.
            String nickstring;
            if ((remark != null) && (remark.length() != 0))
            {
                nickstring = remark;
            }
            else
            {
                nickstring = nick;
            }
            if (nickstring == null)
            {
                nickstring = PersonCacheManager.getInstance(profileInfo.selfUin)
                        .getFriendDataCache().getFriendName(profileInfo.uin);
            }
            if (nickstring == null)
            {
                nickstring = profileInfo.uin;
            }
            dialogBuilder
                    .setTitleRes(R.string.delbuddy)
                    .setTheme(0)
                    .setMessage(getResources().getString(R.string.deluser)
                            + nickstring + "(" + profileInfo.uin + ")?")
                    .setAutoLink(false)
                    .setChoicesRes(
                            new int[] { R.string.ensure_delete, R.string.cancel },
                            new DeleteFriendDialogListener(this)).show();
            break;
        case R.id.weibolist:
            // The tag set by setPortraitIcons picks the action: normal opens page type 1, self
            // opens page type 2, and lock or none shows a toast.
            switch ((Integer) v.getTag())
            {
            case VISITWEB_NORMAL:
                openWebPage(
                        1,
                        getResources().getString(
                                com.tencent.padqq.R.string.microblog),
                        null);
                break;
            case VISITWEB_LOCK:
                PadQQToast.makeText(this, R.string.weiboright,
                        0).showOnMainThread();
                break;
            case VISITWEB_NONE:
                PadQQToast.makeText(this, R.string.weibonotavailable,
                        0).showOnMainThread();
                break;
            case VISITWEB_SELF:
                openWebPage(
                        2,
                        getResources().getString(
                                com.tencent.padqq.R.string.microblog),
                        null);
                break;
            }
            break;
        case R.id.photolist:
            // Normal opens page type 0; lock or none shows a toast.
            switch ((Integer) v.getTag())
            {
            case VISITWEB_NORMAL:
                openWebPage(
                        0,
                        getResources().getString(
                                com.tencent.padqq.R.string.photoflow),
                        null);
                break;
            case VISITWEB_LOCK:
                PadQQToast.makeText(this, R.string.photolock,
                        0).showOnMainThread();
                break;
            case VISITWEB_NONE:
                PadQQToast.makeText(this, R.string.photonotavailable,
                        0).showOnMainThread();
                break;
            }
            break;
        case R.id.block:
            openWebPage(3, getResources().getString(R.string.lay_blocklist),
                    null);
            break;
        case R.id.blocked:
            if (QQAppProxy.isnetSupport())
            {
                // Needs the network. The choice made in the dialog is handled by
                // BlockDialogListener.
                PadQQDialog.Builder dialogBuilder2 = dialogBuilder
                        .setTitleRes(R.string.dialog_title_addRequest)
                        .setTheme(0)
                        .setMessageRes(R.string.addRequest)
                        .setChoicesRes(
                                new int[] { R.string.enSureCancel,
                                        R.string.block_cancel },
                                new BlockDialogListener(this));
                dialogBuilder2.show();
            }
            else
            {
                PadQQToast.makeText(this, R.string.network_unavailable,
                        0).showOnMainThread();
            }
            break;
        }
    }

    /**
     * Sends the new signature, or restores the old one when offline, and then always closes the
     * editor.
     */
    final void commitSignature()
    {
        sendSignatureUpdate();
        hideSignEditor();
    }

    private void sendSignatureUpdate()
    {
        // Offline, the field is put back to the last known signature so it never shows text that
        // was not saved.
        if (QQAppProxy.isnetSupport())
        {
            String newsign = signEditText.getText().toString();
            QQAppProxy.QQCore.setSignature(null, profileInfo.selfUin, newsign);
            signature = newsign;
            // signature is updated before UI message 23 is sent, so the message and a later finish
            // carry the new text.
            sendUiMessage(profileInfo.uin, signature, 23);
        }
        else
        {
            signEditText.setText(signature);
            PadQQToast.makeText(this, R.string.network_unavailable, 0).showOnMainThread();
        }
    }

    /**
     * Undoes what onTouch set on the signature field: removes the background, moves focus to
     * focusView and hides the soft keyboard.
     */
    private void hideSignEditor()
    {
        signEditText.setBackgroundDrawable(null);
        signEditText.clearFocus();
        focusView.requestFocus();
        inputMethodManager.hideSoftInputFromWindow(
                signEditText.getApplicationWindowToken(), 0);
    }

    private LoadingDialog loadingDialog;

    /**
     * An open loading dialog only gets its message changed; a new one is created only when none is
     * showing.
     */
    public void showLoading(int msg)
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.setMessageRes(msg);
        }
        else
        {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessageRes(msg);
            loadingDialog.show();
        }
    }

    /**
     * Clears the reference after dismissing, so the next showLoading creates a fresh dialog.
     */
    public void dismissLoading()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Returns false so the field still handles the touch itself (focus, cursor, keyboard). Being
     * offline only adds a toast; it does not block editing.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (view.getId())
        {
        case R.id.input:
            signEditText.setBackgroundResource(R.drawable.input);
            if (!QQAppProxy.isnetSupport())
            {
                PadQQToast.makeText(this, R.string.network_unavailable,
                        0).showOnMainThread();
            }
            break;
        }
        return false;
    }

    /**
     * Builds the remark dialog with a 0 to 24 character limit, titled by whether a remark exists
     * and prefilled with it. SignDialogClickListener handles the choice.
     */
    private void showSignEditDialog()
    {
        View v = ThemeInflater.inflate(com.tencent.padqq.R.layout.input_dialog);
        int titleId;
        signInput = (LimitCharEditText) v.findViewById(R.id.dialog_input);
        signInput.setCharLimit(0, 24);

        if ((remark != null) && !remark.equals(""))
        {
            titleId = R.string.gerenjieshao;
        }
        else
        {
            titleId = R.string.gexingqianming;
        }

        if (remark != null)
        {
            signInput.setText(remark);
        }

        signInput.setSelectAllOnFocus(true);
        signInput.requestFocus();
        // The keyboard is requested 200 ms later, after the dialog is shown and the field can take
        // input.
        signInput.postDelayed(new ShowSignKeyboardRunnable(this), 200);
        dialogBuilder.setTitleRes(titleId).setTheme(0).setCustomView(
                v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT)).setChoicesRes(
                new int[] { R.string.enSure, R.string.cancel },
                new SignDialogClickListener(this)).show();
    }

    final void launchCamera()
    {
        if (profileInfo != null)
        {
            // The hidden photo folder is created before the camera is asked to write into it; the
            // file is named from the current time in milliseconds.
            AppFilePaths.makeAppFilePath(AppFilePaths
                    .getInvisiblePhotoPath(profileInfo.selfUin)); // build the hidden folder for the photo
            File file = new File(AppFilePaths.getInvisiblePhotoPath(profileInfo.selfUin)
                    + System.currentTimeMillis() + ".jpg"); // picture name
            // Kept for enterPhotoPreview, since the camera may return no URI of its own.
            photoUri = Uri.fromFile(file);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // calling the system camera
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 100);
            startActivityForResult(intent,
                    ProfileActivity.UPLOAD_SHOTPHOTO_REQUEST);
        }
    }

    /**
     * The caller chooses the request code, so the same gallery picker serves either result path.
     */
    final void openImageGallery(int requestCode)
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Asks for a fresh list but redraws at once from the keys stored in preferences; the reply
     * then redraws again through onPortraitListReceived.
     */
    final void refreshPortraits()
    {
        QQLog.v(TAG, "refreshPortraits");
        QQAppProxy.QQCore.requestPortraitList(null, profileInfo.selfUin, profileInfo.uin, 0);
        fileKeys = LbsPortraitUtil.getFileKeysHexStr(prefs.getString(profileInfo.uin + "_FILEKEYS", ""));
        setDetailCard(isMe);
    }

    /**
     * Starts the upload of a previewed photo. If init throws, a toast is shown and nothing is
     * attached. Otherwise fsmHandler is attached before start, so no progress message is lost.
     */
    private void uploadPortrait(boolean avatar, int maxFaceSize, String filepath)
    {
        QQAppProxy app = (QQAppProxy) MultiProcessApp.app;
        LbsPortraitUtil.setServerIpPort(app, app.pickServerAddress());

        if (uploadFsm == null)
        {
            uploadFsm = LbsPortraitUploadFsm.getInstance();
        }
        try
        {
            uploadFsm.init(profileInfo.selfUin, filepath, avatar,
                    maxFaceSize);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            PadQQToast.makeText(this, R.string.upload_fail,
                    0).showOnMainThread();
            return;
        }
        uploadFsm.setHandler(fsmHandler);
        uploadFsm.start(0);

        // A visible expand layout means the empty-state add panel is showing. It is swapped for
        // the slot row, and the upload goes into slot 0.
        if (expandLayout.getVisibility() == View.VISIBLE)
        {
            expandLayout.setVisibility(View.GONE);
            View portraitTitleView = findViewById(R.id.portrait_title);
            View addViewContainer = findViewById(R.id.add_view);
            addViewContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, portraitWidth));
            addViewContainer.setVisibility(View.VISIBLE);
            portraitTitleView.setVisibility(View.VISIBLE);
            currentIndex = 0;
        }

        if (uploadProgressView == null)
        {
            uploadProgressView = (ViewGroup) ThemeInflater.inflate(R.layout.upload_progress);
        }

        uploadProgressView.setVisibility(View.VISIBLE);
        progressBar = ((ProgressBar) uploadProgressView
                .findViewById(R.id.progress));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        // The overlay goes in as child 1, centred, over the slot chosen by setDetailCard or reset
        // to 0 above; the slot shows the photo scaled to fit portraitWidth - 2 on each side and
        // loses its click action.
        portraitContainers[currentIndex].addView(uploadProgressView, 1,
                params);
        uploadProgressView.setVisibility(View.VISIBLE);

        portraitViews[currentIndex].setOnClickListener(null);
        Bitmap portrait = ToolUtils.decodeBitmapFile(filepath, portraitWidth - 2, portraitWidth - 2);
        portraitViews[currentIndex].setImageBitmap(portrait);
        portraitViews[currentIndex].setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Replaces fileKeys with the keys from the reply and stores them with the timestamp. An empty
     * list removes the stored keys and redraws; otherwise the slots are mapped and missing files
     * are fetched.
     */
    void onPortraitListReceived(int timestamp, ArrayList localArrayList)
    {
        LinkedList fileKeys = new LinkedList();
        fileKeys.clear();
        if (localArrayList.size() == 0)
        {
            this.fileKeys = fileKeys;
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(profileInfo.uin + "_FILEKEYS");
            editor.putInt(profileInfo.uin
                    + "_TIMESTAMP", timestamp);
            editor.commit();
            refreshUiOnUiThread();
        }
        else
        {
            for (int i = 0; i < localArrayList.size(); i++)
            {
                String key = HexUtil
                        .bytes2HexStr(((FaceInfo) localArrayList.get(i)).fileKey);
                fileKeys.add(key);

                if ((keyToView != null) && (portraitViews != null))
                {
                    // Key i maps to slot i only once the slot views exist; before the first
                    // setDetailCard the array is still null.
                    keyToView.put(key, portraitViews[i]);
                }

            }

            this.fileKeys = fileKeys;

            String fileKeysHexStr = LbsPortraitUtil.joinFileKeys(fileKeys);
            SharedPreferences.Editor editor = prefs.edit();
            // The joined key string is written only when it is non-empty; the timestamp is always
            // written.
            if (!"".equals(fileKeysHexStr))
            {
                editor.putString(profileInfo.uin
                        + "_FILEKEYS", fileKeysHexStr);
            }
            editor.putInt(profileInfo.uin
                    + "_TIMESTAMP", timestamp);
            editor.commit();

            downloadMissingPortraits();
        }
    }

    /**
     * Starts one download FSM for each key whose 120-scale file is missing or empty and not
     * already being fetched. If nothing new was started, it redraws now; otherwise each finished
     * download redraws through onPortraitLoaded.
     */
    public void downloadMissingPortraits()
    {
        boolean bNeedUpdate = false;
        int size = fileKeys.size();
        for (int i = 0; i < size; i++)
        {
            String key = (String) fileKeys.get(i);
            String filePath = AppFilePaths
                    .getPortraitPath(profileInfo.selfUin)
                    + LbsPortraitUtil.IMG_SCALE_120
                    + "/" + key + ".jpg";
            File file = new File(filePath);
            if (file.exists())
            {
                if (0 == file.length())
                {

                }
            }

            if (!file.exists() || (0 == file.length()))
            {
                try
                {
                    if (downloadFsms.get(key) == null)
                    {
                        bNeedUpdate = true;
                        LbsPortraitDownloadFsm fsm = new LbsPortraitDownloadFsm(
                                profileInfo.selfUin, HexUtil.hexStr2Bytes(key),
                                LbsPortraitUtil.IMG_SCALE_120,
                                Long.parseLong(profileInfo.uin), filePath, false);
                        downloadFsms.put(key, fsm);
                        fsm.setCallBack(this);
                        fsm.start();
                    }
                }
                catch (Exception e)
                {
                    // If building or starting the FSM fails, any file left at the path is removed
                    // so the key is retried next time.
                    if (file.exists())
                    {
                        file.delete();
                    }
                    e.printStackTrace();
                }
            }
        }

        if (!bNeedUpdate)
        {
            setDetailCard(isMe);
        }
    }

    ImageView[] portraitViews;
    RelativeLayout[] portraitContainers;

    /**
     * Chooses which portrait sections show. Own card: the slot row always, and the expand row from
     * 4 portraits up. Other cards: the slot row from 1 portrait and the expand row above 4.
     * Example: a stranger with 3 portraits gets only the slot row, and the own card with 4 gets
     * both.
     */
    private void updatePortraitVisibility(boolean isMe, int size)
    {
        QQLog.v(TAG, "setDetailCard enter isme:" + isMe);
        String uploadingFilepath = null;
        if (isMe && uploadFsm != null)
        {
            uploadingFilepath = uploadFsm
                    .getUploadingFilePath(profileInfo.selfUin);
        }
        QQLog.v(TAG, "setDetailCard uploadingFilepath:"
                + uploadingFilepath);

        boolean portraitTitle = false;
        boolean portraitExpand = false;
        boolean portraitContainer = false;
        boolean expand = false;
        View portraitTitleView = findViewById(R.id.portrait_title);
        View addViewContainer = findViewById(R.id.add_view);
        View expandView = findViewById(R.id.expand);

        // Returns without changes if the layout lacks any of these views.
        if (portraitTitleView == null || addViewContainer == null
                || expandView == null)
        {
            return;
        }

        // Both rows are portraitWidth tall, so each fits one row of square slots.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, portraitWidth);
        addViewContainer.setLayoutParams(params);
        expandView.setLayoutParams(params);

        portraitLayout = (ViewGroup) findViewById(R.id.portrait_layout);
        expandLayout = (ViewGroup) findViewById(R.id.expand_layout);
        // With no portraits, the empty-state add panel appears only on the own card with no upload
        // running and emptyHint set; in every other case only portrait_layout is shown.
        if (size == 0)
        {
            if (emptyHint != null && fileKeys.size() == 0 && isMe
                    && uploadingFilepath == null)
            {
                ImageView addportraitButton = (ImageView) findViewById(R.id.add_portrait);
                if (addportraitButton != null)
                {
                    addportraitButton.setOnClickListener(addClickListener);
                }
                portraitTitle = true;
                portraitExpand = true;
            }
            else
            {
                portraitContainer = true;
            }
        }
        else
        {
            if (isMe)
            {
                portraitTitle = true;
                if (size >= 4)
                {
                    expand = true;
                }
            }
            else if (size > 4)
            {
                portraitTitle = true;
                expand = true;
            }
            else if (size > 0)
            {
                portraitTitle = true;
            }
        }

        // The title shows whenever there is a portrait or an upload in progress, independent of
        // the flags above.
        if (size > 0 || uploadingFilepath != null)
        {
            portraitTitleView.setVisibility(View.VISIBLE);
        }
        else
        {
            portraitTitleView.setVisibility(View.GONE);
        }
        addViewContainer.setVisibility(portraitTitle ? View.VISIBLE
                : View.GONE);
        expandView.setVisibility(expand ? View.VISIBLE : View.GONE);

        if (portraitLayout != null)
        {
            portraitLayout.setVisibility(portraitContainer ? View.VISIBLE
                    : View.GONE);
        }

        if (expandLayout != null)
        {
            expandLayout.setVisibility(portraitExpand ? View.VISIBLE
                    : View.GONE);
        }
    }

    /**
     * Builds a FriendProfileInfo from the reply's extra bundle. vContent is decoded as UTF-8 only
     * when shType is 1 and stays empty otherwise.
     */
    FriendProfileInfo parseFriendInfo(FromServiceMsg msg)
    {
        Bundle data = msg.extraData;
        String friendUin = data.getString("friendUin");
        String strNick = data.getString("strNick");
        int nFaceID = data.getInt("nFaceID");
        Short shGender = data.getShort("shGender");
        Short shAge = data.getShort("shAge");
        Short shType = data.getShort("shType");
        String vContent = "";
        if (shType.shortValue() == 1)
        {
            byte[] ct = data.getByteArray("vContent");
            try
            {
                vContent = new String(ct, "utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

        }
        Byte bWeiboInfo = data.getByte("bWeiboInfo");
        Byte bQzoneInfo = data.getByte("bQzoneInfo");

        return new FriendProfileInfo(this, friendUin, strNick, nFaceID,
                shGender, shAge, shType, vContent, bWeiboInfo, bQzoneInfo);
    }

    /**
     * Sends a UI message of the given type through the global dispatcher for selfUin, with the
     * text in obj and the uin in the data bundle.
     */
    private void sendUiMessage(String uin, String sig, int msgType)
    {
        Message msg = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(
                msgType);
        msg.obj = sig;
        Bundle data = new Bundle();
        data.putString("uin", uin);
        msg.setData(data);
        GloabalUiMsgDispatcher.getInstance().sendUiMessage(profileInfo.selfUin, msg);
    }

    /**
     * True only when a profile is loaded and its uin equals the given one; false when either is
     * null.
     */
    boolean isCurrentUin(String uin)
    {
        return profileInfo != null && profileInfo.uin != null
                && profileInfo.uin.equals(uin);
    }

    private void applySkin()
    {
        View bgRootLayout = findViewById(R.id.bgRootLayout);
        int deviceWidth = GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth();
        // Setting a background drawable can replace the view's padding, so the padding is read
        // first and put back afterwards; the same pattern repeats for each row below.
        Rect bgPadding = ToolUtils.getViewPadding(bgRootLayout);
        // Screens narrower than 550 px get the landscape variant of the background; an unknown
        // width of 0 falls through to the normal one.
        if (deviceWidth > 0 && deviceWidth < 550)
        {
            SkinTheme.getInstance().setSkinBackground(bgRootLayout,
                    R.drawable.profile_and_image_bg_landscape);
        }
        else
        {
            SkinTheme.getInstance().setSkinBackground(bgRootLayout,
                    R.drawable.profile_and_image_bg);
        }
        ToolUtils.setViewPadding(bgRootLayout, bgPadding);

        View infoContainer = findViewById(R.id.basic_info_container);
        SkinTheme.getInstance().setSkinBackground(infoContainer,
                R.drawable.bg13);

        View portraitLayout = findViewById(R.id.portrait_layout);
        Rect padd = ToolUtils.getViewPadding(portraitLayout);
        SkinTheme.getInstance().setSkinBackground(portraitLayout,
                R.drawable.personal_unit_bg);
        ToolUtils.setViewPadding(portraitLayout, padd);

        View expand = findViewById(R.id.expand_layout);
        padd = ToolUtils.getViewPadding(expand);
        SkinTheme.getInstance().setSkinBackground(expand,
                R.drawable.personal_unit_bg);
        ToolUtils.setViewPadding(expand, padd);

        View portraitTitleView = findViewById(R.id.portrait_title);
        SkinTheme.getInstance().setSkinBackground(portraitTitleView,
                R.drawable.personal_unit_bg);

        View portraitContainer = findViewById(R.id.portrait_divider);
        SkinTheme.getInstance().setSkinBackground(portraitContainer,
                R.drawable.personal_unit_bg);

        TextView nickName = (TextView) findViewById(R.id.nickname);
        SkinTheme.getInstance().setSkinTextColor(nickName, R.color.qvip_title);
        TextView nickOrRemark = (TextView) findViewById(R.id.uin);
        SkinTheme.getInstance()
                .setSkinTextColor(nickOrRemark, R.color.qvip_title);
        TextView signature = (TextView) findViewById(R.id.signature);
        SkinTheme.getInstance()
                .setSkinTextColor(signature, R.color.qvip_title);
        signature.setHintTextColor(SkinTheme.getInstance().getSkinColor(this,
                R.color.list_sub_title_color));
        TextView ageView = (TextView) findViewById(R.id.age);
        SkinTheme.getInstance().setSkinTextColor(ageView, R.color.qvip_title);

        TextView signTitle = (TextView) findViewById(R.id.signature);
        SkinTheme.getInstance().setSkinTextColor(signTitle,
                R.color.list_sub_title_color);

        ImageView moreBtn = (ImageView) findViewById(R.id.btn_profile);
        SkinTheme.getInstance().setSkinImage(moreBtn, R.drawable.arrow_setting);
        // On cards other than the own one, signEditText can still be null at this point.
        SkinTheme.getInstance().setSkinTextColor(signEditText, R.color.list_sub_title_color);

        TextView portraitLabel = (TextView) findViewById(R.id.portrait_label);
        SkinTheme.getInstance().setSkinTextColor(portraitLabel,
                R.color.list_sub_title_color);

        TextView addPortraitLabel = (TextView) findViewById(R.id.add_portrait_label);
        SkinTheme.getInstance().setSkinTextColor(addPortraitLabel,
                R.color.list_sub_title_color);

        ImageView defaultHead = (ImageView) findViewById(R.id.default_head);
        SkinTheme.getInstance()
                .setSkinImage(defaultHead, R.drawable.personal_head_default);

        ImageView addPortraitBtn = (ImageView) findViewById(R.id.add_portrait);
        SkinTheme.getInstance().setSkinImage(addPortraitBtn,
                R.drawable.personal_add_photo_icon);

        // Each action row gets the list item background with its padding kept, its themed icon, an
        // arrow drawable on the right of its label, and the sub-title text colour.
        View photoList = findViewById(R.id.photolist);
        padd = ToolUtils.getViewPadding(photoList);
        SkinTheme.getInstance().setSkinBackground(photoList,
                R.drawable.profile_list_item_bg);
        ToolUtils.setViewPadding(photoList, padd);

        ImageView photoIcon = (ImageView) findViewById(R.id.photolist_icon);
        SkinTheme.getInstance().setSkinImage(photoIcon,
                R.drawable.personal_list_photo_icon);

        TextView photListText = (TextView) findViewById(R.id.qzonlabel);
        Drawable dr = SkinTheme.getInstance().getSkinDrawable(getResources(),
                R.drawable.pad_list_item_arrow_bg);
        photListText.setCompoundDrawablesWithIntrinsicBounds(null, null, dr,
                null);
        SkinTheme.getInstance().setSkinTextColor(photListText,
                R.color.list_sub_title_color);

        View photolistDevider = findViewById(R.id.photolist_devider);
        SkinTheme.getInstance().setSkinBackground(photolistDevider,
                R.drawable.bg13);

        View weiboList = findViewById(R.id.weibolist);
        padd = ToolUtils.getViewPadding(weiboList);
        SkinTheme.getInstance().setSkinBackground(weiboList,
                R.drawable.profile_list_item_bg);
        ToolUtils.setViewPadding(weiboList, padd);

        ImageView weiboIcon = (ImageView) findViewById(R.id.weibolist_icon);
        SkinTheme.getInstance().setSkinImage(weiboIcon,
                R.drawable.personal_list_weibo_icon);

        TextView weiboListText = (TextView) findViewById(R.id.weibolabel);
        Drawable weibodr = SkinTheme.getInstance().getSkinDrawable(
                getResources(), R.drawable.pad_list_item_arrow_bg);
        weiboListText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                weibodr, null);
        SkinTheme.getInstance().setSkinTextColor(weiboListText,
                R.color.list_sub_title_color);

        View weibolistDevider = findViewById(R.id.weibolist_devider);
        SkinTheme.getInstance().setSkinBackground(weibolistDevider,
                R.drawable.bg13);

        View blockContainer = findViewById(R.id.block);
        padd = ToolUtils.getViewPadding(blockContainer);
        SkinTheme.getInstance().setSkinBackground(blockContainer,
                R.drawable.profile_list_item_bg);
        ToolUtils.setViewPadding(blockContainer, padd);

        ImageView blockIcon = (ImageView) findViewById(R.id.block_icon);
        SkinTheme.getInstance().setSkinImage(blockIcon, R.drawable.filebox_icon);

        TextView blockText = (TextView) findViewById(R.id.blocklabel);
        Drawable blockDr = SkinTheme.getInstance().getSkinDrawable(
                getResources(), R.drawable.pad_list_item_arrow_bg);
        blockText.setCompoundDrawablesWithIntrinsicBounds(null, null, blockDr,
                null);
        SkinTheme.getInstance().setSkinTextColor(blockText,
                R.color.list_sub_title_color);

        View blockdevider = findViewById(R.id.block_devider);
        SkinTheme.getInstance().setSkinBackground(blockdevider, R.drawable.bg13);

        View viewRecord = findViewById(R.id.viewRecord);
        padd = ToolUtils.getViewPadding(viewRecord);
        SkinTheme.getInstance().setSkinBackground(viewRecord,
                R.drawable.profile_list_item_bg);
        ToolUtils.setViewPadding(viewRecord, padd);

        ImageView viewRecordIcon = (ImageView) findViewById(R.id.viewRecord_icon);
        SkinTheme.getInstance().setSkinImage(viewRecordIcon, R.drawable.chat_icon);

        TextView viewRecordText = (TextView) findViewById(R.id.viewRecord_label);
        Drawable viewRecordDr = SkinTheme.getInstance().getSkinDrawable(
                getResources(), R.drawable.pad_list_item_arrow_bg);
        viewRecordText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                viewRecordDr, null);
        SkinTheme.getInstance().setSkinTextColor(viewRecordText,
                R.color.list_sub_title_color);

        View chatHistory = findViewById(R.id.chathistory_devider);
        SkinTheme.getInstance().setSkinBackground(chatHistory, R.drawable.bg13);

        View del = findViewById(R.id.del);
        padd = ToolUtils.getViewPadding(del);
        SkinTheme.getInstance().setSkinBackground(del,
                R.drawable.profile_list_item_bg);
        ToolUtils.setViewPadding(del, padd);

        ImageView delIcon = (ImageView) findViewById(R.id.del_icon);
        SkinTheme.getInstance().setSkinImage(delIcon, R.drawable.delfriend_icon);

        TextView delText = (TextView) findViewById(R.id.del_label);
        Drawable delDr = SkinTheme.getInstance().getSkinDrawable(
                getResources(), R.drawable.pad_list_item_arrow_bg);
        delText.setCompoundDrawablesWithIntrinsicBounds(null, null, delDr, null);
        SkinTheme.getInstance().setSkinTextColor(delText,
                R.color.list_sub_title_color);

        View delDevider = findViewById(R.id.del_devider);
        SkinTheme.getInstance().setSkinBackground(delDevider, R.drawable.bg13);

        View add = findViewById(R.id.request);
        padd = ToolUtils.getViewPadding(add);
        SkinTheme.getInstance().setSkinBackground(add,
                R.drawable.profile_list_item_bg);
        ToolUtils.setViewPadding(add, padd);

        ImageView addIcon = (ImageView) findViewById(R.id.add_icon);
        SkinTheme.getInstance().setSkinImage(addIcon, R.drawable.add_icon);

        TextView addText = (TextView) findViewById(R.id.add_label);
        Drawable addDr = SkinTheme.getInstance().getSkinDrawable(
                getResources(), R.drawable.pad_list_item_arrow_bg);
        addText.setCompoundDrawablesWithIntrinsicBounds(null, null, addDr, null);
        SkinTheme.getInstance().setSkinTextColor(addText,
                R.color.list_sub_title_color);

        // The block row and its divider are skinned even on cards where setupByType leaves them
        // hidden, so they are ready if shown.
        View blockedBox_Devider = findViewById(R.id.blocked_devider);
        SkinTheme.getInstance().setSkinBackground(blockedBox_Devider,
                R.drawable.bg13);

        View blockedBox = findViewById(R.id.blocked);
        padd = ToolUtils.getViewPadding(blockedBox);
        SkinTheme.getInstance().setSkinBackground(blockedBox,
                R.drawable.profile_list_item_bg);
        ToolUtils.setViewPadding(blockedBox, padd);

        ImageView blockedIcon = (ImageView) findViewById(R.id.blocked_icon);
        SkinTheme.getInstance().setSkinImage(blockedIcon, R.drawable.blocked_icon);

        TextView blockedText = (TextView) findViewById(R.id.blocked_label);
        Drawable blockedDr = SkinTheme.getInstance().getSkinDrawable(
                getResources(), R.drawable.pad_list_item_arrow_bg);
        blockedText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                blockedDr, null);
        SkinTheme.getInstance().setSkinTextColor(blockedText,
                R.color.list_sub_title_color);
    }
}
