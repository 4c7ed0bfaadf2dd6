// Stand-in for the maps add-on's Overlay (com.google.android.maps), which no registry serves: drawn over the MapView.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
