// Stand-in for the location SDK's service (com.tencent.lbsapi.QLBSService): the device position is the last one
// Android's location service knows (GPS when enabled, else the network), which a Robolectric run sets.
package com.tencent.lbsapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.nio.charset.StandardCharsets;

public class QLBSService {

	private final Context context;
	private final QLBSNotification notification;
	private boolean gpsEnabled;

	public QLBSService(Context context, QLBSNotification notification, String name, String password, String channel) {
		this.context = context;
		this.notification = notification;
	}

	public void setGpsEnabled(boolean enabled) {
		gpsEnabled = enabled;
	}

	// Locates the device and tells the notification, on the calling thread: 0 with a position, -1 without.
	public void startLocation() {
		notification.onLocationNotification(getDeviceData() != null ? 0 : -1);
	}

	// The position of the last location, "latitude,longitude" in UTF-8, or null when there is none.
	public byte[] getDeviceData() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = gpsEnabled ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
		if (location == null) {
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location == null ? null
				: (location.getLatitude() + "," + location.getLongitude()).getBytes(StandardCharsets.UTF_8);
	}
}
