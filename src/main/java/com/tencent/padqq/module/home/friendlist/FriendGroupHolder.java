/*
 * A holder of package-private fields only, which other classes in the package set and read.
 */
package com.tencent.padqq.module.home.friendlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a friend group row: name, "online/total" count, the hint shown while an expanded group
 * has no rows yet, and the expand arrow.
 */
class FriendGroupHolder {
	TextView groupNameView;
	TextView groupCountView;
	View emptyHint;
	ImageView expandIcon;
}
