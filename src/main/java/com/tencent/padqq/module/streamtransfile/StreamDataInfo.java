/*
 * Holds one chunk of a streamed file: a fixed 800-byte buffer, how many of its bytes are filled,
 * its pack sequence number, and flags for being the final chunk and for having been sent.
 */
package com.tencent.padqq.module.streamtransfile;

public class StreamDataInfo {
    public static final int BUFFER_SIZE = 800;

    private byte[] buffer;

    private int recordedSize;

    private short packSeq;

    private boolean last;

    private boolean sent;

    StreamDataInfo() {
        buffer = null;
        recordedSize = 0;
        packSeq = 0;
        last = false;
        sent = false;
        // The buffer always has full size, so recordedSize, not buffer.length, tells how many
        // bytes are valid.
        buffer = new byte[BUFFER_SIZE];
    }

    public void setRecordedSize(int recordedSize) {
        this.recordedSize = recordedSize;
    }

    public void setPackSeq(short packSeq) {
        this.packSeq = packSeq;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getRecordedSize() {
        return recordedSize;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public short getPackSeq() {
        return packSeq;
    }

    public boolean isLast() {
        return last;
    }

    public boolean isSent() {
        return sent;
    }


}
