/*
 * Calls View methods for layer type, over-scroll mode and system UI visibility through reflection,
 * so the calls fail softly wherever a method is absent. Each helper looks the method up on View at
 * run time, returns early for a null view, and catches any failure, printing or logging it, so the
 * caller simply gets no effect. The int constants repeat the platform's values for use with these
 * calls.
 */
package com.tencent.padqq.widget;

import android.graphics.Paint;
import android.view.View;

import com.tencent.padqq.utils.QLog;

import java.lang.reflect.Method;

public class ReflectedMethods
{
    // from android.view.View
    public static final int LAYER_TYPE_NONE = 0;
    public static final int LAYER_TYPE_SOFTWARE = 1;
    public static final int LAYER_TYPE_HARDWARE = 2;

    public static final int OVER_SCROLL_ALWAYS = 0;
    public static final int OVER_SCROLL_IF_CONTENT_SCROLLS = 1;
    public static final int OVER_SCROLL_NEVER = 2;

    public static final int SYSTEM_UI_FLAG_VISIBLE = 0;
    public static final int SYSTEM_UI_FLAG_LOW_PROFILE = 1;
    public static final int SYSTEM_UI_FLAG_HIDE_NAVIGATION = 1 << 1;

    /**
     * These two match the screen orientation values of ActivityInfo, not values of View.
     */
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
    public static final int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 7;

    public static int getLayerType(View view){
    	// -5 comes back both for a null view and for a failed lookup or call, so callers can tell
    	// it apart from the real types 0 to 2.
    	if(view == null) return -5;
    	int type = -5;
    	try {
    		Method getLayerType = View.class.getMethod("getLayerType");
    		type = ((Integer) getLayerType.invoke(view)).intValue();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    	return type;
    }

    public static void setLayerType(View view, int layerType, Paint paint)
    {
    	if (view == null) return;
    	try {
    		// Integer.TYPE matches the primitive int parameter; invoke boxes the int argument and
    		// unboxes it for the call.
    		Method setLayerType = View.class.getMethod("setLayerType", Integer.TYPE, Paint.class);
    		setLayerType.invoke(view, layerType, paint);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }

    public static void setOverScrollMode(View view, int overScrollMode)
    {
    	if (view == null) return;
    	try {
    		Method setOverScrollMode = View.class.getMethod("setOverScrollMode", Integer.TYPE);
    		setOverScrollMode.invoke(view, overScrollMode);
    	} catch (Exception ex) {
    		// The failure is logged as a warning only, without the stack trace that the layer-type
    		// helpers print.
    		QLog.w("setOverScrollMode failed.");
    	}
    }

    public static void setSystemUiVisibility(View view, int visibility)
    {
    	if (view == null) return;
    	try {
    		Method setSystemUiVisibility = View.class.getMethod("setSystemUiVisibility", Integer.TYPE);
    		setSystemUiVisibility.invoke(view, visibility);
    	} catch (Exception ex) {
    		QLog.w("setSystemUiVisibility failed.");
    	}
    }
}
