/*
 * A Handler bound to the main looper, so handleMessage runs on the UI thread. Any message sent to
 * it, whatever its what, decodes the downloaded file into the map view and then shows the address
 * parsed from the map link.
 */
package com.tencent.padqq.module.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.padqq.module.lbs.LBSController;

/**
 * Shows a static map once its download ends, with the address taken from the link.
 */
class SendMapDownloadListener extends Handler {
	private final String path;
	private final ImageView mapView;
	private final TextView addressView;
	private final String mapUrl;

	SendMapDownloadListener(ChatMessageAdapter adapter, String path, ImageView mapView, TextView addressView, String mapUrl) {
		super(Looper.getMainLooper());
		this.path = path;
		this.mapView = mapView;
		this.addressView = addressView;
		this.mapUrl = mapUrl;
	}

	@Override
	public void handleMessage(Message msg) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// A missing or undecodable file leaves both views untouched.
		if (bitmap == null) {
			return;
		}
		// Density 0 marks the bitmap as having no density, so it is drawn without density scaling.
		bitmap.setDensity(0);
		mapView.setImageDrawable(new BitmapDrawable(bitmap));
		mapView.setClickable(true);
		String address = LBSController.getAddressFromLink(mapUrl);
		// A null or empty address hides the address view.
		addressView.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
		addressView.setText(address);
	}
}
