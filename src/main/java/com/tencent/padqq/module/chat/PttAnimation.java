/*
 * Also serves as the Handler that PttPlayTask gives to Ptt, and is bound to the main looper so the
 * stop message runs on the UI thread. start and stop swap the drawable on the side of the text
 * view that sendSide picks: right for sent rows, left otherwise.
 */
package com.tencent.padqq.module.chat;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.tencent.padqq.module.ptt.Ptt;

/**
 * Plays the speaker animation of a voice row while its clip plays, and puts the still icon back
 * when Ptt reports the playback stopped.
 */
class PttAnimation extends Handler {
	private final TextView view;
	private final AnimationDrawable animation;
	private final Drawable idle;
	private final boolean sendSide;

	PttAnimation(ChatMessageAdapter adapter, TextView view, AnimationDrawable animation, Drawable idle, boolean sendSide) {
		super(Looper.getMainLooper());
		this.view = view;
		this.animation = animation;
		this.idle = idle;
		this.sendSide = sendSide;
	}

	private void show(Drawable d) {
		if (sendSide) {
			view.setCompoundDrawables(null, null, d, null);
		} else {
			view.setCompoundDrawables(d, null, null, null);
		}
	}

	void start() {
		// setCompoundDrawables uses the bounds the drawable already has, so they are first set to
		// the animation's minimum size.
		animation.setBounds(0, 0, animation.getMinimumWidth(), animation.getMinimumHeight());
		show(animation);
		// Stopping before starting restarts the frames, because AnimationDrawable.start does
		// nothing while the animation is already running.
		animation.stop();
		animation.start();
	}

	void stop() {
		animation.stop();
		show(idle);
	}

	@Override
	public void handleMessage(Message msg) {
		// Other messages from Ptt are ignored.
		if (msg.what == Ptt.MSG_PLAY_STOPPED) {
			stop();
		}
	}
}
