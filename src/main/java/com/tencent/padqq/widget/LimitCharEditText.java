/*
 * A single InputFilter is installed when a limit is set, and it replaces any earlier filters.
 * Lengths count UTF-8 bytes or chars, depending on which setter ran last.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import java.nio.charset.Charset;

/**
 * EditText that refuses input beyond a number of characters or of UTF-8 bytes.
 */
public class LimitCharEditText extends EditText {
	private int maxLength = -1;
	private boolean countBytes;

	public LimitCharEditText(Context context) {
		super(context);
	}

	public LimitCharEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LimitCharEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCharLimit(int min, int max) {
		setLimit(max, false);
	}

	public void setByteLimit(int min, int max) {
		setLimit(max, true);
	}

	private void setLimit(int max, boolean bytes) {
		maxLength = max;
		countBytes = bytes;
		setFilters(new InputFilter[] { new LimitFilter() });
	}

	private int lengthOf(CharSequence text) {
		return countBytes ? text.toString().getBytes(Charset.forName("UTF-8")).length : text.length();
	}

	private class LimitFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// This is the length the existing text keeps once the replaced range dstart..dend is
			// taken out.
			int kept = lengthOf(dest) - lengthOf(dest.subSequence(dstart, dend));
			int cut = end;
			// Drops chars from the end of the insertion until it fits. For example, with a 10-byte
			// limit, 8 bytes already present and a 3-byte UTF-8 char typed, 11 > 10, so cut falls
			// back to start and an empty insertion is returned.
			while (cut > start && kept + lengthOf(source.subSequence(start, cut)) > maxLength) {
				cut--;
			}
			// Returning null keeps the input exactly as typed.
			return cut == end ? null : source.subSequence(start, cut);
		}
	}
}
