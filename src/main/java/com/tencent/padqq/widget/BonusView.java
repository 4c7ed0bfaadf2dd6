/*
 * Shows a shower of 20 bonus images falling from just above the screen to its bottom. The
 * constructor gives each image a random column and start delay, wraps it in an AnimateDrawable
 * with a TranslateAnimation and starts it; onDraw draws them all and invalidates itself, so the
 * view redraws continuously to move them.
 */
package com.tencent.padqq.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.tencent.padqq.R;

public class BonusView extends View
{
    private int[] drawableIds = { R.drawable.big_bonus_1, R.drawable.big_bonus_2, R.drawable.big_bonus_3,
            R.drawable.big_bonus_4, R.drawable.big_bonus_5, R.drawable.big_bonus_6 };

    private AnimateDrawable[] drawables = new AnimateDrawable[20];

    public BonusView(Context context)
    {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The context must be an Activity; the display size bounds the column and the fall
        // distance.
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        int deviceWidth = display.getWidth();
        int deviceHeight = display.getHeight();
        for(int i = 0; i < drawables.length; i++)
        {
            int index = i;
            if(index >= drawableIds.length)
            {
                // Past the six listed images the index is random in 1..5, so the first image
                // appears only once.
                index = (int) (Math.random() * (drawableIds.length - 1)) + 1;
            }
            int drawableId = drawableIds[index];
            Drawable drawable = context.getResources().getDrawable(drawableId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            int x = (int) (Math.random() * deviceWidth);
            // Pulls a column that would overflow the right edge back in; e.g. width 800 and a 100
            // px image turn x = 750 into 50.
            if(x > deviceWidth - drawable.getIntrinsicWidth())
            {
                x = x - (deviceWidth - drawable.getIntrinsicWidth());
            }
            Animation animation = new TranslateAnimation(x, x, -80, deviceHeight);
            int startOffset = (int) (Math.random() * 500);
            if(i == 0)
            {
                // The first image waits 500 to 999 ms, the others 0 to 499 ms.
                startOffset += 500;
            }
            animation.setStartOffset(startOffset);
            animation.setDuration(4000);
            animation.setRepeatCount(0);
            animation.initialize(deviceHeight, deviceHeight, deviceHeight, deviceHeight);

            drawables[i] = new AnimateDrawable(drawable, animation);
            animation.startNow();
        }
    }

    @Override protected void onDraw(Canvas canvas)
    {
        for(int i = 0; i < drawables.length; i++)
        {
            drawables[i].draw(canvas);
        }
        // Requesting another draw at once is what moves the AnimateDrawables forward, since their
        // draw does not invalidate.
        invalidate();
    }
}
