/*
 * A themed dialog whose base view holds a message line, a replaceable content area, an optional
 * confirm button and a row of up to three choice buttons. The Builder stores settings and applies
 * them in create, or applies them again to the dialog it last showed through apply. Choice buttons
 * take view ids from BUTTON0_ID up, and one shared listener passes that id to choiceListener as
 * the which index. show and dismiss keep the showing flag for isMarkedShowing. The standard
 * setContentView and setTitle overloads throw, so content goes in only through addContent, and
 * onKeyDown swallows every key while backCancelable is false.
 */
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

import com.tencent.padqq.R;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.constants.AppConstants;
import com.tencent.padqq.utils.QQLog;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;

public class PadQQDialog extends Dialog implements AppConstants {

    /**
     * Choice buttons get ids starting here. buttonClickListener subtracts this base, so the third
     * button (id 2) reports which = 2.
     */
    public static final int BUTTON0_ID = 0;

    public static final int BUTTON1_ID = 1;

    public static final int BUTTON2_ID = 2;

    /**
     * Set true in show and false in dismiss. Builder.isDialogShowing reads it directly.
     */
    protected boolean showing = false;

    private Context context;

    private Resources resources;

    private PadQQDialogBaseView baseView;

    private TextView messageView;

    private Button confirmButton;

    private LinearLayout contentContainer;

    /**
     * The choice row now attached to baseView, kept so that a later setChoices can remove it
     * before adding a new one.
     */
    private LinearLayout choiceContainer = null;

    private Object tag = null;

    DialogInterface.OnClickListener choiceListener = null;

    /**
     * Used by setOneButton: a click on the single button closes the dialog and does nothing else.
     */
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
            // The view id minus the base gives the position of the button in the choices array.
            int index = v.getId() - BUTTON0_ID;
            DialogInterface.OnClickListener listener = choiceListener;
            if (listener != null) {
                listener.onClick(PadQQDialog.this, index);
            }
        }
    };

    /**
     * Applies the app theme to the host context and builds the base view. The view is attached
     * through super.setContentView because this class's own overloads throw.
     */
    protected PadQQDialog(Context context) {
        super(context, R.style.padqq_dialog);
        context.setTheme(MultiProcessApp.getAppThemeResId());
        this.context = context;
        this.resources = context.getResources();
        baseView = (PadQQDialogBaseView) ThemeInflater.inflate(R.layout.padqq_dialog);
        baseView.setDialog(this);
        messageView = (TextView) baseView.findViewById(R.id.padqq_dialog_message);
        confirmButton = (Button) baseView.findViewById(R.id.padqq_dialog_button);
        contentContainer = (LinearLayout) baseView.findViewById(R.id.padqq_dialog_content_container);
        super.setContentView(baseView);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is the display width less padqq_dialog_padding. For example, an 800 px screen
        // with a 40 px padding gives 760 px. PadQQDialogBaseView repeats this when the device
        // turns to portrait.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth()
                - context.getResources().getDimensionPixelSize(R.dimen.padqq_dialog_padding);
        window.setAttributes(params);
        backCancelable = true;
    }

    /**
     * Clears the container padding before adding. The padding stays at zero for any later
     * addContent calls as well.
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

    /**
     * A resource id of 0 hides the button; any other id shows it with that string and listener.
     */
    public void setButtonByRes(int stringRes, View.OnClickListener listener) {
        if (stringRes == 0) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(resources.getString(stringRes));
            confirmButton.setOnClickListener(listener);
        }

    }

    /**
     * Replaces everything in contentContainer, and a null view leaves it unchanged. With params,
     * the view fills the container and params become the base view's content layout. With null
     * params, the view is added with default layout params.
     */
    public void addContent(View contentView, LinearLayout.LayoutParams params) {
        if (contentView != null) {
            contentContainer.removeAllViews();
            if (params != null) {
                contentContainer.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                super.setContentView(baseView, params);
            } else {
                contentContainer.addView(contentView);
            }

        }
    }

    /**
     * null leaves the current message in place instead of clearing it.
     */
    public void setMessageText(CharSequence text) {
        if (text != null) {
            messageView.setText(text);
        }
    }

    /**
     * null or empty text hides the button, and the listener is replaced only when the button is
     * shown.
     */
    public void setConfirmButton(CharSequence text, View.OnClickListener listener) {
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
     * A null or empty array changes nothing, so any earlier row stays. Otherwise a new row
     * replaces the old one, and at most the first three choices get buttons.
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
                    Button choiceButton = (Button) buttonLayout.findViewById(R.id.padqq_choice_button);
                    // Replacing the layout id with an index-based id is what lets
                    // buttonClickListener work out which choice was clicked.
                    choiceButton.setId(BUTTON0_ID + i);
                    choiceButton.setText(choices[i]);
                    // Backgrounds depend on the count. One button gets the down background; three
                    // get left, middle and right, each with weight 1. Any other count gives left
                    // to the first button and right to the button at count-1. With four choices,
                    // only three buttons exist, so buttons 1 and 2 keep their default background.
                    if (count == 1) {
                        choiceButton.setBackgroundResource(R.drawable.padqq_dialog_function_down_bg);
                    } else if (count == 3) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) choiceButton
                                .getLayoutParams();
                        // Weight 1.0 on each of the three gives them equal shares of the row's
                        // spare width.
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
                // Removing the old row first stops repeated calls, such as Builder.apply, from
                // stacking rows.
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

    /**
     * Overrides the width set in the constructor. A later switch to portrait resets it in
     * PadQQDialogBaseView.
     */
    public void setWidth(int width) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);
    }

    /**
     * Reuses the extra-text view if one is already in the content area. Otherwise it inflates one
     * and adds it through addContent, which removes any other content first.
     */
    public void setExtraText(CharSequence text) {
        if (text != null) {
            final int ID = R.id.padqq_dialog_extra_text;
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

    /**
     * A one-element choice row wired to defaultListener, so the single button only closes the
     * dialog.
     */
    public void setOneButton(CharSequence text) {
        setChoices(new CharSequence[]{text}, defaultListener);
    }

    /**
     * Removes the choice row and also makes the dialog non-cancelable.
     */
    public void clearChoices() {
        baseView.removeView(choiceContainer);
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
        showing = false;
    }

    /* (non-Javadoc)
     * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        QQLog.d("", "keyCode = " + keyCode);
        // When backCancelable is false, every key reports as handled, so the default Back handling
        // of Dialog never runs.
        return backCancelable ? super.onKeyDown(keyCode, event) : true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Dialog#setContentView(int)
     */
    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView and setTitle overload throws. Content must go through addContent or
        // the Builder.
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
        // The flag is set only after super.show returns.
        showing = true;
    }

	/**
	 * Stores dialog settings and turns them into a PadQQDialog. create builds a fresh dialog each
	 * time. show creates one, shows it and keeps it in dialog, which isDialogShowing, dismiss and
	 * apply use. dismiss and apply need a prior show, because dialog is null until then.
	 */
	public static class Builder {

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

	    /**
	     * Set only by show; create does not store the dialog it returns.
	     */
	    PadQQDialog dialog = null;

	    public Builder(Context context) {
	        super();
	        this.context = context;
	        this.inflater = LayoutInflater.from(context);
	        this.resources = context.getResources();
	        backCancelable = true;
	    }

	    /**
	     * Also drops any choices, so create adds no choice row unless choices are set again
	     * afterwards.
	     */
	    public Builder setNotCancelable() {
	        this.cancelable = false;
	        this.choices = null;
	        return this;
	    }

	    public Builder setTheme(int themeResId) {
	        this.themeResId = themeResId;
	        return this;
	    }

	    public Builder setCustomViewRes(int layoutId, LinearLayout.LayoutParams customLayoutParams) {
	        return setCustomView(inflater.inflate(layoutId, null), customLayoutParams);
	    }

	    /**
	     * A custom view and a message exclude each other: this clears message, and setMessage
	     * clears customView.
	     */
	    public Builder setCustomView(View customView, LinearLayout.LayoutParams customLayoutParams) {
	        this.message = null;
	        this.customView = customView;
	        this.customLayoutParams = customLayoutParams;
	        return this;
	    }

	    public Builder setTitle(CharSequence title) {
	        this.title = title;
	        return this;
	    }

	    public Builder setCancelable(boolean cancelable) {
	        this.cancelable = cancelable;
	        return this;
	    }

	    public Builder setChoicesRes(int[] choiceRes, final DialogInterface.OnClickListener listener) {
	        final int count = choiceRes.length;
	        String[] choices = new String[count];
	        for (int i = 0; i < count; i++) {
	            choices[i] = resources.getString(choiceRes[i]);
	        }
	        return setChoices(choices, listener);
	    }

	    /**
	     * Resets singleButton, so this overrides an earlier setSingleButton.
	     */
	    public Builder setChoices(CharSequence[] choices, final DialogInterface.OnClickListener listener) {
	        this.singleButton = false;
	        this.choices = choices;
	        this.choiceListener = listener;
	        return this;
	    }

	    /**
	     * A resource id of 0 clears the text, which hides the button, but keeps the previous
	     * listener.
	     */
	    public void setButtonRes(int buttonRes, final View.OnClickListener listener) {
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

	    public Builder setTitleRes(int titleRes) {
	        return setTitle(resources.getString(titleRes));
	    }

	    public Builder setMessage(CharSequence message) {
	        this.customView = null;
	        this.message = message;
	        return this;
	    }

	    public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
	        this.canceledOnTouchOutside = canceledOnTouchOutside;
	        return this;
	    }

	    /**
	     * title goes into the dialog's message line, while message becomes an extra TextView in
	     * the content area. With singleButton set, the button closes the dialog and choiceListener
	     * is never called. Null choices add no row. A message takes priority over a custom view,
	     * and noContentPadding affects only the custom view path.
	     */
	    public PadQQDialog create() {
	        PadQQDialog dialog = new PadQQDialog(context);
	        dialog.setMessageText(title);
	        dialog.setConfirmButton(buttonText, buttonListener);
	        dialog.setCancelable(cancelable);
	        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
	        if (singleButton && choices != null) {
	            dialog.setOneButton(choices[0]);
	        } else {
	            dialog.setChoices(choices, choiceListener);
	        }
	        if (message != null) {
	            TextView messageView = (TextView) ThemeInflater.inflate(R.layout.padqq_dialog_extra);
	            messageView.setText(message);
	            if (autoLink) {
	                // Web URLs in the message become links, and the movement method makes them
	                // clickable.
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

	    public Builder setMessageRes(int messageId) {
	        return setMessage(resources.getString(messageId));
	    }

	    /**
	     * Stores one choice and marks it as a single button, so create and apply wire it to the
	     * dialog's close-only listener.
	     */
	    public Builder setSingleButton(CharSequence singleButton) {
	        this.choices = new CharSequence[]{singleButton};
	        this.singleButton = true;
	        return this;
	    }

	    public Builder setNoContentPadding(boolean noContentPadding) {
	        this.noContentPadding = noContentPadding;
	        return this;
	    }

	    public void show() {
	        dialog = create();
	        dialog.show();
	    }

	    public Builder setSingleButtonRes(int singleButtonRes) {
	        return setSingleButton(resources.getString(singleButtonRes));
	    }

	    public Builder setAutoLink(boolean autoLink) {
	        this.autoLink = autoLink;
	        return this;
	    }

	    /**
	     * false until show has run; after that it reflects the stored dialog's showing flag.
	     */
	    public boolean isDialogShowing() {
	        return dialog != null ? dialog.showing : false;
	    }

	    public void dismiss() {
	        dialog.dismiss();
	    }

	    public void setBackCancelable(boolean backCancelable) {
	        this.backCancelable = backCancelable;
	    }

	    /**
	     * Applies the stored settings again to the dialog from the last show. It differs from
	     * create in two ways. Null choices call clearChoices, which removes the row and turns off
	     * cancelable even after setCancelable(cancelable) above. The message is always linkified,
	     * whatever autoLink holds.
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
}
