/*
 * Builds Toast messages with a custom layout that holds an optional icon, a message and a
 * duration. The static makeText variants create an instance, resolve resource ids to a drawable or
 * a string, and fill in these fields. buildToast inflates the toast layout and copies in whatever
 * is set, and show builds a fresh Toast on each call. showOnMainThread lets any thread show it by
 * posting show to the main looper when needed.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.constants.AppConstants;

public class PadQQToast implements AppConstants {

	private Context context;
	private Resources resources;
	private LayoutInflater inflater;

	private Drawable icon = null;
	private CharSequence message = null;
	/**
	 * Passed straight to Toast.setDuration; the default 0 is the value of Toast.LENGTH_SHORT.
	 */
	private int duration = 0;

	public PadQQToast(Context context) {
		this.context = context;
		resources = context.getResources();
		inflater = LayoutInflater.from(context);
	}

	public static PadQQToast makeText(Context context, int icon,
			int messageResId, int duration) {
		PadQQToast ct = new PadQQToast(context);
		// An icon id of 0 means no icon: the field stays null and buildToast leaves the layout's
		// own image in place.
		if (icon != 0) {
			ct.setIconResource(icon);
		}
		ct.setMessageResource(messageResId);
		ct.setDuration(duration);
		return ct;
	}

	public static PadQQToast makeText(Context context, int messageResId,
			int duration) {
		return PadQQToast.makeText(context, 0, messageResId, duration);
	}

	public static PadQQToast makeText(Context context, int icon,
			CharSequence message, int duration) {
		PadQQToast ct = new PadQQToast(context);
		if (icon != 0) {
			ct.setIconResource(icon);
		}
		ct.setMessage(message);
		ct.setDuration(duration);
		return ct;
	}

	public static PadQQToast makeText(Context context, CharSequence message,
			int duration) {
		return PadQQToast.makeText(context, 0, message, duration);
	}

	public Toast buildToast() {
		Toast toast = new Toast(context);
		// Inflated anew on every call, so each returned Toast has its own view and later setter
		// calls do not affect toasts already built.
		View v = ThemeInflater.inflate(R.layout.toast_custom_view);
		if (icon != null) {
			((ImageView) v.findViewById(R.id.toast_icon))
					.setImageDrawable(icon);
		} else {
			ImageView iconView = (ImageView) v.findViewById(R.id.toast_icon);
		}
		if (message != null) {
			((TextView) v.findViewById(R.id.toast_hit)).setText(message);
		}

		toast.setView(v);
		toast.setDuration(duration);
		return toast;
	}

	public void setIconResource(int resId) {
		setIcon(resources.getDrawable(resId));
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setMessage(CharSequence message) {
		this.message = message;
	}

	public void show() {
		buildToast().show();
	}

	/**
	 * Like show, from any thread: off the UI thread the toast is posted there.
	 */
	public void showOnMainThread() {
		// On the main thread it shows synchronously; otherwise show runs later on the main looper,
		// after this call has returned.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					show();
				}
			});
		}
	}

	public void setMessageResource(int resId) {
		setMessage(resources.getString(resId));
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
