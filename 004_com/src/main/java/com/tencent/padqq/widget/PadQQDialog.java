package com.tencent.padqq.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.minihd.qq.R;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.constants.AppConstants;
import com.tencent.padqq.utils.QQLog;

/**
 * Dialog with a fixed frame: message text, a confirm button, one content view and an optional row
 * of up to three choice buttons. Content is set through addContent. The plain setContentView and
 * setTitle overloads throw.
 */
public class PadQQDialog extends Dialog implements AppConstants {

    public static final int BUTTON0_ID = 0;

    public static final int BUTTON1_ID = 1;

    public static final int BUTTON2_ID = 2;

    /**
     * Set by show() and cleared by dismiss() in this class. It is read by isMarkedShowing and by
     * the builder.
     */
    protected boolean showing = false;

    private Context context;

    private Resources resources;

    private PadQQDialogBaseView baseView;

    private TextView messageView;

    private Button confirmButton;

    private LinearLayout contentContainer;

    private LinearLayout choiceContainer = null;

    private Object tag = null;

    DialogInterface.OnClickListener choiceListener = null;

    private DialogInterface.OnClickListener defaultListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            QQLog.d("", "dialog dismiss");
            dismiss();
        }
    };

    private boolean backCancelable = true;

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // setChoices gives each choice button the id BUTTON0_ID + i, so subtracting gives the
            // choice index 0 to 2, passed on as which.
            int index = v.getId() - BUTTON0_ID;
            DialogInterface.OnClickListener listener = choiceListener;
            // With no listener set, a click on a choice does nothing.
            if (listener != null) {
                listener.onClick(PadQQDialog.this, index);
            }
        }
    };

    protected PadQQDialog(Context context) {
        super(context, R.style.padqq_dialog);
        // The app theme is set on the passed context itself, before the frame is inflated.
        context.setTheme(MultiProcessApp.getThemeResId());
        this.context = context;
        this.resources = context.getResources();
        baseView = (PadQQDialogBaseView) ThemeInflater.inflate(R.layout.padqq_dialog);
        // The base view needs the dialog so it can resize this window on rotation.
        baseView.setDialog(this);
        messageView = (TextView) baseView.findViewById(R.id.padqq_dialog_message);
        confirmButton = (Button) baseView.findViewById(R.id.padqq_dialog_button);
        contentContainer = (LinearLayout) baseView.findViewById(R.id.padqq_dialog_content_container);
        // Goes to super because this class's own setContentView overloads throw.
        super.setContentView(baseView);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Display width minus the dialog padding dimension, e.g. 800 - 40 = 760 px.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth()
                - context.getResources().getDimensionPixelSize(R.dimen.padqq_dialog_padding);
        window.setAttributes(params);
        backCancelable = true;
    }

    /**
     * Like addContent, but first removes the container padding so the content reaches its edges.
     * The padding stays zero for later content too.
     */
    final void addContentPaddingFree(View contentView, LinearLayout.LayoutParams params) {
        contentContainer.setPadding(0, 0, 0, 0);
        addContent(contentView, params);
    }

    public void setMessageGravity(int gravity) {
        if (messageView != null) {
            messageView.setGravity(gravity);
        }
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        if (contentContainer != null) {
            contentContainer.setPadding(left, top, right, bottom);
        }
    }

    public void setButtonByRes(int stringRes, View.OnClickListener listener) {
        // 0 means no button. The button is hidden instead of being given a text.
        if (stringRes == 0) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(resources.getString(stringRes));
            confirmButton.setOnClickListener(listener);
        }

    }

    public void addContent(View contentView, LinearLayout.LayoutParams params) {
        if (contentView != null) {
            // One content view at a time: a new view replaces the old one. A null view leaves the
            // content unchanged.
            contentContainer.removeAllViews();
            if (params != null) {
                // With params given, the content always fills the container, and the params are
                // applied to the whole base view instead.
                contentContainer.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                super.setContentView(baseView, params);
            } else {
                contentContainer.addView(contentView);
            }

        }
    }

    public void setMessageText(CharSequence text) {
        // Null keeps the current text. An empty string clears it.
        if (text != null) {
            messageView.setText(text);
        }
    }

    public void setConfirmButton(CharSequence text, View.OnClickListener listener) {
        // Null or empty text hides the button.
        if (text == null || text.length() == 0) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(text);
            confirmButton.setOnClickListener(listener);
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setBackCancelable(boolean backCancelable) {
        this.backCancelable = backCancelable;
    }

    /**
     * Null or empty choices change nothing. Any existing row and listener are kept.
     */
    public void setChoices(CharSequence[] choices, DialogInterface.OnClickListener listener) {
        if (choices != null) {
            final int count = choices.length;
            if (count > 0) {
                LinearLayout choiceContainer = (LinearLayout) ThemeInflater.inflate(R.layout.padqq_dialog_choices);
                this.choiceListener = listener;
                // At most three choice buttons are shown
                for (int i = 0; i < 3 && i < count; i++) {
                    View buttonLayout = ThemeInflater.inflate(
                            R.layout.padqq_button, choiceContainer);
                    Button choiceButton = (Button) buttonLayout.findViewById(2131362403);
                    choiceButton.setId(BUTTON0_ID + i);
                    choiceButton.setText(choices[i]);
                    // Backgrounds give the row joined ends. One button gets a single background.
                    // Three share the width equally as left, middle and right. Two get left and
                    // right.
                    if (count == 1) {
                        choiceButton.setBackgroundResource(R.drawable.padqq_dialog_function_down_bg);
                    } else if (count == 3) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) choiceButton
                                .getLayoutParams();
                        params.weight = 1.0F;
                        if (i == 0) {
                            choiceButton.setBackgroundResource(R.drawable.padqq_dialog_function_left_bg);
                        } else if (i == 1) {
                            choiceButton.setBackgroundResource(R.drawable.padqq_dialog_function_middle_bg);
                        } else if (i == 2) {
                            choiceButton.setBackgroundResource(R.drawable.padqq_dialog_function_right_bg);
                        }
                    } else {
                        if (i == 0) {
                            choiceButton.setBackgroundResource(R.drawable.padqq_dialog_function_left_bg);
                        } else if (i == count - 1) {
                            choiceButton.setBackgroundResource(R.drawable.padqq_dialog_function_right_bg);
                        }
                    }
                    choiceButton.setOnClickListener(buttonClickListener);
                }
                // Replace an earlier row so repeated calls do not stack rows.
                if (this.choiceContainer != null) {
                    baseView.removeView(this.choiceContainer);
                }
                this.choiceContainer = choiceContainer;
                baseView.addView(choiceContainer);
            }

        }

    }

    /**
     * @return the showing
     */
    public boolean isMarkedShowing() {
        return showing;
    }

    /**
     * @return the tag
     */
    public Object getTag() {
        return tag;
    }

    public void setWidth(int width) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);
    }

    public void setExtraText(CharSequence text) {
        if (text != null) {
            final int ID = R.id.padqq_dialog_extra_text;
            // Reuses the extra text view if present. Otherwise it adds one, which replaces any
            // other content.
            View extraView = contentContainer.findViewById(ID);
            if (extraView == null) {
                extraView = ThemeInflater.inflate(R.layout.padqq_dialog_extra);
                addContent(extraView, null);
            }
            ((TextView) extraView).setText(text);
        }
    }

    public Context getHostContext() {
        return context;
    }

    public void setOneButton(CharSequence text) {
        // A one-button row whose click only dismisses the dialog.
        setChoices(new CharSequence[]{text}, defaultListener);
    }

    public void clearChoices() {
        baseView.removeView(choiceContainer);
        // After the buttons are removed the dialog cannot be cancelled until setCancelable(true)
        // is called again.
        this.setCancelable(false);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Dialog#dismiss()
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // The flag is cleared only after super.dismiss() returns.
        showing = false;
    }

    /* (non-Javadoc)
     * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        QQLog.d("", "keyCode = " + keyCode);
        // When back-cancel is off, every key is consumed, not only BACK.
        return backCancelable ? super.onKeyDown(keyCode, event) : true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Dialog#setContentView(int)
     */
    @Override
    public void setContentView(int layoutResID) {
        // Content must go through addContent and the related methods so the frame is kept.
        throw new UnsupportedOperationException("this method is not support");
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Dialog#setContentView(android.view.View)
     */
    @Override
    public void setContentView(View view) {
        throw new UnsupportedOperationException("this method is not support");
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Dialog#setTitle(int)
     */
    @Override
    public void setTitle(int titleId) {
        throw new UnsupportedOperationException("this method is not support");
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Dialog#setTitle(java.lang.CharSequence)
     */
    @Override
    public void setTitle(CharSequence title) {
        throw new UnsupportedOperationException("this method is not support");
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Dialog#show()
     */
    @Override
    public void show() {
        super.show();
        // The dialog is marked as showing only after super.show() returns.
        showing = true;
    }

}
