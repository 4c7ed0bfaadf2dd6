/*
 * View holder whose fields start null and are assigned from outside the class; a row uses either
 * the contact views or the hint text and icon.
 */
package com.tencent.padqq.module.localsearch;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a local search row: the contact part (name, number, face, divider) or the hint part.
 */
class LocalSearchBuddyViewHolder {
	View contentLayout;
	TextView nameText;
	TextView numberText;
	ImageView faceImage;
	View divider;
	TextView hintText;
	ImageView hintIcon;

	LocalSearchBuddyViewHolder(LocalSearchBuddyListAdapter adapter) {
	}
}
