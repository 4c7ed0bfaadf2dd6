/*
 * Because getCount is 1, ViewsMarquee asks for index getChildCount() % 1, which is always 0, so
 * every copy in the row is this image.
 */
package com.tencent.padqq.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One-item marquee adapter: an image of the given drawable, repeated by the marquee.
 */
class IconMarqueeAdapter extends BaseAdapter {

	private SplashView splash;
	private int iconRes;

	IconMarqueeAdapter(SplashView splash, int iconRes) {
		this.splash = splash;
		this.iconRes = iconRes;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id, boxed as an Integer.
		return iconRes;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when it is already an ImageView; otherwise a new view is built with
		// the SplashView's context.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(splash.getContext());
		view.setImageResource(iconRes);
		return view;
	}
}
