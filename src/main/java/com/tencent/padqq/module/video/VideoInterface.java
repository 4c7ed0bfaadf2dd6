/*
 * Callbacks and queries VideoController uses on the current call screen: its lifecycle, the call
 * state, the invite, the room id and the latest remote frame.
 */
package com.tencent.padqq.module.video;

import android.graphics.Bitmap;

/**
 * The call screen as VideoController drives it. The room id is the peer's uin.
 */
public interface VideoInterface {

    void startVideo();

    void stopVideo();

    void pauseVideo();

    /** 0 connected, 3 accepted and waiting for the channel, 4 closing. */
    void setVideoState(int state);

    /** Ends the invite of another caller shown during the call. */
    void switchCamera();

    void setRoomId(long id);

    long getRoomId();

    Bitmap getRemoteFrame();

    /** 0 while the screen can take calls itself; otherwise incoming calls are announced apart. */
    int getIncomingCallMode();

    void finish();
}
