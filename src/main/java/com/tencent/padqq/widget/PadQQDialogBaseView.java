/*
 * The root layout of a PadQQDialog. It holds a back-reference to the dialog, set by setDialog from
 * the dialog's constructor, so it can resize the dialog window when the configuration changes. In
 * portrait, the width is again computed as screen width minus padqq_dialog_padding, the same
 * formula the constructor uses. In landscape the window width is left as it was.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tencent.padqq.R;

public class PadQQDialogBaseView extends LinearLayout {

    private PadQQDialog dialog;

    public PadQQDialogBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PadQQDialogBaseView(Context context) {
        super(context);
    }

    /**
     * This must be set before any configuration change arrives, since onConfigurationChanged reads
     * the dialog's window.
     */
    public void setDialog(PadQQDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait: fit the dialog width to the new screen width
        if (newConfig.orientation == 1) {
            // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. For example, a 800 px wide
            // screen and a 40 px padding give a 760 px window.
            final int w = getResources().getDisplayMetrics().widthPixels;
            int margin = getResources().getDimensionPixelSize(R.dimen.padqq_dialog_padding);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = w - margin;
            window.setAttributes(params);
        }

    }
}
