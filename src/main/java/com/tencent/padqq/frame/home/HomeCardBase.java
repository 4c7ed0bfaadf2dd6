/*
 * Base for home-screen cards: subclasses must accept state, position and offset updates, and may
 * opt into handling the back key.
 */
package com.tencent.padqq.frame.home;

import android.content.Context;

import com.tencent.padqq.frame.CardViewBase;

public abstract class HomeCardBase extends CardViewBase {

	public HomeCardBase(Context context, String accountIdentifier) {
		super(context, accountIdentifier);
	}
	
	public abstract void setState(int currentState);

	public abstract void setPosition(int dx, int dy);
	
	public abstract void setOffset(int x, int y);
	
	/**
	 * HomeViewProvider.handleBackPressed returns true as soon as any card answers true here.
	 */
	public boolean isInterceptingBack()
	{
		return false;
	}
}
