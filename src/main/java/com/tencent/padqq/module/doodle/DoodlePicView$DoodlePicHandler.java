package com.tencent.padqq.module.doodle;

import android.os.Handler;
import android.os.Message;

import com.tencent.padqq.utils.QLog;

/**
 * Runs 17 and 18 as sendable true and false, and 19 as a full invalidate, on the looper of the
 * thread that created the view.
 */
public class DoodlePicView$DoodlePicHandler extends Handler {
    final DoodlePicView view;

    public DoodlePicView$DoodlePicHandler(DoodlePicView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case 17:
                QLog.v("DoodlePicView", "notifyDoodleStateChanged(true)");
                view.notifyDoodleStateChanged(true);
                break;
            case 18:
                QLog.v("DoodlePicView", "notifyDoodleStateChanged(false)");
                view.notifyDoodleStateChanged(false);
                break;
            case 19:
                QLog.v("DoodlePicView", "invalidate()");
                view.invalidate();
                break;
        }
    }
}
