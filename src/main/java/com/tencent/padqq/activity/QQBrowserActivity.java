/*
 * Shows a web page in a full-screen browser screen whose address, title and account come from the
 * launching intent. onCreate applies the theme, inflates the layout and sets up the PadqqWebView
 * with its clients and toolbar. It then loads the first page and skins the views. MyChromeClient
 * sends load progress, page titles, geolocation prompts and file-chooser requests back through the
 * activity's shared fields (loadingImage, fileChooserCallback) and setTitleText, and the chooser's
 * result returns through onActivityResult. One toolbar button switches between stop and reload by
 * changing its own view id, and finishing the activity ends its whole process.
 */
package com.tencent.padqq.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.padqq.R;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.QLog;
import com.tencent.padqq.utils.httputils.URI;
import com.tencent.padqq.widget.LoadingImage;
import com.tencent.padqq.widget.PadqqWebView;

import java.util.HashSet;
import java.util.Set;

public class QQBrowserActivity extends PadQQNewProcessActivityBase implements
		View.OnClickListener {

	public static final String FORWARD_JSP = "http://redirect.example:8080/forward.jsp";
	/**
	 * Request code that links the picker started by MyChromeClient to the result handled in
	 * onActivityResult; both sides must use this same value.
	 */
	public static final int REQUEST_CHOOSE_FILE = 9001;

	private View toolbar;
	View refreshButton;
	View backButton;
	View forwardButton;
	View reloadButton;
	LoadingImage loadingImage;
	/**
	 * Holds the page's pending upload callback between openFileChooser and onActivityResult; it is
	 * set back to null once a value has been delivered, so a later result cannot reach an old
	 * callback.
	 */
	ValueCallback fileChooserCallback;

	private String account;
	private ImageButton closeButton;
	private PadqqWebView webView = null;
	private String webUrl = null;
	private String chatTitle = "";
	private FrameLayout titleContainer = null;
	private TextView titleView;

	/**
	 * Set consulted by containsUrl when a key is released; while it is empty, containsUrl returns
	 * false for every URL.
	 */
	Set visitedUrls = new HashSet<String>();
	private Context themedContext;

	private String logTag = QQBrowserActivity.class.getSimpleName();

	private WebViewClient webViewClient = new BrowserWebViewClient(this);

	private WebChromeClient chromeClient = new MyChromeClient(this);

	int loadProgress = 0;
	boolean isActive = true;

	/**
	 * Looks up each title and toolbar view by id and hands it, with a drawable or style, to
	 * SkinTheme, so the screen follows the skin for the account set in onCreate. It must run after
	 * setContentView and after closeButton and titleView are assigned.
	 */
	private void applySkinToViews() {
		View title = findViewById(R.id.black_title);
		SkinTheme.getInstance().applyBackground(title, R.drawable.page_top_background);

		View titleIcon = findViewById(R.id.logo_icon);
		setTileBackgroundXY(titleIcon, R.drawable.logo_icon);

		View titleDividerline = super.findViewById(R.id.dividerline);
		setTileBackgroundX(titleDividerline, R.drawable.dividerline_background);

		View toolbar = findViewById(R.id.toolbar);
		SkinTheme.getInstance().applyBackground(toolbar,
				R.drawable.bottommenu_background_blue);

		SkinTheme.getInstance().applyButtonImage(closeButton,
				R.drawable.titlebar_back_button_bg);

		SkinTheme.getInstance().applyTextStyle(titleView, R.style.textBlackLargest);

		ImageView toolbarRefreshImage = (ImageView) findViewById(R.id.refresh_button_imageview);
		SkinTheme.getInstance().applyImage(toolbarRefreshImage,
				R.drawable.mini_reload_button);

		ImageView toolbarRefreshDivider = (ImageView) findViewById(R.id.refresh_button_divider);
		SkinTheme.getInstance().applyImage(toolbarRefreshDivider,
				R.drawable.bottommenu_separator);

		ImageView forwardImage = (ImageView) findViewById(R.id.forward_button_imageview);
		SkinTheme.getInstance().applyImage(forwardImage, R.drawable.mini_forward_button);

		ImageView forwardDivider = (ImageView) findViewById(R.id.forward_button_divider);
		SkinTheme.getInstance().applyImage(forwardDivider,
				R.drawable.bottommenu_separator);

		ImageView backImage = (ImageView) findViewById(R.id.back_button_imageview);
		SkinTheme.getInstance().applyImage(backImage, R.drawable.mini_back_button);

		ImageView backDivider = (ImageView) findViewById(R.id.back_button_divider);
		SkinTheme.getInstance().applyImage(backDivider, R.drawable.bottommenu_separator);

		ImageButton reloadButton = (ImageButton) findViewById(R.id.reload_button);
		SkinTheme.getInstance().applyButtonImage(reloadButton,
				R.drawable.bottommenu_reload_button);

		// initWebView has already given the toggle button the id stop_button, so which views these
		// last two lookups reach depends on that state when onCreate calls this method.
		ImageButton stopButton = (ImageButton) findViewById(R.id.stop_button);
		SkinTheme.getInstance().applyButtonImage(stopButton,
				R.drawable.bottommenu_stop_button);

	}

	/**
	 * Looks up the web view only when it is not already set, then wires the shared client objects,
	 * a download listener, and JavaScript, DOM storage and database support. Back and forward
	 * start disabled, and the toggle button starts in its stop state with the spinner running,
	 * because loadInitialPage starts a load right after this.
	 */
	private void initWebView() {
		if (webView == null) {
			webView = (PadqqWebView) findViewById(R.id.reduce_quality_webview);
		}
		WebSettings settings1 = webView.getSettings();
		settings1.setCacheMode(0);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDownloadListener(new BrowserDownloadListener(this));

		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);

		toolbar = findViewById(R.id.toolbar);

		refreshButton = findViewById(R.id.refresh_button_imageview);
		refreshButton.setOnClickListener(this);
		refreshButton.setEnabled(true);

		backButton = findViewById(R.id.back_button_imageview);
		backButton.setOnClickListener(this);
		backButton.setEnabled(false);

		forwardButton = findViewById(R.id.forward_button_imageview);
		forwardButton.setOnClickListener(this);
		forwardButton.setEnabled(false);

		reloadButton = findViewById(R.id.reload_button);
		reloadButton.setOnClickListener(this);
		reloadButton.setEnabled(true);

		loadingImage = (LoadingImage) findViewById(R.id.image_loading);

		loadingImage.setVisibility(View.VISIBLE);
		loadingImage.startSpin();

		// The view id is the toggle's state: stop_button means a click stops loading,
		// reload_button means a click reloads; onClick reads it and flips it.
		reloadButton.setId(R.id.stop_button);
		SkinTheme.getInstance().applyButtonImage((ImageButton) reloadButton,
				R.drawable.bottommenu_stop_button);
	}

	/**
	 * initWebView must come first, because otherwise the load inside loadUrlInWebView would fail
	 * into its catch block and only a stack trace would be printed.
	 */
	private void loadInitialPage() {
		initWebView();
		loadUrlInWebView(webUrl);
	}

	/**
	 * Returns false at once for a null or empty set, otherwise an equals-based membership test.
	 */
	final boolean containsUrl(String url) {
		if ((this.visitedUrls == null) || (this.visitedUrls.size() < 1))
			return false;
		return this.visitedUrls.contains(url);
	}

	/**
	 * Returns the web view's size-changed flag, which onKeyUp uses to decide whether a key release
	 * steps back in the page history.
	 */
	private boolean canGoBackInWebView() {
		return webView.isSizeChanged();
	}

	/**
	 * Shows a non-empty title in titleView; an empty title, or a missing titleView, hides the
	 * whole title container instead. Later calls with a non-empty title only set text and never
	 * make the container visible again.
	 */
	public void setTitleText(String title) {
		if ((this.titleView != null) && (title.length() != 0)) {
			this.titleView.setText(title);
		}

		else {
			this.titleContainer.setVisibility(View.GONE);
		}

	}

	/**
	 * Resizes the window for the soft keyboard, posts the bytes to the address returned by
	 * URI.getServerUrl and focuses the page. Any exception is printed and otherwise ignored, so
	 * the caller gets no failure signal.
	 */
	public void postDataToWebView(String Url, byte[] postDatas) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		try {

			webView.postUrl(URI.getServerUrl(Url), postDatas);
			webView.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as postDataToWebView but with a plain load; the first page and the refresh button
	 * both come through here.
	 */
	public void loadUrlInWebView(String Url) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		try {

			webView.loadUrl(URI.getServerUrl(Url));
			webView.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes without a transition animation and then kills the current process, so anything else
	 * running in this process ends with it.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Hands the chosen file's Uri to the pending callback; a missing intent or any result code
	 * other than -1 delivers null, so the page always gets one answer. The field is then cleared,
	 * and results with other request codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode != REQUEST_CHOOSE_FILE) {
			return;
		}

		if (fileChooserCallback != null) {
			Uri picUri = null;
			if ((intent != null) && (resultCode == -1)) {
				picUri = intent.getData();
			}
			fileChooserCallback.onReceiveValue(picUri);
			fileChooserCallback = null;
		}

	}

	/**
	 * Matches the clicked view by identity against the stored fields. Refresh reloads the original
	 * webUrl rather than the current page, while the toggle button either stops or reloads
	 * depending on its current id.
	 */
	@Override
	public void onClick(View v) {
		if (v == this.refreshButton) {
			loadUrlInWebView(webUrl);
		} else if (v == this.backButton) {
			webView.goBack();
		} else if (v == this.forwardButton) {
			webView.goForward();
		} else if (v == this.reloadButton) {
			if (v.getId() == R.id.stop_button) {
				webView.stopLoading();
				// Flipping the id back to reload_button makes the next click reload.
				reloadButton.setId(R.id.reload_button);
				SkinTheme.getInstance().applyButtonImage((ImageButton) reloadButton,
						R.drawable.bottommenu_reload_button);
			} else {
				// Reloading restarts the spinner and flips the id to stop_button, the same state
				// initWebView sets up.
				webView.reload();
				loadingImage.setVisibility(View.VISIBLE);
				loadingImage.startSpin();
				reloadButton.setId(R.id.stop_button);
				SkinTheme.getInstance().applyButtonImage((ImageButton) reloadButton,
						R.drawable.bottommenu_stop_button);
			}
		} else if (v == this.closeButton)
			finish();
	}

	/**
	 * setTheme must come before inflating so the theme's attributes apply to the layout. The
	 * extras must hold account, web_url and chattitle, and titleView, titleContainer and
	 * closeButton must be found before setTitleText and applySkinToViews use them.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		QLog.v("QQBrowser", "QQBrowser start");

		themedContext = this;
		themedContext.setTheme(MultiProcessApp.getAppThemeResId());

		View mainView = ThemeInflater.inflate(themedContext,
				R.layout.fullscreen_browser, null);
		setContentView(mainView);

		account = getIntent().getExtras().getString("account");
		QLog.v("QQBrowser", "QQBrowser uin=" + account);
		webUrl = getIntent().getExtras().getString("web_url");
		chatTitle = getIntent().getExtras().getString("chattitle");

		titleContainer = (FrameLayout) findViewById(R.id.black_title);
		titleView = (TextView) findViewById(R.id.titleView);
		setTitleText(chatTitle);
		closeButton = ((ImageButton) findViewById(R.id.backButton));
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(this);

		this.loadInitialPage();

		SkinTheme.getInstance().setAccount(account);
		applySkinToViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * On release of key code 4, if the current URL is not in visitedUrls and the size-changed flag
	 * is clear, the page steps back in its history and the event is consumed. If the flag is set,
	 * it is cleared and the event goes on to the default handling, so that release is spent
	 * clearing it.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			if ((!this.containsUrl(webView.getUrl()))
					&& (!canGoBackInWebView())) {
				webView.goBack();
				return true;
			}
			if (canGoBackInWebView()) {
				webView.setSizeChanged(false);
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	}

	/**
	 * Chrome client holding a reference to the activity; it writes straight into the activity's
	 * package-private loadingImage and fileChooserCallback fields and calls setTitleText.
	 */
	static class MyChromeClient extends WebChromeClient
	{
	  final QQBrowserActivity activity;

	  public MyChromeClient(QQBrowserActivity browserActivity)
	  {
	    this.activity = browserActivity;
	  }

	  /**
	   * Asks the user with a dialog titled by the requesting origin. OK grants, while Cancel or
	   * dismissing the dialog denies, so the page always gets an answer. Every answer passes false
	   * as the retain flag, so the choice is not remembered and the next request asks again.
	   */
	  @Override
	  public void onGeolocationPermissionsShowPrompt(String requestingOrigin, GeolocationPermissions.Callback promptCallback)
	  {
	    final String origin = requestingOrigin;
	    final GeolocationPermissions.Callback callback = promptCallback;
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
	  public boolean onJsAlert(WebView view, String url, String message, JsResult result)
	  {
	    return super.onJsAlert(view, url, message, result);
	  }

	  @Override
	  public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
	  {
	    return super.onJsBeforeUnload(view, url, message, result);
	  }

	  @Override
	  public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
	  {
	    return super.onJsPrompt(view, url, message, defaultValue, result);
	  }

	  @Override
	  public void onProgressChanged(WebView view, int newProgress)
	  {
	    // Only the final value 100 matters: the spinner is then hidden and stopped, and
	    // intermediate values are ignored.
	    if (newProgress == 100)
	    {
	        this.activity.loadingImage.setVisibility(View.INVISIBLE);
	        this.activity.loadingImage.stopSpin();       
	    }
	  }

	  @Override
	  public void onReceivedIcon(WebView view, Bitmap icon)
	  {
	    super.onReceivedIcon(view, icon);
	  }

	  @Override
	  public void onReceivedTitle(WebView view, String title)
	  {
	    if (title != null)
	    {
	      // Reference comparison; with a null callback these calls do nothing.
	      if (title == "cheatString7865")
	      {
	        openFileChooser(null);
	        openFileChooser(null, null);
	      }
	      // Null titles are dropped; any other title goes to setTitleText, where an empty string
	      // hides the title container.
	      this.activity.setTitleText(title);
	    }
	  }

	  @Override
	  public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback)
	  {
	  }

	  @Override
	  public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
	  {
	    super.onShowCustomView(view, callback);
	  }

	  /**
	   * Not part of the public WebChromeClient API: older WebView releases find this method by its
	   * signature when a page's file input is used. A non-null callback replaces any pending one
	   * on the activity, and a system chooser for any openable content starts with
	   * REQUEST_CHOOSE_FILE; a null callback does nothing.
	   */
	  public void openFileChooser(ValueCallback callback)
	  {
	    if (callback != null)
	    {
	      this.activity.fileChooserCallback = callback;
	      Intent intent = new Intent("android.intent.action.GET_CONTENT");
	      intent.addCategory("android.intent.category.OPENABLE");
	      intent.setType("*/*");
	      this.activity.startActivityForResult(Intent.createChooser(intent, this.activity.getString(R.string.choose_file)), REQUEST_CHOOSE_FILE);
	    }
	  }

	  /**
	   * Same as the one-argument version; acceptType is not read, so every file type is offered.
	   */
	  public void openFileChooser(ValueCallback callback, String acceptType)
	  {
	    if (callback != null)
	    {
	      this.activity.fileChooserCallback = callback;
	      Intent intent = new Intent("android.intent.action.GET_CONTENT");
	      intent.addCategory("android.intent.category.OPENABLE");
	      intent.setType("*/*");
	      this.activity.startActivityForResult(Intent.createChooser(intent, this.activity.getString(R.string.choose_file)), REQUEST_CHOOSE_FILE);
	    }
	  }
	}
}
