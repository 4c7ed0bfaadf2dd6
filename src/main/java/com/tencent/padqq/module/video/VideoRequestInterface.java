/*
 * Called with the request's caller and both its times, from the request's timer thread.
 */
package com.tencent.padqq.module.video;

/**
 * Told when a waiting incoming call request of friendUin runs out.
 */
public interface VideoRequestInterface {

    void onVideoRequestEvent(String friendUin, int msgTime, long sysTime);
}
