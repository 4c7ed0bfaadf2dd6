/*
 * Lets the user search for a person or a troop by number and then add the person, ask to join the
 * troop, or open a profile or troop page. addType picks which search the search button runs.
 * Result rows carry tags that onClick and onItemClick read back to get the target uin. Requests go
 * out through QQAppProxy.QQCore while a shared loading dialog is shown. The request listener and
 * message dispatcher are registered with the global UI dispatcher at set points in the lifecycle
 * and removed again later.
 */
package com.tencent.padqq.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tencent.msfqq2011.im.bean.TroopListItem;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.TroopInfo;
import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.global.type.NotRunInUIThreadException;
import com.tencent.padqq.module.friendinfo.AllInOne;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.widget.LoadingDialog;
import com.tencent.padqq.widget.PadQQDialog;
import com.tencent.padqq.widget.PadQQTabWidget;
import com.tencent.padqq.widget.PadQQToast;

import java.util.List;
import java.util.Map;
import com.tencent.padqq.R;

public class AddFriendActivity extends PadQQActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener {
   /**
    * Values used by addType and by the result list's tag: 0 means troop search and troop rows, and
    * 1 means friend search and friend rows.
    */
   public static final int ADD_FRIEND_TYPE_TROOP = 0;
   public static final int ADD_FRIEND_TYPE_FRIEND = 1;
   private View headerBar;
   private View footerBar;
   EditText searchInput;
   ListView resultList;
   private PadQQTabWidget tabWidget;
   /**
    * Starts at 1, so the search button runs a friend search until the value becomes 0.
    */
   int addType = 1;
   String selfUin;
   InputMethodManager inputMethodManager;
   SimpleAdapter friendAdapter;
   SimpleAdapter troopAdapter;
   /**
    * Set in onCreate when the launch intent has a pendingUin extra; restoreInput then uses it to
    * choose between that uin and an empty box.
    */
   boolean hasPendingUin = false;
   private LoadingDialog loadingDialog;
   AlertDialog dialog;
   TextView hintView;
   ImageView headerIcon;
   TextView headerText;
   ImageView footerIcon;
   TroopInfo troopInfo;
   /**
    * A final holder whose name is filled from the nickname extra in onCreate.
    */
   final Friends pendingFriend = new Friends();
   /**
    * Holds the last text read from the search box; onClick also overwrites it with the uin of a
    * clicked add button.
    */
   String query;
   
   /**
    * The dispatcher is registered in onCreate and removed in onDestroy. The request listener is
    * registered in onStart and onResume and removed in onPause and onDestroy.
    */
   private HandlerMsgDispatcher msgDispatcher = new AddFriendMsgDispatcher(this, (short)2);
   private UIRequestActionListener requestListener = new AddFriendRequestListener(this, (short)2);
   private View.OnTouchListener touchListener = new AddFriendListTouchListener(this);


   
   /**
    * The checks run in order: own uin, then a cached friend entry whose groupid is zero or more,
    * then the network. The request is sent only when all three pass. For example, a cached entry
    * with groupid -1 does not block the request.
    */
   private void addFriend(String uin) {
      Friends friend = PersonCacheManager.getInstance(this.selfUin).getFriendDataCache().getFriend(uin);
      if (this.selfUin.equals(uin)) {
         this.showErrorDialog(this.getString(R.string.add_friend_self), (String)null);
      } else if (friend != null && friend.groupid >= 0) {
         this.showErrorDialog(this.getString(R.string.add_friend_already), (String)null);
      } else if (!this.isNetworkUnavailable()) {
         QQAppProxy.QQCore.requestAddFriend(null, this.selfUin, uin);
         // The dialog stays up until hideLoading runs; a later showLoading call only changes its
         // text.
         this.showLoading(R.string.add_friend_sending);
      }

   }

   
   /**
    * Membership in the local troop list is checked first. After that, cGroupOption picks the
    * action: 1 sends the join request with an empty message, 2 opens AddFriendVerifyActivity, 3
    * shows a toast, and any other value does nothing.
    */
   private void joinTroop(String troopUin, final TroopInfo info) {
      short groupOption = info.cGroupOption;
      if (this.isInTroop(troopUin)) {
         this.showErrorDialog(this.getString(R.string.add_friend_in_troop), this.getString(R.string.add_friend_join_troop));
      } else if (groupOption == 1) {
         QQAppProxy.QQCore.requestJoinTroop(null, this.selfUin, troopUin, "");
         this.showLoading(R.string.add_friend_joining);
      } else if (groupOption == 2) {
         Intent intent = new Intent(this, AddFriendVerifyActivity.class);
         intent.putExtra("selfuin", this.selfUin);
         intent.putExtra("uin", troopUin);
         intent.putExtra("nick", info.troopname);
         intent.putExtra("setting", (int) groupOption);
         // Type 0 with setting 2 sends AddFriendVerifyActivity into its troop branch, where case 2
         // installs the troop submit listener.
         intent.putExtra("type", 0);
         this.startActivity(intent);
      } else if (groupOption == 3) {
         PadQQToast.makeText(this, R.string.add_friend_troop_closed, 0).showOnMainThread();
      }

   }

   
   /**
    * A null or empty title falls back to add_friend_title, and the dialog has a single confirm
    * button.
    */
   private void showErrorDialog(String message, String title) {
      if (title == null || title.length() == 0) {
         title = this.getResources().getString(R.string.add_friend_title);
      }

      PadQQDialog.Builder builder = new PadQQDialog.Builder(this);
      builder.setTitle(title).setMessage(message).setSingleButtonRes(R.string.chat_confirm);
      builder.show();
   }

   
   /**
    * Fills the box with the pendingUin extra and moves the cursor to the current selection end,
    * collapsing any range. Without a pending uin, the box is cleared.
    */
   private void restoreInput(EditText input) {
      if (this.hasPendingUin) {
         input.setText(this.getIntent().getStringExtra("pendingUin"));
         input.setSelection(input.getSelectionEnd());
      } else {
         input.setText("");
      }

   }

   
   /**
    * Scans the account's troop list from the DB data in order and compares each troopuin with
    * equals. A null or empty list counts as not a member.
    */
   private boolean isInTroop(String troopUin) {
      List troops = QQAppProxy.QQCore.getDBData(this.selfUin).getTroopListItems();
      boolean inTroop = false;
      boolean result = inTroop;
      if(troops != null) {
         for(int index = 0; index < troops.size(); ++index) {
            if(((TroopListItem)troops.get(index)).troopInfo.troopuin.equals(troopUin)) {
               return true;
            }
         }

         result = inTroop;
      }

      return result;
   }

   
   /**
    * Skins the list divider, both bars, the tab and search areas, the search button, the input and
    * the icon. It runs at the end of onCreate, once every view field has been found.
    */
   private void applySkin() {
      this.resultList.setDivider(SkinTheme.getInstance().getSkinDrawable(this.getResources(), R.drawable.list_divider_home));
      SkinTheme.getInstance().setSkinBackground(this.headerBar, R.drawable.add_friend_bar_bg_people);
      SkinTheme.getInstance().setSkinBackground(this.footerBar, R.drawable.add_friend_bar_bg_people);
      View tabArea = this.findViewById(R.id.add_friend_tab_area);
      SkinTheme.getInstance().setSkinBackground(tabArea, R.drawable.add_friend_tab_bg_people);
      View searchArea = this.findViewById(R.id.add_friend_search_area);
      SkinTheme.getInstance().setSkinBackground(searchArea, R.drawable.add_friend_search_bg_people);
      Button searchButton = (Button)this.findViewById(R.id.add_friend_search);
      SkinTheme.getInstance().setSkinBackground(searchButton, R.drawable.add_friend_button_bg_people);
      SkinTheme.getInstance().setSkinButtonTextColor(searchButton, R.color.add_friend_button_text_people);
      // The padding is saved and put back because setting the background replaces it.
      Rect padding = ToolUtils.getViewPadding(this.searchInput);
      SkinTheme.getInstance().setSkinBackground(this.searchInput, R.drawable.add_friend_input_bg_people);
      ToolUtils.setViewPadding(this.searchInput, padding);
      ImageView searchIcon = (ImageView)this.findViewById(R.id.add_friend_search_icon);
      SkinTheme.getInstance().setSkinBackground(searchIcon, R.drawable.add_friend_search_icon_people);
   }

   
   // Returns true, after notifying the frame manager, when no network is available.
   private boolean isNetworkUnavailable() {
      if(!QQAppProxy.isnetSupport()) {
         GlobalFrameManager.getInstance().showNetUnavailableToast();
         return true;
      } else {
         return false;
      }
   }

   /**
    * Empty, so results from activities started here are ignored.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   }

   @Override
   public void onClick(View view) {
      Integer result;
      TroopInfo item;
      switch(view.getId()) {
         // The adapter is cleared before the query is checked, so old results vanish even when the
         // query is rejected. A query of only spaces counts as empty and brings up the error
         // dialog. When the network is down, isNetworkUnavailable has already shown its toast and
         // control falls to break without searching.
         case R.id.add_friend_search:
            this.query = this.searchInput.getEditableText().toString();
            this.resultList.setAdapter(null);
            if(this.addType == 1) {
               if(this.query.trim().equals("")) {
                  this.showErrorDialog(this.getString(R.string.add_friend_enter_uin), this.getResources().getString(R.string.add_friend_title));
                  return;
               }

               if(!this.isNetworkUnavailable()) {
                  this.showLoading(R.string.add_friend_searching);
                  QQAppProxy.QQCore.searchFriend(null, this.selfUin, this.query, true);
                  // The keyboard is hidden only after a search request has actually been sent.
                  this.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                  return;
               }
            } else if(this.addType == 0) {
               if(this.query.trim().equals("")) {
                  this.showErrorDialog(this.getString(R.string.add_friend_enter_troop), this.getResources().getString(R.string.add_friend_join_troop));
                  return;
               }

               if(!this.isNetworkUnavailable()) {
                  this.showLoading(R.string.add_friend_searching_troop);
                  QQAppProxy.QQCore.searchTroop(null, this.selfUin, this.query);
                  this.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                  return;
               }
            }
            break;
         // For a row button, the list tag tells how to read the button's tag. With tag 1 the
         // button tag is a uin String, which is stored in query and passed to addFriend. Otherwise
         // the tag is a TroopInfo, and nothing is sent when it is null or there is no network.
         case R.id.add_friend_item_button:
            result = (Integer)this.resultList.getTag();
            this.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            if(result.intValue() == 1) {
               this.query = (String)view.getTag();
               this.addFriend(this.query);
            } else {
               item = (TroopInfo)view.getTag();
               if(!this.isNetworkUnavailable() && item != null) {
                  // The troop uin passed is the clicked row's TroopInfo.troopuin.
                  this.joinTroop(item.troopuin, item);
               }
            }
         default:
      }
   }

   @Override
   protected void onCreate(Bundle state) {
      super.onCreate(state);
      // The layout is inflated through ThemeInflater. Every field below must be found before
      // applySkin runs at the end of this method.
      this.setContentView(ThemeInflater.inflate(R.layout.add_friend_people));
      this.setTitleText(this.getResources().getString(R.string.add_friend_screen_title));
      this.headerIcon = (ImageView)findViewById(R.id.add_friend_header_icon);
      this.headerText = (TextView)findViewById(R.id.add_friend_header_text);
      this.headerBar = findViewById(R.id.add_friend_header);
      this.footerIcon = (ImageView)findViewById(R.id.add_friend_footer_icon);
      this.hintView = (TextView)findViewById(R.id.add_friend_hint);
      this.footerBar = findViewById(R.id.add_friend_footer);
      findViewById(R.id.add_friend_search).setOnClickListener(this);
      this.searchInput = (EditText)findViewById(R.id.add_friend_input);
      this.resultList = (ListView)findViewById(R.id.add_friend_result);
      this.resultList.setOnTouchListener(this.touchListener);
      this.resultList.setOnItemClickListener(this);
      // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
      this.inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
      this.tabWidget = (PadQQTabWidget)this.findViewById(R.id.add_friend_tabs);
      this.tabWidget.setOnTabItemSelectedListener(new AddFriendTabListener(this));
      this.selfUin = this.getIntent().getStringExtra("account");
      // Only the presence of the key is tested here; restoreInput reads its value into the search
      // box.
      if(this.getIntent().getExtras().containsKey("pendingUin")) {
         this.hasPendingUin = true;
         this.restoreInput(this.searchInput);
      }

      // A nickname extra fills pendingFriend.name. A troopuin extra is read only when nickname is
      // missing and is not used afterwards.
      if(this.selfUin != null) {
         String extra = this.getIntent().getStringExtra("nickname");
         if(extra != null) {
            this.pendingFriend.name = extra;
         } else {
            extra = this.getIntent().getStringExtra("troopuin");
            if(extra != null) {
               ;
            }
         }
      }

      // The dispatcher is named after the account before it is registered. A
      // NotRunInUIThreadException is printed and onCreate carries on.
      this.msgDispatcher.setName(this.selfUin);
      try {
         GloabalUiMsgDispatcher.getInstance().registerMsgDispatcher(this.msgDispatcher);
      } catch (NotRunInUIThreadException e) {
         e.printStackTrace();
      }
      this.applySkin();

   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Removes the listener and the dispatcher that were added in onStart/onResume and onCreate.
      GloabalUiMsgDispatcher.getInstance().unregisterListener(this.requestListener);
      try {
         GloabalUiMsgDispatcher.getInstance().unregisterMsgDispatcher(this.msgDispatcher);
      } catch (NotRunInUIThreadException e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onItemClick(AdapterView parent, View itemView, int position, long id) {
      // The tag sits on the row's own add button. The list tag decides whether it is a uin String
      // (1) or a TroopInfo, and either way str ends up holding a uin.
      Button button = (Button)itemView.findViewById(R.id.add_friend_item_button);
      Integer result = (Integer)this.resultList.getTag();
      String str;
      if(result.intValue() == 1) {
         str = (String)button.getTag();
      } else {
         TroopInfo item = (TroopInfo)button.getTag();
         str = item.troopuin;
      }

      Friends friends = QQAppProxy.QQCore.getDBData(this.selfUin).getFriends(str);
      // isFriend requires a DB entry that exists and whose isFriend() returns true.
      boolean isFriend = friends != null && friends.isFriend();
      switch(result.intValue()) {
         case 0:
            Intent intent = new Intent();
            // A troop row opens TroopInfoActivity only when the user is already a member;
            // otherwise the click does nothing.
            if(this.isInTroop(str)) {
               intent.putExtra("AllInOne", new AllInOne(this.selfUin, str, 5));
               GlobalFrameManager.getInstance().startActivityWithRoof(this, intent, TroopInfoActivity.class);
            }
            break;
         case 1:
            AllInOne allInOne;
            // Three cases get AllInOne codes 1, 2 and 3: own uin, existing friend, and anyone
            // else. For the first two, the face id and name come from the DB entry. For anyone
            // else, the nick is read from the "nickname" key of the clicked row's adapter map.
            if(str.equals(this.selfUin)) {
               allInOne = new AllInOne(this.selfUin, str, 1);
               allInOne.faceId = friends.faceid;
               allInOne.nick = friends.name;
            } else if(isFriend) {
               allInOne = new AllInOne(this.selfUin, str, 2);
               allInOne.faceId = friends.faceid;
               allInOne.nick = friends.name;
            } else {
               allInOne = new AllInOne(this.selfUin, str, 3);
               SimpleAdapter adapter = (SimpleAdapter) this.resultList.getAdapter();
               if(adapter != null) {
                  Map map = (Map)adapter.getItem(position);
                  if(map != null) {
                     allInOne.nick = (String)map.get("nickname");
                  }
               }
            }

            Intent pIntent = new Intent(this, ProfileActivity.class);
            pIntent.putExtra("AllInOne", allInOne);
            GlobalFrameManager.getInstance().startActivityWithRoof(this, pIntent, ProfileActivity.class);
            break;
         default:
            break;
      }

   }

   @Override
   protected void onPause() {
      GloabalUiMsgDispatcher.getInstance().unregisterListener(this.requestListener);
      super.onPause();
   }

   @Override
   protected void onResume() {
      // Registers the listener again after onPause removed it.
      GloabalUiMsgDispatcher.getInstance().registerListener(this.requestListener);
      super.onResume();
   }

   @Override
   protected void onStart() {
      super.onStart();
      // The account is set before registration so the listener is tied to selfUin.
      this.requestListener.setAccount(this.selfUin);
      GloabalUiMsgDispatcher.getInstance().registerListener(this.requestListener);
   }

   /**
    * Reuses a dialog that is already showing by changing only its text; otherwise it builds and
    * shows a new one.
    */
   public void showLoading(int msgResId) {
      if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
         this.loadingDialog.setMessageRes(msgResId);
      } else {
         this.loadingDialog = new LoadingDialog(this);
         this.loadingDialog.setMessageRes(msgResId);
         this.loadingDialog.show();
      }

   }

   @Override
   public boolean usesSlideTransition() {
      return true;
   }

   @Override
   public boolean isMainContentEnabled() {
      return true;
   }

   /**
    * Clearing the field makes the next showLoading build a fresh dialog.
    */
   public void hideLoading() {
      if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
         this.loadingDialog.dismiss();
         this.loadingDialog = null;
      }

   }

   /**
    * No notify listener is supplied for this screen.
    */
   @Override
   public GlobalNotifyListener createNotifyListener() {
      return null;
   }
}
