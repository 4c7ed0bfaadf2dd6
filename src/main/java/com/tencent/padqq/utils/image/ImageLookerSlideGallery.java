/*
 * Gallery that gives up touch interception while a child image has asked for touches, so the
 * child's gestures are not turned into slides.
 */
package com.tencent.padqq.utils.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.padqq.utils.QQLog;

public class ImageLookerSlideGallery extends SlideGallery2 {
    public ImageLookerSlideGallery(Context context) {
        this(context, null);
    }

    public ImageLookerSlideGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLookerSlideGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int i = event.getAction() & 0xFF;
        boolean bRet;
        // When ImagePreviewActivity.IsGalleryChildRequestTouch() is true, the gallery cancels its
        // own touch tracking and returns false, so the event reaches the child.
        if (ImagePreviewActivity.IsGalleryChildRequestTouch()) {
            this.cancelTouch();
            bRet = false;
        } else {
            bRet = super.onInterceptTouchEvent(event);
            QQLog.v("TouchableImageView", "bRet = " + bRet);
        }
        return bRet;
    }
}
