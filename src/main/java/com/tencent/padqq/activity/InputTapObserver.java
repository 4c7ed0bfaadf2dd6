/*
 * Observer of the chat input box; the mode fields it changes are the activity's own.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.module.chat.ChatEditText;
import com.tencent.padqq.R;

/**
 * A tap on the input box swaps the emoticon panel for the keyboard; the IME's Done sends.
 */
class InputTapObserver implements ChatEditText.ChatEditTextObserver {
    private final ChatWindowActivity activity;

    InputTapObserver(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean isnew) {
        // Leaving emoticon mode hides the panel and resets the mode icon before bottomMode
        // changes.
        if (activity.bottomMode == ChatWindowActivity$ChatBottomMode.EMOTION) {
            activity.hideEmotionPanel();
            activity.bottomModeIcon.setImageResource(R.drawable.mode_emotion_icon_chat);
            activity.bottomMode = ChatWindowActivity$ChatBottomMode.INPUTMETHOD;
        }
        // The keyboard is shown on every tap, whatever the mode was.
        activity.showInputMethod(activity.chatEditText);
    }

    @Override
    public void onImeAction() {
        activity.sendButton.performClick();
    }
}
