/*
 * Object exposed to the web page; its method is called on a WebView background thread.
 */
package com.tencent.padqq.activity;

import android.webkit.JavascriptInterface;

/**
 * Read by the location page as init.getPosition() when it loads: the starting centre,
 * "latitude,longitude" in degrees.
 */
public class LocationInitJsInterface {

	private ChooseLocationActivity activity;

	public LocationInitJsInterface(ChooseLocationActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public String getPosition() {
		// Plain double concatenation: latitude 22.5 and longitude 114.05 give "22.5,114.05".
		return activity.position.latitude + "," + activity.position.longitude;
	}
}
