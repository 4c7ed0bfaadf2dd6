/*
 * Each reload fetches the account's recent items, then for every item counts its unread messages
 * and attaches its two newest messages, and returns both as one list-and-counts pair in msg.obj.
 * handleWorkMessage swaps both in together and tells the data listener whether the list is empty.
 * getView then builds each row from the item, the count map keyed by type and uin, the face cache
 * and the name cache. The selected row is tracked by identity and highlighted.
 */
package com.tencent.padqq.module.home.recentchat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.msfqq2011.im.DBData;
import com.tencent.msfqq2011.im.bean.RecentListItem;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.msfqq2011.im.struct.RecentUser;
import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.frame.adapter.QQBaseAdapter;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.utils.FaceCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the recent list, newest first: face, name, time, unread count and the last two messages.
 * Every command reloads the rows from the account's database on a worker (handleUiMessage) and
 * puts them in place on the UI thread (handleWorkMessage).
 */
public class RecentListAdapter extends QQBaseAdapter {

	/**
	 * Receives onSwitchVisible(true) after a reload with no rows, false otherwise; may stay null.
	 */
	private RecentDataInterface dataListener;
	/**
	 * Unread counts keyed by key(user); replaced as a whole on each reload, never updated in
	 * place.
	 */
	private Map unreadCounts = new HashMap();
	/**
	 * Compared by identity with each row's item in getView.
	 */
	private Object selectedItem;
	private int faceSize;

	public RecentListAdapter(Context context, String identifier) {
		super(context, identifier);
		// Face size in pixels from the theme's recentFaceSize attribute, 100 when the theme does
		// not set it.
		faceSize = ThemeInflater.getCurrentTheme().obtainStyledAttributes(new int[] { R.attr.recentFaceSize })
				.getDimensionPixelSize(0, 100);
	}

	public void setDataListener(RecentDataInterface listener) {
		this.dataListener = listener;
	}

	/**
	 * Always true; the adapter has no switch for it.
	 */
	public boolean isOnlineStatusEnabled() {
		return true;
	}

	public boolean hasSelectedItem() {
		return selectedItem != null;
	}

	public void setSelectedItem(Object item) {
		// Redraws all rows so the highlight moves to the new item; null clears it.
		selectedItem = item;
		notifyDataSetChanged();
	}

	/**
	 * Clears the suppressed state of both shown messages of every row; a row lacking a message is
	 * skipped for that message.
	 */
	public void clearSuppressed() {
		for (int i = 0; i < items.size(); i++) {
			RecentListItem item = (RecentListItem) items.get(i);
			if (item.showMsgTop != null) {
				item.showMsgTop.clearSuppressed();
			}
			if (item.showMsgBottom != null) {
				item.showMsgBottom.clearSuppressed();
			}
		}
	}

	/**
	 * Linear scan that rebuilds each row's tag and compares it with equals; returns the first
	 * match, or null.
	 */
	public RecentListItem findItemByTag(RecentItemTag tag) {
		for (int i = 0; i < items.size(); i++) {
			RecentListItem item = (RecentListItem) items.get(i);
			if (tag.equals(RecentItemTag.createTagByItem(item))) {
				return item;
			}
		}
		return null;
	}

	/**
	 * For example, type 1 and uin "12345" give "1_12345"; the type prefix keeps the same uin in
	 * two kinds of chat apart.
	 */
	private static String key(RecentUser user) {
		return user.type + "_" + user.uin;
	}

	@Override
	protected void handleUiMessage(Message msg) {
		DBData db = QQAppProxy.QQCore.getDBData(identifier);
		List list = db.getRecentListItems(null);
		Map counts = new HashMap();
		if (list == null) {
			list = new ArrayList();
		}
		for (int i = 0; i < list.size(); i++) {
			RecentListItem item = (RecentListItem) list.get(i);
			RecentUser user = item.mRecentUser;
			// Unread means the rows with isread equal to "0"; the count is the size of that
			// result, 0 when the query returns null.
			List unread = db.queryMessageList(user.type, user.uin, 0, 0, "isread=?", new String[] { "0" }, null);
			counts.put(key(user), Integer.valueOf(unread == null ? 0 : unread.size()));
			// Ordered by time, newest first, with 2 passed so at most two messages come back: the
			// first becomes the top line, the second the bottom one.
			List last = db.queryMessageList(user.type, user.uin, 0, 2, null, null, "time desc");
			if (last != null) {
				item.showMsgTop = new QQMessage((MessageRecord) last.get(0));
				if (last.size() > 1) {
					item.showMsgBottom = new QQMessage((MessageRecord) last.get(1));
				}
			}
		}
		// The list and the counts travel as one array so handleWorkMessage installs matching data.
		msg.obj = new Object[] { list, counts };
	}

	@Override
	protected void handleWorkMessage(Message msg) {
		Object[] result = (Object[]) msg.obj;
		// Both fields are replaced before notifyDataSetChanged, so getView never pairs one
		// reload's list with another's counts.
		items = (List) result[0];
		unreadCounts = (Map) result[1];
		notifyDataSetChanged();
		if (dataListener != null) {
			dataListener.onSwitchVisible(items.isEmpty());
		}
	}

	private String getTitle(RecentListItem item) {
		RecentUser user = item.mRecentUser;
		String name;
		// Each type reads its name from a different part of the item; all other types ask the
		// person cache.
		switch (user.type) {
		case 0:
			name = item.mFriends.name;
			break;
		case 1:
			name = item.mTroopInfo.troopname;
			break;
		case 2000:
			name = item.mDiscussionInfo.Name;
			break;
		case 1000:
			// A troop member's troop nickname wins; the friend nickname is used when it is empty.
			name = TextUtils.isEmpty(item.mTroopMemberInfo.troopnick) ? item.mTroopMemberInfo.friendnick
					: item.mTroopMemberInfo.troopnick;
			break;
		default:
			name = PersonCacheManager.getInstance(identifier).resolveName(user.uin, user.type, null);
		}
		// With no name found the uin is shown, so the name is never blank.
		return TextUtils.isEmpty(name) ? user.uin : name;
	}

	private Bitmap getFace(RecentListItem item) {
		RecentUser user = item.mRecentUser;
		FaceCache cache = FaceCache.getInstance(identifier);
		// Troop and discussion rows use one shared head each, not a per-uin picture.
		if (user.type == 1) {
			return cache.getGroupHead(faceSize);
		}
		if (user.type == 2000) {
			return cache.getDiscussionHead(faceSize);
		}
		Friends friend = item.mFriends;
		// Status 10 or 11 counts as online, and 20 only when sqqOnLineState is 1.
		boolean online = friend.status == 10 || friend.status == 11
				|| (friend.status == 20 && friend.sqqOnLineState == 1);
		// Only type 0 rows turn gray, and they do when offline or when the network is unsupported,
		// so a network change needs just a redraw.
		boolean gray = user.type == 0 && (!online || !QQAppProxy.isnetSupport());
		return cache.getFaceBitmap(identifier, friend.faceid, user.uin, gray, 1, friend.lastfacetime,
				false, faceSize);
	}

	private void bindMessage(View layout, QQMessage message) {
		if (message == null) {
			layout.setVisibility(View.GONE);
			return;
		}
		layout.setVisibility(View.VISIBLE);
		String sender = message.getSenderUin();
		// Messages the account sent itself show the chat_you string; other senders are resolved
		// through the person cache, falling back to their uin.
		String senderName = identifier.equals(sender) ? context.getString(R.string.chat_you)
				: PersonCacheManager.getInstance(identifier).resolveName(sender, 1004, null);
		((TextView) layout.findViewById(R.id.recentTitle)).setText(TextUtils.isEmpty(senderName) ? sender
				: senderName);
		// pictures and voice clips by their word, as in the exported chat history
		String tag = message.getMsgTag();
		// Tag "1" shows the picture word, "2" or "6" the voice word; other messages show their
		// short text, or the full text when that is null.
		CharSequence text = "1".equals(tag) ? context.getString(R.string.chat_picture_word)
				: "2".equals(tag) || "6".equals(tag) ? context.getString(R.string.chat_voice_word) : message.getShownSmallMsg();
		((TextView) layout.findViewById(R.id.recentMsg)).setText(text != null ? text : message.getMsg());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled; every field below is set on each call so nothing carries over
			// from the view's previous item.
			convertView = ThemeInflater.inflate(R.layout.recent_list_item_home);
		}
		RecentListItem item = (RecentListItem) getItem(position);
		RecentUser user = item.mRecentUser;
		// Each view carries its item's tag, built the same way findItemByTag builds the tags it
		// compares.
		convertView.setTag(RecentItemTag.createTagByItem(item));
		convertView.setSelected(item == selectedItem);
		((TextView) convertView.findViewById(R.id.recent_name)).setText(getTitle(item));
		((ImageView) convertView.findViewById(R.id.head_icon)).setImageBitmap(getFace(item));

		Integer unread = (Integer) unreadCounts.get(key(user));
		TextView unreadView = (TextView) convertView.findViewById(R.id.recent_unread);
		unreadView.setText(String.valueOf(unread));
		// A missing or zero count hides the badge; its text is still set, for example to "0".
		unreadView.setVisibility(unread != null && unread.intValue() > 0 ? View.VISIBLE : View.GONE);

		TextView timeView = (TextView) convertView.findViewById(R.id.recent_time);
		// The message time is treated as seconds: 1000 becomes 1,000,000 ms for Date, then
		// formatted as a time of day in the device's format; no newest message leaves the time
		// empty.
		timeView.setText(item.showMsgTop == null ? "" : DateFormat.getTimeFormat(context).format(
				new Date(item.showMsgTop.getTime() * 1000)));

		TextView signatureView = (TextView) convertView.findViewById(R.id.recent_signature);
		// Only friend rows (type 0) show a signature; others get null, which hides the view.
		String signature = user.type == 0 ? item.mFriendsMore.signature : null;
		signatureView.setText(signature);
		signatureView.setVisibility(TextUtils.isEmpty(signature) ? View.GONE : View.VISIBLE);

		// A null message hides its layout, so a row with one message shows only the top line.
		bindMessage(convertView.findViewById(R.id.recentListTopLayout), item.showMsgTop);
		bindMessage(convertView.findViewById(R.id.recentListBottomLayout), item.showMsgBottom);
		return convertView;
	}
}
