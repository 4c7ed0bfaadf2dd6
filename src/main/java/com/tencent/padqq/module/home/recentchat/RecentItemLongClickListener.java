/*
 * Shows a one-entry dialog for the pressed row; choosing it deletes that chat's stored messages
 * and reloads the list.
 */
package com.tencent.padqq.module.home.recentchat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.msfqq2011.im.bean.RecentListItem;
import com.tencent.padqq.R;
import com.tencent.padqq.app.process.QQAppProxy;

/**
 * Long tap on a recent row: its menu, which clears the chat's messages.
 */
class RecentItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private RecentChatCard card;

	RecentItemLongClickListener(RecentChatCard card) {
		this.card = card;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof RecentListItem)) {
			// Returning false leaves the long press unconsumed for anything that is not a row.
			return false;
		}
		final RecentListItem recent = (RecentListItem) item;
		// Selection is set before the dialog so the affected row stays highlighted.
		card.recentAdapter.setSelectedItem(recent);
		new AlertDialog.Builder(card.context)
				.setItems(new CharSequence[] { card.context.getString(R.string.recent_clear_chat) },
						new DialogInterface.OnClickListener() {
							// The menu has one entry, so which is not checked.
							public void onClick(DialogInterface dialog, int which) {
								// Deletion is by uin and type, the same pair the adapter keys rows
								// by; the reload then redraws the list from the database.
								QQAppProxy.QQCore.getDBData(card.currentUin).deleteRecentMessages(
										recent.mRecentUser.uin, recent.mRecentUser.type);
								card.updateItemTag(1, null);
							}
						}).show();
		return true;
	}
}
