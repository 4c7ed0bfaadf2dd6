/*
 * A TouchableImageView subclass that keeps both standard view constructors and adds only a boolean
 * flag, set through fitAndCenter.
 */
package com.tencent.padqq.utils.image;

import android.content.Context;
import android.util.AttributeSet;

public class ImageViewTouche extends TouchableImageView {
    private boolean touchEnabled;

    /**
     * Constructor for inflating via XML.
     *
     * @param context
     * @param attrs
     */
    public ImageViewTouche(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewTouche(Context context) {
        super(context);
    }

    /**
     * Stores the argument in touchEnabled and does nothing else; no fitting or centering happens
     * here.
     */
    public void fitAndCenter(boolean b) {
        touchEnabled = b;
    }
}
