/*
 * Plain holder for a group row's name text, friend-count text and expand icon view.
 */
package com.tencent.padqq.module.home.friendlist;

import android.widget.ImageView;
import android.widget.TextView;

public class GroupViewHolder
{

	public TextView groupNameView;// 分组名
	public TextView groupCountView; /* 分组好友数量 如：0/2 */
	public ImageView expandIcon;
}
