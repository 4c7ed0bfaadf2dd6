/*
 * An ImageView that keeps itself square: whenever a size change leaves width and height unequal,
 * it sets its layout height to the new width.
 */
package com.tencent.padqq.utils.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageViewWithRatio extends ImageView {

    public ImageViewWithRatio(Context context) {
        super(context);
    }

    public ImageViewWithRatio(Context context, AttributeSet attrSet) {
        super(context, attrSet);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only unequal sizes trigger a new layout pass. Once the height equals the width, the next
        // size change skips this branch, so the relayout does not repeat.
        if (w != h) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = w;
            setLayoutParams(lp);
        }
    }
}
