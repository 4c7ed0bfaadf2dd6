/*
 * Comparator that puts the account list's current uin first, then falls back to AccountSorter's
 * numeric order for the rest.
 */
package com.tencent.padqq.content;

import com.tencent.msfqq2011.im.bean.LoginParam;

import java.util.Comparator;

/**
 * Puts the current account first, the others after it by number.
 */
public class RecentAccountSorter implements Comparator<LoginParam> {

	private AccountList accountList;
	private AccountSorter byNumber;

	public RecentAccountSorter(AccountList accountList) {
		this.accountList = accountList;
		byNumber = new AccountSorter(accountList);
	}

	public int compare(LoginParam a, LoginParam b) {
		String current = accountList.getCurrentAccount();
		// The current account is read again on every compare; when exactly one side matches it,
		// that side goes first, so with current 500, 500 sorts before 30.
		if (a.uin.equals(current) != b.uin.equals(current)) {
			return a.uin.equals(current) ? -1 : 1;
		}
		return byNumber.compare(a, b);
	}
}
