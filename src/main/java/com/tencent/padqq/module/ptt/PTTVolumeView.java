/*
 * Draws a recording-volume meter: a background bitmap with a progress bitmap over it, clipped so
 * only a bottom strip proportional to the current volume shows. The constructor loads both
 * bitmaps, preferring skin images when theme alias 1 is active, and scales them to the themed
 * target size. setVolume turns a raw volume into a pixel height in displayHeight through
 * computeScale, and onDraw reads that field, so the meter only moves once the view has been laid
 * out.
 */
package com.tencent.padqq.module.ptt;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.utils.QLog;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 此控件供显示录音时的音量.<br>
 * 在XML中可用的属性有:<br>
 * backgroundBitmap,设置此属性,指定一个Drawable,当作背景图画.<br>
 * progressBitmap.设置此属性,指定一个Drawable,当作图像前景.<br>
 * maxVolume.设置此属性，指定最大音量，整型.<br>
 * minVolume.设置此属性，指定最小音量，整型.<br>
 * 在代码中可用属性有:<br>
 * volume.<br>
 * setVolume.调用此函数设置音量大小.<br>
 */
public class PTTVolumeView extends View {
    /**
     * 控件使用的后景图片
     */
    private Bitmap backgroundBitmap;

    /**
     * 控件使用的图像
     */
    private Bitmap progressBitmap;

    /**
     * 用于绘制
     */
    private Paint paint;

    /**
     * 最大音量
     */
    private int maxVolume;

    /**
     * 最小音量
     */
    private int minVolume;

    /**
     * 音量大小
     */
    private int volume;

    /**
     * 背景图宽度
     */
    private int bitmapWidth;

    /**
     * 背景图高度
     */
    private int bitmapHeight;

    /**
     * 显示的高度
     */
    private int displayHeight;


    public PTTVolumeView(Context context) {
        this(context, null);
    }

    public PTTVolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PTTVolumeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read from the context theme rather than from attrs, defaulting to 184 and 185 pixels;
        // this is the size both bitmaps are scaled to.
        final TypedArray a1 = context.obtainStyledAttributes(new int[] { R.attr.volumeViewWidth, R.attr.volumeViewHeight });
        this.bitmapWidth = a1.getDimensionPixelSize(0, 184);
        this.bitmapHeight = a1.getDimensionPixelSize(1, 185);
        a1.recycle();
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PTTVolumeView);
        // Volume bounds default to 100 and 20000 when the layout omits them.
        this.minVolume = a.getInteger(R.styleable.PTTVolumeView_minVolume, 100);
        this.maxVolume = a.getInteger(R.styleable.PTTVolumeView_maxVolume, 20000);

        {
            final int resId = a.getResourceId(R.styleable.PTTVolumeView_backgroundBitmap, 0);
            if (resId != 0) {
                BitmapDrawable bitmap = null;
                // With theme alias 1 the skin PNG is read straight from the package; if no stream
                // comes back, bitmap stays null and the packaged drawable below is used.
                if(ThemeInflater.getCurrentThemeAlias() == 1) {
                    Object objTheme = getPackageResource(context, "res/drawable-xhdpi/chat_window_voice_recorder_volbg.png");
                    if(objTheme != null && objTheme instanceof java.io.InputStream) {
                        QLog.d("fight..........Pttvolumeview............................have got.........................11111");
                        BitmapDrawable skinBitmap = new BitmapDrawable(BitmapFactory.decodeStream((InputStream) objTheme));
                        bitmap = skinBitmap;
                    }
                }
                if(bitmap == null) {
                    bitmap = (BitmapDrawable) context.getResources()
                            .getDrawable(resId);     // 直接读取包内
                }
                backgroundBitmap = bitmap.getBitmap();
                // 宽度与目标宽度相差超过2像素时缩放
                if(backgroundBitmap.getWidth() < this.bitmapWidth - 2 || backgroundBitmap.getWidth() > this.bitmapWidth + 2) {
                    backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap,
                                    this.bitmapWidth, this.bitmapHeight, false);
                }
            }
        }
        {
            final int resId = a.getResourceId(R.styleable.PTTVolumeView_progressBitmap, 0);
            if (resId != 0) {
                BitmapDrawable bitmap = null;
                if(ThemeInflater.getCurrentThemeAlias() == 1) {
                    Object objTheme = PTTVolumeView.getPackageResource(context, "res/drawable-xhdpi/chat_window_voice_recorder_volprogress.png");
                    if(objTheme != null && objTheme instanceof java.io.InputStream) {
                        QLog.d("fight..........Pttvolumeview............................have got.........................2222");
                        BitmapDrawable skinBitmap = new BitmapDrawable(BitmapFactory.decodeStream((InputStream) objTheme));
                        bitmap = skinBitmap;
                    }
                }
                if(bitmap == null) {
                    bitmap = (BitmapDrawable) context.getResources()
                            .getDrawable(resId);
                }
                progressBitmap = bitmap.getBitmap();
                if(progressBitmap.getWidth() < this.bitmapWidth - 2 || progressBitmap.getWidth() > this.bitmapWidth + 2) {
                    progressBitmap = Bitmap.createScaledBitmap(progressBitmap,
                            this.bitmapWidth, this.bitmapHeight, false);
                }
            }
        }

        // Recycled only after both blocks, since each reads its resource id from this array.
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }


    /**
     * 通过 AssetManager.openNonAsset 读取包内的原始资源文件, 失败时返回 null.
     */
    public static Object getPackageResource(Context context, String path) {
        InputStream stream = null;
        try
        {
            // Looked up by reflection because openNonAsset is not part of the public AssetManager
            // API.
            Method openNonAsset = AssetManager.class.getDeclaredMethod("openNonAsset", new Class[] { String.class });
            stream = (InputStream)openNonAsset.invoke(context.getAssets(), new Object[] { path });
            return stream;
        } catch (SecurityException localSecurityException){
        } catch (NoSuchMethodException localNoSuchMethodException){
        } catch (IllegalArgumentException localIllegalArgumentException){
        } catch (IllegalAccessException localIllegalAccessException){
        } catch (InvocationTargetException localInvocationTargetException){
        }
        // Reached only after one of the caught reflection exceptions, so null is returned and
        // callers fall back to their own drawable.
        return stream;
    }

    /**
     * Maps a raw volume to the fraction of the view height to fill: 0.05 at or below minVolume, 1
     * at or above maxVolume, otherwise sqrt(0.05 + (volume - min) / (max - min)), so quiet input
     * rises fast. With defaults 100 and 20000, volume 10050 gives sqrt(0.05 + 0.5) ≈ 0.742. The
     * middle branch runs only when min < volume < max, so its divisor is never zero.
     */
    private float computeScale(int volume) {
        float scale = 0.05f;
        if (volume >= maxVolume) {
            scale = 1f;
        } else if (volume > minVolume) {
            scale += (float) (volume - minVolume) / (float) (maxVolume - minVolume);
            scale = (float) Math.sqrt((double) scale);
        } else if (volume <= minVolume) {
            scale = 0.05F;
        }

        return scale;
    }


    public int getVolume() {
        return volume;
    }

    /**
     * Before layout the height is 0, so displayHeight is forced to 0 and nothing is redrawn; the
     * stored volume shows only after a later call. Otherwise, e.g. height 200 and scale 0.742 give
     * 148 pixels, and invalidate runs only when that pixel height changes.
     */
    public void setVolume(int volume) {
        this.volume = volume;
        int myHeight = this.getHeight();
        if (myHeight == 0) {
            displayHeight = 0;
        } else {
            int dispH = (int) (computeScale(volume) * (float) myHeight);
            if (dispH != displayHeight) {
                displayHeight = dispH;
                this.invalidate();
            }
        }
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public int getMinVolume() {
        return minVolume;
    }

    public void setMinVolume(int minVolume) {
        this.minVolume = minVolume;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int myWidth = this.getWidth();
        int myHeight = this.getHeight();

        // Nothing is drawn before layout gives the view a size.
        if (myWidth == 0 || myHeight == 0) {
            return;
        }

        if (this.backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
        }

        if (progressBitmap != null) {
            // Clipping to the bottom displayHeight rows makes the progress bitmap fill upward from
            // the bottom; it comes after the background so the background stays whole, and both
            // bitmaps are drawn unstretched from the top-left corner.
            canvas.clipRect(0, myHeight - displayHeight, myWidth, myHeight);
            canvas.drawBitmap(progressBitmap, 0, 0, paint);
        }
    }
}
