/*
 * Shows one or more local pictures, or profile photos, in a swipeable gallery with a bottom bar
 * for rotating, saving, confirming and deleting, and returns the user's choice to the calling
 * screen. onCreate reads the request type, own uin and path list from the intent, drops unusable
 * paths, chooses the bar buttons by type and hands the paths to a gallery adapter. The adapter
 * reports loads through galleryListener, which starts GIF decoding on a pool thread for the
 * selected item. The decoded drawable comes back through handler, which also hides the bar after
 * the timeout set by showBar(true). Rotation is tracked for the current selection and is written
 * to a copy only when the picture is returned.
 */
package com.tencent.padqq.utils.image;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.padqq.R;
import com.tencent.padqq.activity.DoodleActivity;
import com.tencent.padqq.activity.PadQQActivityBase;
import com.tencent.padqq.activity.PadQQNewProcessActivityBase;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.app.process.ImageLookerAppProxy;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.friendinfo.LbsPortraitUtil;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.MediaScannerClient;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.widget.LoadingDialog;
import com.tencent.padqq.widget.PadQQDialog;
import com.tencent.padqq.widget.PadQQToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ImagePreviewActivity extends PadQQNewProcessActivityBase implements OnClickListener
{
	public static final String TAG = "ImagePreviewActivity";
	/** 压缩完成 */
	private static final int COMPRESS_COMPLETE = 100;
	/** 基本参数：发起方uin */
	public static final String SELF_UIN = "selfUin";
	/** 基本参数：接收方uin */
	public static final String REV_UIN = "revUin";
	/** 查看图片来源 */
	public static final String TYPE = "type";
	/** 当前显示位置，从0开始 */
	public static final String INDEX = "index";
	/**
	 * Keys are matched by their string value. Renaming the literal breaks any code that spells out
	 * the old string instead of using the constant.
	 */
	public static final String PATH = "path";
	/** 聊天窗口类型：好友，临时会话，群聊 */
	public static final String CHATTER_TYPE = "chatterType";
	public static final String SID = "sid";
	
	/**
	 * These codes run from 1 to 5 and start at Activity.RESULT_FIRST_USER. If they are passed to
	 * setResult, they can't be confused with RESULT_CANCELED (0) or RESULT_OK (-1).
	 */
	public static final int RESULT_SEND = 1;
	public static final int RESULT_INSERT = 2;
	public static final int RESULT_DOODLE = 3;
	public static final int RESULT_INVALID_PIC_FORMAT = 4;
	public static final int RESULT_DOODLE_PIC_TOO_BIG = 5;
	
	/**
	 * 10 * 1000 = 10000, which is 20 times REPEAT_OPTION_INTERVAL (500). Keep both in the same
	 * unit.
	 */
	private static final long BAR_CONTROLS_TIMEOUT = 10 * 1000;
	private static final long REPEAT_OPTION_INTERVAL = 500;
	/**
	 * Load states take the values 0 to 3, so they fit in two bits. MASK_UNDEFINE, MASK_BITMAP and
	 * MASK_GIF_DRAWABLE reuse 0 to 2, so a stored byte means nothing unless you know which of the
	 * two groups it belongs to.
	 */
	private static final byte MASK_UNLOAD = 0x0;
	private static final byte MASK_LOAD_SUCESS = 0x1;
	private static final byte MASK_LOAD_FAILED = 0x2;
	private static final byte MASK_LOAD_DECODING = 0x3;
	private static final byte MASK_UNDEFINE = 0x0;
	private static final byte MASK_BITMAP = 0x1;
	private static final byte MASK_GIF_DRAWABLE = 0x2;
		
	/** 最大分辨率 */
	public static final int MAX_IMAGE_PIXELS_SIZE = 5000000;
	
	/**缩略图大小设置*/
	public static final int MAX_THUMB_WIDTH = 375;
	/**
	 * Thumbnails are bounded to 375 x 315, a width to height ratio of 25:21.
	 */
	public static final int MAX_THUMB_HEIGHT = 315;
	
	/** 群图像最大宽度 */
	public static final int MAX_GROUPPIC_WIDTH = 600;
	/** 群图像最大高度 */
	public static final int MAX_GROUPPIC_HEIGHT = 800;
	
	private static final int CROP_BACKGROUND_PICTURE_PLACEHOLDER_REMOVED = 0;

	/** Set while a touch that began outside the gallery (on the bar) is under way. */
	private static boolean childRequestTouch;
	ImageLookerSlideGallery gallery;
	private ImageGalleryAdapter adapter;
	private View bar;
	private View loading;
	private CheckBox avatarBox;
	/**
	 * Only the paths kept by onCreate, in intent order; an index here equals a gallery position.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private int type;
	/**
	 * Degrees turned by the user on the current picture: 0, 90, 180 or 270. It is reset when the
	 * selection changes.
	 */
	private int rotation;
	/**
	 * Time of the last accepted rotate tap, used to ignore taps closer than
	 * REPEAT_OPTION_INTERVAL.
	 */
	private long lastOption;
	/**
	 * Names the per-user folder for rotated copies; 0 when the intent has no SELF_UIN extra.
	 */
	private long selfUin;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == ImagePreviewConstant.GIF_LOAD_FINISHED) {
				ImageLookerModel model = (ImageLookerModel) msg.obj;
				// The drawable is applied only when the state is 0 and the item is still selected,
				// so a GIF that finishes decoding after the user swipes away is not put on the
				// view now showing.
				if (model.state == 0 && model.position == gallery.getSelectedItemPosition()) {
					((TouchableImageView) model.imageView).resetWithDrawable(model.drawable);
				}
			} else if (msg.what == ImagePreviewConstant.HIDE_BOTTOM_OPTIONS) {
				showBar(false);
			}
		}
	};

	private final ImageGalleryAdapter.ImageGalleryAdapterListener galleryListener = new ImageGalleryAdapter.ImageGalleryAdapterListener() {
		public ImageView getCurrentImageView() {
			return currentImage();
		}

		public OnClickListener getImageClickListener() {
			return ImagePreviewActivity.this;
		}

		// An out-of-memory load still falls through to loadGif, so a selected GIF is tried again
		// with its own decoder.
		public void onImageLoaded(int position, int state) {
			if (state == ImagePreviewConstant.EXCEPTION_OOM) {
				PadQQToast.makeText(ImagePreviewActivity.this, R.string.preview_too_big, Toast.LENGTH_SHORT).showOnMainThread();
			}
			if (position == gallery.getSelectedItemPosition()) {
				loadGif(position);
			}
		}

		public void onViewReset(int position) {
		}

		// Together with canHideLoading returning true, this lets the adapter drop its loading
		// indicator as soon as it wants.
		public boolean deferHideLoading() {
			return false;
		}

		public boolean canHideLoading() {
			return true;
		}
	};

	/**
	 * True while the current gesture began on the visible bar.
	 */
	public static boolean IsGalleryChildRequestTouch() {
		return childRequestTouch;
	}

	/** The request code the screen was opened with (ImagePreviewConstant.REQUEST_CODE_*). */
	public int getType() {
		return type;
	}

	void setLoading(boolean show) {
		// GONE also removes the spinner from layout, not just from view.
		loading.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns null before the gallery exists or while it has no selected view.
	 */
	private TouchableImageView currentImage() {
		View item = gallery == null ? null : gallery.getSelectedView();
		return item == null ? null : (TouchableImageView) item.findViewById(R.id.gallery_image);
	}

	private String currentPath() {
		int i = gallery.getSelectedItemPosition();
		// Returns null for an invalid selection such as -1; finishWith and save then do nothing.
		return i >= 0 && i < paths.size() ? paths.get(i) : null;
	}

	private void loadGif(int position) {
		String path = paths.get(position);
		TouchableImageView view = currentImage();
		// Skipped when the view already holds a GIFDrawable, so a repeated load callback or
		// reselection doesn't decode the same GIF again. position must index paths.
		if (view != null && ImageUtil.isGifFile(path) && !(view.getDrawable() instanceof GIFDrawable)) {
			InfiniteTaskThreadPool.getInstance().execute(new LoadGifDrawableTask(this, handler, position, view, path));
		}
	}

	private void showBar(boolean show) {
		// Any pending hide is cancelled first, so each show restarts the full timeout and a hide
		// never leaves a stale timer.
		handler.removeMessages(ImagePreviewConstant.HIDE_BOTTOM_OPTIONS);
		if (show) {
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(REPEAT_OPTION_INTERVAL);
			bar.startAnimation(fade);
			handler.sendEmptyMessageDelayed(ImagePreviewConstant.HIDE_BOTTOM_OPTIONS, BAR_CONTROLS_TIMEOUT);
		}
		bar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private static String pathOf(android.content.Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		return "content".equals(uri.getScheme()) ? ImageUtil.getRealPathFromContentURI(context, uri) : uri.getPath();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		type = intent.getIntExtra(TYPE, ImagePreviewConstant.REQUEST_CODE_IMG_VIEW);
		selfUin = intent.getLongExtra(SELF_UIN, 0L);
		ArrayList<String> list = intent.getStringArrayListExtra(PATH);
		if (list == null) {
			list = new ArrayList<String>();
			// Fallback when no PATH list is given: one path from the data URI, or else the
			// "imgPath" extra. It may be null, which the loop below drops.
			list.add(intent.getData() != null ? pathOf(this, intent.getData()) : intent.getStringExtra("imgPath"));
		}
		// Profile photo paths are kept even when no such file exists; other paths must exist on
		// disk.
		boolean portrait = type == ImagePreviewConstant.REQUEST_CODE_PORTRAIT_PREVIEW;
		for (String path : list) {
			// a profile photo may still have to be fetched
			if (path != null && (portrait || new File(path).exists())) {
				paths.add(path);
			}
		}
		if (paths.isEmpty()) {
			// Runs before setContentView, so no view field is set when the screen closes.
			setResult(RESULT_INVALID_PIC_FORMAT);
			finish();
			return;
		}
		setContentView(ThemeInflater.inflate(R.layout.image_preview));
		gallery = (ImageLookerSlideGallery) findViewById(R.id.preview_gallery);
		bar = findViewById(R.id.preview_bar);
		loading = findViewById(R.id.preview_loading);
		avatarBox = (CheckBox) findViewById(R.id.preview_avatar);
		Button ok = (Button) findViewById(R.id.preview_ok);
		// True for every request type except the four viewing types. It shows the confirm button
		// and hides save.
		boolean picking = type != ImagePreviewConstant.REQUEST_CODE_IMG_VIEW_FROM_IM
				&& type != ImagePreviewConstant.REQUEST_CODE_HEAD_PREVIEW && type != ImagePreviewConstant.REQUEST_CODE_IMG_VIEW
				&& type != ImagePreviewConstant.REQUEST_CODE_PORTRAIT_PREVIEW;
		ok.setVisibility(picking ? View.VISIBLE : View.GONE);
		ok.setText(type == ImagePreviewConstant.REQUEST_CODE_SEND_PIC_FROM_SYS_GALLERY ? R.string.preview_send : R.string.preview_ok);
		findViewById(R.id.preview_save).setVisibility(picking ? View.GONE : View.VISIBLE);
		// Delete appears only for a profile photo with the "isMe" extra set.
		findViewById(R.id.preview_delete).setVisibility(portrait && intent.getBooleanExtra("isMe", false) ? View.VISIBLE : View.GONE);
		avatarBox.setVisibility(type == ImagePreviewConstant.REQUEST_CODE_UPLOAD_PIC ? View.VISIBLE : View.GONE);
		for (int id : new int[] { R.id.preview_ok, R.id.preview_save, R.id.preview_rotate, R.id.preview_delete }) {
			findViewById(id).setOnClickListener(this);
		}
		adapter = portrait ? new ProfilePhotoGalleryAdapter(this, MAX_IMAGE_PIXELS_SIZE, intent.getLongExtra(REV_UIN, 0L),
				intent.getLongExtra(SID, 0L), galleryListener) : new ImageGalleryAdapter(this, MAX_IMAGE_PIXELS_SIZE, galleryListener);
		adapter.setSourceInfo(type, 0, false);
		adapter.setItems(paths);
		gallery.setAdapter(adapter);
		// The requested index is clamped into range: index 7 with three paths selects 2, and -1
		// selects 0.
		gallery.setSelection(Math.max(0, Math.min(intent.getIntExtra(INDEX, 0), paths.size() - 1)));
		gallery.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
			public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
				// The rotation belongs to the picture shown, so a new selection starts unturned.
				rotation = 0;
				loadGif(position);
			}

			public void onNothingSelected(android.widget.AdapterView<?> parent) {
			}
		});
		showBar(true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Decided only on ACTION_DOWN and kept for the rest of the gesture: true when the bar
			// is visible and the press is at or below its top.
			childRequestTouch = bar != null && bar.getVisibility() == View.VISIBLE && ev.getY() >= bar.getTop();
		}
		return super.dispatchTouchEvent(ev);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.preview_rotate) {
			TouchableImageView view = currentImage();
			long now = System.currentTimeMillis();
			// Taps within 500 ms of the last accepted one are ignored. With taps at 1000, 1300 and
			// 1600 ms, the first and third turn the picture. rotation wraps so that 270 + 90 gives
			// 0.
			if (view != null && now - lastOption > REPEAT_OPTION_INTERVAL) {
				lastOption = now;
				rotation = (rotation + 90) % 360;
				view.rotateBy(90);
			}
			// Every rotate tap, accepted or not, restarts the hide timer.
			showBar(true);
		} else if (id == R.id.preview_ok) {
			finishWith(currentPath());
		} else if (id == R.id.preview_save) {
			save(currentPath());
		} else if (id == R.id.preview_delete) {
			// the profile screen removes the photo from the wall
			Intent data = new Intent();
			data.putExtra("changed", true);
			data.putExtra("delete", true);
			// The file key and timestamp are passed back unchanged from the incoming intent;
			// timestamp is 0 when absent.
			data.putExtra("filekey", getIntent().getByteArrayExtra("filekey"));
			data.putExtra("timestamp", getIntent().getIntExtra("timestamp", 0));
			setResult(RESULT_OK, data);
			finish();
		} else {
			// Remaining clicks, such as taps on the picture itself (see getImageClickListener),
			// toggle the bar.
			showBar(bar.getVisibility() != View.VISIBLE);
		}
	}

	/** The chosen picture, turned as shown, goes back to the caller under the names it reads. */
	private void finishWith(String path) {
		if (path == null) {
			return;
		}
		// GIFs are returned unturned. Other pictures are decoded, rotated and saved as a JPEG
		// under the user's .photo folder. If decoding or saving fails, the original path is
		// returned.
		if (rotation != 0 && !ImageUtil.isGifFile(path)) {
			Bitmap bitmap = Tools.tryGetBitmap(path, -1, MAX_IMAGE_PIXELS_SIZE);
			String turned = AppFilePaths.SDCARD_PATH + selfUin + "/.photo/preview_" + System.currentTimeMillis() + ".jpg";
			new File(turned).getParentFile().mkdirs();
			if (bitmap != null && Tools.saveImg(ImageUtil.rotateAndFrame(bitmap, rotation), turned, Bitmap.CompressFormat.JPEG)) {
				path = turned;
			}
		}
		Intent data = new Intent();
		// The same path goes under three keys.
		data.putExtra("picPath", path);
		data.putExtra("path", path);
		data.putExtra("filePath", path);
		data.putExtra("is_avatar", avatarBox.isChecked());
		data.putExtra("avatar_scale", 0);
		// Sending from the system gallery answers RESULT_SEND; every other request type answers
		// RESULT_OK.
		setResult(type == ImagePreviewConstant.REQUEST_CODE_SEND_PIC_FROM_SYS_GALLERY ? RESULT_SEND : RESULT_OK, data);
		finish();
	}

	/** Copies the picture into the pictures folder and lets the gallery apps know. */
	private void save(String path) {
		if (path == null) {
			return;
		}
		// The new file is named from the local time to the second.
		String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		int dot = path.lastIndexOf('.');
		// The source extension is reused only when its dot follows the last slash. /x/p.png gives
		// .png, while /a.b/photo gives .jpg.
		File target = new File(AppFilePaths.getDefaultSaveFilePath(), name + (dot > path.lastIndexOf('/') ? path.substring(dot) : ".jpg"));
		boolean saved = false;
		target.getParentFile().mkdirs();
		try {
			FileInputStream in = new FileInputStream(path);
			FileOutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			// Copies until read reports end of stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			saved = true;
			new MediaScannerClient(this, target.getPath());
		} catch (IOException e) {
			QQLog.e(TAG, "save failed: " + e);
		}
		// The toast shows the target path on success and a general failure message otherwise.
		PadQQToast.makeText(this, saved ? getString(R.string.preview_saved, target.getPath()) : getString(R.string.preview_save_failed),
				Toast.LENGTH_SHORT).showOnMainThread();
	}
}
