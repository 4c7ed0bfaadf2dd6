/*
 * Draws a chat background bitmap sized to its view, with the drawing mode chosen by the prefix of
 * the path set on it. updateLayout records the view size and precomputes the offsets and
 * rectangles that draw uses, so setPath and updateLayout must both run before drawing with a path;
 * without a path or bitmap it draws as a plain BitmapDrawable.
 */
package com.tencent.padqq.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.tencent.padqq.app.constants.AppFilePaths;

public class ChatBackgroundDrawable extends BitmapDrawable
{
    private String path;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap = null;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private Rect srcRect ;
    private Rect dstRect ;
    private int offsetX;
    private int offsetY;


    public ChatBackgroundDrawable (Resources res, Bitmap bitmap){
        super(res, bitmap);
        this.bitmap = bitmap;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    /**
     * Compares against the size last passed to updateLayout; before any call both are 0.
     */
    public boolean isSizeChanged(int width, int height)
    {
        return viewWidth != width || viewHeight != height;
    }
    public void updateLayout(int width, int height){
        viewWidth = width;
        viewHeight = height;
        int newWidth = width;
        int newHeight = height;
        int  originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        // Half the width difference centers horizontally; e.g. view 800x1200 and bitmap 600x1000
        // give offsetX 100, then offsetY 200 for the enlarge prefix (bottom-aligned) or 100 for
        // the crop prefix (centered).
        offsetX = (newWidth - originWidth) >> 1;
        if(path.startsWith(AppFilePaths.PATH_CHAT_BG_ENLARGE)){
            offsetY = newHeight - originHeight;
        } else if(path.startsWith(AppFilePaths.PATH_CHAT_BG_CROP)){
            offsetY = (newHeight - originHeight) >> 1;
        }
        srcRect = new Rect(0, 0,bitmap.getWidth(), bitmap.getHeight());
        dstRect = new Rect(0,0, newWidth, newHeight);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas)
    {
        // A path matching neither prefix draws nothing.
        if(path != null && bitmap != null){
            if(path.startsWith(AppFilePaths.PATH_CHAT_BG_ENLARGE)){
                // A positive offset means the bitmap is smaller than the view on that axis, so it
                // is stretched over the whole view; otherwise it is drawn at its own size over
                // opaque black, with negative offsets cutting off its edges.
                if(offsetX > 0 || offsetY > 0){
                    canvas.drawBitmap(bitmap,srcRect, dstRect, paint);
                } else {
                    canvas.drawColor(0xFF000000);
                    canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
                }
            } else if(path.startsWith(AppFilePaths.PATH_CHAT_BG_CROP)){
                canvas.drawColor(0xFF000000);
                canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
            }
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public int getOpacity()
    {
        return super.getOpacity();
    }

    @Override
    public void setAlpha(int alpha)
    {
        super.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        super.setColorFilter(cf);
    }
}
