/*
 * Single callback with the friend's uin whose waiting requests changed.
 */
package com.tencent.padqq.module.video;

/**
 * Told when the waiting call requests of a friend change.
 */
public interface VideoNotificationInterface {

    void onVideoRequestChanged(long uin);
}
