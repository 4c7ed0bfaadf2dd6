/*
 * Acts as a pass-through between a caller and GoogleMapActivity: the caller's intent is copied and
 * sent on to the map, and whatever the map returns is handed back unchanged. The bridge only waits
 * in between and finishes itself once the map screen has returned.
 */
package com.tencent.padqq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the map screen with the extras it was given ("lbs_position", "is_send") and hands the map
 * screen's result back to its own caller.
 */
public class MapBrigeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The copy keeps every extra of the incoming intent; only the target class changes on the
		// next line.
		Intent intent = new Intent(getIntent());
		intent.setClass(this, GoogleMapActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled map screen arrives here too, so the caller gets the same result code and
		// data the map gave.
		setResult(resultCode, data);
		finish();
	}
}
