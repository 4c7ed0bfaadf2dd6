/*
 * Shows a Google map centred on the LBSPosition passed in the intent and turns the map centre into
 * a readable address. onCreate reads the position, picks a layout from the app's signing
 * certificate, centres at zoom 18 and adds a marker overlay. searchLocation starts a
 * LocationSearchTask thread with an action code; it runs once at start and again on each scroll
 * start. Pressing back opens a dialog that asks whether to send the location, and getResultIntent
 * hands back the launching intent.
 */
package com.tencent.padqq.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.tencent.padqq.R;
import com.tencent.padqq.module.chat.LocationInterface;
import com.tencent.padqq.module.lbs.LBSPosition;
import com.tencent.padqq.utils.MD5;
import com.tencent.padqq.widget.PadQQDialog;
import com.tencent.padqq.widget.PadQQMapView;

import java.util.List;

public class GoogleMapActivity extends MapActivity implements LocationInterface,
		PadQQMapView.QQMapViewObserver {

	PadQQMapView mapView;
	TextView addressView;
	Handler handler = new AddressHandler(this);
	private MapController mapController;
	private MarkerOverlay overlay;
	LBSPosition lbsPosition;

	/**
	 * Action codes given to LocationSearchTask; this class itself only passes
	 * REFRESH_ADDRESS_SHOW.
	 */
	public static final int REFRESH_ADDRESS_SHOW = 1;
	public static final int RETURN_ADDRESS = 2;

	/**
	 * Treats both null and the literal text "null" in any letter case as missing, so address parts
	 * never print as the word null.
	 */
	final private String nullToEmpty(String s) {
		return s == null || s.equalsIgnoreCase("null") ? "" : s;
	}

	/**
	 * Joins country, admin area, locality and sublocality with no separators, then adds street and
	 * street number if a street exists, else the first address line if any exists. For example,
	 * country "China", locality "Shenzhen", no street and one line "X" give "ChinaShenzhenX"; a
	 * null address gives "".
	 */
	private String formatAddress(final Address a) {
		String rs;

		if (a != null) {
			StringBuilder sb = new StringBuilder("");

			sb.append(nullToEmpty(a.getCountryName()));
			sb.append(nullToEmpty(a.getAdminArea()));
			sb.append(nullToEmpty(a.getLocality()));
			sb.append(nullToEmpty(a.getSubLocality()));

			String th = nullToEmpty(a.getThoroughfare());

			if (th.length() > 0) {
				sb.append(th);
				sb.append(nullToEmpty(a.getSubThoroughfare()));
			} else if (a.getMaxAddressLineIndex() > -1) {
				sb.append(nullToEmpty(a.getAddressLine(0)));
			}
			rs = sb.toString();
		} else {
			rs = "";
		}

		return rs;
	}

	/**
	 * Each call starts its own thread; nothing here cancels or orders earlier searches.
	 */
	final void searchLocation(GeoPoint p, int taskAction) {
		new LocationSearchTask(this, p, taskAction).start();
	}

	// Picks the layout by the MD5 of the single signing certificate.
	public static int getLayoutId(Context context) {
		// Stays 0 when the package has zero or several signatures or the package lookup fails.
		int layoutId = 0;
		String packagename = context.getPackageName();
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(packagename,
					PackageManager.GET_SIGNATURES);
			Signature[] signs = pinfo.signatures;
			if (signs.length == 1) {
				String sig = MD5.toMD5(signs[0].toCharsString());
				// The digest is lower-cased before comparing, so the match ignores letter case; a
				// match selects the alternative layout.
				if (sig.toLowerCase().equals(
						"83e689e5e0fe4ea3cf92ba624b81b8e7")) {
					layoutId = R.layout.map_activity_qzone;
				} else {
					layoutId = R.layout.map_activity;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return layoutId;
	}

	@Override
	public Intent getResultIntent() {
		return getIntent();
	}

	@Override
	public void onScrollStart(GeoPoint center) {
		// Searches from the map view's current centre rather than the centre argument.
		searchLocation(mapView.getMapCenter(), REFRESH_ADDRESS_SHOW);
	}

	@Override
	public void onScrollEnd(GeoPoint center) {
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lbsPosition = (LBSPosition) getIntent().getSerializableExtra(
				"lbs_position");
		// Degrees are scaled to the microdegree integers GeoPoint takes, truncating the fraction.
		// The fallback below applies only when a scaled value is exactly -1; its coordinates are
		// already in microdegrees.
		int lon = (int) (lbsPosition.longitude * 1E6);
		int lat = (int) (lbsPosition.latitude * 1E6);
		if (lon == -1 || lat == -1) {
			// default position
			lon = 113935210;
			lat = 22541500;
		}
		GeoPoint p1 = new GeoPoint(lat, lon);

		setContentView(getLayoutId(GoogleMapActivity.this));

		mapView = (PadQQMapView) findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true);
		mapView.setReticleDrawMode(MapView.ReticleDrawMode.DRAW_RETICLE_OVER);
		mapView.setObserver(this);

		addressView = (TextView) findViewById(R.id.mapview_title);

		// The first address lookup uses p1 directly, so it does not depend on the map being
		// centred yet.
		searchLocation(p1, REFRESH_ADDRESS_SHOW);

		Drawable icon = getResources().getDrawable(R.drawable.location);
		mapController = mapView.getController();
		mapController.setCenter(p1);
		mapController.setZoom(18);
		List<Overlay> mapOverlays = mapView.getOverlays();

		overlay = new MarkerOverlay(GoogleMapActivity.this, icon);

		mapOverlays.add(overlay);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the send confirmation and consumes the key event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PadQQDialog.Builder b = new PadQQDialog.Builder(GoogleMapActivity.this);
			b.setTitleRes(R.string.send_location)
					.setMessageRes(R.string.send_location_sure);
			// The two choices, ok and no, are handled by DialogButtonListener.
			b.setChoicesRes(new int[] { R.string.ok, R.string.no },
					new DialogButtonListener(GoogleMapActivity.this));
			b.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
