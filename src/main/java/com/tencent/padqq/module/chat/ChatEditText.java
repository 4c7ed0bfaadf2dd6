/*
 * EditText that keeps redrawing itself and reports the IME Done action to an observer. Every touch
 * is fed to a gesture detector before the normal EditText handling. Each draw records its time and
 * schedules the next invalidate, so redraws recur about every DRAW_PERIOD milliseconds.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class ChatEditText extends EditText {

    public static final int DRAW_PERIOD = 100;
    ChatEditTextObserver observer;

    private GestureDetector.OnGestureListener gestureListener = new ChatEditTextGestureListener(
            this);

    private long lastDrawTime = 0;

    private GestureDetector gestureDetector = new GestureDetector(
            gestureListener);

    public ChatEditText(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * Waits out the rest of DRAW_PERIOD since the last draw. Called right after a draw, passedTime
     * is near 0, so the next invalidate is posted about 100 ms later.
     */
    private void postInvalidateThrottled() {
        long currentTime = System.currentTimeMillis();
        long passedTime = currentTime - lastDrawTime;
        if (passedTime < DRAW_PERIOD) {
            postInvalidateDelayed(DRAW_PERIOD - passedTime);
        } else {
            postInvalidate();
        }
    }

    public void setObserver(ChatEditTextObserver ob) {
        observer = ob;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        lastDrawTime = System.currentTimeMillis();
        postInvalidateThrottled();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return super.onCreateInputConnection(outAttrs);
    }

    /**
     * Only IME_ACTION_DONE is handled, and super is not called, so other editor actions have no
     * effect here.
     */
    @Override
    public void onEditorAction(int actionCode) {
        switch (actionCode) {
        case EditorInfo.IME_ACTION_DONE:
            if (observer != null) {
                observer.onImeAction();
            }
        }
    }

    @Override
    public boolean onPrivateIMECommand(String action, Bundle data) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, but its result is ignored, and the event always goes on
        // to EditText.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
        default:
            return super.onTouchEvent(event);
        }

    }

    public interface ChatEditTextObserver {
        public void onStateChanged(boolean isnew);
        public void onImeAction();
    }
}
