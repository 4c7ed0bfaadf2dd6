/*
 * Every constructor calls setId(generateViewId()) after super. So even an android:id given in the
 * layout attributes is replaced by a freshly generated id.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Text field of a DropdownView. It takes an id of its own, because the arrow beside it is placed
 * by rules that name the field's id.
 */
class DropdownEditText extends AutoCompleteTextView {

	DropdownEditText(DropdownView owner, Context context) {
		super(context);
		setId(generateViewId());
	}

	DropdownEditText(DropdownView owner, Context context, AttributeSet attrs) {
		super(context, attrs);
		setId(generateViewId());
	}

	DropdownEditText(DropdownView owner, Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setId(generateViewId());
	}
}
