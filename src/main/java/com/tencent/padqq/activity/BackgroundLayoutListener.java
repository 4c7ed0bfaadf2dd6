/*
 * Watches every layout pass of the chat background and compares its height with the previous pass.
 */
package com.tencent.padqq.activity;

import android.view.ViewTreeObserver;

/**
 * When the chat area shrinks (keyboard or panel opened), keeps the newest message in sight.
 */
class BackgroundLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ChatWindowActivity activity;
    private int lastHeight;

    BackgroundLayoutListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int height = activity.chatBackgroundView.getHeight();
        // Only shrinking scrolls: the first pass compares against 0 and never scrolls, and a
        // growing or equal height only records the new value.
        if (height < lastHeight && activity.chatAdapter != null) {
            activity.chatListView.setSelection(activity.chatAdapter.getCount());
        }
        lastHeight = height;
    }
}
