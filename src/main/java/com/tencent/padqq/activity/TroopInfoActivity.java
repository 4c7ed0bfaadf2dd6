/*
 * Shows a troop's profile card and lets the user change its message settings. onCreate reads the
 * AllInOne extra for the account and troop uin, binds the views, registers the UI listener and
 * skins the layout. For a non-member it shows the passed name and memo and hides both checkboxes;
 * otherwise a background thread loads the stored TroopInfo and hands it to handler as message 1.
 * refreshTroopInfo and onResume both map troopmask 0 to a checked mask box with its icon hidden.
 * onClick routes every tap: the mask and notify rows forward to their checkboxes, and the other
 * rows open chat, history, background, member or web screens.
 */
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
import com.tencent.padqq.R;

/**
 * The activity is its own OnClickListener, so taps on every registered view arrive in onClick,
 * including the title bar's right icon.
 */
public class TroopInfoActivity extends PadQQActivityBase
  implements View.OnClickListener
{
  /**
   * onCreate compares troopInfo.profileType with PA_TROOP_CARD_NOT_MEMBER.
   */
  public static final int PA_TROOP_CARD = 5;
  public static final int PA_TROOP_CARD_NOT_MEMBER = 6;
  /**
   * Own account and troop uin, both copied from the AllInOne extra in onCreate; later database,
   * cache and network calls key on them.
   */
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
  /**
   * Profile passed by the caller; null until onCreate reads it, and onClick still reads selfUin
   * and uin from it directly.
   */
  private AllInOne troopInfo = null;
  CheckBox notifyCheck;
  /**
   * Counts taps on the mask checkbox; reset to 0 in onCreate.
   */
  int clickCount = 0;
  /**
   * Receives the stored TroopInfo from the loader thread started in onCreate, as message what 1.
   */
  Handler handler = new TroopInfoHandler(this);
  private UIRequestActionListener uiListener = new TroopInfoUiListener(this, (short)2);
  /**
   * Mirrors whether troopmask was 0 at the last refreshTroopInfo or onResume; the mask click
   * handler does not update it.
   */
  boolean notifyEnabled = false;
  /**
   * Set when the user taps the mask checkbox; nothing in this class clears it.
   */
  boolean userToggled = false;

  private void applySkinToViews()
  {
    View panel = findViewById(R.id.troop_info_panel);
    // A width of 0 or below counts as unknown and gets the wide background; for example, 480 picks
    // the narrow background and 800 the wide one.
    int screenWidth = GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth();
    // The padding is read before the skin background is applied and restored afterwards, since
    // setting a new background drawable can replace the view's padding with the drawable's own.
    Rect padding = ToolUtils.getViewPadding(panel);
    // Narrow screens get a different background
    if ((screenWidth > 0) && (screenWidth < 550))
      SkinTheme.getInstance().applySkin(panel, R.drawable.troop_info_bg_narrow_people);
    else
      SkinTheme.getInstance().applySkin(panel, R.drawable.troop_info_bg_wide_people);
    ToolUtils.setViewPadding(panel, padding);
    SkinTheme.getInstance().applySkin(this.troopNameView, R.color.troop_info_name_people);
    SkinTheme.getInstance().applySkin(this.troopUinView, R.color.troop_info_name_people);
    SkinTheme.getInstance().applySkin(this.troopMemoView, R.color.troop_info_memo_people);
    View divider1 = findViewById(R.id.troop_info_divider1);
    SkinTheme.getInstance().applySkin(divider1, R.drawable.list_divider_home);
    View settingsBg = findViewById(R.id.troop_info_settings_bg);
    SkinTheme.getInstance().applySkin(settingsBg, R.drawable.troop_info_group_bg_people);
    TextView maskText = (TextView)findViewById(R.id.troop_info_mask_text);
    SkinTheme.getInstance().applySkin(maskText, R.color.card_item_text_people);
    TextView notifyText = (TextView)findViewById(R.id.troop_info_notify_text);
    SkinTheme.getInstance().applySkin(notifyText, R.color.card_item_text_people);
    View divider2 = findViewById(R.id.troop_info_divider2);
    SkinTheme.getInstance().applySkin(divider2, R.drawable.list_divider_home);
    View actionsBg = findViewById(R.id.troop_info_actions_bg);
    SkinTheme.getInstance().applySkin(actionsBg, R.drawable.troop_info_group_bg_people);
    ImageView webIcon = (ImageView)findViewById(R.id.troop_info_web_icon);
    SkinTheme.getInstance().applySkin(webIcon, R.drawable.troop_info_web_icon_people);
    TextView webText = (TextView)findViewById(R.id.troop_info_web_text);
    // Each row's trailing arrow is set as the right compound drawable, with the other three
    // positions null, so it sits after the text at the drawable's intrinsic size.
    webText.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinTheme.getInstance().getSkinDrawable(getResources(), R.drawable.troop_info_arrow_people), null);
    SkinTheme.getInstance().applySkin(webText, R.color.card_item_text_people);
    View divider3 = findViewById(R.id.troop_info_divider3);
    SkinTheme.getInstance().applySkin(divider3, R.drawable.list_divider_home);
    ImageView historyIcon = (ImageView)findViewById(R.id.troop_info_history_icon);
    SkinTheme.getInstance().applySkin(historyIcon, R.drawable.troop_info_history_icon_people);
    TextView historyText = (TextView)findViewById(R.id.troop_info_history_text);
    historyText.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinTheme.getInstance().getSkinDrawable(getResources(), R.drawable.troop_info_arrow_people), null);
    SkinTheme.getInstance().applySkin(historyText, R.color.card_item_text_people);
    View divider4 = findViewById(R.id.troop_info_divider4);
    SkinTheme.getInstance().applySkin(divider4, R.drawable.list_divider_home);
    ImageView backgroundIcon = (ImageView)findViewById(R.id.troop_info_background_icon);
    SkinTheme.getInstance().applySkin(backgroundIcon, R.drawable.troop_info_background_icon_people);
    TextView backgroundText = (TextView)findViewById(R.id.troop_info_background_text);
    backgroundText.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinTheme.getInstance().getSkinDrawable(getResources(), R.drawable.troop_info_arrow_people), null);
    SkinTheme.getInstance().applySkin(backgroundText, R.color.card_item_text_people);
    View divider5 = findViewById(R.id.troop_info_divider5);
    SkinTheme.getInstance().applySkin(divider5, R.drawable.list_divider_home);
    ImageView membersIcon = (ImageView)findViewById(R.id.troop_info_members_icon);
    SkinTheme.getInstance().applySkin(membersIcon, R.drawable.troop_info_members_icon_people);
    TextView membersText = (TextView)findViewById(R.id.troop_info_members_text);
    membersText.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinTheme.getInstance().getSkinDrawable(getResources(), R.drawable.troop_info_arrow_people), null);
    SkinTheme.getInstance().applySkin(membersText, R.color.card_item_text_people);
  }

  /**
   * Fills the card from stored data. The avatar is always the default group face, rounded with
   * radius 8 and scaled to avatarSize on both sides, whatever the info holds.
   */
  void refreshTroopInfo(TroopInfo info)
  {
    this.troopNameView.setText(info.troopname);
    this.troopUinView.setText(info.troopuin);
    this.troopMemoView.setText(info.troopmemo);
    Bitmap avatar = Tools.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.face_group_default), 8.0F, this.avatarSize, this.avatarSize);
    this.avatarView.setImageBitmap(avatar);
    // troopmask 0 checks the box, hides the mask icon (GONE) and sets notifyEnabled; any other
    // value, such as 1, unchecks the box, shows the icon and clears notifyEnabled.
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
   * Sets the mask checkbox and icon from any thread by posting to the UI thread; receive true
   * checks the box and hides the icon. Unlike refreshTroopInfo, it leaves notifyEnabled unchanged.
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
    // Every case except the last returns. The members case has no body, so its tap falls out of
    // the switch into the network check below.
    switch (view.getId())
    {
    default:
      return;
    case R.id.troop_info_background:
      Intent backgroundIntent = new Intent();
      backgroundIntent.addFlags(67108864);
      backgroundIntent.addFlags(536870912);
      // Account and chat uin come from the AllInOne profile, which also supplied the account and
      // troopUin fields; chattype 1 is passed by every chat-related intent in this class.
      backgroundIntent.putExtra("account", this.troopInfo.selfUin);
      backgroundIntent.putExtra("chatuin", this.troopInfo.uin);
      backgroundIntent.putExtra("chattype", 1);
      GlobalFrameManager.getInstance().startActivityWithRoof(this, backgroundIntent, ChatBackgroundActivity.class);
      return;
    case R.id.shell_right_icon:
      // When opened from a chat window, finishing returns to that chat instead of starting a
      // second one; otherwise a chat window is opened with from_troopinfo set.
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
    case R.id.troop_info_web:
      // The page address carries the account's current sid from QQCore and the troop uin as query
      // parameters.
      String url = "https://groupinfo.example/wap/groupInfoV2_wap20.jsp?sid=" + QQAppProxy.QQCore.getAccount(this.account).getSid() + "&q=" + this.troopUin;
      ToolUtils.jump2QQBrowserActivity(this, this.troopInfo.selfUin, getResources().getString(R.string.troop_web_title_people), url);
      return;
    case R.id.troop_info_mask_check:
      // Recorded before the network check, so an offline tap also counts.
      this.userToggled = true;
      this.clickCount = (1 + this.clickCount);
      if (QQAppProxy.isnetSupport())
      {
        // The checkbox has already toggled when onClick runs, so isChecked is the new state:
        // checked asks QQCore to clear the troop mask and hides the icon, and unchecked sets the
        // mask and shows the icon.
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
      PadQQToast.makeText(this, R.string.troop_no_network_people, 0).showOnMainThread();
      return;
    case R.id.troop_info_mask_row:
      // Row taps go through performClick, so the checkbox toggles and re-enters onClick under its
      // own id, and both row and box share one code path.
      this.maskCheck.performClick();
      return;
    case R.id.troop_info_notify_check:
      if (QQAppProxy.isnetSupport())
      {
        // Checked stores notify value 0 and unchecked stores -1; the same value goes to the
        // database, the settings listener and the friend data cache. Offline, only a toast appears
        // and nothing is written.
        if (((CheckBox)view).isChecked())
        {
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
      PadQQToast.makeText(this, R.string.troop_no_network_people, 0).showOnMainThread();
      return;
    case R.id.troop_info_notify_row:
      this.notifyCheck.performClick();
      return;
    case R.id.troop_info_history:
      Intent historyIntent = new Intent();
      historyIntent.putExtra("account", this.account);
      historyIntent.putExtra("chatuin", this.troopUin);
      historyIntent.putExtra("chattype", 1);
      GlobalFrameManager.getInstance().startActivityWithRoof(this, historyIntent, ChatHistoryActivity.class);
      return;
    case R.id.troop_info_members:
    }
    // Reached only from the members case. The member screen is opened only when the network is
    // available; otherwise a toast is shown.
    if (QQAppProxy.isnetSupport())
    {
      Intent memberIntent = new Intent();
      memberIntent.putExtra("account", this.account);
      memberIntent.putExtra("troopuin", this.troopUin);
      GlobalFrameManager.getInstance().startActivityWithRoof(this, memberIntent, TroopMemberActivity.class);
      return;
    }
    PadQQToast.makeText(this, R.string.troop_no_network_people, 0).showOnMainThread();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ThemeInflater.inflate(R.layout.troop_info_people));
    setTitleText(getString(R.string.troop_info_title_people));
    setRightIcon(0, R.drawable.troop_info_chat_people);
    setRightClickListener(this);
    this.clickCount = 0;
    int[] attrs = { R.attr.troopInfoAvatarSize };
    TypedArray typedArray = ThemeInflater.getCurrentTheme().obtainStyledAttributes(attrs);
    // Avatar edge length from the theme attribute, falling back to 83 pixels when the theme does
    // not define it.
    this.avatarSize = typedArray.getDimensionPixelSize(0, 83);
    // The AllInOne extra is required, because account and troopUin are read from it straight away.
    this.troopInfo = ((AllInOne)getIntent().getParcelableExtra("AllInOne"));
    this.account = this.troopInfo.selfUin;
    this.troopUin = this.troopInfo.uin;
    // The avatar view is looked up inside its container view, not in the whole layout.
    this.avatarView = ((ImageView)findViewById(R.id.troop_info_avatar_container).findViewById(R.id.chat_row_avatar));
    this.troopNameView = ((TextView)findViewById(R.id.troop_info_name));
    this.troopUinView = ((TextView)findViewById(R.id.troop_info_uin));
    this.troopMemoView = ((TextView)findViewById(R.id.troop_info_memo));
    this.maskRow = findViewById(R.id.troop_info_mask_row);
    this.notifyRow = findViewById(R.id.troop_info_notify_row);
    this.maskCheck = ((CheckBox)findViewById(R.id.troop_info_mask_check));
    this.notifyCheck = ((CheckBox)findViewById(R.id.troop_info_notify_check));
    this.maskCheck.setOnClickListener(this);
    this.notifyCheck.setOnClickListener(this);
    this.maskRow.setOnClickListener(this);
    this.notifyRow.setOnClickListener(this);
    this.maskIcon = ((ImageView)findViewById(R.id.troop_info_mask_icon));
    this.webButton = findViewById(R.id.troop_info_web);
    View backgroundButton = findViewById(R.id.troop_info_background);
    this.memberButton = findViewById(R.id.troop_info_members);
    findViewById(R.id.troop_info_history).setOnClickListener(this);
    this.webButton.setOnClickListener(this);
    backgroundButton.setOnClickListener(this);
    this.memberButton.setOnClickListener(this);
    // The UI listener is bound to this account and registered here; onDestroy unregisters it.
    this.uiListener.setAccount(this.account);
    GloabalUiMsgDispatcher.getInstance().registerListener(this.uiListener);
    // Notify-checkbox changes are reported to this listener, which comes from the per-account
    // settings manager.
    this.settingsListener = TroopMsgSettingsManager.getInstance(this.account).getListener();
    // Skinning runs after all view fields are assigned, because applySkinToViews uses
    // troopNameView, troopUinView and troopMemoView.
    applySkinToViews();
    // Not a member: show the data passed in and hide the settings
    if (this.troopInfo.profileType == PA_TROOP_CARD_NOT_MEMBER)
    {
      this.troopNameView.setText(this.troopInfo.nick);
      this.troopUinView.setText(this.troopUin);
      this.troopMemoView.setText(this.troopInfo.memo);
      Bitmap avatar = Tools.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.face_group_default), 8.0F, this.avatarSize, this.avatarSize);
      this.avatarView.setImageBitmap(avatar);
      // Both checkboxes are hidden and no stored data is loaded, so the card shows only what the
      // caller passed.
      this.notifyCheck.setVisibility(8);
      this.maskCheck.setVisibility(8);
      return;
    }
    // The database read runs off the UI thread. A message is posted only for a non-null result, so
    // a troop with nothing stored keeps its empty views.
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
    // Balances the registerListener call in onCreate so the dispatcher stops calling this activity
    // after it is destroyed.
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
    // Re-reads the stored TroopInfo on each resume, on the UI thread, so mask changes made
    // elsewhere show on return. It applies the same troopmask mapping as refreshTroopInfo but
    // leaves the texts alone, and does nothing when no row is stored.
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
