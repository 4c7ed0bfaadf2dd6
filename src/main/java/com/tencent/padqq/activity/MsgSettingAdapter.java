/*
 * Backs the receive-settings list of GroupSetting. refresh either asks the activity to reload or
 * replaces the rows it shows. Each check box carries its row array as a tag, so a click edits that
 * same array in place and passes the saving to the activity. Rows stay Object[] of uin, name and
 * Boolean throughout.
 */
package com.tencent.padqq.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the receive settings: a friend or troop and whether its messages are on. refresh(0)
 * loads the rows from the store, refresh(1, rows) shows loaded rows, each an Object[] of uin, name
 * and Boolean on.
 */
class MsgSettingAdapter extends BaseAdapter implements View.OnClickListener {
	static final int REFRESH_LOAD = 0;
	static final int REFRESH_ROWS = 1;

	private final GroupSetting activity;
	private final Context context;
	private final String account;
	private List rows = new ArrayList();

	MsgSettingAdapter(GroupSetting activity, Context context, String account) {
		this.activity = activity;
		this.context = context;
		this.account = account;
	}

	/**
	 * For a load only arg is used, with non-zero as true; for rows only data is used; any other
	 * value of what does nothing.
	 */
	void refresh(int what, Object data, int arg) {
		if (what == REFRESH_LOAD) {
			activity.reloadSettings(arg != 0);
		} else if (what == REFRESH_ROWS) {
			// The given list is held as it is and becomes what getCount and getView read.
			rows = (List) data;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused, and only its name, check state, tag and listener are set
		// again below.
		if (convertView == null) {
			convertView = ThemeInflater.inflate(context, R.layout.group_setting_item_people, null);
		}
		Object[] row = (Object[]) getItem(position);
		((TextView) convertView.findViewById(R.id.group_setting_name)).setText((String) row[1]);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.group_setting_check);
		check.setChecked(((Boolean) row[2]).booleanValue());
		// The tag is the array held in rows, so onClick changes the object the list shows.
		check.setTag(row);
		check.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Object[] row = (Object[]) v.getTag();
		boolean on = ((CheckBox) v).isChecked();
		// The row is updated before saving, so a row scrolled out and back shows the new state
		// even before the save ends.
		row[2] = Boolean.valueOf(on);
		activity.saveMsgSettingAsync((String) row[0], on);
	}
}
