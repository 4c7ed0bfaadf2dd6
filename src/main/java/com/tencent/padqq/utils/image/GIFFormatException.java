/*
 * Thrown by GIFDrawable when no frame decodes, except status -2.
 */
package com.tencent.padqq.utils.image;

public class GIFFormatException extends Exception {
    private static final long serialVersionUID = -1163547216395167291L;

    public GIFFormatException() {
        super("The image is not a GIF.");
    }
}
