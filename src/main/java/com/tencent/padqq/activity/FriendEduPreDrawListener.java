/*
 * Waits for the first pre-draw of the given view, then posts the friend-info guide against it once
 * it is laid out. The same object is the guide's dismiss listener, which does nothing.
 */
package com.tencent.padqq.activity;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.tencent.padqq.global.EducationManager;

/**
 * Once the title bar is drawn, points at the friend-info icon (first friend chat only).
 */
class FriendEduPreDrawListener implements ViewTreeObserver.OnPreDrawListener, PopupWindow.OnDismissListener {
    private final ChatWindowActivity activity;
    private final View view;

    FriendEduPreDrawListener(ChatWindowActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        // Removed at once, so the guide is asked for once and not on every frame.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        view.post(new Runnable() {
            @Override
            public void run() {
                EducationManager.showFriendInfoEdu(activity.account, view, FriendEduPreDrawListener.this);
            }
        });
        // true lets this frame draw.
        return true;
    }

    @Override
    public void onDismiss() {
    }
}
