/*
 * On/off switch: a knob ImageView created in onFinishInflate is dragged across the background, and
 * on release the half where the finger lifts decides the state. onInterceptTouchEvent claims every
 * press, so onTouchEvent receives the whole gesture, moves the knob on each move and calls
 * notifySelect on up or cancel. setSelectedState places the knob at the left or right edge, inset
 * by iconMargin, and onLayout reapplies it after every layout pass. The knob exists only after
 * inflation, so setSelectedState must not run before onFinishInflate.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.padqq.R;
import com.tencent.padqq.frame.RoofSlideIntercepter;
import com.tencent.padqq.utils.QQLog;

/**用来选择开关状态的拖动view*/
public class SlideSelectView extends FrameLayout{
	private boolean pressed = false;//是否处于按压状态(即指头是否按在slider上面)
	private boolean selected = false;//当前是开还是关
	private int downX = 0;
	private int backgroundRes = 0;
	private int normalIconRes = 0;
	private int pressedIconRes = 0;
	private int selectedIconRes = 0;
	private float iconWidth = 0;
	private float iconHeight = 0;
	private float iconMargin = 0;
	private ImageView knob;
	
	private OnItemSelectListener listener = null;
	
	/**
	 * Reports the state to the listener along with this view's id, even when it equals the
	 * previous state.
	 */
	private void notifySelect(boolean selected){
	    setSelectedState(selected);
	    if(listener != null)
	    {
	        listener.onItemSelected(selected, getId());
	    }
	}
	/**Listener for Slide select change */
	public static interface OnItemSelectListener{
		/**Called when itemselected changes. */
	    public void onItemSelected(boolean select,int id);
	}
	
	public void setListener(OnItemSelectListener listener) {
		this.listener = listener;
	}
	/**设置当前的slider是开还是关
	 * @param selected　True为开，处于右边。为false则是处于左边。*/
	public void setSelectedState(boolean selected){
		this.selected = selected;
		if (selected) {//选中则不在左边
			// In the right position, the knob's right edge sits iconMargin in from the view's
			// right edge, with top 0 and its current size kept.
			knob.layout((int)(getWidth()-knob.getWidth() - iconMargin), 
					0, 
					(int)(getWidth()-iconMargin), 
					knob.getHeight());
			knob.setBackgroundResource(selectedIconRes);
		} else {
			knob.layout((int)iconMargin,
					0, 
					(int)(knob.getWidth()+iconMargin), 
					knob.getHeight());
			knob.setBackgroundResource(normalIconRes);
		}
	}
	
	public SlideSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, 
				R.styleable.SlideSelect);
		// Attribute indices: 0 background, 1 normal, 2 pressed and 3 selected icon, then 4 width,
		// 5 height and 6 margin of the knob; missing resources read as 0.
		backgroundRes = typedArray.getResourceId(0, 0);
		normalIconRes = typedArray.getResourceId(1, 0);
		pressedIconRes= typedArray.getResourceId(2, 0);
		selectedIconRes = typedArray.getResourceId(3, 0);
		iconWidth = typedArray.getDimensionPixelSize(4, 0);
		iconHeight = typedArray.getDimensionPixelSize(5, 0);
		iconMargin = typedArray.getDimensionPixelSize(6, 0);
		QQLog.d("", "selectIcon_width = " + iconWidth);
		QQLog.d("", "selectIcon_height = " + iconHeight);
		setBackgroundResource(backgroundRes);
		typedArray.recycle();
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		knob = new ImageView(getContext());
		knob.setBackgroundResource(normalIconRes);
		// Unless both dimensions are given, the knob wraps its background drawable.
		if(iconWidth != 0 && iconHeight != 0){
			addView(knob, new LayoutParams((int)iconWidth,(int)iconHeight));
		}else{
			addView(knob, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		}
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// ACTION_DOWN returns true, so the whole gesture goes to onTouchEvent rather than to the
		// children; pressed is set only when the press lands on the knob.
		boolean result = true;
		int action = ev.getAction();
		Rect hitRect = new Rect();
		knob.getHitRect(hitRect);
		
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			RoofSlideIntercepter.requestSlideIntercept();
			
			downX = x;
			if (hitRect.contains(x, y)) {
				pressed = true;
			}
			break;
		default:
			result = super.onInterceptTouchEvent(ev);
		}

		return result;
	}
	
	/**
	 * Half the knob size from the last layout, used to rebuild the knob's bounds around a new
	 * centre while dragging.
	 */
	private int knobHalfWidth;
	private int knobHalfHeight;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// 计算选择区域的大小
		
		knobHalfWidth = knob.getWidth() / 2;

		knobHalfHeight = knob.getHeight() / 2;

		// super.onLayout places the knob by its layout params; this call moves it back to the side
		// that matches selected.
		setSelectedState(selected);

	}
	
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		Rect selHitRect = new Rect();
		knob.getHitRect(selHitRect);//获取控件相对父控件的坐标
		
		Rect hitRect = new Rect();
		getHitRect(hitRect);//获取控件的click区域（相对于父控件的hit区域）
		
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		
		QQLog.d("", "event X = " + x);
		QQLog.d("", "event Y = " + y);
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if(listener != null)
			{
				;
			}

			downX = x;

			if (selHitRect.contains(x, y)) {// 在slider上按下
				pressed = true;
				// A value of 0 means no pressed icon was given, so the normal one stays.
				if(pressedIconRes > 0)
				knob.setBackgroundResource(pressedIconRes);
			}

			break;
		case MotionEvent.ACTION_MOVE:
			{
				// The delta is measured from the previous event, not from the press, because downX
				// advances each time.
				int moveX = x - downX;
	
				downX = x;
				
	
				if (pressed ) {// slider处于按下状态
					
					int slidercentX = selHitRect.centerX()+moveX;//滑块的中心点X坐标
	
					Log.d("", "this.getRight() = " + this.getRight());
					Log.d("", "newCenterX = " + slidercentX);
					Log.d("", "mSlideHalfWidth = " +knobHalfWidth);
	
					// The knob moves only while it stays strictly inside the view; a step that
					// would cross an edge is dropped whole rather than clamped.
					if (slidercentX - knobHalfWidth > 0 && knobHalfWidth + slidercentX < getWidth()) {
						knob.layout(slidercentX - knobHalfWidth, 
								selHitRect.centerY()-knobHalfHeight, 
								slidercentX + knobHalfWidth, 
								selHitRect.centerY() + knobHalfHeight);//left,top,right,bottom
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			
			// Selected when the lift point is in the right half. Example: width 200 gives a half
			// of 100; x 120 divides to 1, so on, while x 80 divides to 0, so off; a negative x
			// counts as 0.
			notifySelect(((x < 0 ? 0 : x) / (getWidth() / 2) >= 1));
			break;
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
	
			// Cancel applies the same half rule after restoring the normal icon, and notifySelect
			// then sets the icon for the final state.
			knob.setBackgroundResource(normalIconRes);
			
			if(x < 0)
				x = 0;
			
			notifySelect((x / (getWidth() / 2) >= 1));
			QQLog.d("", "ACTION_CANCEL event X = " + x);
			break;
		}

		// Always consumes the event so that later moves and the up keep arriving.
		return true;
	}

}
