package com.tencent.padqq.widget;

import com.google.android.maps.GeoPoint;

/**
 * Receives map-centre updates from PadQQMapView, on the thread that created the view.
 */
public interface PadQQMapView$QQMapViewObserver {
    void onScrollStart(GeoPoint point);

    void onScrollEnd(GeoPoint point);

}
