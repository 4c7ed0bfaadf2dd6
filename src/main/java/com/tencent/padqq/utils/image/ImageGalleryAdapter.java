/*
 * Fills a swipeable image gallery whose items are file path strings. loadImageModel decodes a path
 * into an ImageLookerModel holding the bitmap, rotation and state, and shrinks the size limit when
 * decoding fails. setupViewWithData expects such a model and shows it in a TouchableImageView, and
 * resetView puts the loading image back before a view is reused. Scrolling, loading indicators and
 * image-change notices are queued as runnables on the inherited handler. An optional listener
 * supplies the current view and the click handler, and is told about resets and load results.
 */
package com.tencent.padqq.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.utils.QLog;
import com.tencent.qphone.base.util.BaseApplication;

import java.io.File;
import java.util.List;
import com.tencent.padqq.R;

public class ImageGalleryAdapter extends SmoothAdapterWithThreadPool {
    /**
     * Number of extra decode attempts loadImageModel makes after the first one fails, each with
     * half the previous size limit.
     */
    public static final int MAX_RETRY = 2;
    /**
     * Side length in pixels of the square bitmap that images of source type 100007 are scaled to
     * when originals are not shown.
     */
    private int thumbSize = 400;
    Context context;
    private List items;
    private boolean showOriginal;// 是否展示原图
    /**
     * Size limit passed to Tools.tryGetBitmap on the first decode attempt.
     */
    protected int maxSize;
    protected ImageGalleryAdapter.ImageGalleryAdapterListener listener;
    private int sourceType;
    private int sourceId;

    public ImageGalleryAdapter(Context context, int maxSize, ImageGalleryAdapter.ImageGalleryAdapterListener listener) {
        super(context);
        this.context = context;
        this.maxSize = maxSize;
        this.listener = listener;
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        // Only a newly inflated view gets its initial mode and click listener; a recycled
        // convertView keeps what it was given earlier, and the mode is set only when the context
        // is an ImagePreviewActivity.
        if (convertView == null) {
            convertView = ThemeInflater.inflate(R.layout.image_gallery_item);
            TouchableImageView imageView = (TouchableImageView) convertView.findViewById(R.id.gallery_image);
            if (this.context instanceof ImagePreviewActivity) {
                imageView.setInitMode(((ImagePreviewActivity) this.context).getType());
            }
            if (listener != null) {
                imageView.setOnClickListener(listener.getImageClickListener());
            }
        }
        return convertView;
    }

    /**
     * Scrolling is posted to the handler rather than done at once.
     */
    public void scrollToPosition(int position) {
        handler.post(new ScrollToPositionRunnable(this, position));
    }

    public void setSourceInfo(int sourceType, int sourceId, boolean showOriginal) {
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.showOriginal = showOriginal;
    }

    @Override
    protected void resetView(View convertView, int position) {
        QLog.v("ImageLooker2", "setupDefaultAdvancedView() position = " + position);
        TouchableImageView imageView = (TouchableImageView) convertView;
        Drawable drawable = imageView.getDrawable();
        // The drawable is detached from the view before it is unscheduled and released, so the
        // view stops using it first.
        imageView.setImageDrawable(null);
        imageView.unscheduleDrawable(drawable);
        ImageUtil.releaseDrawable(drawable);
        imageView.resetWithBitmap(null);
        // Leaves the view showing the loading image, with the indicator on, until
        // setupViewWithData gives it new content.
        imageView.resetWithDrawable(context.getResources().getDrawable(R.drawable.gallery_image_loading));
        this.setViewLoading(convertView, true);
        if (listener != null) {
            listener.onViewReset(position);
        }
    }

    @Override
    protected void setupViewWithData(View view, Object data) {
        QLog.v("ImageLooker2", "setupAdvancedViewWithData() data.position = " + ((ImageLookerModel) data).position);
        // Defaults stand when data is not an ImageLookerModel: the listener is then told position
        // 0 and state 1.
        int state = 1;
        ImageView currentView;
        int position;
        if (this.listener != null) {
            currentView = this.listener.getCurrentImageView();
        } else {
            currentView = null;
        }
        // a GIF that is already shown in the current view is left as it is
        if ((view != currentView) || (!(currentView.getDrawable() instanceof GIFDrawable))) {
            if ((data instanceof ImageLookerModel)) {
                ImageLookerModel model = (ImageLookerModel) data;
                // Content changes only for a model in state 0; for failure states the view keeps
                // what resetView set, but the loading indicator is still hidden and the listener
                // still notified.
                if (model.state == 0) {
                    TouchableImageView imageView = (TouchableImageView) view;
                    // A bitmap takes priority over a drawable; with neither, the loading image is
                    // shown.
                    if (model.utils != null) {
                        imageView.resetWithBitmap(model.utils);
                    } else if (model.drawable != null) {
                        imageView.resetWithDrawable(model.drawable);
                    } else {
                        imageView.resetWithBitmap(null);
                        imageView.resetWithDrawable(this.context.getResources().getDrawable(
                                R.drawable.gallery_image_loading));
                    }
                    if (model.rotateDegree > 0) {
                        imageView.rotateBy(model.rotateDegree);
                    }
                }
                position = model.position;
                state = model.state;
            } else {
                position = 0;
            }
            // With deferral, loading stays visible unless canHideLoading() agrees; with no
            // listener or no deferral it is hidden at once.
            if ((this.listener != null) && this.listener.deferHideLoading()) {
                if (this.listener.canHideLoading()) {
                    setViewLoading(view, false);
                }
            } else {
                setViewLoading(view, false);
            }
            if (this.listener != null) {
                this.listener.onImageLoaded(position, state);
            }
        }
    }

    /**
     * Goes through the handler, so the change is applied later, in order with other posted
     * updates.
     */
    public void setViewLoading(View view, boolean loading) {
        handler.post(new ViewLoadingRunnable(this, view, loading));
    }

    public void notifyImageChanged(String loc) {
        handler.post(new ImageChangedRunnable(this, loc));
    }

    public void setItems(List items) {
        this.items = items;
    }

    @Override
    protected int getImageViewId() {
        return R.id.gallery_image;
    }

    @Override
    protected Object loadImageModel(View view, int position) {
        int failed = 0;
        // Items are cast to String, so the list must hold file paths; a position out of range
        // gives null, which ends in state 1.
        String str = (String) this.getItem(position);
        QLog.d("ImageGralleryAdapter", str);
        ImageLookerModel model = new ImageLookerModel();
        if ((!(str == null)) && (str.length() > 0)) {
            try {
                int maxLen = this.maxSize;
                File file = new File(str);
                // A missing file is not a failure: the default face drawable is converted to a
                // bitmap instead, with no rotation read.
                if ((!(file == null)) && (file.exists())) {
                    model.utils = Tools.tryGetBitmap(str, -1, maxLen);
                    model.rotateDegree = ImageUtil.getRotateDegree(str);
                } else {
                    model.utils = ImageUtil.drawable2Bitmap(BaseApplication.getContext().getResources()
                            .getDrawable(R.drawable.face_friend_default));
                }
                // retry with a smaller size limit when decoding fails
                int retry = 0;
                // Example with maxSize 1600: the first try uses 1600, then 800, then 400; after
                // the second retry the loop stops even if the bitmap is still null.
                while (true) {
                    if (model.utils == null) {
                        System.gc();
                        retry++;
                        maxLen /= 2;
                        model.utils = Tools.tryGetBitmap(str, -1, maxLen);
                        if (retry < MAX_RETRY) {
                            continue;
                        }
                    }
                    break;
                }
                // The scaled copy replaces the decoded bitmap, which is recycled unless
                // createScaledBitmap returned the same object; if scaling runs out of memory, the
                // unscaled bitmap is kept.
                if ((this.sourceType == 100007) && (!this.showOriginal)) {
                    Bitmap oldBitmap = model.utils;
                    try {
                        model.utils = Bitmap.createScaledBitmap(model.utils, this.thumbSize, this.thumbSize, true);
                        if (oldBitmap != model.utils) {
                            oldBitmap.recycle();
                        }
                    } catch (OutOfMemoryError oomError) {
                        oomError.printStackTrace();
                        model.utils = oldBitmap;
                    }
                }
                model.position = position;
                model.path = str;
                // State 0 means success, 1 means nothing decoded or an exception occurred, and 2
                // means out of memory, the same values as ImagePreviewConstant codes 0 to 2.
                if ((model.utils == null) && (model.drawable == null)) {
                    model.state = 1;
                    failed = 1;
                }
                if (failed == 0) {
                    model.state = 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                model.state = 1;
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                model.state = 2;
            }
        } else {
            model.state = 1;
        }
        return model;
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Negative or too large positions and a null list give null instead of throwing.
        return (position >= 0) && (items != null) && (position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Callbacks the adapter makes; every call in this class is guarded, so a null listener is
     * allowed.
     */
    public interface ImageGalleryAdapterListener {
        ImageView getCurrentImageView();

        View.OnClickListener getImageClickListener();

        void onImageLoaded(int position, int state);

        void onViewReset(int position);

        boolean deferHideLoading();

        boolean canHideLoading();
    }
}
