/*
 * A plain Handler whose constructor ignores its activity argument.
 */
package com.tencent.padqq.activity;

import android.os.Handler;

/**
 * Runs the chat window's delayed tasks.
 */
class ChatDelayHandler extends Handler {
    ChatDelayHandler(ChatWindowActivity activity) {
    }
}
