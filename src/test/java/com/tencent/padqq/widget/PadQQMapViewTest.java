/*
 * Drives PadQQMapView without real drawing. The test runs its scrollRunnable by hand where a
 * redraw would run it, then advances Robolectric's main looper by 200 ms, past the 100 ms still
 * period, so the end report can fire. The observer appends start and end to a list whose text is
 * compared.
 */
package com.tencent.padqq.widget;

import static org.junit.Assert.assertEquals;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * How the map screen's view reports a move of the map centre: once at its start, once when it has stood
 * still for 100 ms.
 */
@RunWith(RobolectricTestRunner.class)
public class PadQQMapViewTest {

	@Test
	public void aMoveOfTheCentreIsReportedOnceAtItsStartAndOnceAtItsEnd() {
		PadQQMapView map = new PadQQMapView(RuntimeEnvironment.getApplication(), null);
		List<String> seen = new ArrayList<String>();
		map.setObserver(new PadQQMapView.QQMapViewObserver() {
			public void onScrollStart(GeoPoint point) {
				seen.add("start");
			}

			public void onScrollEnd(GeoPoint point) {
				seen.add("end");
			}
		});
		// the first redraw finds a centre, a later one the same centre
		map.scrollRunnable.run();
		// The first run found a centre and reported start, and the 200 ms of idle gives the end.
		// The second run finds the same centre, so it starts no new move.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		map.scrollRunnable.run();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals("[start, end]", seen.toString());

		// a drag redraws twice on its way, then stops
		map.getController().setCenter(new GeoPoint(22550000, 114070000));
		// Two runs with different centres and no idle between them count as one move: a single
		// start, then one end after the idle. GeoPoint takes micro-degrees, so the centres are
		// 22.55°, 114.07° and 22.56°, 114.08°.
		map.scrollRunnable.run();
		map.getController().setCenter(new GeoPoint(22560000, 114080000));
		map.scrollRunnable.run();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals("[start, end, start, end]", seen.toString());
	}
}
