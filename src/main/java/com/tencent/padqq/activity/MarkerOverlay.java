/*
 * Draws a fixed marker at the middle of the map view, above the centre point, so panning moves the
 * map under it rather than moving the marker. The icon is kept as given and is placed again on
 * every draw.
 */
package com.tencent.padqq.activity;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Draws the location marker with its tip on the centre of the map, which is the chosen point.
 */
public class MarkerOverlay extends Overlay {

	private Drawable icon;

	public MarkerOverlay(GoogleMapActivity activity, Drawable icon) {
		this.icon = icon;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Overlays are drawn twice per frame, once as the shadow pass; skipping it draws the icon
		// only once.
		if (shadow) {
			return;
		}
		int x = mapView.getWidth() / 2;
		int y = mapView.getHeight() / 2;
		int half = icon.getIntrinsicWidth() / 2;
		// The bottom edge sits on the centre, so the tip points at it: an 800x600 view and a 40x60
		// icon give bounds 380,240 to 420,300.
		icon.setBounds(x - half, y - icon.getIntrinsicHeight(), x + half, y);
		icon.draw(canvas);
	}
}
