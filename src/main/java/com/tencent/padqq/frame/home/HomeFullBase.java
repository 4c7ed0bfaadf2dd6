/*
 * Abstract CardViewBase subtype that only passes its constructor arguments through.
 */
package com.tencent.padqq.frame.home;

import android.content.Context;

import com.tencent.padqq.frame.CardViewBase;

public abstract class HomeFullBase extends CardViewBase {

	public HomeFullBase(Context context, String accountIdentifier) {
		super(context, accountIdentifier);
	}

}
