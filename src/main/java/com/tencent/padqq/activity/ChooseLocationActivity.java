/*
 * Shows a local map page in a WebView so the user can pick a location, starting from the
 * LBSPosition passed as "lbs_position" or a fixed default. On resume it exposes two JavaScript
 * interfaces, named init and center, and then loads the page. getResultIntent calls the page's
 * getCenter() and returns the launching intent; the send and cancel buttons share one click
 * listener.
 */
package com.tencent.padqq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.module.chat.LocationInterface;
import com.tencent.padqq.module.lbs.LBSPosition;

public class ChooseLocationActivity extends Activity implements LocationInterface
{

  ProgressBar progressBar;
  Handler handler = new Handler();
  WebView webView;
  LBSPosition position;

  private View.OnClickListener clickListener = new LocationClickListener(this);

  @Override
  public Intent getResultIntent()
  {
    // Runs the page's getCenter() script, then returns the launching intent itself.
    webView.loadUrl("javascript:getCenter()");
    return getIntent();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    position = (LBSPosition) getIntent().getSerializableExtra("lbs_position");
    // default position when none was passed in
    if (position == null)
    {
      position = new LBSPosition();
      position.latitude = 22.5415;
      position.longitude = 113.93521;
    }
    setContentView(ThemeInflater.inflate(R.layout.lbs_web_map));
    webView = (WebView) findViewById(R.id.lbs_web_view);
    WebSettings s = webView.getSettings();
    // Scripts must run for the getCenter() call and for the page to reach the interfaces added in
    // onResume.
    s.setJavaScriptEnabled(true);
    progressBar = (ProgressBar) findViewById(R.id.lbs_progressBar);
    findViewById(R.id.location_send).setOnClickListener(clickListener);
    findViewById(R.id.location_cancel).setOnClickListener(clickListener);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Interfaces are added before loadUrl so the page's scripts can find "init" and "center" when
    // it loads.
    webView.addJavascriptInterface(new LocationInitJsInterface(this), "init");
    webView.addJavascriptInterface(new LocationCenterJsInterface(this), "center");
    webView.loadUrl("file:///android_asset/test.html");
    webView.setWebViewClient(new LocationWebViewClient(this));
  }

}
