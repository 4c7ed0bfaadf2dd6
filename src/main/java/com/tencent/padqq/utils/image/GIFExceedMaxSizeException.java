/*
 * Thrown by GIFDrawable when no frame decodes and decoder status is -2.
 */
package com.tencent.padqq.utils.image;

public class GIFExceedMaxSizeException extends Exception {
    private static final long serialVersionUID = 1163547216395167292L;

    public GIFExceedMaxSizeException() {
        super("GIFExceedMaxSizeException");
    }
}
