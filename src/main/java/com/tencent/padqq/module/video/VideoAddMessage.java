/*
 * Writes a tip record into the session with the friend's uin under the account, appending an
 * elapsed time when a connected-call save is given.
 */
package com.tencent.padqq.module.video;

import com.tencent.padqq.global.SessionManager;

/**
 * Puts a call event into the chat with the friend as a tip row; for a call that was connected
 * (save) the row also tells how long it lasted.
 */
public class VideoAddMessage {

    public static void addMessage(VideoRequestParamSave save, long uin, String text, String account) {
        // No account or no text means nothing is written.
        if (account == null || text == null) {
            return;
        }
        if (save != null) {
            // Elapsed whole seconds since save.sysTime, formatted as minutes and seconds: 125
            // seconds gives " 02:05", and minutes are not capped, so 6000 seconds gives " 100:00".
            long seconds = (System.currentTimeMillis() - save.sysTime) / 1000L;
            text = text + String.format(" %02d:%02d", seconds / 60, seconds % 60);
        }
        SessionManager.getInstance().getOrCreateSession(account, String.valueOf(uin), 0).addTipRecord(text);
    }
}
