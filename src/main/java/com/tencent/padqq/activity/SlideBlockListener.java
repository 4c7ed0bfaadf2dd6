/*
 * Reacts to one direction value. resetBottomMode is called only for 0, and any other value leaves
 * the bottom mode as it is.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.widget.SlideBlock;

/**
 * Opening the toolbar block (direction 0) closes the keyboard and the emoticon panel.
 */
class SlideBlockListener implements SlideBlock.SlideListener {
    private final ChatWindowActivity activity;

    SlideBlockListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDirectionChanged(int direction) {
        if (direction == 0) {
            activity.resetBottomMode();
        }
    }
}
