// Stand-in for the maps add-on's MapController (com.google.android.maps), which no registry serves: it moves the
// centre of its MapView; zoom levels change nothing, as no map is drawn.
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	/**
	 * The level comes back exactly as passed, while the add-on clamps it to its supported range
	 * and returns the level it set.
	 */
	public int setZoom(int zoomLevel) {
		return zoomLevel;
	}
}
