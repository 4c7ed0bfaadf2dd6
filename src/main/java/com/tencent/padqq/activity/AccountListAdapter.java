/*
 * List adapter that reads the activity's account list on every call instead of keeping a copy, so
 * notifyDataSetChanged alone is enough to show changes. Rows are inflated through the theme
 * inflater and reused when the list offers them.
 */
package com.tencent.padqq.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;

/**
 * Rows of the stored accounts: nickname and number; the account in use carries a mark.
 */
public class AccountListAdapter extends BaseAdapter {

	private AccountManageActivity activity;
	private Context context;

	public AccountListAdapter(AccountManageActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public int getCount() {
		// A null account list counts as empty, so the list shows no rows before accounts are
		// loaded.
		return activity.accountList.getAccounts() == null ? 0 : activity.accountList.getAccounts().size();
	}

	public Object getItem(int position) {
		return activity.accountList.getAccounts().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = ThemeInflater.inflate(context, R.layout.account_manage_item, null);
			// The fixed row height comes from the activity and is set only when a row is first
			// inflated; reused rows keep it.
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, activity.itemHeight));
		}
		LoginParam param = (LoginParam) getItem(position);
		// Falls back to the number when the nickname is null or empty, so an account with no
		// nickname shows its uin on both lines.
		String nick = param.nickname == null || param.nickname.length() == 0 ? param.uin : param.nickname;
		((TextView) view.findViewById(R.id.account_nick)).setText(nick);
		((TextView) view.findViewById(R.id.account_uin)).setText(param.uin);
		view.findViewById(R.id.account_current_mark).setVisibility(position == activity.currentIndex ? View.VISIBLE : View.GONE);
		// Hides the delete popup on every bind, since a reused row may still show one from an
		// earlier long press.
		view.findViewById(R.id.account_del_popup).setVisibility(View.GONE);
		return view;
	}
}
