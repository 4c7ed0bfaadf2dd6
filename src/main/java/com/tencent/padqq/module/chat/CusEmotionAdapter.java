/*
 * Supplies one page of a custom-emotion grid from a sorted array of file names. setRange picks an
 * inclusive window of that array. Each cell loads its file from the chat_emotion folder under
 * PATH_CHAT_EMOTION as a BitmapDrawable and keeps the path in the view tag so reused cells can
 * skip reloading.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.padqq.R;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.global.type.EmoDisplayData;

public class CusEmotionAdapter extends BaseAdapter {
	private String[] fileNames;
	private EmoDisplayData displayData;

	/**
	 * Both sizes come from getCusEmoHeight, so every cell is square.
	 */
	private int itemWidth;
	private int itemHeight;

	private int  startIndex = 0;
	private int  endIndex = 0;
	
	private Context context;

	public CusEmotionAdapter(Context c, String[] list, EmoDisplayData data) {
		context = c;
		displayData = data;
		fileNames = list;

		itemWidth = displayData.getCusEmoHeight();
		itemHeight = displayData.getCusEmoHeight();
	}
	
	/**
	 * Both ends are inclusive, so 0 and 23 give 24 cells. They must lie within fileNames, because
	 * getView indexes it as startIndex + position.
	 */
	public void setRange(int start, int end){
		this.startIndex = start;
		this.endIndex = end;
	}

	@Override
	public int getCount() {
		// With the initial range of 0 and 0, the count is 1, not 0.
		return endIndex - startIndex + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position within the page; getItemId returns the absolute index into
		// fileNames.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return startIndex + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView itemView = null;

		if (convertView == null) {
			itemView = new ImageView(context);
			itemView.setLayoutParams(new AbsListView.LayoutParams(itemWidth,
					itemHeight));
			itemView.setAdjustViewBounds(false); // Don't adjust ImageViews size
			itemView.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.emo_bg));
			itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			itemView = (ImageView) convertView;
		}
		
		// A reused view that still holds a live bitmap of the same file is returned as it is. A file is loaded only
		// when there is no usable bitmap.
		String absolutePath = AppFilePaths.PATH_CHAT_EMOTION + "chat_emotion/" + fileNames[startIndex + position];
		Drawable drawable = itemView.getDrawable();
		if(drawable != null && drawable instanceof BitmapDrawable && absolutePath.equals(itemView.getTag())){
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			if(bitmap != null && !bitmap.isRecycled()){
				return itemView;
			}
		}

		// Runs on first use and whenever the reused view holds another file's bitmap or a recycled
		// one.
		Drawable imageThumb = new BitmapDrawable(absolutePath);
		itemView.setImageDrawable(imageThumb);
		itemView.setTag(absolutePath);

		return itemView;
	}
}
