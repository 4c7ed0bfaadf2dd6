/*
 * Holds three int codes for voice-recording notices: the recording was too short, it was too long,
 * or the volume changed.
 */
package com.tencent.padqq.activity;

public interface ChatWindowActivity$PTTConstant {
    /** 录制时间太短提示 */
    public static final int PTT_STATE_RECORD_TIME_TOO_SHORT = 1;
    /** 录制时间太长提示 */
    public static final int PTT_STATE_RECORD_TIME_TOO_LONG = 2;
    /** 录制时音量状态提示 */
    public static final int PTT_STATE_RECORD_TIME_VOLUME = 3;
}
