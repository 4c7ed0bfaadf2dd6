/*
 * Binds local search results into list rows, choosing the row content by the runtime type of each
 * entry. Friends, troops and discussions show a face and a name, plus a number line for friends
 * and troops; any other SearchData entry is shown as a hint line with an icon. Rows are recycled
 * through the holder stored as the view tag, so every branch sets the visibility of the content
 * block, hint text and hint icon itself instead of relying on layout defaults. Results arrive
 * through setResults and appear after notifyDataSetChanged.
 */
package com.tencent.padqq.module.localsearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.msfqq2011.im.bean.searchdata.SearchData;
import com.tencent.msfqq2011.im.bean.searchdata.SearchDiscussInfoData;
import com.tencent.msfqq2011.im.bean.searchdata.SearchFriendInfoData;
import com.tencent.msfqq2011.im.bean.searchdata.SearchTroopInfoData;
import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.FaceCache;

import java.io.File;
import java.util.List;

public class LocalSearchBuddyListAdapter extends BaseAdapter
{
	private List results;
	private String uin;

	public LocalSearchBuddyListAdapter(Context context, String uin)
	{
		// The context is only checked for null and is not kept; row views come from ThemeInflater
		// instead.
		if (context == null)
		{
			throw new IllegalArgumentException("can't initial adapter with a null context or data.");
		}

		this.uin = uin;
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
		LocalSearchBuddyViewHolder holder = new LocalSearchBuddyViewHolder(this);

		if (convertView == null)
		{
			convertView = ThemeInflater.inflate(R.layout.search_item);

			holder.contentLayout = convertView.findViewById(R.id.content_layout);
			holder.nameText = (TextView) convertView.findViewById(R.id.search_item_name);
			holder.numberText = (TextView) convertView.findViewById(R.id.text_uin);
			holder.faceImage = (ImageView) convertView.findViewById(R.id.img_head);
			holder.divider = convertView.findViewById(R.id.search_item_divider);
			holder.hintText = (TextView) convertView.findViewById(R.id.search_hint_text);
			holder.hintIcon = (ImageView) convertView.findViewById(R.id.search_hint_icon);

			convertView.setTag(holder);
		}
		else
		{
			holder = (LocalSearchBuddyViewHolder) convertView.getTag();
		}

		// Skin colors are applied on every bind, not only at inflation, so a recycled row is
		// recolored each time it is shown.
		SkinTheme.getInstance().setSkinTextColor(holder.nameText, R.color.buddy_item_nick_color);
		SkinTheme.getInstance().setSkinTextColor(holder.numberText, R.color.buddy_item_number_color);

		// results is non-null here because getCount reports 0 rows when it is null.
		SearchData data = (SearchData) results.get(position);

		if (data instanceof SearchFriendInfoData)
		{

			holder.hintText.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.hintIcon.setVisibility(View.GONE);

			// set name text
			String nick = ((SearchFriendInfoData) data).getNick();
			if (nick == null || nick.length() == 0)
			{
				holder.nameText.setText(data.getName());
			}
			else
			{
				holder.nameText.setText(nick);
			}

			// set number text
			holder.numberText.setVisibility(View.VISIBLE);
			// For friends and troops, the number line shows the entry id.
			holder.numberText.setText(data.getId());

			// set face
			FaceCache cache = FaceCache.getInstance(uin);
			Bitmap bitmap = cache.getFaceBitmapDefault(uin, ((SearchFriendInfoData) data).getFaceId(), data.getId(), false, 0, 0,
					false);
			holder.faceImage.setImageBitmap(bitmap);

			holder.divider.setVisibility(View.VISIBLE);
		}
		else if (data instanceof SearchTroopInfoData)
		{
			holder.hintText.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.hintIcon.setVisibility(View.GONE);

			// set face
			Bitmap bitmap;
			// Looks for a stored troop head named after the troop id; for example, id 12345 maps
			// to 12345.png under the account's troop head path. When that file is absent, the
			// shared small group head from FaceCache is used instead.
			File mGroupHeaderPath = new File(AppFilePaths.getTroopHeadPath(uin) + data.getId() + ".png");
			if (mGroupHeaderPath != null && mGroupHeaderPath.exists())
			{
				String path = mGroupHeaderPath.getPath();
				bitmap = BitmapFactory.decodeFile(path);
				holder.faceImage.setImageBitmap(bitmap);
			}
			else
			{
				FaceCache cache = FaceCache.getInstance(uin);
				Bitmap bt = cache.getGroupHeadSmall(true);
				holder.faceImage.setImageBitmap(bt);
			}

			holder.divider.setVisibility(View.VISIBLE);
			holder.nameText.setText(data.getName());
			holder.numberText.setVisibility(View.VISIBLE);
			holder.numberText.setText(data.getId());
		}
		else if (data instanceof SearchDiscussInfoData)
		{
			holder.hintText.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.hintIcon.setVisibility(View.GONE);
			// get discuss head
			if (FaceCache.getInstance(uin).getDiscussionHeadSmall(true) != null)
			{
				holder.faceImage.setImageBitmap(FaceCache.getInstance(uin).getDiscussionHeadSmall(true));
			}
			holder.divider.setVisibility(View.VISIBLE);
			holder.nameText.setText(data.getName());
			// Discussions have no number line, so it is hidden rather than left showing a recycled
			// row's text.
			holder.numberText.setVisibility(View.GONE);
		}
		else
		{
			// Handles entries of any other type: the content block is hidden and only the entry
			// name is shown as hint text, while the divider keeps whatever visibility the recycled
			// row had.
			holder.contentLayout.setVisibility(View.GONE);
			holder.hintText.setVisibility(View.VISIBLE);
			holder.hintIcon.setVisibility(View.VISIBLE);
			holder.hintText.setText(data.getName());
		}

		return convertView;
	}

}
