/*
 * Holds one incoming request and, on setListener, starts a daemon Timer that calls the listener
 * once the request is EXPIRY old. Calling setListener again or cancelExpiry replaces or stops that
 * timer, and the synchronized methods keep the two from racing.
 */
package com.tencent.padqq.module.video;

import java.util.Timer;
import java.util.TimerTask;

/**
 * An incoming call request waiting for an answer: the caller, the message time (seconds) and when
 * it came (ms). Once a listener is set it is told when the request is a minute old.
 */
public class VideoRequestParam {
    static final long EXPIRY = 60000L;
    public String friendUin;
    public int msgTime;
    public long sysTime;
    private Timer timer;

    public VideoRequestParam(String friendUin, int msgTime, long sysTime) {
        this.friendUin = friendUin;
        this.msgTime = msgTime;
        this.sysTime = sysTime;
    }

    public synchronized void setListener(final VideoRequestInterface listener) {
        // Any earlier timer is cancelled first, so at most one expiry is pending and only the
        // newest listener is told.
        cancelExpiry();
        // A daemon timer does not keep the process alive; the listener is called on this timer's
        // thread, not the UI thread.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                listener.onVideoRequestEvent(friendUin, msgTime, sysTime);
            }
        }, Math.max(0L, sysTime + EXPIRY - System.currentTimeMillis()));
    }

    public synchronized void cancelExpiry() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
