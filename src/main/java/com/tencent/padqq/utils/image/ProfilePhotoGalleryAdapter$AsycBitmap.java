package com.tencent.padqq.utils.image;

import android.graphics.Bitmap;

/**
 * status starts as UNKNOWN_ERROR, so an instance that is never filled reads as a failure.
 */
public class ProfilePhotoGalleryAdapter$AsycBitmap {
    public static final int OK = 0;
    public static final int TOO_LARGE = -1;
    public static final int NET_ERROR = -2;
    public static final int SAVE_ERROR = -3;
    public static final int UNKNOWN_ERROR = -4;

    public Bitmap bitmap = null;
    public int status = UNKNOWN_ERROR;
    public int fileSize = 0;
}
