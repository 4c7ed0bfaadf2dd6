/*
 * LinearLayout that sizes two mask images, found by id after inflation, to a width read from the
 * MaskFrame styleable. Each image then gets its skin background from SkinTheme. readAttributes
 * runs from both constructors, so the width is known before onFinishInflate applies it.
 */
package com.tencent.padqq.frame.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.padqq.R;
import com.tencent.padqq.skin.SkinTheme;

public class FrameHomeSlideMask extends LinearLayout {

	private int maskWidth = 0;
	private Context context;
	
	public FrameHomeSlideMask(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		// This runs in the constructor so maskWidth is set before onFinishInflate.
		readAttributes(context, attrs);
	}
	
	public FrameHomeSlideMask(Context context) 
	{
		super(context);
		readAttributes(context, null);
	}
	
	private void readAttributes(Context context, AttributeSet attrs){
		this.context = context;
		TypedArray ta = this.context.obtainStyledAttributes(
				attrs, R.styleable.MaskFrame);	
		// Index 1 of the MaskFrame styleable is read as a pixel dimension. The fallback 15 is raw
		// pixels, not dp, and the cast truncates, so 15.7 becomes 15.
		maskWidth = (int) ta.getDimension(1, 15);
		// The TypedArray must be recycled after reading.
		ta.recycle();
	}
	
	
	private void applyMaskWidth(View v)
	{
		// A missing view is skipped, so a layout without a mask image still inflates.
		if(v != null){
			LinearLayout.LayoutParams lp = null;
			if(v.getLayoutParams() != null){
				// Existing params are changed in place. This takes effect because it happens
				// during inflation, before the first layout pass.
				v.getLayoutParams().width = maskWidth;
			}else{
				// Without params, the view gets LinearLayout params that fill the parent's height.
				lp = new LinearLayout.LayoutParams(maskWidth, LinearLayout.LayoutParams.FILL_PARENT);
				lp.width = maskWidth;
				v.setLayoutParams(lp);
			}
		}
	}
	
	public int getMaskWidth()
	{
		return maskWidth;
	}
	
	public void enableChildCache()
	{
		setChildrenDrawnWithCacheEnabled(true);
    	setChildrenDrawingCacheEnabled( true );
	}
	
	public void disableChildCache()
	{
		setChildrenDrawnWithCacheEnabled(false);
    	setChildrenDrawingCacheEnabled( false );
    	destroyDrawingCache();
	}
	
	@Override
	protected void onFinishInflate() {
		ImageView left = (ImageView) findViewById(R.id.maskLeft);
		applyMaskWidth(left);
		SkinTheme.getInstance().setSkinBackground(left, R.drawable.home_mask_left_bg);
		ImageView right = (ImageView) findViewById(R.id.maskRight);
		applyMaskWidth(right);
		SkinTheme.getInstance().setSkinBackground(right, R.drawable.home_mask_right_bg);
		super.onFinishInflate();
	}

}
