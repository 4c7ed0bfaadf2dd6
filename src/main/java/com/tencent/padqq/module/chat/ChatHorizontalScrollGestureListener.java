/*
 * Only flings that are mostly horizontal are consumed, judged by comparing absolute velocities.
 */
package com.tencent.padqq.module.chat;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A fling snaps the scroller: to its start when flung right, to its end when flung left.
 */
class ChatHorizontalScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ChatHorizontalScrollView scrollView;

    ChatHorizontalScrollGestureListener(ChatHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A tie or a mostly vertical fling returns false so the scroll view keeps it. For example,
        // velocityX -900 with velocityY 300 counts as horizontal and, being negative, scrolls to
        // the end.
        if (Math.abs(velocityX) <= Math.abs(velocityY)) {
            return false;
        }
        if (velocityX > 0) {
            scrollView.scrollToStart();
        } else {
            scrollView.scrollToEnd();
        }
        return true;
    }
}
