/*
 * A plain ImageView with the context and the context-plus-attributes constructors, so it can be
 * created in code or inflated from layout XML.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The on/off image of a settings row; its row (ToggerRelativeLayout) takes the clicks.
 */
public class ToggeImageView extends ImageView {

	public ToggeImageView(Context context) {
		super(context);
	}

	public ToggeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
