package com.tencent.padqq.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.minihd.qq.R;
import com.tencent.padqq.app.ThemeInflater;

/**
 * Collects settings and applies them to a new PadQQDialog in create(), or to the dialog kept by
 * show() in apply(). Setters that return void cannot be chained.
 */
public class PadQQDialog$Builder {

    private Context context = null;

    private int themeResId = 0;

    private CharSequence title = null;

    private DialogInterface.OnDismissListener dismissListener = null;

    private CharSequence message = null;

    private CharSequence buttonText = null;

    private View.OnClickListener buttonListener = null;

    private View customView = null;

    private LinearLayout.LayoutParams customLayoutParams = null;

    private CharSequence[] choices = null;

    private DialogInterface.OnClickListener choiceListener = null;

    private boolean cancelable = true;

    private boolean canceledOnTouchOutside = false;

    private boolean noContentPadding = false;

    private boolean singleButton = false;

    private boolean backCancelable = true;

    private LayoutInflater inflater;

    private Resources resources;

    private boolean autoLink = true;

    PadQQDialog dialog = null;

    public PadQQDialog$Builder(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        backCancelable = true;
    }

    public PadQQDialog$Builder setNotCancelable() {
        this.cancelable = false;
        // Also drops any choices set earlier. Choices set afterwards still apply.
        this.choices = null;
        return this;
    }

    public PadQQDialog$Builder setTheme(int themeResId) {
        this.themeResId = themeResId;
        return this;
    }

    public PadQQDialog$Builder setCustomViewRes(int layoutId, LinearLayout.LayoutParams customLayoutParams) {
        return setCustomView(inflater.inflate(layoutId, null), customLayoutParams);
    }

    public PadQQDialog$Builder setCustomView(View customView, LinearLayout.LayoutParams customLayoutParams) {
        // A custom view and a message exclude each other; the last setter called wins.
        this.message = null;
        this.customView = customView;
        this.customLayoutParams = customLayoutParams;
        return this;
    }

    public PadQQDialog$Builder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public PadQQDialog$Builder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PadQQDialog$Builder setChoicesRes(int[] choiceRes, final DialogInterface.OnClickListener listener) {
        // A null array throws. Each id must name a string resource.
        final int count = choiceRes.length;
        String[] choices = new String[count];
        for (int i = 0; i < count; i++) {
            choices[i] = resources.getString(choiceRes[i]);
        }
        return setChoices(choices, listener);
    }

    public PadQQDialog$Builder setChoices(CharSequence[] choices, final DialogInterface.OnClickListener listener) {
        // Replaces a single button set earlier.
        this.singleButton = false;
        this.choices = choices;
        this.choiceListener = listener;
        return this;
    }

    public void setButtonRes(int buttonRes, final View.OnClickListener listener) {
        // 0 clears the text, which hides the button, but keeps the previous listener.
        if (buttonRes == 0) {
            this.buttonText = null;
        } else {
            this.buttonText = resources.getString(buttonRes);
            buttonListener = listener;
        }
    }

    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;

    }

    public void setButton(CharSequence buttonText, final View.OnClickListener listener) {
        this.buttonText = buttonText;
        this.buttonListener = listener;
    }

    public PadQQDialog$Builder setTitleRes(int titleRes) {
        return setTitle(resources.getString(titleRes));
    }

    public PadQQDialog$Builder setMessage(CharSequence message) {
        this.customView = null;
        this.message = message;
        return this;
    }

    public PadQQDialog$Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public PadQQDialog create() {
        PadQQDialog dialog = new PadQQDialog(context);
        // The title goes into the dialog's message view. A null title leaves it unchanged.
        dialog.setMessageText(title);
        dialog.setConfirmButton(buttonText, buttonListener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Single-button mode dismisses on click and ignores choiceListener.
        if (singleButton) {
            dialog.setOneButton(choices[0]);
        } else {
            dialog.setChoices(choices, choiceListener);
        }
        // The message is wrapped in the extra text view. Web URLs in it become clickable unless
        // setAutoLink(false) was called.
        if (message != null) {
            TextView messageView = (TextView) ThemeInflater.inflate(R.layout.padqq_dialog_extra);
            messageView.setText(message);
            if (autoLink) {
                messageView.setAutoLinkMask(Linkify.WEB_URLS);
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            dialog.addContent(messageView, null);
        } else if (noContentPadding) {
            dialog.addContentPaddingFree(customView, customLayoutParams);
        } else {
            dialog.addContent(customView, customLayoutParams);
        }
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.setBackCancelable(backCancelable);
        return dialog;
    }

    public PadQQDialog$Builder setMessageRes(int messageId) {
        return setMessage(resources.getString(messageId));
    }

    public PadQQDialog$Builder setSingleButton(CharSequence singleButton) {
        this.choices = new CharSequence[]{singleButton};
        this.singleButton = true;
        return this;
    }

    public PadQQDialog$Builder setNoContentPadding(boolean noContentPadding) {
        this.noContentPadding = noContentPadding;
        return this;
    }

    public void show() {
        // Keeps the dialog so isDialogShowing, dismiss and apply can reach it. create() alone does
        // not store it.
        dialog = create();
        dialog.show();
    }

    public PadQQDialog$Builder setSingleButtonRes(int singleButtonRes) {
        return setSingleButton(resources.getString(singleButtonRes));
    }

    public PadQQDialog$Builder setAutoLink(boolean autoLink) {
        this.autoLink = autoLink;
        return this;
    }

    public boolean isDialogShowing() {
        // Reads the flag kept by PadQQDialog.show() and dismiss(). It is false before the first
        // show().
        return dialog != null ? dialog.showing : false;
    }

    /**
     * Needs a prior show(), which is the only place that sets dialog.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public void setBackCancelable(boolean backCancelable) {
        this.backCancelable = backCancelable;
    }

    /**
     * Re-applies the current settings to the dialog kept by show(). Unlike create(), having no
     * choices removes the row, and URL links are always turned on.
     */
    public void apply() {
        dialog.setMessageText(title);
        dialog.setConfirmButton(buttonText, buttonListener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (singleButton && choices != null) {
            dialog.setOneButton(choices[0]);
        } else if (choices != null) {
            dialog.setChoices(choices, choiceListener);
        } else {
            dialog.clearChoices();
        }
        if (message != null) {
            TextView messageView = (TextView) ThemeInflater.inflate(R.layout.padqq_dialog_extra);
            messageView.setText(message);
            messageView.setAutoLinkMask(Linkify.WEB_URLS);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            dialog.addContent(messageView, null);
        } else if (noContentPadding) {
            dialog.addContentPaddingFree(customView, customLayoutParams);
        } else {
            dialog.addContent(customView, customLayoutParams);
        }
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.setBackCancelable(backCancelable);
    }

}
