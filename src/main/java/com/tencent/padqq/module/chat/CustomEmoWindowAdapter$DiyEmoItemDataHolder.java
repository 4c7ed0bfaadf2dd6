package com.tencent.padqq.module.chat;

import android.widget.ImageView;

/**
 * The views and tag of one cell, tied to the adapter that created it.
 */
public class CustomEmoWindowAdapter$DiyEmoItemDataHolder {
	public Object tag;
	public ImageView imageView;
	public ImageView overlayView;
	final CustomEmoWindowAdapter adapter;

	public CustomEmoWindowAdapter$DiyEmoItemDataHolder(CustomEmoWindowAdapter customemowindowadapter) {
		super();
		this.adapter = customemowindowadapter;
	}
}
