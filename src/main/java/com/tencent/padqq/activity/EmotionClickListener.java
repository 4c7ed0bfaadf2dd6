/*
 * Click listener that feeds a tapped emoticon's path into the chat window's own result handler, as
 * if the preview screen had returned it with RESULT_OK.
 */
package com.tencent.padqq.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * A custom emoticon (its view's tag is the file path) is sent as a picture.
 */
class EmotionClickListener implements View.OnClickListener {
    private final ChatWindowActivity activity;

    EmotionClickListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Views whose tag is not a String, null included, do nothing.
        if (v.getTag() instanceof String) {
            Intent data = new Intent().putExtra("picPath", (String) v.getTag());
            activity.onActivityResult(ChatWindowActivity.UPLOAD_PREVIEWPHOTO_REQUEST, Activity.RESULT_OK, data);
        }
    }
}
