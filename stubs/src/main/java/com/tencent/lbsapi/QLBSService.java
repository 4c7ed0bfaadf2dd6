// Stand-in for the location SDK's service (com.tencent.lbsapi.QLBSService): the device sits at one position, given by
// the system property "stub.lbs.position" as "latitude,longitude" in degrees.
package com.tencent.lbsapi;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public class QLBSService {

	private final QLBSNotification notification;

	public QLBSService(Context context, QLBSNotification notification, String name, String password, String channel) {
		this.notification = notification;
	}

	// The stand-in's position does not depend on the GPS.
	public void setGpsEnabled(boolean enabled) {
	}

	// Locates the device and tells the notification, on the calling thread.
	public void startLocation() {
		notification.onLocationNotification(0);
	}

	// The position of the last location, "latitude,longitude" in UTF-8.
	public byte[] getDeviceData() {
		return System.getProperty("stub.lbs.position", "22.54,114.06").getBytes(StandardCharsets.UTF_8);
	}
}
