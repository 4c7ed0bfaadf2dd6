/*
 * Caches the portrait and landscape screen sizes and the status bar height, and persists them in
 * shared preferences named per system build, so values measured once are reused. init and
 * checkDevice load the saved values when memory holds none; getScreenWidth and getScreenHeight
 * pick the pair that matches the current orientation.
 */
package com.tencent.padqq.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import com.tencent.qphone.base.util.BaseApplication;

public class DeviceInfo
{
  /**
   * Support needs a portrait width of at least 480 and a height of at least 700: 600x1024 passes,
   * while 480x640 fails on height.
   */
  private static final int MIN_SCREEN_HEIGHT_SURPPORT = 700;
  private static final int MIN_SCREEN_WIDTH_SURPPORT = 480;
  public static final String SHAREDPREFERENCE_SCREEN = "screen_adapter";
  private int landscapeHeight = 0;
  private int landscapeWidth = 0;
  private int portraitHeight = 0;
  private int portraitWidth = 0;
  /**
   * 38 is used until saveScreenSize or loadScreenSize sets it.
   */
  private int statusBarHeight = 38;

  public int getLandscapeWidth()
  {
    return this.landscapeWidth;
  }

  public void saveScreenSize(Context context, int portWidth, int portHeight, int landWidth, int landHeight, int statusHeight)
  {
    this.portraitWidth = portWidth;
    this.portraitHeight = portHeight;
    this.landscapeWidth = landWidth;
    this.landscapeHeight = landHeight;
    this.statusBarHeight = statusHeight;
    // Appending Build.VERSION.INCREMENTAL gives each system build its own file, so after a system
    // update the sizes are measured again.
    SharedPreferences.Editor editor = context.getSharedPreferences("screen_adapter" + Build.VERSION.INCREMENTAL, 0).edit();
    editor.putInt("width_port", portWidth);
    editor.putInt("height_port", portHeight);
    editor.putInt("width_land", landWidth);
    editor.putInt("height_land", landHeight);
    editor.putInt("height_status_bar", statusHeight);
    editor.commit();
  }

  public boolean loadScreenSize(Context context)
  {
    boolean loaded = false;
    SharedPreferences prefs = context.getSharedPreferences("screen_adapter" + Build.VERSION.INCREMENTAL, 0);
    int portWidth = prefs.getInt("width_port", 0);
    int portHeight = prefs.getInt("height_port", 0);
    int landWidth = prefs.getInt("width_land", 0);
    int landHeight = prefs.getInt("height_land", 0);
    // All four sizes must be non-zero, or nothing changes and false is returned; a missing status
    // bar height on its own falls back to 38.
    if ((portWidth != 0) && (portHeight != 0) && (landWidth != 0) && (landHeight != 0))
    {
      this.portraitWidth = portWidth;
      this.portraitHeight = portHeight;
      this.landscapeWidth = landWidth;
      this.landscapeHeight = landHeight;
      this.statusBarHeight = prefs.getInt("height_status_bar", 38);
      loaded = true;
    }
    return loaded;
  }

  public int getLandscapeHeight()
  {
    return this.landscapeHeight;
  }

  public int getPortraitWidth()
  {
    return this.portraitWidth;
  }

  public int getPortraitHeight()
  {
    return this.portraitHeight;
  }

  public int getStatusBarHeight()
  {
    return this.statusBarHeight;
  }

  public boolean isScreenSupported()
  {
    return (this.portraitWidth >= MIN_SCREEN_WIDTH_SURPPORT) && (this.portraitHeight >= MIN_SCREEN_HEIGHT_SURPPORT);
  }

  /**
   * True once the screen sizes are known, measured on this system build.
   */
  public boolean checkDevice(Context context)
  {
    // Memory is trusted when both widths are non-zero; otherwise the saved values are loaded, and
    // false means saveScreenSize is still needed.
    return ((this.portraitWidth != 0) && (this.landscapeWidth != 0)) || loadScreenSize(context);
  }

  public void init(Context context)
  {
    checkDevice(context);
  }

  private boolean isLandscape()
  {
    // Orientation comes from the application context, not from the context passed to the other
    // methods.
    return BaseApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  public int getScreenWidth()
  {
    // Returns 0 until sizes have been saved or loaded.
    return isLandscape() ? this.landscapeWidth : this.portraitWidth;
  }

  public int getScreenHeight()
  {
    return isLandscape() ? this.landscapeHeight : this.portraitHeight;
  }
}
