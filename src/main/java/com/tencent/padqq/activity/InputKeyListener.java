/*
 * Key listener that turns Enter into a click on the send button.
 */
package com.tencent.padqq.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter in the input box sends its text.
 */
class InputKeyListener implements View.OnKeyListener {
    private final ChatWindowActivity activity;

    InputKeyListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every other key passes through to the input box.
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        // Sends on key-down only. The up is consumed too, so Enter never reaches the box.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.sendButton.performClick();
        }
        return true;
    }
}
