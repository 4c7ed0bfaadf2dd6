/*
 * Shows a loading dialog: a spinning image above a message, with the window size taken from theme
 * attributes. The constructor inflates the inner view through ThemeInflater and finds its
 * children, so the message setters work before the dialog is shown. onCreate attaches that view as
 * the window content and then calls adjustWindowSize, which subclasses override to change the
 * sizing. The spin restarts on every show and stops when the window detaches. Touches outside the
 * window do not cancel it.
 */
package com.tencent.padqq.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;

public class LoadingDialog extends AlertDialog {

    protected TextView messageView;

    private LoadingImage loadingImage;

    private Context context;

    private float density;

    private LayoutInflater inflater;

    private Resources resources;

    private String message;

    private View rootView;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        // The view is built from the current theme here but is attached to the window only in
        // onCreate, so text set before show is already in place when it appears.
        rootView = (LinearLayout) ThemeInflater.inflate(R.layout.loading_dialog_inner_view);
        loadingImage = (LoadingImage) rootView.findViewById(R.id.loading_image);
        density    = this.context.getResources().getDisplayMetrics().density;
        messageView = (TextView) rootView.findViewById(R.id.textview_message);
        messageView.setText(message);

    }

    /**
     * Reads loadingDialogWidth and loadingDialogHeight from the current theme. If an attribute is
     * missing, getDimensionPixelSize returns its default of 0, which gives a 0-pixel window side.
     * It runs from onCreate, after the content view is set.
     */
    protected void adjustWindowSize() {
        Window mWindow = getWindow();
        WindowManager.LayoutParams lParams = mWindow.getAttributes();
        TypedArray ta = ThemeInflater.getCurrentTheme().obtainStyledAttributes(new int[]{R.attr.loadingDialogWidth});
        int width = ta.getDimensionPixelSize(0, 0);
        TypedArray ta1 = ThemeInflater.getCurrentTheme().obtainStyledAttributes(new int[]{R.attr.loadingDialogHeight});
        int height = ta1.getDimensionPixelSize(0, 0);
        lParams.width = width;
        lParams.height = height;
        mWindow.setAttributes(lParams);
    }

    public void setMessageRes(int resId) {
        // Keeps a String copy of the resource text in message while the view is given the resource
        // id directly.
        message = resources.getText(resId).toString();
        messageView.setText(resId);
    }

    public void setMessageText(String text) {
        message = text;
        messageView.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window mWindow = getWindow();
        mWindow.setContentView(rootView);
        // Sizing must follow setContentView; onCreate runs on the first show, so later theme
        // changes do not resize an already created window.
        adjustWindowSize();

        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The rotation repeats without end, so it is stopped here once the dialog's window goes
        // away.
        loadingImage.stopSpin();
    }

    @Override
    public void show() {
        super.show();
        // stopSpin clears the running flag and any animation left from an earlier show, and then
        // startSpin starts the rotation again from 0 degrees.
        loadingImage.stopSpin();
        loadingImage.startSpin();
    }
}
