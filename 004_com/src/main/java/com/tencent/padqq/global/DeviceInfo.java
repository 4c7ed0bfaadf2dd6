package com.tencent.padqq.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import com.tencent.qphone.base.util.BaseApplication;

/**
 * Screen sizes per orientation, cached in preferences whose name includes the system build's
 * incremental version.
 */
public class DeviceInfo
{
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

  public void saveScreenSize(Context paramContext, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    this.portraitWidth = paramInt1;
    this.portraitHeight = paramInt2;
    this.landscapeWidth = paramInt3;
    this.landscapeHeight = paramInt4;
    this.statusBarHeight = paramInt5;
    // Because the build string is part of the name, sizes saved under one system build are not
    // read back after that build changes.
    SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("screen_adapter" + Build.VERSION.INCREMENTAL, 0).edit();
    localEditor.putInt("width_port", paramInt1);
    localEditor.putInt("height_port", paramInt2);
    localEditor.putInt("width_land", paramInt3);
    localEditor.putInt("height_land", paramInt4);
    localEditor.putInt("height_status_bar", paramInt5);
    localEditor.commit();
  }

  public boolean loadScreenSize(Context paramContext)
  {
    boolean bool = false;
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("screen_adapter" + Build.VERSION.INCREMENTAL, 0);
    int i = localSharedPreferences.getInt("width_port", 0);
    int j = localSharedPreferences.getInt("height_port", 0);
    int k = localSharedPreferences.getInt("width_land", 0);
    int m = localSharedPreferences.getInt("height_land", 0);
    // If any of the four values is 0, the fields stay unchanged and false is returned.
    if ((i != 0) && (j != 0) && (k != 0) && (m != 0))
    {
      this.portraitWidth = i;
      this.portraitHeight = j;
      this.landscapeWidth = k;
      this.landscapeHeight = m;
      this.statusBarHeight = localSharedPreferences.getInt("height_status_bar", 38);
      bool = true;
    }
    return bool;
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
    // Only the portrait size is checked: 480x700 is supported, while 480x699 or 479x700 is not.
    return (this.portraitWidth >= MIN_SCREEN_WIDTH_SURPPORT) && (this.portraitHeight >= MIN_SCREEN_HEIGHT_SURPPORT);
  }

  /**
   * True once the screen sizes are known, measured on this system build.
   */
  public boolean checkDevice(Context paramContext)
  {
    return ((this.portraitWidth != 0) && (this.landscapeWidth != 0)) || loadScreenSize(paramContext);
  }

  public void init(Context paramContext)
  {
    checkDevice(paramContext);
  }

  private boolean isLandscape()
  {
    return BaseApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  public int getScreenWidth()
  {
    return isLandscape() ? this.landscapeWidth : this.portraitWidth;
  }

  public int getScreenHeight()
  {
    return isLandscape() ? this.landscapeHeight : this.portraitHeight;
  }
}
