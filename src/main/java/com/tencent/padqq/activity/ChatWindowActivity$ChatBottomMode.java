/*
 * Names the four states of the chat bottom bar, each paired with a numeric code from 0 to 3.
 */
package com.tencent.padqq.activity;

/**
 * 底部栏状态
 */
public enum ChatWindowActivity$ChatBottomMode {
    NORMAL(0),

    INPUTMETHOD(1),

    EMOTION(2),

    /** 涂鸦版 */
    DOODLE(3);

    private ChatWindowActivity$ChatBottomMode(int code) {
        this.code = code;
    }

    final int code;
}
