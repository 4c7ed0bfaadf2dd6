/*
 * Each row comes from activity.memberItems as a HashMap with uin, face and nickname keys. Faces
 * come from FaceCache at a size read once, and names and numbers are set as text.
 */
package com.tencent.padqq.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.utils.FaceCache;

import java.util.HashMap;

/**
 * Rows of the troop members: face, nickname and number.
 */
class TroopMemberAdapter extends BaseAdapter {
	private final TroopMemberActivity activity;
	private final int faceSize;

	TroopMemberAdapter(TroopMemberActivity activity) {
		this.activity = activity;
		// The face size is read once here instead of in every getView call.
		this.faceSize = activity.getResources().getDimensionPixelSize(R.dimen.troop_member_face_people);
	}

	@Override
	public int getCount() {
		return activity.memberItems.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.memberItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ThemeInflater.inflate(activity, R.layout.troop_member_item_people, null);
		}
		// The map must hold uin and nickname as String and face as Short. Otherwise the casts
		// throw ClassCastException, and a missing face throws NullPointerException when it is
		// unboxed.
		HashMap member = (HashMap) getItem(position);
		String uin = (String) member.get("uin");
		ImageView face = (ImageView) convertView.findViewById(R.id.troop_member_face);
		// The cache is picked by selfUin, and the member's face id goes with the member's uin at
		// the square faceSize.
		face.setImageBitmap(FaceCache.getInstance(activity.selfUin).getHeadBitmap(activity.selfUin,
				((Short) member.get("face")).shortValue(), uin, false, true, 1, faceSize, faceSize, true));
		((TextView) convertView.findViewById(R.id.troop_member_nick)).setText((String) member.get("nickname"));
		((TextView) convertView.findViewById(R.id.troop_member_uin)).setText(uin);
		return convertView;
	}
}
