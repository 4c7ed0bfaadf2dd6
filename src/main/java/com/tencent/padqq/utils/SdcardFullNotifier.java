/*
 * Runnable that shows a short toast with the sdcard_full_tip text when run.
 */
package com.tencent.padqq.utils;

import android.content.Context;
import android.widget.Toast;

import com.tencent.padqq.R;
import com.tencent.qphone.base.util.BaseApplication;

/**
 * Tells the user on the UI thread: The SD card is full.
 */
class SdcardFullNotifier implements Runnable {
    private final Context context;

    SdcardFullNotifier() {
        // The context is fetched once, when the notifier is built, not each time run executes.
        this.context = BaseApplication.getContext();
    }

    @Override
    public void run() {
        Toast.makeText(context, R.string.sdcard_full_tip, Toast.LENGTH_SHORT).show();
    }
}
