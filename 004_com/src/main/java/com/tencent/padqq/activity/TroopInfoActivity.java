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
    View localView1 = findViewById(2131362370);
    int i = GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth();
    // Padding is saved before the background is skinned and restored after, so a new drawable
    // cannot change the panel's insets.
    Rect localRect = ToolUtils.getViewPadding(localView1);
    // Narrow screens get a different background
    if ((i > 0) && (i < 550))
      SkinTheme.getInstance().applySkin(localView1, 2130838091);
    else
      SkinTheme.getInstance().applySkin(localView1, 2130838090);
    ToolUtils.setViewPadding(localView1, localRect);
    SkinTheme.getInstance().applySkin(this.troopNameView, 2131165358);
    SkinTheme.getInstance().applySkin(this.troopUinView, 2131165358);
    SkinTheme.getInstance().applySkin(this.troopMemoView, 2131165359);
    View localView2 = findViewById(2131362376);
    SkinTheme.getInstance().applySkin(localView2, 2130837730);
    View localView3 = findViewById(2131362377);
    SkinTheme.getInstance().applySkin(localView3, 2130838067);
    TextView localTextView1 = (TextView)findViewById(2131362380);
    SkinTheme.getInstance().applySkin(localTextView1, 2131165360);
    TextView localTextView2 = (TextView)findViewById(2131362384);
    SkinTheme.getInstance().applySkin(localTextView2, 2131165360);
    View localView4 = findViewById(2131362381);
    SkinTheme.getInstance().applySkin(localView4, 2130837730);
    View localView5 = findViewById(2131362385);
    SkinTheme.getInstance().applySkin(localView5, 2130838067);
    ImageView localImageView1 = (ImageView)findViewById(2131362386);
    SkinTheme.getInstance().applySkin(localImageView1, 2130838069);
    TextView localTextView3 = (TextView)findViewById(2131362387);
    // Each row label gets the same trailing drawable on its right end before its text skin.
    localTextView3.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinTheme.getInstance().getSkinDrawable(getResources(), 2130838066), null);
    SkinTheme.getInstance().applySkin(localTextView3, 2131165360);
    View localView6 = findViewById(2131362388);
    SkinTheme.getInstance().applySkin(localView6, 2130837730);
    ImageView localImageView2 = (ImageView)findViewById(2131362389);
    SkinTheme.getInstance().applySkin(localImageView2, 2130838058);
    TextView localTextView4 = (TextView)findViewById(2131362390);
    localTextView4.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinTheme.getInstance().getSkinDrawable(getResources(), 2130838066), null);
    SkinTheme.getInstance().applySkin(localTextView4, 2131165360);
    View localView7 = findViewById(2131362391);
    SkinTheme.getInstance().applySkin(localView7, 2130837730);
    ImageView localImageView3 = (ImageView)findViewById(2131362392);
    SkinTheme.getInstance().applySkin(localImageView3, 2130838075);
    TextView localTextView5 = (TextView)findViewById(2131362393);
    localTextView5.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinTheme.getInstance().getSkinDrawable(getResources(), 2130838066), null);
    SkinTheme.getInstance().applySkin(localTextView5, 2131165360);
    View localView8 = findViewById(2131362394);
    SkinTheme.getInstance().applySkin(localView8, 2130837730);
    ImageView localImageView4 = (ImageView)findViewById(2131362396);
    SkinTheme.getInstance().applySkin(localImageView4, 2130838078);
    TextView localTextView6 = (TextView)findViewById(2131362397);
    localTextView6.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinTheme.getInstance().getSkinDrawable(getResources(), 2130838066), null);
    SkinTheme.getInstance().applySkin(localTextView6, 2131165360);
  }

  /**
   * A troopmask of 0 means messages are received: box checked and mask icon GONE (8). Any non-zero
   * mask shows the icon (VISIBLE, 0). The avatar is always the bundled resource, rounded with
   * radius 8 to avatarSize square.
   */
  void refreshTroopInfo(TroopInfo paramTroopInfo)
  {
    this.troopNameView.setText(paramTroopInfo.troopname);
    this.troopUinView.setText(paramTroopInfo.troopuin);
    this.troopMemoView.setText(paramTroopInfo.troopmemo);
    Bitmap localBitmap = Tools.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), 2130837850), 8.0F, this.avatarSize, this.avatarSize);
    this.avatarView.setImageBitmap(localBitmap);
    if (paramTroopInfo.troopmask == 0)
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
  void setTroopMaskAsync(final boolean paramBoolean)
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        if (paramBoolean)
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
  public void onClick(View paramView)
  {
    // Every case returns, so the code after the switch runs only for the member button id.
    switch (paramView.getId())
    {
    default:
      return;
    case 2131362097:
      Intent localIntent4 = new Intent();
      // These are FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP, so an existing chat
      // background screen is reused rather than stacked.
      localIntent4.addFlags(67108864);
      localIntent4.addFlags(536870912);
      localIntent4.putExtra("account", this.troopInfo.selfUin);
      localIntent4.putExtra("chatuin", this.troopInfo.uin);
      localIntent4.putExtra("chattype", 1);
      GlobalFrameManager.getInstance().startActivityWithRoof(this, localIntent4, ChatBackgroundActivity.class);
      return;
    case 2131362160:
      // getExtras() is non-null here because onCreate already required the "AllInOne" extra. When
      // opened from a chat, finishing returns to that chat instead of opening a second one.
      if (getIntent().getExtras().getBoolean("from_chat", false))
      {
        finish();
        return;
      }
      Intent localIntent3 = new Intent();
      localIntent3.putExtra("account", this.account);
      localIntent3.putExtra("chatuin", this.troopUin);
      localIntent3.putExtra("chattype", 1);
      localIntent3.putExtra("from_troopinfo", true);
      GlobalFrameManager.getInstance().startActivityWithRoof(this, localIntent3, ChatWindowActivity.class);
      return;
    case 2131362352:
      // The session id is put in the query string, so the page opens as the signed-in account.
      String str = "https://groupinfo.example/wap/groupInfoV2_wap20.jsp?sid=" + QQAppProxy.QQCore.getAccount(this.account).getSid() + "&q=" + this.troopUin;
      ToolUtils.jump2QQBrowserActivity(this, this.troopInfo.selfUin, getResources().getString(2131427644), str);
      return;
    case 2131362379:
      // The CheckBox has already toggled when this runs, so checked means receive (mask false) and
      // unchecked means mask (true).
      this.userToggled = true;
      this.clickCount = (1 + this.clickCount);
      if (QQAppProxy.isnetSupport())
      {
        if (((CheckBox)paramView).isChecked())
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
        if (((CheckBox)paramView).isChecked())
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
      Intent localIntent2 = new Intent();
      localIntent2.putExtra("account", this.account);
      localIntent2.putExtra("chatuin", this.troopUin);
      localIntent2.putExtra("chattype", 1);
      GlobalFrameManager.getInstance().startActivityWithRoof(this, localIntent2, ChatHistoryActivity.class);
      return;
    // Intentionally empty. The member list is handled after the switch.
    case 2131362395:
    }
    if (QQAppProxy.isnetSupport())
    {
      Intent localIntent1 = new Intent();
      localIntent1.putExtra("account", this.account);
      localIntent1.putExtra("troopuin", this.troopUin);
      GlobalFrameManager.getInstance().startActivityWithRoof(this, localIntent1, TroopMemberActivity.class);
      return;
    }
    PadQQToast.makeText(this, 2131427631, 0).showOnMainThread();
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(ThemeInflater.inflate(2130903142));
    setTitleText(getString(2131427664));
    setRightIcon(0, 2130838064);
    setRightClickListener(this);
    this.clickCount = 0;
    int[] arrayOfInt = { 2130772126 };
    TypedArray localTypedArray = ThemeInflater.getCurrentTheme().obtainStyledAttributes(arrayOfInt);
    // Falls back to 83 px when the theme lacks the attribute.
    this.avatarSize = localTypedArray.getDimensionPixelSize(0, 83);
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
    View localView = findViewById(2131362097);
    this.memberButton = findViewById(2131362395);
    findViewById(2131362356).setOnClickListener(this);
    this.webButton.setOnClickListener(this);
    localView.setOnClickListener(this);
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
      Bitmap localBitmap = Tools.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), 2130837850), 8.0F, this.avatarSize, this.avatarSize);
      this.avatarView.setImageBitmap(localBitmap);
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
        Message localMessage = new Message();
        TroopInfo localTroopInfo = QQAppProxy.QQCore.getDBData(TroopInfoActivity.this.account).getTroopInfo(TroopInfoActivity.this.troopUin);
        if (localTroopInfo != null)
        {
          localMessage.what = 1;
          localMessage.obj = localTroopInfo;
          TroopInfoActivity.this.handler.sendMessage(localMessage);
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
    TroopInfo localTroopInfo = QQAppProxy.QQCore.getDBData(this.account).getTroopInfo(this.troopUin);
    if (localTroopInfo != null)
    {
      if (localTroopInfo.troopmask == 0)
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
