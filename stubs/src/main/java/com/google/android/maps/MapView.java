// Stand-in for the maps add-on's MapView (com.google.android.maps), which no registry serves: a
// plain view that keeps a map centre and draws no map.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	GeoPoint center = new GeoPoint(0, 0);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GeoPoint getMapCenter() {
		return center;
	}
}
