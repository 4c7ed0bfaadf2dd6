/*
 * Runnable that shows the low-storage toast with the given context; it must be posted to a thread
 * with a Looper, such as the UI thread.
 */
package com.tencent.padqq.utils;

import android.content.Context;
import android.widget.Toast;

import com.tencent.padqq.R;

/**
 * Tells the user on the UI thread: Storage space is running low.
 */
class LowStorageNotifier implements Runnable {
    private final Context context;

    LowStorageNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Toast.makeText(context, R.string.storage_low_tip, Toast.LENGTH_SHORT).show();
    }
}
