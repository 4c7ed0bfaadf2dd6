/*
 * Object exposed to the web page. Its methods run on a WebView background thread, not the UI
 * thread, and write straight into activity.position.
 */
package com.tencent.padqq.activity;

import android.webkit.JavascriptInterface;

/**
 * Called by the location page as center.setCenter(latitude, longitude) whenever its centre moves
 * and when asked through getCenter().
 */
public class LocationCenterJsInterface {

	private ChooseLocationActivity activity;

	public LocationCenterJsInterface(ChooseLocationActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void setCenter(double latitude, double longitude) {
		// Latitude and longitude are written one after the other, so a reader on another thread
		// may see one new value and one old.
		activity.position.latitude = latitude;
		activity.position.longitude = longitude;
	}
}
