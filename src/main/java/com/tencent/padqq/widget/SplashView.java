/*
 * Splash screen layout. After inflation it finds two ViewsMarquee strips, a logo and a title, sets
 * the strips' speeds with scrolling off, and builds the logo's entrance animation. startSplash
 * posts three delayed messages to SplashHandler at 700, 1000 and 3000 ms, each measured from the
 * call itself rather than from the previous message. SplashListener is the hook for work once the
 * splash ends.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.padqq.R;

public class SplashView extends RelativeLayout {

	public static final int WHAT_ANIM_START = 0;
	public static final int WHAT_LOGO_START = 1;
	public static final int WHAT_SPLASH_END = 2;

	public static final int SPLASH_START_OFFSET = 700;
	public static final int SPLASH_LOGO_START_OFFSET = 1000;
	public static final int SPLASH_DURATION = 3000;

	private boolean initialized = false;

	private ViewsMarquee slowMarquee;
	private ViewsMarquee fastMarquee;
	ImageView logoView;
	ImageView titleView;

	Animation entranceAnimation;
	private Handler handler = new SplashHandler(this);
	SplashListener listener;

	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构建平移加渐显的动画
	 */
	private Animation createEntranceAnimation() {
		// false lets each child keep its own interpolator, so only the fade uses
		// SplashInterpolator. Both parts run for 800 ms while the logo moves right by half its
		// layout-param width.
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, logoView
						.getLayoutParams().width * 0.5f, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setInterpolator(new SplashInterpolator(this));

		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(800);

		return animationSet;
	}
    /**开始splash*/
	public void startSplash() {

		handler.sendEmptyMessageDelayed(WHAT_ANIM_START, SPLASH_START_OFFSET);
		handler.sendEmptyMessageDelayed(WHAT_LOGO_START,
				SPLASH_LOGO_START_OFFSET);
		handler.sendEmptyMessageDelayed(WHAT_SPLASH_END, SPLASH_DURATION);
	}
    /**设置splash监听器*/
	public void setListener(SplashListener listener) {
		this.listener = listener;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		// The flag keeps the lookups and the adapter setup from running twice;
		// createEntranceAnimation needs logoView to be found first.
		if (!initialized) {

			fastMarquee = (ViewsMarquee) findViewById(R.id.sprite_black);
			slowMarquee = (ViewsMarquee) findViewById(R.id.sprite_yellow);
			logoView = (ImageView) findViewById(R.id.splash_logo);
			titleView = (ImageView) findViewById(R.id.splash_head_title);

			entranceAnimation = createEntranceAnimation();

			// The fast strip moves at -1, twice the slow strip's -0.5, and only the fast strip
			// gets an adapter here.
			fastMarquee.setSpeed(-1.0f);
			slowMarquee.setSpeed(-0.5f);

			fastMarquee.setScrollEnabled(false);
			slowMarquee.setScrollEnabled(false);
			fastMarquee.setMarqueeAdapter(new IconMarqueeAdapter(this,
					R.drawable.splash_mrquee_icon));

			initialized = true;

		}
	}

	/**splash结束之后的收尾工作*/
	public static interface SplashListener {

		void onSplashEnd();

	}

}
