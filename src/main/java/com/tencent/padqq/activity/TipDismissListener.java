/*
 * Any tap on the view dismisses the popup; the clicked view itself is not looked at.
 */
package com.tencent.padqq.activity;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A tap on a tip closes it.
 */
class TipDismissListener implements View.OnClickListener {
    private final PopupWindow popup;

    TipDismissListener(ChatWindowActivity activity, PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
