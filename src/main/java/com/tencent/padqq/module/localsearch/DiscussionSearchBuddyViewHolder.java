/*
 * Plain view holder whose three fields start null and are assigned from outside the class.
 */
package com.tencent.padqq.module.localsearch;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a friend row of the pick search: name, face and the picked mark.
 */
class DiscussionSearchBuddyViewHolder {
	TextView nameText;
	ImageView faceImage;
	ImageView checkImage;

	DiscussionSearchBuddyViewHolder(DiscussionSearchBuddyListAdapter adapter) {
	}
}
