package com.tencent.padqq.utils.image;

import android.view.View;
import android.widget.ImageView;

public interface ImageGalleryAdapter$ImageGalleryAdapterListener {
    ImageView getCurrentImageView();

    View.OnClickListener getImageClickListener();

    void onImageLoaded(int position, int state);

    void onViewReset(int position);

    /**
     * If true, loading stays shown until canHideLoading also returns true.
     */
    boolean deferHideLoading();

    boolean canHideLoading();
}
