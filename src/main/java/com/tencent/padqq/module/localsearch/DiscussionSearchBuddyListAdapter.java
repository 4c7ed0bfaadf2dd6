/*
 * Binds contact search results into checkable rows for picking people. Each SearchFriendInfoData
 * row shows a nickname or name, a face bitmap from the per-account FaceCache, and a checked or
 * unchecked mark depending on whether its id is in the caller's selectedIds list. The caller
 * passes a new list with setResults and must then call notifyDataSetChanged for the rows to
 * redraw.
 */
package com.tencent.padqq.module.localsearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.msfqq2011.im.bean.searchdata.SearchData;
import com.tencent.msfqq2011.im.bean.searchdata.SearchFriendInfoData;
import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.utils.FaceCache;

import java.util.ArrayList;
import java.util.List;

public class DiscussionSearchBuddyListAdapter extends BaseAdapter
{
	private List results;
	private String uin;
	/**
	 * Kept by reference, so ids the caller adds or removes show up in the check marks on the next
	 * redraw; it must be non-null because getView calls contains on it.
	 */
	private ArrayList selectedIds;

	public DiscussionSearchBuddyListAdapter(Context context, ArrayList selectedIds, String uin)
	{
		// Only the context is checked, and it is not stored afterwards.
		if (context == null)
		{
			throw new IllegalArgumentException("can't initial adapter with a null context or data.");
		}

		this.uin = uin;
		this.selectedIds = selectedIds;
	}

	public void setResults(List results)
	{
		this.results = results;
	}

	@Override
	public int getCount()
	{
		return results != null ? results.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return results != null ? results.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DiscussionSearchBuddyViewHolder holder = new DiscussionSearchBuddyViewHolder(this);

		if (convertView == null)
		{
			convertView = ThemeInflater.inflate(R.layout.buddy_list_quick_select_item);

			holder.nameText = (TextView) convertView.findViewById(R.id.quick_select_name);

			View divider = convertView.findViewById(R.id.quick_select_divider);
			holder.faceImage = (ImageView) convertView.findViewById(R.id.img_head);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.check_img);

			// The divider is hidden once, at inflation; recycled rows keep it hidden because
			// nothing shows it again.
			divider.setVisibility(View.GONE);

			convertView.setTag(holder);
		}
		else
		{
			holder = (DiscussionSearchBuddyViewHolder) convertView.getTag();
		}

		// results is non-null here because getCount returns 0 for a null list, so the list never
		// asks for a row.
		SearchData data = (SearchData) results.get(position);

		if (data instanceof SearchFriendInfoData)
		{
			// set name text
			String nick = ((SearchFriendInfoData) data).getNick();
			// Falls back to the plain name only when the nick is null or empty.
			if (nick == null || nick.length() == 0)
			{
				holder.nameText.setText(data.getName());
			}
			else
			{
				holder.nameText.setText(nick);
			}

			// get face image
			FaceCache cache = FaceCache.getInstance(uin);
			Bitmap bitmap = cache.getFaceBitmapDefault(uin, ((SearchFriendInfoData) data).getFaceId(), data.getId(), false, 0, 0, false);
			holder.faceImage.setImageBitmap(bitmap);

			if (!selectedIds.contains(data.getId()))
			{
				holder.checkImage.setImageResource(R.drawable.uncheck_btn);
			}
			else
			{
				holder.checkImage.setImageResource(R.drawable.check_btn);
			}

		} // end of if (data instanceof SearchFriendInfoData)

		return convertView;
	}

}
