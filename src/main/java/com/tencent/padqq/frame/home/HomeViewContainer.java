/*
 * Root home layout. After inflation it holds a left frame, a right frame and a sliding mask frame,
 * places card views by state id and asks the mask to slide. State 2 maps to the left frame, 3 to
 * the right and 1 to the mask's content. showEducationIfNeeded runs a first-login guide: it snaps
 * right and adds a hidden guide image, which appears when the container's own animation ends. It
 * also installs a temporary mask observer that tracks educationStep and forwards to the real
 * observer. While a guide step is active every touch is intercepted, and a tap ends the guide.
 * Both setSlideObserver and showEducationIfNeeded use slideFrame, so onFinishInflate must have run
 * before either.
 */
package com.tencent.padqq.frame.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.padqq.R;
import com.tencent.padqq.activity.PadQQActivityBase;
import com.tencent.padqq.global.EducationManager;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;

public class HomeViewContainer extends HomeLayoutBase implements HomeViewContainerInterface,SlideableMaskFrame.SlideMaskFrameObserver{

	private CachedFrameLayout leftContainer;
	private CachedFrameLayout rightContainer;
	SlideableMaskFrame slideFrame;
	private Context context;
	/**
	 * The real observer, restored once the guide finishes; the guide observer forwards to it.
	 */
	SlideMaskObserver observer;
	
	/**
	 * Any value other than EDUCATION_NO makes onInterceptTouchEvent consume all input.
	 */
	int educationStep = EDUCATION_NO;
	
	//教育的类定义
	public static final int EDUCATION_NO = 0;
	public static final int EDUCATION_STEP_SHOW_RIGHT = 1;
	public static final int EDUCATION_STEP_SHOW_MAIN = 2;
	
	BitmapDrawable guideDrawable = null;
	ImageView guideView;
	private String educationAccount;
	
	public HomeViewContainer(Context context) {
		super(context);
		this.context = context;
	}

	public HomeViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public HomeViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
	public CachedFrameLayout getRightFrame()
	{
		return rightContainer;
	}
	
	public void applySlideState(int state)
	{
		// 1 shows the main screen, 2 the left and 3 the right; any other value is ignored.
		switch (state) {
		case 1:
			slideFrame.setVisibility(View.VISIBLE);
			slideFrame.showMainScreen();

			break;
		case 2:
			slideFrame.setVisibility(View.VISIBLE);
			slideFrame.showLeftScreen();

			break;
		case 3:
			slideFrame.setVisibility(View.VISIBLE);
			slideFrame.showRightScreen();

			break;
		}
	}
	
	public void setContainerView(int state,View view)
	{
		switch (state) {
		case 2:
			// The frame is emptied first, so it only ever holds the latest card view.
			leftContainer.removeAllViews();
			leftContainer.addView(view,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);

			break;
		case 1:
			slideFrame.setMaskContent(view);

			break;
		case 3:
			rightContainer.removeAllViews();
			rightContainer.addView(view,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			
			break;
		}	
	}
	
	public void setSlideObserver(SlideMaskObserver observer)
	{
		this.observer = observer;
		// The observer is also pushed into the mask at once, which needs slideFrame from
		// onFinishInflate.
		slideFrame.setMaskObserver(this.observer);
	}
	
	public boolean showEducationIfNeeded(String account)
	{
		// The caller relies on the result: HomeViewProvider moves its state to 3 when this returns
		// true.
		boolean ifShowEducation= EducationManager.isFirstLoginChangeState(account);
		if (ifShowEducation)
		{
			//设置可视，向右switch
			slideFrame.snapToRightScreen();
			//添加新的view到右tab头部
			ImageView view = guideView = new ImageView(context);
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), 
					R.drawable.home_education_guide);
			
			//绘制教育画面头部bitmap
			guideDrawable = new BitmapDrawable(bitmap);
			view.setImageDrawable(guideDrawable);
			//设置位置
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			// The guide is a square of 115 dp each side, converted to pixels.
			lp.width = ToolUtils.dip2px(context, 115);
			lp.height = ToolUtils.dip2px(context, 115);
			// A negative right margin pushes the image past the right edge. With a width of 172 px
			// and a cover limit of 60, the margin is -112, leaving 60 px visible; with no limit,
			// half the image shows.
			if (slideFrame.getCoverLimit() > 0)
			{
				lp.rightMargin = -(lp.width - slideFrame.getCoverLimit()) ;
			}
			else
			{
				lp.rightMargin = -lp.width/2;
			}
			// A bottom margin equal to the height lifts the image one image-height above the
			// bottom edge.
			lp.bottomMargin = lp.height;

			// Added invisible; it shows when the container's animation ends.
			view.setVisibility(View.INVISIBLE);
			slideFrame.addView(view, lp);
			educationStep = EDUCATION_STEP_SHOW_RIGHT;
			educationAccount = account;
			//旋转
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.home_education_anim);
			// The animation runs on the whole container, not on the guide image.
			startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					guideView.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
			});
			
			// This observer stands in for the real one only while the guide runs.
			slideFrame.setMaskObserver(new SlideMaskObserver() {

				@Override
				public void onMaskStateChanged(int stateId, boolean happened) {
					// Reaching the left screen moves to the second step. Notify-only mode means
					// the next onMaskMoved call hands the mask back to the real observer.
					if(stateId == SlideableMaskFrame.SLIDEMASK_BECOMELEFT){
						educationStep = EDUCATION_STEP_SHOW_MAIN;
						slideFrame.setNotifyOnly(true);
					}else if(stateId == SlideableMaskFrame.SLIDEMASK_BECOMERIGHT){
						educationStep = EDUCATION_STEP_SHOW_RIGHT;
						// Only the right-screen change is forwarded; the left-screen change stays
						// inside the guide.
						observer.onMaskStateChanged(SlideableMaskFrame.SLIDEMASK_BECOMERIGHT,happened);
					}
				}

				@Override
				public void onMaskShown() {
					observer.onMaskShown();
				}

				@Override
				public void onMaskMoved(int offsetX, int offsetY) {
					observer.onMaskMoved(offsetX, offsetY);
					// Hand-back happens once, after the first move following the left-screen
					// change.
					if(slideFrame.notifiedOnly()){
						slideFrame.setNotifyOnly(false);
						slideFrame.setMaskObserver(observer);
					}
				}

				@Override
				public void onMaskDragged(boolean rightScreen, int offsetX, int offsetY) {
					observer.onMaskDragged(rightScreen, offsetX, offsetY);
					
				}
			});
		}
		return ifShowEducation;
	}
	

	@Override
	public CachedFrameLayout getLeftFrame() {
		
		return leftContainer;
	}

	public void setEducationStep(int step){
		educationStep = step;
	}
	
	@Override
	public HomeLayoutBase getContainer() {
		return HomeViewContainer.this;
	}
	
	public int getEducationStep(){
		return educationStep;
	}

	@Override
	public void applyTileBackground() {
		PadQQActivityBase.setTileBackgroundXY(this, R.drawable.home_tile_bg);		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The tile is applied here and again through applyTileBackground, which HomeViewProvider
		// calls from onDestroy.
		PadQQActivityBase.setTileBackgroundXY(this, R.drawable.home_tile_bg);
		leftContainer = (CachedFrameLayout) findViewById(R.id.leftFrame);
		rightContainer = (CachedFrameLayout) findViewById(R.id.rightFrame);
		slideFrame = (SlideableMaskFrame) findViewById(R.id.slide_mask_view);
		slideFrame.setFrameObserver(this);
	}
	
	/**
	 * The guide takes every touch; a tap ends it for good: the guide goes, the mask slides back to
	 * the main screen and input is free again.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (educationStep == EDUCATION_NO) {
			return super.onTouchEvent(ev);
		}
		// Only ACTION_UP ends the guide; down and move events are swallowed until then.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			educationStep = EDUCATION_NO;
			EducationManager.disableChangeStateEdu(educationAccount);
			guideView.setVisibility(View.GONE);
			// The real observer goes back in before the mask is scrolled home, so the return to
			// the main screen is reported to it rather than to the guide observer.
			slideFrame.setMaskObserver(observer);
			slideFrame.resetScroller();
			slideFrame.showMainScreen();
		}
		// Returning true for every action keeps the rest of the gesture here.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean result = false;

		// During either guide step every touch is consumed here; a tap (onTouchEvent) or
		// setEducationStep(EDUCATION_NO) restores normal dispatch.
		switch (educationStep) {
		case EDUCATION_STEP_SHOW_RIGHT:
		case EDUCATION_STEP_SHOW_MAIN:
			QQLog.i("", "you are forbid");
			result = true;
			break;
		default:
			result = super.onInterceptTouchEvent(ev);
			break;
		}
		return result;
	}
}
