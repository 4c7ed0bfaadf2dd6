/*
 * Keeps no state; each message acts on the SplashView's views. Turning scrolling on for the two
 * marquees starts ViewsMarquee's own redraw loop. The logo is made visible before its animation
 * starts, so the animation has something to show. Unknown message codes do nothing, and a null
 * listener is skipped.
 */
package com.tencent.padqq.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.padqq.R;

/**
 * Runs the splash steps: WHAT_ANIM_START sets both marquees scrolling, WHAT_LOGO_START shows the
 * logo with its entrance animation, WHAT_SPLASH_END tells the listener.
 */
class SplashHandler extends Handler {

	private SplashView splash;

	SplashHandler(SplashView splash) {
		this.splash = splash;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case SplashView.WHAT_ANIM_START :
				((ViewsMarquee) splash.findViewById(R.id.sprite_black)).setScrollEnabled(true);
				((ViewsMarquee) splash.findViewById(R.id.sprite_yellow)).setScrollEnabled(true);
				break;
			case SplashView.WHAT_LOGO_START :
				splash.logoView.setVisibility(View.VISIBLE);
				splash.logoView.startAnimation(splash.entranceAnimation);
				break;
			case SplashView.WHAT_SPLASH_END :
				if (splash.listener != null) {
					splash.listener.onSplashEnd();
				}
				break;
		}
	}
}
