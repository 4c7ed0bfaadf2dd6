/*
 * Runnable that shows a short toast with the sdcard_unavailable_tip text in the context given at
 * construction.
 */
package com.tencent.padqq.utils;

import android.content.Context;
import android.widget.Toast;

import com.tencent.padqq.R;

/**
 * Tells the user on the UI thread: The SD card is not available.
 */
class SdcardUnavailableNotifier implements Runnable {
    private final Context context;

    SdcardUnavailableNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Toast.makeText needs a thread with a Looper, so run belongs on the UI thread.
        Toast.makeText(context, R.string.sdcard_unavailable_tip, Toast.LENGTH_SHORT).show();
    }
}
