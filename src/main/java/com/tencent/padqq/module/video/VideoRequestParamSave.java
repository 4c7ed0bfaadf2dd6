/*
 * Plain holder of a connected call's friend and start times; VideoAddMessage uses sysTime to
 * compute the call's length.
 */
package com.tencent.padqq.module.video;

/**
 * A call that got connected: the friend, when it started in seconds and in ms.
 */
public class VideoRequestParamSave {
    public String friendUin;
    public int msgTime;
    public long sysTime;

    public VideoRequestParamSave(String friendUin, int msgTime, long sysTime) {
        this.friendUin = friendUin;
        this.msgTime = msgTime;
        this.sysTime = sysTime;
    }
}
