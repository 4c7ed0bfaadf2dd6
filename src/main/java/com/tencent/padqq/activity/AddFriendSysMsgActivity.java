/*
 * Shows the messages of one session in a list, with a clear icon in the title bar that is enabled
 * only while the list has items. onCreate gets or creates the session for the account with the
 * fixed peer uin "10000" and type 0, and loads its message items into AddFriendSysMsgAdapter. It
 * also registers a request listener and a message dispatcher with the global UI dispatcher, and
 * onDestroy removes both. Pausing starts a background report with action 33; resuming hides the
 * keyboard and queues an idle handler.
 */
package com.tencent.padqq.activity;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.global.SessionManager;
import com.tencent.padqq.global.type.NotRunInUIThreadException;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.chat.session.Session;
import com.tencent.padqq.module.sysmsg.AddFriendSysMsgAdapter;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.widget.LoadingDialog;
import com.tencent.padqq.R;

public class AddFriendSysMsgActivity extends PadQQActivityBase {
   public static final int addReqError = 1;
   public static final int addReqInPending = 3;
   public static final int addReqOK = 0;
   String account;
   String peerUin;
   int sessionType = 0;
   AddFriendSysMsgAdapter adapter = null;
   Session session;
   ListView listView;
   private UIRequestActionListener requestListener = new AddFriendSysMsgRequestListener(this, (short)2);
   private HandlerMsgDispatcher msgDispatcher = new AddFriendSysMsgDispatcher(this, (short)2);
   View.OnClickListener clickListener = new AddFriendSysMsgClickListener(this);
   private LoadingDialog loadingDialog;
   private MessageQueue.IdleHandler idleHandler = new AddFriendSysMsgIdleHandler(this);

   /**
    * Runs the report task on a new thread for each call, so the caller does not wait for it.
    */
   private void reportAction(int actionType) {
      (new Thread(new AddFriendSysMsgReportTask(this, actionType))).start();
   }

   
   private void applySkin() {
      this.listView.setDivider(SkinTheme.getInstance().getSkinDrawable(this.getResources(), R.drawable.list_divider_home));
   }

   /**
    * One or more items enable the clear icon. A null or empty adapter shows the disabled drawable
    * and turns the icon off.
    */
   final void updateClearButton() {
      if(this.adapter != null && this.adapter.getCount() > 0) {
         this.setRightIcon(0, R.drawable.sysmsg_clear_people);
         this.getRightIcon().setEnabled(true);
      } else {
         this.setRightIcon(0, R.drawable.sysmsg_clear_disabled_people);
         this.getRightIcon().setEnabled(false);
      }

   }

   /**
    * Reuses a dialog that is already showing by changing only its text; otherwise it builds and
    * shows a new one. hideLoading clears the field.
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
   protected boolean canShowMessage(QQMessage message) {
      return this.peerUin != null && message != null && !this.peerUin.equals(message.getFriendUin());
   }

   @Override
   public boolean isMainContentEnabled() {
      return true;
   }

   public void hideLoading() {
      if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
         this.loadingDialog.dismiss();
         this.loadingDialog = null;
      }

   }

   @Override
   public GlobalNotifyListener createNotifyListener() {
      return null;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The app theme is applied before the layout is inflated.
      this.setTheme(MultiProcessApp.getAppThemeResId());
      this.setContentView(ThemeInflater.inflate(R.layout.add_friend_sysmsg_people));
      this.setTitleText(this.getString(R.string.sysmsg_title));
      Bundle bundle = this.getIntent().getExtras();
      this.account = bundle.getString("account");
      // The fixed peer uin, together with type 0, is the key used to find the session.
      this.peerUin = String.valueOf(10000L);
      this.sessionType = 0;

      this.listView = (ListView)this.findViewById(R.id.add_friend_sysmsg_list);
      this.adapter = new AddFriendSysMsgAdapter(this, this.account);

      this.session = SessionManager.getInstance().getOrCreateSession(this.account, this.peerUin, this.sessionType);
      this.adapter.setMessages(this.session.getMessageItems(), false);
      this.listView.setAdapter(this.adapter);
      // Selects the first row only when more than one item is present.
      if(this.adapter.getCount() > 1) {
         this.listView.setSelection(0);
      }

      // Sets the clear icon's state from the freshly loaded adapter before the click listener is
      // attached.
      this.updateClearButton();
      this.setRightClickListener(this.clickListener);
      // The account is set before registration so the listener is tied to this account.
      this.requestListener.setAccount(this.account);
      GloabalUiMsgDispatcher.getInstance().registerListener(this.requestListener);
      this.msgDispatcher.setName(this.account);
      try {
         GloabalUiMsgDispatcher.getInstance().registerMsgDispatcher(this.msgDispatcher);
      } catch (NotRunInUIThreadException e) {
         e.printStackTrace();
      }
      this.applySkin();

   }

   @Override
   protected void onDestroy() {
      GloabalUiMsgDispatcher.getInstance().unregisterListener(this.requestListener);
      try {
         GloabalUiMsgDispatcher.getInstance().unregisterMsgDispatcher(this.msgDispatcher);
      } catch (NotRunInUIThreadException e) {
         e.printStackTrace();
      }
      super.onDestroy();
   }

   @Override
   protected void onPause() {
      // Reports action 33 on every pause, before the base class pauses.
      this.reportAction(33);
      super.onPause();
   }

   @Override
   protected void onResume() {
      // Hides the soft keyboard using the decor view's window token, then adds the idle handler to
      // this thread's message queue on each resume.
      InputMethodManager imm = (InputMethodManager)this.getSystemService("input_method");
      imm.hideSoftInputFromWindow(this.getWindow().peekDecorView().getWindowToken(), 0);
      Looper.myQueue().addIdleHandler(this.idleHandler);
      super.onResume();
   }
}
