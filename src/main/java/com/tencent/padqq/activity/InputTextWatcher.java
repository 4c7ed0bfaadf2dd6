/*
 * Text watcher whose only action is in afterTextChanged, which runs after every edit.
 */
package com.tencent.padqq.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The send button is enabled while the input box holds text.
 */
class InputTextWatcher implements TextWatcher {
    private final ChatWindowActivity activity;

    InputTextWatcher(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any character counts, spaces included: a single " " enables the button, and deleting the
        // last character disables it.
        activity.sendButton.setEnabled(s.length() > 0);
    }
}
