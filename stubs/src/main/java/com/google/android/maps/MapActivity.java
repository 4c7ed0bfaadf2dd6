// Stand-in for the maps add-on's MapActivity (com.google.android.maps), which no registry serves: a plain activity.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
