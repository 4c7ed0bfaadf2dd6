/*
 * Keeps the list of accounts saved on the device, built from the "HD_CONFIG" preferences whose
 * keys contain "_ID_", with each key turned into a LoginParam through MsfQQSharedPre. The
 * constructor first drops service-side users that have no such key, then loads and sorts the list;
 * reloadAccounts rebuilds it with a different sorter. The removal methods take an entry out of the
 * in-memory list and then call removeAccount, which clears the service user, the local key,
 * per-account preferences and cache. switchAccount casts the context, so it needs an Activity.
 */
package com.tencent.padqq.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.padqq.R;
import com.tencent.padqq.activity.PadQQHomeActivity;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.SessionManager;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.widget.PadQQDialog;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.BaseServiceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AccountList {
	private Context context;
	private SharedPreferences prefs;
	private BaseServiceHelper serviceHelper;
	/**
	 * Stays null when getUserList returns null, an exception is thrown, or no "_ID_" key exists;
	 * removeAccountAt, removeLastAccount and buildRemoveDialog index it directly, so they need a
	 * non-empty list.
	 */
	private List accounts;
	
	public AccountList(Context context, BaseServiceHelper serviceHelper)
	{
		this.context = context;
		this.serviceHelper = serviceHelper;
		prefs = context.getSharedPreferences("HD_CONFIG", Context.MODE_PRIVATE);
		try {
			FromServiceMsg fsm = serviceHelper.getUserList();
			if( fsm != null) {
				List list = (List)fsm.getAttribute("baseSdk.auth.getAllSimpleUser");
				if (list != null) {
					// remove accounts known to the service that have no local entry
					for (int i = 0; i < list.size(); i++) {
						SimpleAccount mmo = (SimpleAccount)list.get(i);
						if (prefs.contains("_ID_" + mmo.getUin()) == false) {
							list.remove(mmo);
							serviceHelper.removeUser(mmo.getUin());
							i--;
						}
					}
				}
		
				// Loading only happens when getUserList returned a message, so a null reply leaves
				// accounts null.
				List<LoginParam> loadAccounts = loadAccounts();
				if (loadAccounts != null)
				{
				  Collections.sort(loadAccounts, new AccountSorter(this));
				}
				
				accounts = loadAccounts;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearSession(String uid) {
		SessionManager.getInstance().clearSessions();
		QQAppProxy.QQCore.clearAccount(uid);
	}

	/**
	 * Returns null rather than an empty list when no key matches; the error is logged only when
	 * the whole preference file is empty.
	 */
	private List<LoginParam> loadAccounts() {
		List list = null;
		Map<String,?> prefsMap = this.prefs.getAll();
		if (!prefsMap.isEmpty()) {
			for (String key : prefsMap.keySet()) {
				if (!key.contains("_ID_"))
					continue;
				// Strips the four-character prefix, so "_ID_12345" gives account "12345".
				String account = key.substring("_ID_".length());
				MsfQQSharedPre mmo = new MsfQQSharedPre(account);
				LoginParam param = mmo.getLoginParam();
				if (list == null) {
					list = new ArrayList();
				}
				list.add(param);
			}
		} else {
			QQLog.e("AccountList",
					"Database error!");
		}
		return list;
	}

	public LoginParam findAccount(String uin) {
		// Strings shorter than five characters are rejected without searching; otherwise the first
		// entry whose uin is equal is returned.
		if (uin == null || (uin.length() < 5))
			return null;
		if (accounts != null && accounts.size() > 0 ) {
			for (int i=0;i<accounts.size(); i++){
				LoginParam param = (LoginParam)accounts.get(i);
				if (param != null && param.uin !=null && param.uin.equals(uin))
					return param;
			}
		}
		return null;
	}


	public PadQQDialog buildRemoveDialog(
			PadQQDialog.Builder builder, int pos) {
		String tip = context
				.getString(R.string.dlg_tip_remove_message);
		String account = ((LoginParam)accounts.get(pos)).uin;
		// Fills the "${account}" placeholder of the string resource with the uin at pos.
		tip = tip.replace("${account}", account);
		View view = ThemeInflater.inflate(R.layout.exitdialog);
		TextView tv = (TextView) view.findViewById(R.id.tv_exit_info);
		tv.setText(tip);
		builder.setTitleRes(R.string.dlg_tip_remove_title).setTheme(
				0).setCustomView(view,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		return builder.create();
	}

	public void reloadAccounts() {
		List<LoginParam> loadAccounts = loadAccounts();
		if (loadAccounts != null) 
		{
			Collections.sort(loadAccounts, new RecentAccountSorter(this));
		}
		accounts = loadAccounts;
		}

	/**
	 * A failure in the service removal is only printed, so the local cleanup below still runs.
	 * When called from removeAccountAt or removeLastAccount, the entry is already gone,
	 * findAccount returns null and the list removal does nothing.
	 */
	public void removeAccount(final String uin, boolean clear) {
		try {
			this.serviceHelper.removeUser(uin);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SkinTheme.getInstance().clearSkin();

		this.prefs.edit().remove("_ID_" + uin)
				.commit();
		if (accounts != null)
			accounts.remove(findAccount(uin));
		String currentAccount = prefs.getString("currentAccount", null);
		if (uin.equals(currentAccount))
			prefs.edit().remove("currentAccount").commit();
		new MsfQQSharedPre(uin).deleteSharedPreferences();
		PersonCacheManager.getInstance(uin).clearAll();
		
		// The first-login flags are written after deleteSharedPreferences, so they outlive the
		// wipe; with clear set, sessions are cleared and RemoveAccountTask runs on its own thread
		// instead.
		if (!clear){
			new MsfQQSharedPre(uin).saveSharePreInt("first_login_tag", 1);
			new MsfQQSharedPre(uin).saveSharePreInt("first_login_show_pic", 1);
		} else {
			clearSession(uin);
			new Thread(new RemoveAccountTask(this, uin)).start();
		}
	}

	/**
	 * pos -1 means the first entry. The current-account check is made before removeAccount,
	 * because removeAccount deletes "currentAccount" when it matches.
	 */
	public boolean removeAccountAt(int pos, boolean clearMessage) {
		int idx = (pos == -1) ? 0 : pos;
		String account = ((LoginParam) accounts.get(idx)).uin;
		boolean haveTheSame = ((LoginParam) accounts.get(idx)).uin.equals(getCurrentAccount());
		if (pos == -1)
			accounts.remove(0);
		else
			accounts.remove(pos);
		removeAccount(account, clearMessage);
		return haveTheSame;
	}

	/**
	 * Always removes with clear set, so sessions are cleared and RemoveAccountTask is started.
	 */
	public void removeLastAccount() {
		LoginParam p = (LoginParam) accounts.get(accounts.size() - 1);
		String rm = p.uin;
		accounts.remove(accounts.size() - 1);
		removeAccount(rm, true);
	}
	
	public void switchAccount(String account) 
	{
		Activity activity = (Activity)context;
		// Without network only a toast is shown and the activity stays open.
		if (BaseApplication.isNetSupport()) {
			QQAppProxy.mQQAutoRunController.setLoginAccount(account);
			activity.setResult(-1);
			Intent intent = new Intent();
			Bundle data = new Bundle();
			data.putString("account", account);
			intent.putExtras(data);
			intent.setClass(context, PadQQHomeActivity.class);
			GlobalFrameManager.getInstance().startActivityWithFlags(context, intent);
			activity.overridePendingTransition(R.anim.ddt_add_pop_in, R.anim.ddt_add_pop_out);
			// Activity.dismissDialog throws IllegalArgumentException when dialog 0 was never
			// shown; it is caught so that finish still runs.
			try {
				activity.dismissDialog(0);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			activity.finish();
		} else {
			PadQQToast.makeText(context, R.string.common_net_error, 0).showOnMainThread();
			activity.setResult(-1);
		}
	}
	
	
	
	public String getCurrentAccount(){
		return prefs.getString("currentAccount", null);
	}

	public List getAccounts() {
		return accounts;
	}
}
