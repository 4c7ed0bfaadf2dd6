package com.tencent.padqq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * CompoundButton that keeps its own button drawable and draws it at the right edge.
 */
public class MyCheckBox extends CompoundButton {

    public MyCheckBox(Context context) {
        this(context, null);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * true gives full opacity (255) and false gives half (128). A button drawable must already be
     * set.
     */
    public void setDrawableAlpha(boolean charm) {
        buttonDrawable.mutate();
        if (charm) {
            buttonDrawable.setAlpha(255);
        } else {
            buttonDrawable.setAlpha(128);
        }
    }

    private Drawable buttonDrawable;

    /*
     * (non-Javadoc)
     *
     * @see android.widget.CompoundButton#drawableStateChanged()
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Keeps the drawable's state (checked, pressed and so on) in step with the view, then
        // redraws.
        if (buttonDrawable != null) {
            int[] myDrawableState = getDrawableState();
            // Set the state of the Drawable
            buttonDrawable.setState(myDrawableState);

            invalidate();

        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.CompoundButton#getCompoundPaddingLeft()
     */
    @Override
    public int getCompoundPaddingLeft() {
        // No left space is reserved, because the drawable sits at the right edge.
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable buttonDrawable = this.buttonDrawable;

        if (buttonDrawable != null) {
            // Only BOTTOM and CENTER_VERTICAL move the drawable. Any other vertical gravity leaves
            // it at the top (y = 0).
            final int verticalGravity = getGravity()
                    & Gravity.VERTICAL_GRAVITY_MASK;
            final int height = buttonDrawable.getIntrinsicHeight();

            int y = 0;

            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    y = getHeight() - height;
                    break;
                case Gravity.CENTER_VERTICAL:
                    // e.g. view height 48 and drawable height 32 give y = 8.
                    y = (getHeight() - height) / 2;
                    break;
            }

            // Right-aligned at intrinsic size: a view width of 200 and a drawable width of 24 give
            // bounds 176 to 200.
            int left = getWidth() - buttonDrawable.getIntrinsicWidth();
            int right = getWidth();
            int top = y;
            int bottom = y + height;

            buttonDrawable.setBounds(left, top, right, bottom);
            buttonDrawable.draw(canvas);
        }
    }

    /**
     * <p>Sets a drawable as the compound button image.</p>
     *
     * <p>If the drawable is "state aware" then the button state will
     * automatically synchronize with the drawable state.</p>
     *
     * @param d The drawable; a null drawable is ignored
     */
    @Override
    public void setButtonDrawable(Drawable d) {
        // A null drawable keeps the current one. Only the drawable state is refreshed.
        if (d != null) {
            if (buttonDrawable != null) {
                // Detach the old drawable so it no longer calls back into or schedules on this
                // view.
                buttonDrawable.setCallback(null);
                unscheduleDrawable(buttonDrawable);
            }
            d.setCallback(this);
            d.setState(getDrawableState());
            d.setVisible(getVisibility() == VISIBLE, false);
            buttonDrawable = d;
            buttonDrawable.setState(null);
            // Tall enough to show the whole drawable.
            setMinHeight(buttonDrawable.getIntrinsicHeight());
        }

        refreshDrawableState();
    }

    /**
     * Convenience method for callbacks to verify that a given drawable is one
     * that this view created, such as the compound button image.
     *
     * @return True if the given drawable is one associated with this view.
     */
    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        // Lets this view's own drawable invalidate and animate it.
        return super.verifyDrawable(drawable) || drawable == buttonDrawable;
    }

}
