/*
 * Holds the views of one discussion row and the uin shown in it. Two holders are equal only when
 * both uins are non-null and match ignoring case, so holders with a null uin never equal anything.
 */
package com.tencent.padqq.module.home.friendlist;

import android.widget.ImageView;
import android.widget.TextView;

public class DiscussionViewHolder
{
    public TextView nameView;
    public ImageView statusView;
    public ImageView actionView;
    public ImageView faceView;
	public String uin = null;
	public DiscussionViewHolder()
	{
		uin = null;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean flag;
		if (obj != null && (obj instanceof DiscussionViewHolder))
		{
			DiscussionViewHolder obj2 = (DiscussionViewHolder)obj;
			flag = obj2.uin != null && uin != null && obj2.uin.equalsIgnoreCase(uin);
		} else
		{
			flag = false;
		}
		return flag;
	}
}
