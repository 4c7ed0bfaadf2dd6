/*
 * Comparator of LoginParam by uin string alone.
 */
package com.tencent.padqq.content;

import com.tencent.msfqq2011.im.bean.LoginParam;

import java.util.Comparator;

/**
 * Orders stored accounts by number, smallest first.
 */
public class AccountSorter implements Comparator<LoginParam> {

	private AccountList accountList;

	public AccountSorter(AccountList accountList) {
		this.accountList = accountList;
	}

	public int compare(LoginParam a, LoginParam b) {
		// Comparing length first orders digit strings numerically without parsing: 999 sorts
		// before 1000, although as plain strings 1000 would come first.
		if (a.uin.length() != b.uin.length()) {
			return a.uin.length() - b.uin.length();
		}
		return a.uin.compareTo(b.uin);
	}
}
