package com.tencent.padqq.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.padqq.R;

public class QQBrowserActivity$MyChromeClient extends WebChromeClient
{
  final QQBrowserActivity activity;

  public QQBrowserActivity$MyChromeClient(QQBrowserActivity paramQQBrowserActivity)
  {
    this.activity = paramQQBrowserActivity;
  }

  @Override
  public void onGeolocationPermissionsShowPrompt(String paramString, GeolocationPermissions.Callback paramCallback)
  {
    final String origin = paramString;
    final GeolocationPermissions.Callback callback = paramCallback;
    new AlertDialog.Builder(this.activity)
        .setTitle(origin)
        .setMessage("该网页请求获取您的位置信息")
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            callback.invoke(origin, true, false);
          }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            callback.invoke(origin, false, false);
          }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener()
        {
          @Override
          public void onCancel(DialogInterface dialog)
          {
            callback.invoke(origin, false, false);
          }
        })
        .show();
  }

  @Override
  public boolean onJsAlert(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
  {
    return super.onJsAlert(paramWebView, paramString1, paramString2, paramJsResult);
  }

  @Override
  public boolean onJsBeforeUnload(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
  {
    return super.onJsBeforeUnload(paramWebView, paramString1, paramString2, paramJsResult);
  }

  @Override
  public boolean onJsPrompt(WebView paramWebView, String paramString1, String paramString2, String paramString3, JsPromptResult paramJsPromptResult)
  {
    return super.onJsPrompt(paramWebView, paramString1, paramString2, paramString3, paramJsPromptResult);
  }

  @Override
  public void onProgressChanged(WebView paramWebView, int paramInt)
  {
    if (paramInt == 100)
    {
        this.activity.loadingImage.setVisibility(View.INVISIBLE);
        this.activity.loadingImage.stopSpin();       
    }
  }

  @Override
  public void onReceivedIcon(WebView paramWebView, Bitmap paramBitmap)
  {
    super.onReceivedIcon(paramWebView, paramBitmap);
  }

  @Override
  public void onReceivedTitle(WebView paramWebView, String paramString)
  {
    if (paramString != null)
    {
      // Reference comparison; with a null callback these calls do nothing.
      if (paramString == "cheatString7865")
      {
        openFileChooser(null);
        openFileChooser(null, null);
      }
      this.activity.setTitle(paramString);
    }
  }

  @Override
  public void onShowCustomView(View paramView, int paramInt, WebChromeClient.CustomViewCallback paramCustomViewCallback)
  {
  }

  @Override
  public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback)
  {
    super.onShowCustomView(paramView, paramCustomViewCallback);
  }

  public void openFileChooser(ValueCallback paramValueCallback)
  {
    if (paramValueCallback != null)
    {
      this.activity.fileChooserCallback = paramValueCallback;
      Intent localIntent = new Intent("android.intent.action.GET_CONTENT");
      localIntent.addCategory("android.intent.category.OPENABLE");
      localIntent.setType("*/*");
      this.activity.startActivityForResult(Intent.createChooser(localIntent, this.activity.getString(R.string.choose_file)), 9001);
    }
  }

  public void openFileChooser(ValueCallback paramValueCallback, String paramString)
  {
    if (paramValueCallback != null)
    {
      this.activity.fileChooserCallback = paramValueCallback;
      Intent localIntent = new Intent("android.intent.action.GET_CONTENT");
      localIntent.addCategory("android.intent.category.OPENABLE");
      localIntent.setType("*/*");
      this.activity.startActivityForResult(Intent.createChooser(localIntent, this.activity.getString(R.string.choose_file)), 9001);
    }
  }
}
