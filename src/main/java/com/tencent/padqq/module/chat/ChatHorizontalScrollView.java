/*
 * Horizontal scroll view that snaps to one of two positions. When a touch ends or is cancelled
 * without the gesture detector consuming it, the view smooth-scrolls to the start if scrolled less
 * than half its width, and otherwise to the end. The OnScrollToListener is told the direction
 * before the scroll starts. Each touch-down asks RoofSlideIntercepter to intercept slides before
 * normal interception runs.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.tencent.padqq.frame.RoofSlideIntercepter;
import com.tencent.padqq.utils.QLog;

public class ChatHorizontalScrollView extends HorizontalScrollView {

    private OnScrollToListener listener;
    private ChatHorizontalScrollGestureListener gestureListener = new ChatHorizontalScrollGestureListener(
            this);
    private GestureDetector gestureDetector;

    public ChatHorizontalScrollView(Context context) {
        this(context, null);
    }

    public ChatHorizontalScrollView(Context context, AttributeSet set) {
        super(context, set);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public void scrollToStart() {
        if (listener != null) {
            listener.onScrollToStart();
        }

        smoothScrollTo(0, 0);
    }

    public void setOnScrollToListener(OnScrollToListener l) {
        listener = l;
    }

    public void scrollToEnd() {
        if (listener != null) {
            listener.onScrollToEnd();
        }

        // Uses one full view width as the end position.
        smoothScrollTo(getWidth(), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            RoofSlideIntercepter.requestSlideIntercept();
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        QLog.d("", "fight.......................chathsv..............onTouchEvent....3555555.. ");

        boolean result = true;

        // When the detector consumes an event, neither snapping nor the default scrolling runs,
        // and the event counts as handled.
        if (gestureDetector.onTouchEvent(event)) {
            QLog.d("",
            "fight.......................chathsv..............onTouchEvent...... ");
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            QLog.d("",
                    "fight.......................chathsv..............scrollx = " + getScrollX() + ".....w = "
                    + getWidth());
            // 松手后根据滚动位置吸附到开头或结尾
            int ordinary_x = getScrollX();

            // Halfway is the threshold: with width 600, scrollX 299 snaps to the start and 300
            // snaps to the end.
            if (ordinary_x < getWidth() * 0.5) {
                QLog.d("",
                        "fight.......................chathsv..............ordinary_x < getWidth()*0.5 ");
                scrollToStart();
            } else if (ordinary_x >= getWidth() * 0.5) {
                QLog.d("",
                        "fight.......................chathsv..............ordinary_x>=getWidth()*0.5 ");
                scrollToEnd();
            }
        } else {
            // Moves and other events get the default HorizontalScrollView scrolling.
            result = super.onTouchEvent(event);
        }

        return result;
    }

    public interface OnScrollToListener {

        public void onScrollToStart();
        public void onScrollToEnd();
    }

}
