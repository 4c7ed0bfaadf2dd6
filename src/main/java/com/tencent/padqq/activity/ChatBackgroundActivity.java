/*
 * Shows a grid of chat backgrounds for one chat and saves the user's choice per chat or for every
 * chat of the account. onCreate reads the account, chat uin and chat type, registers
 * requestListener and builds the grid. It then starts a loader thread. parseBgConfig and
 * loadAlbumPictures fill bgPics and albumPics and post message codes to handler. Taps on the grid
 * either start or cancel a full-size download, open the album picker, or open an options dialog
 * whose apply actions write to ChatBackgroundCache and finish. onStatusChanged and onResponse
 * track each download's progress and post progress messages back through handler.
 */
package com.tencent.padqq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.padqq.R;
import com.tencent.padqq.app.EUPHandler;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.module.chat.background.BitmapManager;
import com.tencent.padqq.module.chat.background.ChatBackgroundCache;
import com.tencent.padqq.module.chat.background.ChatBackgroundItemAdapter;
import com.tencent.padqq.module.chat.background.ChatBgItemInfo;
import com.tencent.padqq.module.chat.background.ChatBgPicInfo;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.utils.httputils.HttpMsg;
import com.tencent.padqq.utils.httputils.IProcessor;
import com.tencent.padqq.utils.image.ImagePreviewActivity;
import com.tencent.padqq.utils.image.ImageUtil;
import com.tencent.padqq.widget.PadQQDialog;
import com.tencent.padqq.widget.PadQQToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ChatBackgroundActivity extends PadQQActivityBase implements View.OnClickListener,
		IProcessor {

	/**
	 * Message codes sent to handler by background threads and HTTP callbacks, so that grid updates
	 * run on the thread that built the activity.
	 */
	private static final int REFERSH_THUMBNAIL_DOWNLOAD_COMPLETED = 2;

	private static final int REFRESH_CHAT_BACKGROUND_CONFIG_THUMBNAIL = 1;

	private static final int REFRESH_CHAT_BACKGROUND_ALBUM = 3;

	private static final int REFRESH_DOWNLOAD_PROGRESS = 4;

	private static final int REFRESH_DOWNLOAD_SUCCESS = 5;

	public static final String VERSION_BG = "bgVer";

	/**
	 * Fraction of screen width used for the options dialog: 320/480 ≈ 0.667, so a 1280 px wide
	 * screen gives a dialog (int)(0.667 * 1280) = 853 px wide.
	 */
	public static final double DIALOG_WIDTH_RATE = (double) 320 / 480;

	/**
	 * Fraction of screen height used for each option row: 52/640 = 0.08125, so an 800 px tall
	 * screen gives rows 65 px high.
	 */
	public static final double DIALOG_ITEM_HEIGHT_RATE = (double) 52 / 640;

	/**
	 * Request codes for startActivityForResult: 1 is the gallery pick, 2 is the preview screen
	 * that returns the adjusted picture's path.
	 */
	public static final int CHOICE_ALBUM_BACKGROUND_REQUEST = 1;

	public static final int ADJUST_ALBUM_BACKGROUND_REQUEST = 2;

	long version;

	private GridView gridView;

	ChatBackgroundItemAdapter adapter;

	/**
	 * ChatBgPicInfo entries from the parsed config, in file order; that order gives the 1-based
	 * index that getPicIndex reports.
	 */
	private ArrayList bgPics = new ArrayList();

	/**
	 * User-added album pictures, replaced as a whole by loadAlbumPictures and appended to by
	 * addCustomBackground.
	 */
	private ArrayList albumPics = new ArrayList();

	private PadQQDialog optionsDialog;

	/**
	 * Item the user tapped; the apply options read it, and dismissOptionsDialog clears it, so an
	 * apply must run before the dismiss.
	 */
	ChatBgItemInfo selectedItem;

	/**
	 * Thumbnail URLs already handed to a ThumbnailDownloader, so downloadThumbnail does not start
	 * a second thread for the same URL.
	 */
	ArrayList downloadingUrls = new ArrayList();

	String account;

	String chatUin;

	int chatType;

	/**
	 * True while the picker result is being previewed; onClick ignores every click while it is
	 * set.
	 */
	private boolean pickingImage = false;

	private UIRequestActionListener requestListener;

	Handler handler;

	/**
	 * Listener and handler are built here so they exist before onCreate registers the listener and
	 * before any worker thread posts a message.
	 */
	public ChatBackgroundActivity() {
		requestListener = new ChatBgRequestListener(this, (short) 2);
		handler = new ChatBgHandler(this);
	}

	private void dismissOptionsDialog() {
		if (optionsDialog != null && optionsDialog.isMarkedShowing()) {
			optionsDialog.dismiss();
		}
		selectedItem = null;
	}

	private void pickImageFromAlbum(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
		GlobalFrameManager.getInstance().onStartExternalActivity();
	}

	/**
	 * Picasa URIs are rejected with a toast. A resolved path that does not exist is rejected too,
	 * but a null path still goes on to the preview with the raw URI. A non-numeric account or
	 * chatUin makes Long.valueOf throw, which lands in the catch and shows the "image not exist"
	 * toast.
	 */
	private void handleAlbumResult(int requestCode, Intent data) {
		if (data == null) {
			return;
		}
		try {
			Uri selectedImage = data.getData();
			if (selectedImage == null) {
				return;
			}
			String scheme = selectedImage.toString();
			if (scheme != null && scheme.startsWith("content://com.android.gallery3d.provider/picasa")) {
				PadQQToast.makeText(this, R.string.image_from_picasa_tips,
						Toast.LENGTH_SHORT).showOnMainThread();
			} else {
				String picPath = ImageUtil.getRealPathFromContentURI(this, selectedImage);
				if (picPath != null && !new File(picPath).exists()) {
					PadQQToast.makeText(this, R.string.image_not_exist_tips,
							Toast.LENGTH_SHORT).showOnMainThread();
				} else {
					Intent preViewIntent = new Intent(this, ImagePreviewActivity.class);
					preViewIntent.putExtra("selfUin", Long.valueOf(account));
					preViewIntent.putExtra("revUin", Long.valueOf(chatUin));
					preViewIntent.putExtra("chatterType", chatType);
					preViewIntent.putExtra("type", 100010);
					preViewIntent.setData(selectedImage);
					startActivityForResult(preViewIntent, ADJUST_ALBUM_BACKGROUND_REQUEST);
					pickingImage = true;
				}
			}
		} catch (Exception e) {
			PadQQToast.makeText(this, R.string.image_not_exist_tips, Toast.LENGTH_SHORT)
					.showOnMainThread();
		}
	}

	/**
	 * Runs BgDownloader for the URL on a new thread, so the caller does not block.
	 */
	final void downloadBackground(long reserved, String url) {
		Runnable r = new BgDownloader(this, url, reserved);
		(new Thread(r)).start();
	}

	/**
	 * Stores the item's key as the account-wide uniform background, then reports which config
	 * picture was chosen.
	 */
	private void applyBgToAll(ChatBgItemInfo item) {
		if (item == null) {
			return;
		}
		String extra = item.getKey();

		ChatBackgroundCache cbc = ChatBackgroundCache.getInstance(account);
		cbc.setUniformBackground(extra);
		reportBgChoice(getPicIndex(item));
	}

	/**
	 * Each thumbnail is saved as PATH_CHAT_BG_THUMB + thumbName + the URL's suffix + ".bg". For
	 * thumbName "x" and suffix ".s" this gives the file "x.s.bg" in that folder. downloadThumbnail
	 * skips files that already exist.
	 */
	private void downloadThumbnails(ArrayList bgs) {
		if (bgs == null) {
			return;
		}
		for (ListIterator iter = bgs.listIterator(); iter.hasNext();) {
			ChatBgPicInfo info = (ChatBgPicInfo) iter.next();
			String url = info.thumbUrl;
			String path = AppFilePaths.PATH_CHAT_BG_THUMB;
			path += info.thumbName;
			path += ToolUtils.getFileSuffixName(url);
			path += ".bg";
			File dest = new File(path);
			downloadThumbnail(url, dest);
		}
	}

	/**
	 * A Pic start tag opens a record. The thumbnail and resurl tags fill it from their md5
	 * attribute and text, and only the Pic end tag adds it to the list. Tags outside a Pic are
	 * ignored. Any exception, including a missing md5 attribute (null then trimmed), returns false
	 * and leaves bgPics untouched.
	 */
	final boolean parseBgConfig(File bgConfig) {
		boolean ret = true;
		XmlPullParser parser = Xml.newPullParser();
		FileInputStream is = null;
		try {
			is = new FileInputStream(bgConfig);

			String tag;
			ArrayList bgs = new ArrayList();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			ChatBgPicInfo current = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if ("Pic".equalsIgnoreCase(tag)) {
						current = new ChatBgPicInfo();
					} else if ("thumbnail".equalsIgnoreCase(tag)) {
						if (current != null) {
							current.thumbName = parser.getAttributeValue(null, "md5").trim();
							current.thumbUrl = parser.nextText().trim();
						}
					} else if ("resurl".equalsIgnoreCase(tag)) {
						if (current != null) {
							current.bgName = parser.getAttributeValue(null, "md5").trim();
							current.bgUrl = parser.nextText().trim();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tag = parser.getName();
					if ("Pic".equalsIgnoreCase(tag)) {
						if (current != null) {
							bgs.add(current);
							current = null;
						}
					}
					break;
				}
				eventType = parser.next();
			}

			// bgPics is replaced only after the whole file parsed, then the grid refresh is posted
			// before the thumbnail downloads start.
			bgPics.clear();
			bgPics.addAll(bgs);
			handler.sendEmptyMessage(REFRESH_CHAT_BACKGROUND_CONFIG_THUMBNAIL);
			downloadThumbnails(bgs);
		} catch (Exception e) {
			ret = false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * The per-chat key is built from chatUin and chatType, so the choice affects only this
	 * conversation.
	 */
	private void applyBgToCurrent(ChatBgItemInfo item) {
		if (item == null) {
			return;
		}
		String chatSpKey = ToolUtils.getChatBackgroundSharedPreKey(chatUin,
				chatType);
		String extra = item.getKey();
		ChatBackgroundCache cbc = ChatBackgroundCache.getInstance(account);
		cbc.setBackground(chatSpKey, extra);
		reportBgChoice(getPicIndex(item));
	}

	private void addCustomBackground(String path) {
		if (path == null) {
			return;
		}

		// The timestamp string is the preference key, and the value is the local picture path.
		ChatBgPicInfo info = new ChatBgPicInfo();
		// The current time in milliseconds is the item key. It is stored in "chat_bg_album" so
		// loadAlbumPictures can rebuild the album list.
		info.thumbName = Long.toString(System.currentTimeMillis());
		info.thumbUrl = path;
		// The new item is added both to albumPics and directly to the adapter, so the grid shows
		// it without a full refreshGrid.
		albumPics.add(info);
		// type 2: picture taken from the album
		ChatBgItemInfo item = new ChatBgItemInfo(2, info);
		adapter.insertItem(item);
		adapter.notifyDataSetChanged();
		MsfQQSharedPre sp = new MsfQQSharedPre("chat_bg_album");
		sp.saveSharePreStr(info.thumbName, info.thumbUrl);
	}

	/**
	 * Returns the 1-based position of item.picInfo in bgPics, matched by reference, or 0 when it
	 * is not a config picture (default or album items). For example, the third config picture
	 * gives 3.
	 */
	private int getPicIndex(ChatBgItemInfo item) {
		int i = 0;
		for (ListIterator iter = bgPics.listIterator(); iter.hasNext();) {
			++i;
			ChatBgPicInfo bg = (ChatBgPicInfo) iter.next();
			if (bg == item.picInfo) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Only choices 0 to 5 produce a user-action event; a sixth or later config picture is not
	 * reported.
	 */
	private void reportBgChoice(int choice) {
		switch (choice) {
		case 0:
			EUPHandler.onUserAction("actChatBgDefault", true);
			break;
		case 1:
			EUPHandler.onUserAction("actChatBgNO1", true);
			break;
		case 2:
			EUPHandler.onUserAction("actChatBgNO2", true);
			break;
		case 3:
			EUPHandler.onUserAction("actChatBgNO3", true);
			break;
		case 4:
			EUPHandler.onUserAction("actChatBgNO4", true);
			break;
		case 5:
			EUPHandler.onUserAction("actChatBgNO5", true);
			break;
		default:
			break;
		}
	}

	final void deleteBackground(ChatBgItemInfo item) {
		// only pictures taken from the album (type 2) can be deleted
		if ((item == null) || (item.type != 2)) {
			return;
		}
		// The current background is read before removal so it can be handed to BgDeleteTask. If
		// the deleted picture was current, the grid falls back to "defBg".
		String currentBg = adapter.getCurrentBg();
		adapter.removeItem(item);
		if (item.picInfo.thumbUrl.equals(currentBg)) {
			adapter.setCurrentBg("defBg");
		}
		// The cache key uses the item count after removeItem, so this must stay after the removal.
		BitmapManager.removeFromCache(item.picInfo.thumbUrl, Integer.toString(adapter.getItemSize()));
		adapter.notifyDataSetChanged();
		Runnable r = new BgDeleteTask(this, item, currentBg);
		new Thread(r).start();
	}

	/**
	 * Finds the grid cell whose tag is this item. State 0 hides the bar and shows the loading
	 * icon. States 1 and 2 set the percentage: 300 of 1200 bytes gives 25. A totalSize of 0 makes
	 * the double division give NaN or Infinity, which casts to 0 or Integer.MAX_VALUE.
	 */
	final void updateDownloadProgress(ChatBgItemInfo item) {
		final View view = gridView.findViewWithTag(item);
		if ((view == null) || !(view instanceof RelativeLayout)) {
			return;
		}
		final RelativeLayout parent = (RelativeLayout) view;
		ProgressBar progressBar = (ProgressBar) parent.findViewById(R.id.progressBar);
		switch (item.downloadState) {
		case 0: {
			adapter.setViewVisibility(progressBar, View.INVISIBLE);
			ImageView downloadIcon = (ImageView) parent.findViewById(R.id.ivCurrent);
			adapter.setViewVisibility(downloadIcon, View.VISIBLE);
			downloadIcon.setImageResource(R.drawable.img_bg_thumbnail_loading);
			break;
		}
		case 1:
		case 2:
			int progress = (int) (item.downloadedSize * 100.0 / item.totalSize);
			progressBar.setProgress(progress);
			break;
		}
	}

	/**
	 * A probe item holding only thumbUrl is used to find the cell; it matches only if
	 * ChatBgItemInfo.equals treats it as equal to the cell's tag. The bitmap is decoded from the
	 * tagged item's own thumb file, not the probe's.
	 */
	final void refreshThumbnail(String thumbUrl) {
		ChatBgPicInfo picInfo = new ChatBgPicInfo();
		picInfo.thumbUrl = thumbUrl;
		// type 1: downloadable background picture
		ChatBgItemInfo lookingForItem = new ChatBgItemInfo(1, picInfo);
		View view = gridView.findViewWithTag(lookingForItem);
		if ((view == null) || (view.getTag() instanceof ChatBgItemInfo == false)) {
			return;
		}

		View thumbView = view.findViewById(R.id.ivBg);
		if ((thumbView != null) && (thumbView instanceof ImageView)) {
			ChatBgItemInfo thatItem = (ChatBgItemInfo) view.getTag();
			ImageView thumb = (ImageView) thumbView;
			Bitmap bitmap = BitmapFactory.decodeFile(thatItem.getThumbFile().getAbsolutePath());
			thumb.setImageBitmap(bitmap);
		}
	}

	final void hideDownloadMark(ChatBgItemInfo item) {
		View view = gridView.findViewWithTag(item);
		if ((view != null) && (view instanceof RelativeLayout)) {
			RelativeLayout parent = (RelativeLayout) view;
			View downloadMark = parent.findViewById(R.id.ivCurrent);
			adapter.setViewVisibility(downloadMark, View.INVISIBLE);
		}
	}

	/**
	 * Starts an AlbumLoader on a new thread, off the UI thread.
	 */
	private void createOptionsDialogTask() {
		Runnable r = new AlbumLoader(this);
		(new Thread(r)).start();
	}

	/**
	 * The threshold is 480 * 1280 = 614400 pixels: 800x480 (384000) gets the ldpi prefix, and
	 * 1280x800 (1024000) gets the normal one.
	 */
	final String getThumbnailPrefix() {
		if (GlobalFrameManager.getInstance().getScreenSize().getWidth()
				* GlobalFrameManager.getInstance().getScreenSize().getHeight() <= 480 * 1280) {
			return "HDMiniChatPic_ldpi";
		}
		return "HDMiniChatPic";
	}

	/**
	 * Pushes both lists into the adapter and redraws the grid.
	 */
	final void refreshGrid() {
		adapter.setItems(bgPics, albumPics);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the chat identity with result code 1 through GlobalFrameManager, then closes the
	 * screen.
	 */
	private void finishWithResult() {
		Intent data = new Intent();
		data.putExtra("account", account);
		data.putExtra("chatuin", chatUin);
		data.putExtra("chattype", chatType);
		GlobalFrameManager.getInstance().setActivityResult(this, data, 1);
		finish();
	}
	
	/**
	 * Both options use this activity as their click listener; row heights and dialog width scale
	 * with the screen size.
	 */
	private PadQQDialog createOptionsDialog() {
		int dialogItemHeight = (int) (GlobalFrameManager.getInstance().getScreenSize()
				.getHeight() * DIALOG_ITEM_HEIGHT_RATE);

		View content = ThemeInflater.inflate(R.layout.chat_bg_options_dialog);

		View applyAsCurrentOption = content.findViewById(R.id.apply_as_current);
		applyAsCurrentOption.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParams;
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				dialogItemHeight);
		applyAsCurrentOption.setLayoutParams(layoutParams);

		View applyToAllOption = content.findViewById(R.id.apply_to_all);
		applyToAllOption.setOnClickListener(this);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				dialogItemHeight);
		applyToAllOption.setLayoutParams(layoutParams);
		
		PadQQDialog.Builder builder = new PadQQDialog.Builder(this)
				.setTitleRes(R.string.choice_from_album)
				.setTheme(0).setCustomView(content,
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
		PadQQDialog dialog = builder.create();
		dialog.setMessageGravity(Gravity.CENTER);
		dialog.setContentPadding(0, 0, 0, 0);
		dialog.setWidth((int) (DIALOG_WIDTH_RATE * GlobalFrameManager
				.getInstance().getScreenSize().getWidth()));
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Shown when a tapped album item's file no longer exists; DeleteConfirmListener handles the OK
	 * and Cancel choices.
	 */
	private void showDeleteConfirmDialog() {
		PadQQDialog.Builder builder = new PadQQDialog.Builder(this);
		builder.setTitleRes(R.string.alert).setMessageRes(R.string.confirm_delete_bg)
				.setChoicesRes(new int[] { R.string.ok, R.string.cancel },
						new DeleteConfirmListener(this));
		builder.show();
	}

	@Override
	public boolean isMainContentEnabled() {
		return true;
	}

	/**
	 * These IProcessor hooks do nothing here; only onStatusChanged and onResponse drive downloads.
	 */
	@Override
	public void startUpload() {
	}

	@Override
	public void stopUpload() {
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public void onInfo(String info) {
	}

	@Override
	public void onError(HttpMsg msg, HttpMsg ret) {
	}

	@Override
	public void retry() {
	}

	/**
	 * Skipped when file is null, the file already exists, or the URL is already in
	 * downloadingUrls.
	 */
	public void downloadThumbnail(String url, File file) {
		if (file != null && !file.exists() && !downloadingUrls.contains(url)) {
			downloadingUrls.add(url);
			Runnable r = new ThumbnailDownloader(this, url, file);
			(new Thread(r)).start();
		}
	}

	@Override
	public boolean usesSlideTransition() {
		return true;
	}

	/**
	 * Matches the download by URL. Code 3 stores the request serial in reserved, which later
	 * cancels it, and resets the sizes. Code 5 marks the item finished. Returns true only when the
	 * item was found and the code was handled.
	 */
	@Override
	public boolean onStatusChanged(HttpMsg msg, HttpMsg ret, int code) {
		ChatBgItemInfo item = adapter.findItem(msg.getUrl());
		if (item != null) {
			// 3: response header received, 5: download finished
			if (code == 3) {
				QQLog.out(this, "serial=" + msg.getSerial());
				item.reserved = msg.getSerial();
				item.downloadedSize = 0L;
				item.totalSize = ret.getTotalLength();
				item.startDownload();
				return true;
			} else if (code == 5) {
				item.finishDownload();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onResponse(HttpMsg msg, HttpMsg ret) {
		ChatBgItemInfo item = adapter.findItem(msg.getUrl());
		if (item != null) {
			// Data is written only while the item holds an open stream and the response code is
			// 200; writeData reports whether the file is complete.
			if (item.downloadStream != null) {
				if (ret.getResponseCode() == 200) {
					boolean completed = item.writeData(ret.getData());
					Message m = handler.obtainMessage();
					// On completion, a progress message is posted before the success message so
					// the bar shows the final state first. Each send uses a freshly obtained
					// Message.
					if (completed) {
						m.what = REFRESH_DOWNLOAD_PROGRESS;
						m.obj = item;
						handler.sendMessage(m);
						m = handler.obtainMessage();
						m.what = REFRESH_DOWNLOAD_SUCCESS;
						m.obj = item;
						handler.sendMessage(m);
					} else {
						m.what = REFRESH_DOWNLOAD_PROGRESS;
						m.obj = item;
						handler.sendMessage(m);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds albumPics from "chat_bg_album": each key is a timestamp and each value is a path.
	 * Keys whose value reads back as null are deleted from the store. The list is sorted with
	 * PicComparator before the refresh is posted. A null map changes nothing.
	 */
	protected void loadAlbumPictures() {
		MsfQQSharedPre sp = new MsfQQSharedPre("chat_bg_album");
		Map storedCache = sp.readAll();
		if (storedCache != null) {
			String newThumbUrl;
			albumPics = new ArrayList();
			ChatBgPicInfo info;
			for (Iterator iterator = storedCache.keySet().iterator(); iterator.hasNext();) {
				String md5 = (String) iterator.next();
				newThumbUrl = sp.getSharePreStr(md5, null);
				if (newThumbUrl != null) {
					info = new ChatBgPicInfo();
					info.thumbName = md5;
					info.thumbUrl = newThumbUrl;
					albumPics.add(info);
					QQLog.out(ChatBackgroundActivity.this, "md5:" + md5 + " nail:"
							+ newThumbUrl);
				} else {
					sp.removeKey(md5);
				}
			}
			Collections.sort(albumPics, new PicComparator(this));
			handler.sendEmptyMessage(REFRESH_CHAT_BACKGROUND_ALBUM);
		}
	}

	@Override
	public GlobalNotifyListener createNotifyListener() {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 goes on to the preview only on RESULT_OK; otherwise the picking flag is
		// cleared. Request 2 adds the returned path on success, shows a toast for result code 4,
		// and always clears the flag.
		switch (requestCode) {
		case CHOICE_ALBUM_BACKGROUND_REQUEST:
			if (resultCode == Activity.RESULT_OK) {
				handleAlbumResult(requestCode, data);
			} else {
				pickingImage = false;
			}
			break;
		case ADJUST_ALBUM_BACKGROUND_REQUEST:
			if (resultCode == Activity.RESULT_OK) {
				String path = data.getStringExtra("path");
				addCustomBackground(path);
				EUPHandler.onUserAction("actChatBgCustomAdd", true);
			} else if (resultCode == 4) {
				PadQQToast.makeText(this,
						String.valueOf(getString(R.string.pless_select_pic)),
						Toast.LENGTH_LONG).showOnMainThread();
			}
			pickingImage = false;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every click is dropped while the preview from an album pick is open.
		if (pickingImage) {
			return;
		}
		switch (v.getId()) {
		// Apply runs before dismissOptionsDialog because the dismiss clears selectedItem.
		case R.id.apply_as_current:
			applyBgToCurrent(this.selectedItem);
			dismissOptionsDialog();
			finishWithResult();
			EUPHandler.onUserAction("actChatBgAsCur", true);
			break;
		case R.id.apply_to_all:
			applyBgToAll(this.selectedItem);
			dismissOptionsDialog();
			finishWithResult();
			EUPHandler.onUserAction("actChatBgAsAll", true);
			break;

		case R.id.ivDel: {
			// The delete button's grandparent is the grid cell, and the cell's tag holds the item.
			if (!(v.getParent().getParent() instanceof RelativeLayout)) {
				break;
			}
			RelativeLayout parent = (RelativeLayout) (v.getParent().getParent());
			ChatBgItemInfo item = (ChatBgItemInfo) parent.getTag();
			deleteBackground(item);
			break;
		}

		case R.id.ivBg:
			// state 1: edit mode
			if (adapter.getState() == 1) {
				adapter.exitEditMode();
				return;
			}
			if (!(v.getParent().getParent() instanceof RelativeLayout)) {
				return;
			}

			RelativeLayout parent = (RelativeLayout) (v.getParent().getParent());
			this.selectedItem = (ChatBgItemInfo) (parent.getTag());

			// type -1: the "add from album" entry
			if (this.selectedItem.type == -1) {
				pickImageFromAlbum(CHOICE_ALBUM_BACKGROUND_REQUEST);
				break;
			}

			// A downloadable picture with no local file works as a download toggle, and the
			// selection is cleared because no dialog opens. Downloading (1) cancels through the
			// stored serial. Not started (0) checks the network and storage, then sends the
			// request. Any other state does nothing.
			if ((selectedItem.type == 1)
					&& !selectedItem.hasLocalBg()) {
				ChatBgItemInfo item = this.selectedItem;
				this.selectedItem = null;
				// download state 0: not started, 1: downloading, 2: canceled
				if (item.downloadState == 1) {
					item.downloadState = 2;
					QQAppProxy.QQCore.getHttpCommunicator().cancelMsg(item.reserved);
				} else if (item.downloadState == 0) {
					if (!QQAppProxy.isnetSupport()) {
						PadQQToast.makeText(this, R.string.tip_no_internet, Toast.LENGTH_SHORT)
								.showOnMainThread();
					} else if (!ToolUtils.isExtStorageAvailable()) {
						PadQQToast.makeText(this, R.string.sdcard_error, Toast.LENGTH_LONG)
								.showOnMainThread();
					} else {
						ProgressBar progressBar;
						progressBar = (ProgressBar) parent.findViewById(R.id.progressBar);
						adapter.setViewVisibility(progressBar, View.VISIBLE);
						ImageView downloadIcon = (ImageView) parent.findViewById(R.id.ivCurrent);
						downloadIcon.setImageResource(R.drawable.img_bg_thumbnail_download);
						HttpMsg httpMsg = new HttpMsg(item.picInfo.bgUrl, null, this, true);
						// Chunked mode lets onResponse receive the file in pieces, which writeData
						// appends.
						httpMsg.setChunked(true);
						int reserved = QQAppProxy.QQCore.getHttpCommunicator().sendMsg(httpMsg);
						item.downloadState = 1;
						// sendMsg returns -1 when the request was not queued, so the state goes
						// back to 0 and a later tap can retry.
						if (reserved == -1) {
							item.downloadState = 0;
						}
					}
				}
				break;
			}

			// type 0: default background
			if ((this.selectedItem.type == 0)
					|| (this.selectedItem.type == 1)
					|| (new File(this.selectedItem.getKey())).exists()) {
				if (this.optionsDialog == null) {
					this.optionsDialog = createOptionsDialog();
				}
				this.optionsDialog.show();
			} else {
				showDeleteConfirmDialog();
			}

			break;

		case R.id.options:
			// Tapping the area around the grid leaves edit mode.
			if (adapter.getState() == 1) {
				adapter.exitEditMode();
				return;
			}
			break;
		}
	}

	/**
	 * The intent extras are read first, because the listener account and the chat key for the
	 * current background depend on them. The loader thread starts last, once gridView and adapter
	 * exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ThemeInflater.inflate(R.layout.chat_background));
		String titleText = getString(R.string.background_setting);
		setTitleText(titleText);

		Intent intent = this.getIntent();
		this.account = intent.getStringExtra("account");
		this.chatUin = intent.getStringExtra("chatuin");
		this.chatType = intent.getIntExtra("chattype", 0);

		requestListener.setAccount(account);
		GloabalUiMsgDispatcher.getInstance().registerListener(requestListener);
		String chatSpKey = ToolUtils.getChatBackgroundSharedPreKey(chatUin, chatType);
		String currentBg = ChatBackgroundCache.getInstance(account).getBackground(chatSpKey);
		this.gridView = ((GridView) findViewById(R.id.bg_grid));
		this.adapter = new ChatBackgroundItemAdapter(this, this, currentBg);
		gridView.setAdapter(this.adapter);
		gridView.setOnTouchListener(new GridTouchListener(this));
		int spacing = this.adapter.getSpacing();
		gridView.setHorizontalSpacing(spacing);
		gridView.setVerticalSpacing(spacing);
		gridView.setPadding(spacing, spacing, spacing, spacing);

		View parent = (View) gridView.getParent();
		parent.setOnClickListener(this);

		createOptionsDialogTask();
	}

	@Override
	public void onDestroy() {
		// Unregisters the listener registered in onCreate and drops the adapter's cached
		// thumbnails.
		super.onDestroy();
		GloabalUiMsgDispatcher.getInstance().unregisterListener(
				requestListener);
		if (adapter != null)
			adapter.clearThumbCache();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While in edit mode, any key press only leaves edit mode and is consumed.
		boolean ret = true;
		if (adapter.getState() == 1) {
			adapter.exitEditMode();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
