/*
 * Backs the greeting list with a PadqqArrayList of QQMessage rows. setMessages replaces the list
 * whole and announces the change, and each row shows the message's invite text, body and time.
 */
package com.tencent.padqq.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.module.chat.PadqqArrayList;
import com.tencent.padqq.module.chat.session.QQMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One row per person who greeted: who, the last greeting and when.
 */
class SayHelloAdapter extends BaseAdapter {
	private final SayHelloListActivity activity;
	/**
	 * Starts as an empty list instead of null, so getCount works before the first setMessages.
	 */
	private PadqqArrayList messages = new PadqqArrayList();

	SayHelloAdapter(SayHelloListActivity activity) {
		this.activity = activity;
	}

	void setMessages(PadqqArrayList messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a new row is inflated. A recycled one is refilled below, so every field must be
			// set on each call.
			convertView = ThemeInflater.inflate(activity, R.layout.sayhello_item_people, null);
		}
		// getTime is treated as seconds and multiplied by 1000 for milliseconds, so 1300000000
		// becomes 1300000000000. It is formatted as month-day hour:minute in the default time
		// zone.
		QQMessage message = (QQMessage) getItem(position);
		((TextView) convertView.findViewById(R.id.sayhello_item_title)).setText(message.getInviteText());
		((TextView) convertView.findViewById(R.id.sayhello_item_msg)).setText(message.getMsg());
		((TextView) convertView.findViewById(R.id.sayhello_item_time)).setText(new SimpleDateFormat("MM-dd HH:mm")
				.format(new Date(message.getTime() * 1000L)));
		return convertView;
	}
}
