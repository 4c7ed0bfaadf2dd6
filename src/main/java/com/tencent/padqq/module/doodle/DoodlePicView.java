/*
 * Finger-drawing surface that records strokes into an offscreen ARGB_4444 bitmap and draws it over
 * an optional inserted image. onTouchEvent clamps each point inside a border. startStroke,
 * continueStroke and endStroke build a smoothed Path and commit it to that bitmap on lift, and
 * onDraw layers the inserted image, the bitmap and the stroke still in progress. Whether there is
 * something to send is kept in sendable and reported to the DoodleListener through
 * DoodlePicHandler messages, which also carry deferred invalidates. Static fields keep the
 * account, the inserted-image flag and a saved canvas path across instances, so setAccount must
 * come before any file work, and onPauseDoodle can save a canvas that the next onDraw reloads.
 */
package com.tencent.padqq.module.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.utils.QLog;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.image.Tools;

import java.io.File;

public class DoodlePicView extends View {
    public static final int DEFAULT_CANVAS_COLOR = 0x0;
    public static final int DEFAULT_PAINT_COLOR = 0xFF37D528;
    public static final float DEFAULT_PAINT_THICKNESS = 11;
    public static final int DEFAULT_WHITE_CLEAR_COLOR = 0xFFFFFFFF;
    /**
     * Values of paintMode. Only setPenMode and setEraserMode change it.
     */
    public static final int PAINT_MODE_ERASER = 1;
    public static final int PAINT_MODE_PEN = 0;
    public static final String TAG = "DoodlePicView";
    /**
     * Minimum move in pixels before continueStroke extends the path. The y check uses the same
     * value as a literal.
     */
    protected static final float TOUCH_TOLERANCE = 4;
    /**
     * Bits of changeFlags. endStroke sets the first, which onPauseDoodle requires before saving,
     * and insertImage sets the second.
     */
    private static final int CHANGE_FLAG_CANVAS_BP = 1;
    private static final int CHANGE_FLAG_INSERT_IMG = 2;
    /**
     * Static, so shared by every instance. setAccount must set it before insertImage, onRelease,
     * onDraw with an inserted image, or onPauseDoodle builds file paths.
     */
    private static String mAccount;
    /**
     * Temp canvas file written by onPauseDoodle, which a later onDraw draws into the fresh stroke
     * bitmap. Null means there is nothing to restore.
     */
    private static String sDoodlePicPath;
    /**
     * Set by a successful insertImage and cleared by clear, onRelease and onReleaseCanvas.
     * drawInsertedImage only draws when it is true.
     */
    private static boolean bHasInsertedImg;
    /**
     * Border in pixels kept free around the canvas. onTouchEvent uses it as the literal 5, and
     * drawInsertedImage as 10, one border per side.
     */
    protected final int margin = 5;
    protected int canvasWidth ;
    protected int canvasHeight ;
    /**
     * Color of the eraser stroke preview in onDraw. The committed eraser stroke clears pixels
     * instead.
     */
    protected int eraserColor;
    protected int strokeCount;
    protected int paintMode;
    protected float touchX;
    protected float touchY;
    protected Path path;
    protected Paint bitmapPaint;
    protected Canvas bitmapCanvas;
    protected Bitmap doodleBitmap;
    protected Rect dirtyRect;
    protected Paint strokePaint;
    /**
     * True from startStroke until a move passes the tolerance, so a tap is committed as a single
     * point.
     */
    protected boolean pointOnly;
    protected DoodlePicView.DoodleListener listener;
    /**
     * Pen xfermode saved on entering eraser mode. setPenMode puts it back, and onDraw borrows it
     * to preview eraser strokes.
     */
    protected Xfermode normalXfermode;
    protected Xfermode eraserXfermode;
    protected MaskFilter blurFilter;
    protected MaskFilter embossFilter;
    protected Handler handler;
    private Bitmap backgroundBitmap;
    private int changeFlags;
    /**
     * Last value passed to postDoodleState. isSendDisabled returns its inverse.
     */
    private boolean sendable;
    /**
     * Snapshot of strokePaint taken by saveState and put back by restoreState.
     */
    private MaskFilter savedMaskFilter;
    private PathEffect savedPathEffect;
    private float savedStrokeWidth;
    private int savedColor;
    private Xfermode savedXfermode;
    public DoodlePicView(Context context) {
        super(context);
        canvasWidth = 0;
        canvasHeight = 0;
        initPaint();
    }

    public DoodlePicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        canvasWidth = 0;
        canvasHeight = 0;
        initPaint();
    }

    public DoodlePicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        canvasWidth = 0;
        canvasHeight = 0;
        initPaint();
    }

    private void drawInsertedImage(Canvas canvas) {
        QQLog.v("DoodlePicView", "drawInsertImg() bHasInsertedImg = " + bHasInsertedImg);
        if (bHasInsertedImg) {
            if (backgroundBitmap == null) {
                // Decoded lazily once per insert and bounded by the canvas minus the 5-pixel
                // border on each side. insertImage and clear null it to force a reload.
                backgroundBitmap = Tools.tryGetBitmapWithMaxWidthAndHeight(AppFilePaths.getDoodleBackgroundPath(mAccount), canvasWidth - 10, canvasHeight - 10);
                if ((backgroundBitmap != null) && (!sendable)) {
                    // An inserted image counts as content, so sending is enabled the first time it
                    // loads.
                    postDoodleState(true);
                }
            }
            if (backgroundBitmap != null) {
                // Centered with integer division: a 800x600 canvas and a 700x500 image draw at
                // (50, 50).
                canvas.drawBitmap(backgroundBitmap, (canvasWidth - backgroundBitmap.getWidth()) / 2, (canvasHeight - backgroundBitmap.getHeight()) / 2, bitmapPaint);
            }
        }
    }

    /**
     * Runs on the handler's thread when message 17 or 18 arrives, and does nothing without a
     * listener.
     */
    final void notifyDoodleStateChanged(boolean canSend) {
        if (listener != null) {
            listener.onDoodleStateChanged(canSend);
        }
    }

    public static void onRelease() {
        QLog.v("DoodlePicView", "onRelease()");
        bHasInsertedImg = false;
        sDoodlePicPath = null;
        // Also deletes the inserted image file. Both paths come from mAccount, so it must still be
        // set.
        Tools.delFile(AppFilePaths.getDoodleBackgroundPath(mAccount));
        Tools.delFile(AppFilePaths.getDoodleTempCanvasPath(mAccount));
    }

    /**
     * Like onRelease, but keeps the inserted image file on disk.
     */
    public static void onReleaseCanvas() {
        QLog.v("DoodlePicView", "onRelease()");
        bHasInsertedImg = false;
        sDoodlePicPath = null;
        Tools.delFile(AppFilePaths.getDoodleTempCanvasPath(mAccount));
    }

    public static void setAccount(String account) {
        mAccount = account;
    }

    private void initPaint() {
        dirtyRect = new Rect();
        path = new Path();
        bitmapPaint = new Paint(4);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(DEFAULT_PAINT_COLOR);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(DEFAULT_PAINT_THICKNESS);
        strokeCount = 0;
        doodleBitmap = null;
        bitmapCanvas = null;
        // The handler is created during construction, so it delivers on the constructing thread's
        // looper. The false posted below therefore reaches a listener set before the message is
        // handled.
        handler = new DoodlePicView.DoodlePicHandler(this);
        postDoodleState(false);
        paintMode = 0;
        eraserColor = DEFAULT_WHITE_CLEAR_COLOR;
    }

    protected void saveState() {
        savedColor = strokePaint.getColor();
        savedStrokeWidth = strokePaint.getStrokeWidth();
        savedPathEffect = strokePaint.getPathEffect();
        savedXfermode = strokePaint.getXfermode();
        savedMaskFilter = strokePaint.getMaskFilter();
    }

    public void setPenWidth(float width) {
        if (strokePaint != null) {
            strokePaint.setStrokeWidth(width);
        }
    }

    protected void startStroke(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        touchX = x;
        touchY = y;
        pointOnly = true;
    }

    public void setPenColor(int color) {
        strokePaint.setColor(color);
    }

    public void setDoodleListener(DoodlePicView.DoodleListener doodleListener) {
        listener = doodleListener;
    }

    public void insertImage(String imagePath) {
        int copyResult;
        if (imagePath != null) {
            copyResult = 0;
            // An image already at the background path is not copied onto itself.
            if (!imagePath.equals(AppFilePaths.getDoodleBackgroundPath(mAccount))) {
                File doodleDir = new File(AppFilePaths.getDoodlePath(mAccount));
                if (!doodleDir.exists()) {
                    doodleDir.mkdirs();
                }
                copyResult = Tools.copyFile(imagePath, AppFilePaths.getDoodleBackgroundPath(mAccount));
            }
            // A copyFile result of 0 is taken as success. Any other result leaves the previous
            // image in place.
            if (copyResult == 0) {
                bHasInsertedImg = true;
                if (backgroundBitmap != null) {
                    // Dropping the old bitmap makes drawInsertedImage decode the new file on the
                    // next draw.
                    backgroundBitmap.recycle();
                    backgroundBitmap = null;
                }
                changeFlags = (0x2 | changeFlags);
                // The redraw goes through the handler instead of calling invalidate directly.
                sendInvalidate();
            }
        }
    }

    protected void postDoodleState(boolean canSend) {
        int what ;
        QLog.v("DoodlePicView", "sendNotifyDoodleStateChangedMsg() bAbleToSendDoodle = " + canSend);
        // sendable changes at once even when the handler is null after onPauseDoodle, and then no
        // listener hears of it.
        sendable = canSend;
        if (canSend) {
            what = 17;
        } else {
            what = 18;
        }
        if (handler != null) {
            // Removing pending messages of the same code collapses repeated posts. The opposite
            // code is not removed, so true and false can both be queued and are delivered in
            // order.
            handler.removeMessages(what);
            handler.sendEmptyMessage(what);
        }
    }

    protected void restoreState() {
        strokePaint.setColor(savedColor);
        strokePaint.setStrokeWidth(savedStrokeWidth);
        strokePaint.setPathEffect(savedPathEffect);
        strokePaint.setXfermode(savedXfermode);
        strokePaint.setMaskFilter(savedMaskFilter);
    }

    protected void continueStroke(float x, float y) {
        float dx = Math.abs(x - touchX);
        float dy = Math.abs(y - touchY);
        // Moves under 4 pixels on both axes are dropped, so the touch point stays put and
        // pointOnly stays true.
        if ((dx >= TOUCH_TOLERANCE) || (dy >= 4.0F)) {
            // Midpoint smoothing: from (10,10) to a new point (20,10), the curve ends at (15,10)
            // with (10,10) as control, and the next segment starts there.
            path.quadTo(touchX, touchY, (x + touchX) / 2.0f, (y + touchY) / 2.0f);
            touchX = x;
            touchY = y;
            pointOnly = false;
        }
    }

    protected void endStroke() {
        // onDraw leaves bitmapCanvas null until a size is known or after an out-of-memory failure,
        // so the stroke is dropped.
        if (bitmapCanvas == null) {
            QLog.e("DoodlePicView", "touch_up mCanvas = null");
            return;
        }
        if (pointOnly) {
            bitmapCanvas.drawPoint(touchX, touchY, strokePaint);
        } else {
            // The last segment ends at a midpoint, so a straight line to the final touch point
            // completes the stroke.
            path.lineTo(touchX, touchY);
            bitmapCanvas.drawPath(path, strokePaint);
        }
        // Resetting the path stops onDraw from drawing it again as a live stroke.
        path.reset();
        // Eraser strokes never enable sending. Only pen strokes do.
        if ((!sendable) && (paintMode != PAINT_MODE_ERASER)) {
            postDoodleState(true);
        }
        changeFlags = (CHANGE_FLAG_CANVAS_BP | changeFlags);
    }

    public boolean isSendDisabled() {
        return !sendable;
    }

    // Renders the inserted image and the strokes onto a white bitmap
    public Bitmap getDoodle() {
        Bitmap output = null;
        // Both are null before the first successful onDraw and after onPauseDoodle.
        if ((doodleBitmap != null) && (bitmapCanvas != null)) {
            int width = doodleBitmap.getWidth();
            int height = doodleBitmap.getHeight();
            try {
                output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError localOutOfMemoryError) {
                QLog.v("DoodlePicView", "getDoodle()");
                output = null;
            }
            if (output != null) {
                // bitmapCanvas points at the output only while composing and is set back to
                // doodleBitmap afterwards, so later strokes still land on the stroke bitmap.
                bitmapCanvas.setBitmap(output);
                // Pixels the eraser cleared are transparent in doodleBitmap, so they come out
                // white here.
                bitmapCanvas.drawColor(DEFAULT_WHITE_CLEAR_COLOR);
                drawInsertedImage(bitmapCanvas);
                bitmapCanvas.drawBitmap(doodleBitmap, 0.0F, 0.0F, null);
                bitmapCanvas.setBitmap(doodleBitmap);
            }
        }
        return output;
    }

    public void clear() {
        // Resetting the static flag stops every instance from drawing the inserted image, but the
        // image file stays on disk.
        bHasInsertedImg = false;
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (bitmapCanvas != null) {
            // CLEAR with color 0 makes the stroke bitmap fully transparent rather than white.
            bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        postDoodleState(false);
        sendInvalidate();
    }

    public void onDoodleReset() {
    }

    public int getPenColor() {
        return strokePaint.getColor();
    }

    public float getPenWidth() {
        if (strokePaint != null) {
            return strokePaint.getStrokeWidth();
        }
        return 0.0F;
    }

    public void toggleEmboss() {
        if (embossFilter == null) {
            embossFilter = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4F, 6.0F, 3.5F);
        }
        // Blur and emboss share the paint's single mask filter, so turning one on replaces the
        // other. An identity comparison decides the toggle.
        if (strokePaint.getMaskFilter() != embossFilter) {
            strokePaint.setMaskFilter(embossFilter);
        } else {
            strokePaint.setMaskFilter(null);
        }
    }

    public int getPaintMode() {
        return paintMode;
    }

    public void setPenMode() {
        if (paintMode != PAINT_MODE_PEN) {
            paintMode = PAINT_MODE_PEN;
            strokePaint.setXfermode(normalXfermode);
        }
    }

    public void setEraserMode() {
        if (paintMode != PAINT_MODE_ERASER) {
            if (eraserXfermode == null) {
                eraserXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
            }
            paintMode = PAINT_MODE_ERASER;
            // The current xfermode is stored before switching. The guard above keeps a second call
            // from storing the eraser mode itself.
            normalXfermode = strokePaint.getXfermode();
            strokePaint.setXfermode(eraserXfermode);
        }
    }

    public void setHighlightMode() {
        // Sets a half-transparent SRC_ATOP paint without changing paintMode, so a later
        // setEraserMode stores this xfermode as the pen one.
        Xfermode x = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        strokePaint.setXfermode(x);
        strokePaint.setAlpha(128);
    }

    public void toggleBlur() {
        if (blurFilter == null) {
            blurFilter = new BlurMaskFilter(8.0F, BlurMaskFilter.Blur.NORMAL);
        }
        if (strokePaint.getMaskFilter() != blurFilter) {
            strokePaint.setMaskFilter(blurFilter);
        } else {
            strokePaint.setMaskFilter(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        QLog.v("DoodlePicView", "onDraw()");
        int width = getWidth();
        int height = getHeight();
        if ((width != 0) && (height != 0)) {
            // Size changes after the first draw only update these fields. The stroke bitmap keeps
            // its first size.
            if ((canvasWidth != width) || (canvasHeight != height)) {
                canvasWidth = width;
                canvasHeight = height;
            }
            // Layer order: inserted image first, then committed strokes, then the stroke in
            // progress.
            drawInsertedImage(canvas);
            if (doodleBitmap == null) {
                try {
                    // Created once, at the first draw that has a non-zero size.
                    doodleBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_4444);
                    bitmapCanvas = new Canvas(doodleBitmap);
                    if (sDoodlePicPath != null) {
                        // Restores the canvas saved by onPauseDoodle. A restored canvas makes the
                        // doodle sendable.
                        Bitmap savedBitmap = Tools.tryGetBitmap(sDoodlePicPath, -1, canvasWidth * canvasHeight);
                        if (savedBitmap != null) {
                            bitmapCanvas.drawBitmap(savedBitmap, 0.0F, 0.0F, bitmapPaint);
                            savedBitmap.recycle();
                            if (!sendable) {
                                postDoodleState(true);
                            }
                        }
                    }
                } catch (OutOfMemoryError localOutOfMemoryError) {
                    // Leaving both null lets the next onDraw retry, and makes endStroke and
                    // getDoodle do nothing meanwhile.
                    QLog.e("DoodlePicView", "onDraw()");
                    bitmapCanvas = null;
                    doodleBitmap = null;
                }
            }
            if (doodleBitmap != null) {
                canvas.drawBitmap(doodleBitmap, 0.0F, 0.0F, bitmapPaint);
            }
            if (paintMode == PAINT_MODE_ERASER) {
                // The live eraser path is shown with the pen xfermode in eraserColor. The eraser
                // xfermode and pen color are then put back for the committed stroke.
                strokePaint.setXfermode(normalXfermode);
                int penColor = strokePaint.getColor();
                strokePaint.setColor(eraserColor);
                canvas.drawPath(path, strokePaint);
                strokePaint.setXfermode(eraserXfermode);
                strokePaint.setColor(penColor);
            } else {
                canvas.drawPath(path, strokePaint);
            }
        } else {
            QLog.v("DoodlePicView", "onDraw() return");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        float x = event.getX();
        float y = event.getY();
        // Half the stroke width plus one. With width 11, (int) 11 / 2 is 5 in integer division, so
        // the clearance is 6.
        int clearance = 1 + (int) strokePaint.getStrokeWidth() / 2;
        // With width 11 on an 800-pixel canvas, x stays between 11 and 789, so no stroke spills
        // past the 5-pixel margin.
        if (x < clearance + 5) {
            x = clearance + 5;
        }
        if (x > canvasWidth - 5 - clearance) {
            x = canvasWidth - 5 - clearance;
        }
        if (y < clearance + 5) {
            y = clearance + 5;
        }
        if (y > canvasHeight - 5 - clearance) {
            y = canvasHeight - 5 - clearance;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN :
                // A new stroke's dirty rectangle starts as the down point and grows with each move
                // and with the up point.
                dirtyRect.left = (int) x;
                dirtyRect.right = (int) x;
                dirtyRect.top = (int) y;
                dirtyRect.bottom = (int) y;
                startStroke(x, y);
                break;
            case MotionEvent.ACTION_UP :
                dirtyRect.left = (int) Math.min(dirtyRect.left, x);
                dirtyRect.top = (int) Math.min(dirtyRect.top, y);
                dirtyRect.right = (int) Math.max(dirtyRect.right, x);
                dirtyRect.bottom = (int) Math.max(dirtyRect.bottom, y);
                endStroke();
                // Only the dirty rectangle, widened by the clearance to cover the round stroke
                // caps, is redrawn.
                invalidate(-clearance + dirtyRect.left, -clearance + dirtyRect.top, clearance + dirtyRect.right, clearance + dirtyRect.bottom);
                break;
            case MotionEvent.ACTION_MOVE:
                dirtyRect.left = (int) Math.min(dirtyRect.left, x);
                dirtyRect.top = (int) Math.min(dirtyRect.top, y);
                dirtyRect.right = (int) Math.max(dirtyRect.right, x);
                dirtyRect.bottom = (int) Math.max(dirtyRect.bottom, y);
                continueStroke(x, y);
                invalidate(-clearance + dirtyRect.left, -clearance + dirtyRect.top, clearance + dirtyRect.right, clearance + dirtyRect.bottom);
                break;
        }
        return ret;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    protected void sendInvalidate() {
        QLog.v("DoodlePicView", "sendInvalidateMsg()");
        // Posting message 19 runs invalidate on the handler's thread. Nothing happens once
        // onPauseDoodle has dropped the handler.
        if (handler != null) {
            handler.removeMessages(19);
            handler.sendEmptyMessage(19);
        }
    }

    public void onPauseDoodle() {
        // Without a known size nothing is released, not even the listener or the handler.
        if ((canvasWidth == 0) || (canvasHeight == 0)) {
            return;
        }
        if (doodleBitmap != null) {
            // Saved only when sending is enabled and a stroke was committed. Otherwise a sendable
            // canvas keeps any earlier saved path, and a non-sendable one forgets it.
            if ((sendable) && ((changeFlags & CHANGE_FLAG_CANVAS_BP) != 0)) {
                // onDraw reloads from sDoodlePicPath, while saveImg writes under the fixed name in
                // the doodle folder, so both must name the same file.
                sDoodlePicPath = AppFilePaths.getDoodleTempCanvasPath(mAccount);
                if (!Tools.saveImg(doodleBitmap, AppFilePaths.getDoodlePath(mAccount), "temp_canvas_bp.png", Bitmap.CompressFormat.PNG)) {
                    sDoodlePicPath = null;
                    QLog.v("DoodlePicView", "onPause() 保存图片失败！");
                }
            } else if (!sendable) {
                sDoodlePicPath = null;
            }
            doodleBitmap.recycle();
            doodleBitmap = null;
            bitmapCanvas = null;
        }
        // Dropping the listener and handler silences later postDoodleState and sendInvalidate
        // calls.
        listener = null;
        handler = null;
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
            return;
        }
    }

    public DoodlePicView.DoodleListener getDoodleListener() {
        return listener;
    }

	/**
	 * Receives the send state on the handler's thread: true once a pen stroke, restored canvas or
	 * inserted image appears, and false at start and after clear.
	 */
	public interface DoodleListener
	{
	  void onDoodleStateChanged(boolean canSend);
	}

    /**
     * Maps message 17 to notifyDoodleStateChanged(true), 18 to notifyDoodleStateChanged(false) and
     * 19 to invalidate. It holds the view through a strong reference.
     */
    public static class DoodlePicHandler extends Handler {
        final DoodlePicView view;

        public DoodlePicHandler(DoodlePicView view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message paramMessage) {
            switch (paramMessage.what) {
                case 17:
                    QLog.v("DoodlePicView", "notifyDoodleStateChanged(true)");
                    view.notifyDoodleStateChanged(true);
                    break;
                case 18:
                    QLog.v("DoodlePicView", "notifyDoodleStateChanged(false)");
                    view.notifyDoodleStateChanged(false);
                    break;
                case 19:
                    QLog.v("DoodlePicView", "invalidate()");
                    view.invalidate();
                    break;
            }
        }
    }
}
