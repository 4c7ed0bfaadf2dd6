/*
 * A clickable layout that acts as a checkbox: it inflates a tick icon and a text label, takes its
 * starting state and label from XML attributes, and flips its state on each click. The view is its
 * own click listener. setChecked is the one place that keeps the checked flag and the icon image
 * in step.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.padqq.R;

public class PadQQCheckBox extends LinearLayout implements View.OnClickListener {

    private boolean checked;
    private ImageView checkIcon;
    private TextView labelView;
    private String text;

    /**
     * Builds the icon and label using the default attribute values.
     */
    public PadQQCheckBox(Context context) {
        // When attrs is null the box starts checked with no label, because defaultChecked falls
        // back to true.
        this(context, null);
    }

    public PadQQCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PadQQCheckBox);
        // 获取自定义属性值
        checked = a.getBoolean(R.styleable.PadQQCheckBox_defaultChecked, true);
        // text is null when the attribute is absent, and the label is then set to null text.
        text = a.getString(R.styleable.PadQQCheckBox_text);

        LayoutInflater inflate = LayoutInflater.from(context);
        // The children must exist before setChecked runs, because it writes to checkIcon.
        inflate.inflate(R.layout.padqq_checkbox, this, true);
        checkIcon = (ImageView) findViewById(R.id.padqq_checkbox_checkedicon);
        labelView = (TextView) findViewById(R.id.padqq_checkbox_text);
        setChecked(checked);
        labelView.setText(text);
        // Recycled only after every attribute has been read.
        a.recycle();

        setOnClickListener(this);

    }

    /**
     * Swaps the icon between the green tick and the no-tick image. refreshDrawableState then
     * updates any state-based drawables of this layout.
     */
    public void setChecked(boolean check) {
        checked = check;
        if (checked) {
            checkIcon.setImageResource(R.drawable.green_tick_24);
        } else {
            checkIcon.setImageResource(R.drawable.notick_24);
        }
        refreshDrawableState();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        // Each click inverts the current state, so two clicks bring the box back to where it
        // started.
        setChecked(!checked);
    }

}
