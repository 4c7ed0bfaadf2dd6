/*
 * Lists the saved log-in accounts and lets the user switch accounts, add one or remove one.
 * onCreate wires the list, the add button and the delete button to this activity, builds an
 * AccountList over the core service helper, and picks the current row. Tapping another row
 * switches in place with a progress dialog when that account allows auto log-in. Otherwise the tap
 * saves the account as current and hands over to AccountSettingActivity. A long press shows a
 * remove popup on the row; while any popup is visible, the next click only hides it, except that
 * tapping the same row opens the remove dialog.
 */
package com.tencent.padqq.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.content.AccountList;
import com.tencent.padqq.global.EducationManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.global.SessionManager;
import com.tencent.padqq.module.chat.background.BitmapManager;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.widget.LoadingDialog;
import com.tencent.padqq.widget.PadQQDialog;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.qphone.base.util.BaseServiceHelper;

public class AccountManageActivity extends PadQQActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	public final static String TAG="AccountManageActivity";
	/**
	 * The id passed to showDialog. onCreateDialog builds the loading dialog only for this id.
	 */
	private static final int DIALOG_PROGRESS = 0;
	private PadQQDialog.Builder dialogBuilder;
	AccountList accountList;
	ListView accountListView;
	AccountListAdapter adapter;
	View popupView;
	/**
	 * Adapter position of the account in use. onItemClick ignores taps on this row, and
	 * onItemLongClick hides this row's current mark.
	 */
	int currentIndex;
	LoginParam currentLogin;
	private Dialog progressDialog = null;
	private BaseServiceHelper serviceHelper ;
	int itemHeight;
	private View deleteButtonView;
	/**
	 * Set to false only when a current account exists and EducationManager reports a first log-in
	 * delete for that uin.
	 */
	boolean showDelHint = true;
	
	/**
	 * Builds the remove dialog for the account at index through AccountList from the shared
	 * dialogBuilder, with OK and cancel choices. A null list or a null entry returns without
	 * showing a dialog.
	 */
	void showAccountMenu(int index){

		if(accountList.getAccounts()==null)
			return;
		if(accountList.getAccounts().get(index)==null)
			return;
		PadQQDialog dialog = accountList.buildRemoveDialog(dialogBuilder,index);
		String[] choices={getResources().getString(R.string.padqq_ok_btn),getResources().getString(R.string.padqq_cancel_back)};
		dialog.setChoices(choices, new AccountSelectDialogListener(this, dialog, index));
		dialog.show();
		
	}
	
	/**
	 * The from extra tells AccountSettingActivity why it was opened; the callers here pass "add"
	 * or "switch". Sessions are cleared and the home screen is finished before the core switch,
	 * which uses currentLogin's uin, and then this screen closes.
	 */
	void switchAccount(String from){
		PadQQToast.makeText(AccountManageActivity.this, R.string.padqq_account_switching, Toast.LENGTH_SHORT).showOnMainThread();
		Intent intent = new Intent(AccountManageActivity.this, AccountSettingActivity.class);
		intent.putExtra("from", from);
		startActivity(intent);
		SessionManager.getInstance().clearSessions();
		if (PadQQHomeActivity.instance !=null) {
		          PadQQHomeActivity.instance.finish();
		}
		
		if (this.currentLogin != null)
			QQAppProxy.QQCore.switchAccount(this.currentLogin.uin, true, false);

		AccountManageActivity.this.finish();
		
	}
	
    private void applySkin() {
        SkinTheme.getInstance().setSkinBackground(accountListView, R.drawable.troop_info_group_bg_people);
        accountListView.setDivider(SkinTheme.getInstance().getSkinDrawable(getResources(), R.drawable.list_divider_home));
        
        View headerLayoutView = findViewById(R.id.add_friend_top);
        SkinTheme.getInstance().setSkinBackground(headerLayoutView, R.drawable.troop_info_group_bg_people);

        ImageView headerIcon = (ImageView)findViewById(R.id.add_friend_title_icon);
        SkinTheme.getInstance().setSkinImage(headerIcon, R.drawable.account_manage_icon);

        TextView titleTextView = (TextView)findViewById(R.id.add_friend_title);
        SkinTheme.getInstance().setSkinTextColor(titleTextView, R.color.manage_title_settings);
    }


	@Override
	public boolean usesSlideTransition() {
		return false;
	}

	@Override
	public boolean isMainContentEnabled() {
		return true;
	}
	
	@Override
	public GlobalNotifyListener createNotifyListener() {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		// While a remove popup is open, any click only closes it and brings back the current mark
		// hidden by a long press, so the button under the tap does nothing.
		if(popupView!=null && popupView.getVisibility()==View.VISIBLE ){
			popupView.setVisibility(View.GONE);
			if(deleteButtonView!=null){
				deleteButtonView.setVisibility(View.VISIBLE);
			}
		}else{
			switch(v.getId()){
			case R.id.add_button:
				switchAccount("add");
				break;
			case R.id.account_manage_del:
				dialogBuilder.setTitleRes(R.string.padqq_account_delete)
				.setMessageRes(R.string.padqq_delete_account_warning)
				.setChoicesRes(new int[]{R.string.padqq_ok_btn, R.string.padqq_cancel_back}, new AccountDeleteDialogListener(this)).show();
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(ThemeInflater.inflate(R.layout.account_manage));
        setTitleText(getResources().getString(R.string.title_account_manage));
        this.dialogBuilder = new PadQQDialog.Builder(this);
        
        serviceHelper = QQAppProxy.QQCore.getServiceHelper();
        findViewById(R.id.add_button).setOnClickListener(this);
        // The row height comes from the current theme attribute, and 43 pixels is used when the
        // theme does not define it.
        TypedArray typedarray = ThemeInflater.getCurrentTheme().obtainStyledAttributes(new int[]{
            		R.attr.padForumForumListRowHeight});
        itemHeight = typedarray.getDimensionPixelSize(0, 43);
        accountListView = (ListView) findViewById(R.id.accountListView);
    	accountListView.setOnItemClickListener(this);
    	accountListView.setOnItemLongClickListener(this);
    	findViewById(R.id.account_manage_del).setOnClickListener(this);
    	
    	accountList = new AccountList(this,serviceHelper);
    	String userName = accountList.getCurrentAccount();
    	// With a remembered account name, the current index is found in the list. Without one, the
    	// first saved account becomes current at index 0.
    	if(userName!=null){
    		currentLogin = accountList.findAccount(userName);
    		currentIndex =accountList.getAccounts().indexOf(currentLogin);
    	}else{
    		if(accountList.getAccounts()!=null){
    			currentLogin = (LoginParam) accountList.getAccounts().get(0);
    			currentIndex = 0;
    		}
    	}
    	adapter = new AccountListAdapter(this,this);
    	// The adapter is attached only when an account list exists; otherwise the ListView stays
    	// empty.
    	if(accountList.getAccounts()!=null)
    		accountListView.setAdapter(adapter);
    	
    	showDelHint = currentLogin == null || !EducationManager.isFirstLoginDelAccount(currentLogin.uin);
    	
        applySkin();

	}
	
	  @Override
	  protected Dialog onCreateDialog(int id) {
		    switch (id) {
		    case DIALOG_PROGRESS:
		      LoadingDialog dialog = new LoadingDialog(this);
		      dialog.setMessageText(getString(R.string.login_logining));
		      progressDialog = dialog;
		      break;
		    }
		    // Any other id returns whatever progressDialog already holds, which is null until the
		    // progress dialog has been created.
		    return progressDialog;
	  }
	
		@Override
		protected void onDestroy() {
			super.onDestroy();
			currentIndex = 0;
		}
		
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			
			if(popupView!=null && popupView.getVisibility()==View.VISIBLE ){
				popupView.setVisibility(View.GONE);
				if(deleteButtonView!=null){
					deleteButtonView.setVisibility(View.VISIBLE);
				}
				// Tapping the row whose popup was just closed opens the remove dialog; tapping any
				// other row only closes the popup.
				if(position==longClickPosition){
					showAccountMenu(position);
				}
			}else{
				// Tapping the current account is ignored, and no switch starts without network
				// support.
				if(currentIndex==position){
					return;
				}
				boolean netSupport = QQAppProxy.isnetSupport();
				if(!netSupport){
					PadQQToast.makeText(AccountManageActivity.this, R.string.padqq_check_account_fail, Toast.LENGTH_SHORT).showOnMainThread();
					return;
				}

				LoginParam login = (LoginParam) accountList.getAccounts().get(position);
				if(login.autoLogin) {//账号是否允许自动登录
					view.findViewById(R.id.account_current_mark).setVisibility(View.VISIBLE);
					// child views are indexed by visible position, not by adapter position
					View v1 = parent.getChildAt(currentIndex - parent.getFirstVisiblePosition());
					// Example: currentIndex 7 with first visible position 4 gives child 3. A
					// current row scrolled out of view gives null and is skipped.
					if (v1 != null) {
						v1.findViewById(R.id.account_current_mark).setVisibility(View.GONE);
					}
					currentIndex = position;
			        SessionManager.getInstance().clearSessions();
			        {
			            if (PadQQHomeActivity.instance !=null) {
			                  PadQQHomeActivity.instance.finish();
			            }
			        	// currentLogin still holds the outgoing account here, because it is
			        	// replaced only below, so the core switch receives the old uin.
			        	if (this.currentLogin != null)
			        		QQAppProxy.QQCore.switchAccount(this.currentLogin.uin, true, false);
			        }
			        BitmapManager.removeAllCache();
					currentLogin = login;
					// The loading dialog is shown before AccountList.switchAccount starts the
					// switch for the new uin.
					showDialog(DIALOG_PROGRESS);
					// The account in use from now on, as a log-in at the log-in screen keeps it.
					getSharedPreferences("HD_CONFIG", 0).edit().putString("currentAccount", currentLogin.uin).commit();
					accountList.switchAccount(currentLogin.uin);
				} else {
					// For an account without auto log-in, the uin is saved as current and its
					// "_ID_" flag is set to false before switchAccount("switch") opens
					// AccountSettingActivity.
					SharedPreferences.Editor edit = getSharedPreferences("HD_CONFIG",0).edit();
					edit.putString("currentAccount", login.uin);
					edit.putBoolean("_ID_" + login.uin, false);
					edit.commit();
					switchAccount("switch");
				}
			}
		}

		/**
		 * Position from the last long press. onItemClick compares it with the tapped position.
		 */
		private int longClickPosition;
		@Override
		public boolean onItemLongClick(AdapterView parent, View view, int position,
				long id) {
			if(popupView!=null && popupView.getVisibility()==View.VISIBLE ){
				popupView.setVisibility(View.GONE);
			}
			// On the current account's row, the mark is hidden while the popup shows. It is kept
			// in deleteButtonView so that closing the popup restores it.
			if(currentIndex==position){
				deleteButtonView = view.findViewById(R.id.account_current_mark);
				deleteButtonView.setVisibility(View.GONE);
			}
			popupView = view.findViewById(R.id.account_del_popup);
			popupView.setVisibility(View.VISIBLE );
			longClickPosition = position;
			// The popup's click handler is bound to this row's position.
			popupView.setOnClickListener(new AccountRemoveListener(this, position));
			// Returning true consumes the long press, so Android does not also deliver an item
			// click for it.
			return true;
		}

}
