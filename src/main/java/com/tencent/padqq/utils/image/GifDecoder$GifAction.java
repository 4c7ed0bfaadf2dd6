package com.tencent.padqq.utils.image;

/**
 * Told by GifDecoder after each frame (its index) and once at the end (index -1).
 */
public interface GifDecoder$GifAction {
    void onDecoded(boolean parseStatus, int frameIndex);
}
