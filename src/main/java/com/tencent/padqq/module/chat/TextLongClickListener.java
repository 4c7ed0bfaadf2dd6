/*
 * A long press builds a one-item copy popup under the text view and stores it in the adapter's
 * popupWindow, so the adapter can dismiss it later. Tapping the item puts the text on the
 * clipboard and closes the popup.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.padqq.R;

/**
 * A long press on a message text offers to copy it.
 */
class TextLongClickListener implements View.OnLongClickListener {
	private final ChatMessageAdapter adapter;

	TextLongClickListener(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		final Context context = v.getContext();
		// The text is captured now, so the copy holds what was shown at the time of the long
		// press.
		final CharSequence text = ((TextView) v).getText();
		TextView copy = new TextView(context);
		copy.setText(R.string.chat_copy);
		copy.setBackgroundResource(R.drawable.chat_popup_bg);
		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View button) {
				((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text.toString());
				adapter.dismissPopup();
			}
		});
		// Any earlier popup is closed first, so only one is open at a time.
		adapter.dismissPopup();
		adapter.popupWindow = new PopupWindow(copy, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		adapter.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		adapter.popupWindow.setOutsideTouchable(true);
		adapter.dismissed = false;
		adapter.popupWindow.showAsDropDown(v);
		// Returning true consumes the long press.
		return true;
	}
}
