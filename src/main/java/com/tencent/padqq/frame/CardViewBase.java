/*
 * Subclasses implement createView and override whichever of the empty life-cycle and event hooks
 * they need. onDestroy is the only hook with a default action: it calls release.
 */
package com.tencent.padqq.frame;

import android.content.Context;
import android.view.View;

/**
 * A card of the home screen: builds its content view once, on first request, and receives the
 * life-cycle calls of the screen that shows it. The account is kept under the three names the
 * cards use.
 */
public abstract class CardViewBase {

	public Context context;
	public String identifier;
	public String currentUin;
	public String account;
	/**
	 * Null until the first getContentView call; the lazy build is not synchronized, so call it
	 * from one thread.
	 */
	private View contentView;

	/**
	 * All three account fields start equal; being public, each can later be reassigned on its own.
	 */
	public CardViewBase(Context context, String accountIdentifier) {
		this.context = context;
		this.identifier = accountIdentifier;
		this.currentUin = accountIdentifier;
		this.account = accountIdentifier;
	}

	protected abstract View createView();

	public View getContentView() {
		if (contentView == null) {
			contentView = createView();
		}
		return contentView;
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	/**
	 * Cards that keep no state of their own beyond their registrations only release them.
	 */
	public void onDestroy() {
		// A subclass that overrides onDestroy must call release itself or call super.
		release();
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void release() {
	}

	public void refreshData() {
	}

	public void onSkinChanged() {
	}

	public void onHomeTouchUp() {
	}

	public void onAccountChanged() {
	}
}
