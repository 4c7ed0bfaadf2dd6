/*
 * Returns false after notifying, so the detector does not consume the tap and the edit text still
 * handles it; when no observer is set, the call is just skipped.
 */
package com.tencent.padqq.module.chat;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tells the edit text's observer that the input box was tapped.
 */
class ChatEditTextGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ChatEditText editText;

    ChatEditTextGestureListener(ChatEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (editText.observer != null) {
            editText.observer.onStateChanged(true);
        }
        return false;
    }
}
