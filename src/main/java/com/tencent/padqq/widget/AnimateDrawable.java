/*
 * Draws a wrapped drawable through an optional Animation: each draw samples the animation at the
 * current animation clock and concatenates its matrix onto the canvas before drawing the wrapped
 * drawable. Nothing here schedules the next frame, so the motion advances only as often as a
 * caller draws again.
 */
package com.tencent.padqq.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

public class AnimateDrawable extends ProxyDrawable
{
    private Animation animation;
    /**
     * Reused on every draw to receive the animation's current transformation.
     */
    private Transformation transformation = new Transformation();

    public AnimateDrawable(Drawable drawale)
    {
        super(drawale);
    }

    public AnimateDrawable(Drawable drawable, Animation anim)
    {
        super(drawable);
        this.animation = anim;
    }

    public Animation getAnimation()
    {
        return animation;
    }

    public void setAnimation(Animation anim)
    {
        animation = anim;
    }

    public boolean isAnimationStarted()
    {
        return (animation != null) && animation.hasStarted();
    }

    /**
     * With no animation set this reports finished, so a plain wrapped drawable counts as done.
     */
    public boolean isAnimationFinished()
    {
        return (animation == null) || animation.hasEnded();
    }

    @Override
    public void draw(Canvas canvas)
    {
        Drawable drawable = getWrappedDrawable();
        if(drawable != null)
        {
            // Save and restore keep the animation matrix from leaking into later drawing on the
            // same canvas.
            int saveCount = canvas.save();

            Animation anim = animation;
            if(anim != null)
            {
                long currentTime = AnimationUtils.currentAnimationTimeMillis();
                anim.getTransformation(currentTime, transformation);
                canvas.concat(transformation.getMatrix());
            }

            drawable.draw(canvas);

            canvas.restoreToCount(saveCount);
        }
    }
}
