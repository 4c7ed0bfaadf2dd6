/*
 * Listens to its own clicks. The two-argument constructor, which the one-argument one delegates
 * to, registers the row itself, so a later setOnClickListener call would replace that. The value
 * reported is the view's id, which is View.NO_ID when none is set.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A settings row with an on/off switch: a click on the row reports the row's id to its listener.
 */
public class ToggerRelativeLayout extends RelativeLayout implements View.OnClickListener {

	private OnItemSelectListener listener;

	public ToggerRelativeLayout(Context context) {
		this(context, null);
	}

	public ToggerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
	}

	public void onClick(View v) {
		if (listener != null) {
			listener.onSelected(getId());
		}
	}

	public static interface OnItemSelectListener {

		public void onSelected(int itemId);
	}
}
