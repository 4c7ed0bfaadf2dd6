/*
 * WebView that sets a flag, which callers can read and reset, once it is resized after having had
 * a nonzero height; it also logs every size change.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.tencent.padqq.utils.QLog;

public class PadqqWebView extends WebView{

	private boolean sizeChanged;
	
	public PadqqWebView(Context paramContext) {
		super(paramContext);
	}

	public PadqqWebView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}
	
	public void setSizeChanged(boolean sizeChanged) {
		this.sizeChanged = sizeChanged;
	}

	public boolean isSizeChanged() {
		return sizeChanged;
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		// An old height of 0 means the first sizing, which leaves the flag alone; nothing here
		// clears the flag, only setSizeChanged can.
		if (oh != 0) {
		    setSizeChanged(true);
		}
		QLog.d("fight..........PadqqWebView...onSizeChanged.............w = " + w + "  h= " + h + "  ow=" + ow + "  oh=  " + oh);
	}
}
