package com.tencent.padqq.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.msfqq2011.im.struct.TroopInfo;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.module.friendinfo.AllInOne;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.module.settings.TroopMsgSettingsChangedListener;
import com.tencent.padqq.module.settings.TroopMsgSettingsManager;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.utils.image.Tools;
import com.tencent.padqq.widget.PadQQToast;

/**
 * Shows a troop's card. When the passed-in AllInOne has pa 6, it shows only the data passed in and
 * hides both checkboxes. Otherwise it reads the stored TroopInfo on a background thread and posts
 * it to handler.
 */
public class TroopInfoActivity extends PadQQActivityBase
  implements View.OnClickListener
{
  /**
   * onCreate compares troopInfo.profileType with PA_TROOP_CARD_NOT_MEMBER.
   */
  public static final int PA_TROOP_CARD = 5;
  public static final int PA_TROOP_CARD_NOT_MEMBER = 6;
  String account;
  String troopUin;
  private int avatarSize;
  private ImageView avatarView;
  CheckBox maskCheck;
  ImageView maskIcon;
  private View maskRow;
  private View memberButton;
  private View notifyRow;
  private View webButton;
  private TextView troopMemoView;
  private TextView troopNameView;
  private TextView troopUinView;
  private TroopMsgSettingsChangedListener settingsListener;
  private AllInOne troopInfo = null;
  CheckBox notifyCheck;
  int clickCount = 0;
  Handler handler = new TroopInfoHandler(this);
  private UIRequestActionListener uiListener = new TroopInfoUiListener(this, (short)2);
  /**
   * True exactly when the last read troopmask was 0, in refreshTroopInfo or onResume.
   */
  boolean notifyEnabled = false;
  boolean userToggled = false;

  /**
   * Reskins the card. It reads views assigned in onCreate, so it must run after those lookups.
   */
  private void applySkinToViews()
  {
    View panel = findViewById(2131362370);
    int screenWidth = GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth();
    // Padding is saved before the background is skinned and restored after, so a new drawable
    // cannot change the panel's insets.
    Rect padding = ToolUtils.getViewPadding(panel);
    // Narrow screens get a different background
    if ((screenWidth > 0) && (screenWidth < 550))
      SkinTheme.getInstance().applySkin(panel, 2130838091);
    else
      SkinTheme.getInstance().applySkin(panel, 2130838090);
    ToolUtils.setViewPadding(panel, padding);
    SkinTheme.getInstance().applySkin(this.troopNameView, 2131165358);
    SkinTheme.getInstance().applySkin(this.troopUinView, 2131165358);
    SkinTheme.getInstance().applySkin(this.troopMemoView, 2131165359);
    View divider1 = findViewById(2131362376);
    SkinTheme.getInstance().applySkin(divider1, 2130837730);
    View settingsBg = findViewById(2131362377);
    SkinTheme.getInstance().applySkin(settingsBg, 2130838067);
    TextView maskText = (TextView)findViewById(2131362380);
    SkinTheme.getInstance().applySkin(maskText, 2131165360);
    TextView notifyText = (TextView)findViewById(2131362384);
    SkinTheme.getInstance().applySkin(notifyText, 2131165360);
    View divider2 = findViewById(2131362381);
    SkinTheme.getInstance().applySkin(divider2, 2130837730);
    View actionsBg = findViewById(2131362385);
    SkinTheme.getInstance().applySkin(actionsBg, 2130838067);
    ImageView webIcon = (ImageView)findViewById(2131362386);
    SkinTheme.getInstance().applySkin(webIcon, 2130838069);
    TextView webText = (TextView)findViewById(2131362387);
    // Each row label gets the same trailing drawable on its right end before its text skin.
    webText.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinTheme.getInstance().getSkinDrawable(getResources(), 2130838066), null);
    SkinTheme.getInstance().applySkin(webText, 2131165360);
    View divider3 = findViewById(2131362388);
    SkinTheme.getInstance().applySkin(divider3, 2130837730);
    ImageView historyIcon = (ImageView)findViewById(2131362389);
    SkinTheme.getInstance().applySkin(historyIcon, 2130838058);
    TextView historyText = (TextView)findViewById(2131362390);
    historyText.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinTheme.getInstance().getSkinDrawable(getResources(), 2130838066), null);
    SkinTheme.getInstance().applySkin(historyText, 2131165360);
    View divider4 = findViewById(2131362391);
    SkinTheme.getInstance().applySkin(divider4, 2130837730);
    ImageView backgroundIcon = (ImageView)findViewById(2131362392);
    SkinTheme.getInstance().applySkin(backgroundIcon, 2130838075);
    TextView backgroundText = (TextView)findViewById(2131362393);
    backgroundText.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinTheme.getInstance().getSkinDrawable(getResources(), 2130838066), null);
    SkinTheme.getInstance().applySkin(backgroundText, 2131165360);
    View divider5 = findViewById(2131362394);
    SkinTheme.getInstance().applySkin(divider5, 2130837730);
    ImageView membersIcon = (ImageView)findViewById(2131362396);
    SkinTheme.getInstance().applySkin(membersIcon, 2130838078);
    TextView membersText = (TextView)findViewById(2131362397);
    membersText.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinTheme.getInstance().getSkinDrawable(getResources(), 2130838066), null);
    SkinTheme.getInstance().applySkin(membersText, 2131165360);
  }

  /**
   * A troopmask of 0 means messages are received: box checked and mask icon GONE (8). Any non-zero
   * mask shows the icon (VISIBLE, 0). The avatar is always the bundled resource, rounded with
   * radius 8 to avatarSize square.
   */
  void refreshTroopInfo(TroopInfo info)
  {
    this.troopNameView.setText(info.troopname);
    this.troopUinView.setText(info.troopuin);
    this.troopMemoView.setText(info.troopmemo);
    Bitmap avatar = Tools.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), 2130837850), 8.0F, this.avatarSize, this.avatarSize);
    this.avatarView.setImageBitmap(avatar);
    if (info.troopmask == 0)
    {
      this.maskCheck.setChecked(true);
      this.maskIcon.setVisibility(8);
      this.notifyEnabled = true;
      return;
    }
    this.maskCheck.setChecked(false);
    this.maskIcon.setVisibility(0);
    this.notifyEnabled = false;
  }

  /**
   * Posts to the UI thread, so it may be called from any thread. Unlike refreshTroopInfo, it
   * leaves notifyEnabled unchanged.
   */
  void setTroopMaskAsync(final boolean receive)
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        if (receive)
        {
          TroopInfoActivity.this.maskCheck.setChecked(true);
          TroopInfoActivity.this.maskIcon.setVisibility(8);
          return;
        }
        TroopInfoActivity.this.maskCheck.setChecked(false);
        TroopInfoActivity.this.maskIcon.setVisibility(0);
      }
    });
  }

  @Override
  public GlobalNotifyListener createNotifyListener()
  {
    return null;
  }

  @Override
  public boolean isMainContentEnabled()
  {
    return true;
  }

  @Override
  public void onClick(View view)
  {
    // Every case returns, so the code after the switch runs only for the member button id.
    switch (view.getId())
    {
    default:
      return;
    case 2131362097:
      Intent backgroundIntent = new Intent();
      // These are FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP, so an existing chat
      // background screen is reused rather than stacked.
      backgroundIntent.addFlags(67108864);
      backgroundIntent.addFlags(536870912);
      backgroundIntent.putExtra("account", this.troopInfo.selfUin);
      backgroundIntent.putExtra("chatuin", this.troopInfo.uin);
      backgroundIntent.putExtra("chattype", 1);
      GlobalFrameManager.getInstance().startActivityWithRoof(this, backgroundIntent, ChatBackgroundActivity.class);
      return;
    case 2131362160:
      // getExtras() is non-null here because onCreate already required the "AllInOne" extra. When
      // opened from a chat, finishing returns to that chat instead of opening a second one.
      if (getIntent().getExtras().getBoolean("from_chat", false))
      {
        finish();
        return;
      }
      Intent chatIntent = new Intent();
      chatIntent.putExtra("account", this.account);
      chatIntent.putExtra("chatuin", this.troopUin);
      chatIntent.putExtra("chattype", 1);
      chatIntent.putExtra("from_troopinfo", true);
      GlobalFrameManager.getInstance().startActivityWithRoof(this, chatIntent, ChatWindowActivity.class);
      return;
    case 2131362352:
      // The session id is put in the query string, so the page opens as the signed-in account.
      String url = "https://groupinfo.example/wap/groupInfoV2_wap20.jsp?sid=" + QQAppProxy.QQCore.getAccount(this.account).getSid() + "&q=" + this.troopUin;
      ToolUtils.jump2QQBrowserActivity(this, this.troopInfo.selfUin, getResources().getString(2131427644), url);
      return;
    case 2131362379:
      // The CheckBox has already toggled when this runs, so checked means receive (mask false) and
      // unchecked means mask (true).
      this.userToggled = true;
      this.clickCount = (1 + this.clickCount);
      if (QQAppProxy.isnetSupport())
      {
        if (((CheckBox)view).isChecked())
        {
          QQAppProxy.QQCore.setTroopMask(null, this.account, this.troopUin, false);
          this.maskIcon.setVisibility(8);
          return;
        }
        QQAppProxy.QQCore.setTroopMask(null, this.account, this.troopUin, true);
        this.maskIcon.setVisibility(0);
        return;
      }
      PadQQToast.makeText(this, 2131427631, 0).showOnMainThread();
      return;
    case 2131362378:
      // A row click goes through the checkbox, so the toggle and the network check run in one
      // place.
      this.maskCheck.performClick();
      return;
    case 2131362383:
      if (QQAppProxy.isnetSupport())
      {
        if (((CheckBox)view).isChecked())
        {
          // A checked box stores setting 0 and an unchecked one stores -1. Data manager, settings
          // listener and person cache are updated in that order with the same value.
          QQAppProxy.QQCore.getDBData(this.account).setTroopNotify(this.troopUin, 0);
          this.settingsListener.onNotifyChanged(this.troopUin, true);
          PersonCacheManager.getInstance(this.account).getFriendDataCache().setTroopNotify(this.troopUin, 0, 10001);
          return;
        }
        QQAppProxy.QQCore.getDBData(this.account).setTroopNotify(this.troopUin, -1);
        this.settingsListener.onNotifyChanged(this.troopUin, false);
        PersonCacheManager.getInstance(this.account).getFriendDataCache().setTroopNotify(this.troopUin, -1, 10001);
        return;
      }
      PadQQToast.makeText(this, 2131427631, 0).showOnMainThread();
      return;
    case 2131362382:
      // Same forwarding as the mask row.
      this.notifyCheck.performClick();
      return;
    case 2131362356:
      Intent historyIntent = new Intent();
      historyIntent.putExtra("account", this.account);
      historyIntent.putExtra("chatuin", this.troopUin);
      historyIntent.putExtra("chattype", 1);
      GlobalFrameManager.getInstance().startActivityWithRoof(this, historyIntent, ChatHistoryActivity.class);
      return;
    // Intentionally empty. The member list is handled after the switch.
    case 2131362395:
    }
    if (QQAppProxy.isnetSupport())
    {
      Intent memberIntent = new Intent();
      memberIntent.putExtra("account", this.account);
      memberIntent.putExtra("troopuin", this.troopUin);
      GlobalFrameManager.getInstance().startActivityWithRoof(this, memberIntent, TroopMemberActivity.class);
      return;
    }
    PadQQToast.makeText(this, 2131427631, 0).showOnMainThread();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ThemeInflater.inflate(2130903142));
    setTitleText(getString(2131427664));
    setRightIcon(0, 2130838064);
    setRightClickListener(this);
    this.clickCount = 0;
    int[] attrs = { 2130772126 };
    TypedArray typedArray = ThemeInflater.getCurrentTheme().obtainStyledAttributes(attrs);
    // Falls back to 83 px when the theme lacks the attribute.
    this.avatarSize = typedArray.getDimensionPixelSize(0, 83);
    // The "AllInOne" extra is required. Account and troop uin come only from it.
    this.troopInfo = ((AllInOne)getIntent().getParcelableExtra("AllInOne"));
    this.account = this.troopInfo.selfUin;
    this.troopUin = this.troopInfo.uin;
    this.avatarView = ((ImageView)findViewById(2131362371).findViewById(2131362041));
    this.troopNameView = ((TextView)findViewById(2131362373));
    this.troopUinView = ((TextView)findViewById(2131362374));
    this.troopMemoView = ((TextView)findViewById(2131362375));
    this.maskRow = findViewById(2131362378);
    this.notifyRow = findViewById(2131362382);
    this.maskCheck = ((CheckBox)findViewById(2131362379));
    this.notifyCheck = ((CheckBox)findViewById(2131362383));
    // Checkbox and its row both route to onClick, which forwards row clicks to the box.
    this.maskCheck.setOnClickListener(this);
    this.notifyCheck.setOnClickListener(this);
    this.maskRow.setOnClickListener(this);
    this.notifyRow.setOnClickListener(this);
    this.maskIcon = ((ImageView)findViewById(2131362372));
    this.webButton = findViewById(2131362352);
    View backgroundButton = findViewById(2131362097);
    this.memberButton = findViewById(2131362395);
    findViewById(2131362356).setOnClickListener(this);
    this.webButton.setOnClickListener(this);
    backgroundButton.setOnClickListener(this);
    this.memberButton.setOnClickListener(this);
    this.uiListener.setAccount(this.account);
    // Registered here and unregistered in onDestroy; keep the pair balanced.
    GloabalUiMsgDispatcher.getInstance().registerListener(this.uiListener);
    this.settingsListener = TroopMsgSettingsManager.getInstance(this.account).getListener();
    applySkinToViews();
    // Not a member: show the data passed in and hide the settings
    if (this.troopInfo.profileType == PA_TROOP_CARD_NOT_MEMBER)
    {
      this.troopNameView.setText(this.troopInfo.nick);
      this.troopUinView.setText(this.troopUin);
      this.troopMemoView.setText(this.troopInfo.memo);
      Bitmap avatar = Tools.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), 2130837850), 8.0F, this.avatarSize, this.avatarSize);
      this.avatarView.setImageBitmap(avatar);
      this.notifyCheck.setVisibility(8);
      this.maskCheck.setVisibility(8);
      return;
    }
    // The read happens off the UI thread. The result reaches the views only through handler as
    // message 1, and nothing is posted when no TroopInfo is stored.
    new Thread(new Runnable()
    {
      public void run()
      {
        Message message = new Message();
        TroopInfo storedInfo = QQAppProxy.QQCore.getDBData(TroopInfoActivity.this.account).getTroopInfo(TroopInfoActivity.this.troopUin);
        if (storedInfo != null)
        {
          message.what = 1;
          message.obj = storedInfo;
          TroopInfoActivity.this.handler.sendMessage(message);
        }
      }
    }).start();
  }

  @Override
  protected void onDestroy()
  {
    // Unregistered before super.onDestroy so no further UI messages reach this listener.
    GloabalUiMsgDispatcher.getInstance().unregisterListener(this.uiListener);
    super.onDestroy();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Reread on every resume so a mask change made elsewhere shows. A missing record leaves the
    // views as they are.
    TroopInfo storedInfo = QQAppProxy.QQCore.getDBData(this.account).getTroopInfo(this.troopUin);
    if (storedInfo != null)
    {
      if (storedInfo.troopmask == 0)
      {
        this.maskCheck.setChecked(true);
        this.maskIcon.setVisibility(8);
        this.notifyEnabled = true;
        return;
      }
      this.maskCheck.setChecked(false);
      this.maskIcon.setVisibility(0);
      this.notifyEnabled = false;
    }
  }

  @Override
  public boolean usesSlideTransition()
  {
    return true;
  }
}
