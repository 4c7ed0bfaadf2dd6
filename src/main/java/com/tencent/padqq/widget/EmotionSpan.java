/*
 * Replaces a span of text with an animated emotion image, decoded as a Movie by a MovieLoadTask
 * run on InfiniteTaskThreadPool. Until movie is set draw paints nothing, though getSize already
 * reserves a square of size px; once set, each draw picks a frame from elapsed time and draws it
 * bottom-aligned at the span's x.
 */
package com.tencent.padqq.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.style.ReplacementSpan;

import com.tencent.padqq.utils.image.InfiniteTaskThreadPool;

import java.io.InputStream;

public class EmotionSpan extends ReplacementSpan
{
    public static final int EMOTION_SIZE = 56;
    
    Movie movie;
    private Paint paint = new Paint();
    private long startTime;
    private long lastDrawTime = 0;
    private int size;
    private int baseline;
    private float scale;

    public EmotionSpan(InputStream in)
    {
        this(in, EMOTION_SIZE);
    }

    /**
     * For the public size 56 the scale is 1 and size stays 56; a size of 28 would give scale 0.5
     * and size 28.
     */
    private EmotionSpan(InputStream in, int size)
    {
        InfiniteTaskThreadPool.getInstance().execute(new MovieLoadTask(this, in));
        this.baseline = EMOTION_SIZE / 2;
        if (this.size != size)
        {
            this.scale = size / (float) EMOTION_SIZE;
            this.size = (int) (scale * EMOTION_SIZE);
        }
        else
        {
            this.scale = 1f;
            this.size = EMOTION_SIZE;
        }
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            Paint paint)
    {
        long now = SystemClock.uptimeMillis();
        // Draws less than 100 ms after the recorded time reuse it, so the frame advances in steps
        // of at least 100 ms.
        if(now - lastDrawTime < 100)
            now = lastDrawTime;

        if(movie != null)
        {
            lastDrawTime = now;

            canvas.drawColor(0);
            canvas.save();

            if(startTime == 0)
            {
                startTime = now;
            }

            int duration = movie.duration();
            int relTime = 0;
            // A zero duration keeps frame 0; otherwise elapsed time wraps, e.g. 2500 ms into a
            // 1000 ms movie shows 500 ms.
            if(duration > 0)
            {
                relTime = (int) ((now - startTime) % duration);
            }
            movie.setTime(relTime);            

            // Aligns the image's bottom with the line bottom.
            int realY = bottom - size;
            if(size == EMOTION_SIZE)
            {
                movie.draw(canvas, x, realY);
            }
            else
            {
                movie.draw(canvas, x, realY);
                Matrix m = new Matrix();
                m.postScale(scale, scale, baseline + x, realY + baseline);
                canvas.setMatrix(m);
            }
            
            canvas.restore();
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
    {
        int w = size;
        int h = size;

        if(fm != null)
        {
            // A negative ascent of size with zero descent makes the line reserve the whole image
            // height above the baseline.
            fm.ascent = -h;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        return w;
    }
}
