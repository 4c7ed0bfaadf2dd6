// Stand-in for the maps add-on's MapView (com.google.android.maps), which no registry serves: a
// plain view that keeps a map centre and its overlays and draws no map.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	public enum ReticleDrawMode {
		DRAW_RETICLE_OVER
	}

	GeoPoint center = new GeoPoint(0, 0);
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * This body is empty, while the add-on MapView shows or hides its built-in zoom controls here.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setReticleDrawMode(ReticleDrawMode mode) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}
}
