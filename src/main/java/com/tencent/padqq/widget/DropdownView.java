/*
 * Combines a DropdownEditText filling the width and a clickable down-arrow ImageView pinned to its
 * right edge into one RelativeLayout. Each constructor creates the edit text first, passing this
 * view, since setupViews adds it as the first child and anchors the arrow to its id; arrow clicks
 * go to a DropdownArrowClickListener that also receives this view.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.padqq.R;

public class DropdownView extends RelativeLayout 
{
    DropdownEditText editText;
    
    private ImageView arrowView;

    /**
     * Used as this view's own layout params and copied for the edit text: full parent width,
     * height wrapping content.
     */
    private final LayoutParams fullWidthParams = new LayoutParams(
             LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
       
    
    public DropdownView(Context context) 
    {
        super(context);
        editText = new DropdownEditText(this, context);
        setupViews(context);
    }
    
    public DropdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new DropdownEditText(this, context, attrs);
        setupViews(context);
    }
    
    public DropdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        editText = new DropdownEditText(this, context, attrs, defStyle);
        setupViews(context);
    }

    private void setupViews(Context context) 
    {
        setLayoutParams(fullWidthParams);
        setPadding(0, 0, 0, 0);
        // RelativeLayout.LayoutParams extends MarginLayoutParams, so the cast selects the copying
        // constructor and the edit text gets its own params object.
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) fullWidthParams);
        addView(editText, textParams);        
        arrowView = new ImageView(context);
        arrowView.setPadding(10, 0, 10, 0);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Aligning top and bottom to the edit text makes the arrow span the text field's height;
        // the 10 px side padding keeps it off the right edge.
        arrowParams.addRule(RelativeLayout.ALIGN_TOP, editText.getId());
        arrowParams.addRule(RelativeLayout.ALIGN_BOTTOM, editText.getId());
        addView(arrowView, arrowParams);
        Drawable imageDrawable = getResources().getDrawable(R.drawable.arrow_down_inactive);
        arrowView.setImageDrawable(imageDrawable);
        arrowView.setClickable(true);
        arrowView.setOnClickListener(new DropdownArrowClickListener(this));
    }

    //============ return the EditText for text operation ==================
    public AutoCompleteTextView getEditText()
    {
        return editText;
    }

   
}
