/*
 * Waits for the first pre-draw of slideBlock, then posts the guide so it is placed against a
 * laid-out view. The same object serves as the guide's dismiss listener, which does nothing.
 */
package com.tencent.padqq.activity;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.tencent.padqq.global.EducationManager;

/**
 * Once the slide block is drawn, shows how to slide it (first chat window of the account only).
 */
class FirstLoginPreDrawListener implements ViewTreeObserver.OnPreDrawListener, PopupWindow.OnDismissListener {
    private final ChatWindowActivity activity;

    FirstLoginPreDrawListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // Removed at once, so the guide is asked for once per listener and not on every frame.
        activity.slideBlock.getViewTreeObserver().removeOnPreDrawListener(this);
        activity.slideBlock.post(new Runnable() {
            @Override
            public void run() {
                EducationManager.showChatSlideEdu(activity.account, activity.slideBlock, FirstLoginPreDrawListener.this);
            }
        });
        // true lets this frame draw as usual.
        return true;
    }

    @Override
    public void onDismiss() {
    }
}
