/*
 * The drawn matrix is baseMatrix, rebuilt by resetMatrix from the drawable size, view size,
 * rotation and initMode, followed by userMatrix, which holds the pinch, double-tap and drag
 * changes. Every change passes through applyMatrix, which recomputes the product, clamps the
 * picture into the view by shifting both matrices and installs it. Changing the picture, rotation,
 * mode or view size throws the user zoom away. onTouchEvent feeds both detectors and keeps the
 * parent from intercepting while zoomed or when more than one finger is down.
 */
package com.tencent.padqq.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view for the picture viewer: the picture starts fitted into the view (filling it in the
 * chat-background crop mode), can be pinched or double-tapped to zoom, dragged while zoomed and
 * turned in quarter turns. A single tap counts as a click.
 */
public class TouchableImageView extends ImageView {
    /**
     * Upper bound of the user zoom on top of the base fit; zoomBy keeps the user scale between 1
     * and 4.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private int initMode;
    /**
     * Accumulated turn reduced modulo 360; a negative turn leaves a negative value such as -90,
     * which resetMatrix still treats as sideways.
     */
    private int rotation;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchableImageView(Context context) {
        this(context, null);
    }

    public TouchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The small margin above 1 keeps float rounding after zooming back out from
                // counting as zoomed.
                if (getUserScale() > 1.01f) {
                    userMatrix.reset();
                    applyMatrix();
                } else {
                    // Zooms 2x about the tap point; zoomBy cuts the factor so the total never
                    // passes MAX_SCALE.
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // An unzoomed drag moves nothing here, leaving the sideways drag to the parent
                // gallery.
                if (getUserScale() <= 1.01f) {
                    return false;
                }
                // The scroll distances point opposite to the finger's movement, hence the
                // negation.
                userMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * @param mode the viewer's request code (ImagePreviewConstant.REQUEST_CODE_*); the chat
     *             background mode fills the view instead of fitting into it
     */
    public void setInitMode(int mode) {
        initMode = mode;
        resetMatrix();
    }

    public void resetWithBitmap(Bitmap bitmap) {
        rotation = 0;
        setImageBitmap(bitmap);
        resetMatrix();
    }

    public void resetWithDrawable(Drawable drawable) {
        rotation = 0;
        setImageDrawable(drawable);
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        resetMatrix();
    }

    public void rotateBy(int degrees) {
        rotation = (rotation + degrees) % 360;
        resetMatrix();
    }

    /** True while the picture is zoomed in, so a parent gallery should leave the drag to it. */
    private boolean isZoomed() {
        return getUserScale() > 1.01f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so the base is rebuilt once the size is known; before
        // layout it stays identity.
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // Set again on every event, so once the zoom drops to 1 and only one finger is down
            // the parent may take the drag again.
            getParent().requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
        }
        // Consuming every event, the down included, keeps the detectors receiving the whole
        // gesture.
        return true;
    }

    private float getUserScale() {
        float[] v = new float[9];
        userMatrix.getValues(v);
        // The length of the first column gives the scale factor even when the matrix carries a
        // turn.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    private void zoomBy(float factor, float px, float py) {
        float scale = getUserScale();
        // Clamps so the result stays within 1 to 4. Example: at scale 3 a pinch of 2 is cut to
        // 4/3, giving 4; at 1.5 a pinch of 0.2 is raised to 1/1.5, giving 1.
        factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
        userMatrix.postScale(factor, factor, px, py);
        applyMatrix();
    }

    private void resetMatrix() {
        userMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth(), vh = getHeight();
        // Without a drawable, before layout or with a sizeless drawable the base stays identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
            // Centre the drawable on the origin, turn it about its centre, scale, then move it to
            // the view's centre. Example: 1000x500 turned 90 degrees in a 600x800 view gives
            // w=500, h=1000; the fit is min(1, 1.2, 0.8) = 0.8, a centred 400x800 picture.
            baseMatrix.postTranslate(-dw / 2f, -dh / 2f);
            baseMatrix.postRotate(rotation);
            boolean sideways = rotation % 180 != 0;
            float w = sideways ? dh : dw, h = sideways ? dw : dh;
            float scale;
            if (initMode == ImagePreviewConstant.REQUEST_CODE_EDIT_ALBUM_CHAT_BACKGROUND) {
                scale = Math.max(vw / w, vh / h);
            } else {
                // In the same example the background mode takes max(1.2, 0.8) = 1.2, giving
                // 600x1200 that covers the view and is cropped top and bottom; other modes never
                // enlarge a picture past its natural size.
                scale = Math.min(1f, Math.min(vw / w, vh / h));
            }
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(vw / 2f, vh / 2f);
        }
        applyMatrix();
    }

    /** Keeps the zoomed picture covering the view where it can, centred where it is smaller. */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            // Mapping the drawable's own bounds through the full matrix gives its rectangle on
            // screen.
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(r);
            float dx = 0, dy = 0;
            // An axis that fits is centred; on a larger one, a gap at one edge is closed by moving
            // that edge to the border. Example: view width 600, picture 900 wide with left at 50
            // gives dx = -50.
            if (r.width() <= getWidth()) {
                dx = (getWidth() - r.width()) / 2f - r.left;
            } else if (r.left > 0) {
                dx = -r.left;
            } else if (r.right < getWidth()) {
                dx = getWidth() - r.right;
            }
            if (r.height() <= getHeight()) {
                dy = (getHeight() - r.height()) / 2f - r.top;
            } else if (r.top > 0) {
                dy = -r.top;
            } else if (r.bottom < getHeight()) {
                dy = getHeight() - r.bottom;
            }
            // The shift goes into userMatrix as well, so the next gesture starts from the clamped
            // position rather than the unclamped one.
            userMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }
}
