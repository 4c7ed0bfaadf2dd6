/*
 * The minimal contract the controller relies on to halt any transfer, picture or voice.
 */
package com.tencent.padqq.module.transfile2;

/**
 * A transfer that TransFileController can stop when its task is suspended or cancelled.
 */
public interface CommenTransFileProcessor {

    void stopUpload();
}
