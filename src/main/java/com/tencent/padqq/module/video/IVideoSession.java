/*
 * The call state, notify code and room state, plus requesting and accepting a call with a friend
 * by uin.
 */
package com.tencent.padqq.module.video;

/**
 * A video call as the screens see it.
 */
public interface IVideoSession {

    int getState();

    /** Asks uin for a call: 0 when sent, -1 without account or engine, -2 without network. */
    int getStateOf(long uin);

    int getNotifyCode();

    int getRoomState();

    /** Accepts the call of uin, with the same codes as getStateOf. */
    int getInterruptCode(long uin);
}
