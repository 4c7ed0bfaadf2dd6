/*
 * Hosts a doodle screen with two boards, a freehand picture board and a text board, and a slide
 * switch shows one at a time through switchTopic. The toolbar's buttons all report to onClick. It
 * changes the tool mode, opens one of three popups for pen colour and size, starts image picking
 * through the system picker and a preview activity, or saves and sends the board. Pen colour
 * index, thickness and seek-bar progress are static, so they carry over between popups and
 * instances until releaseInitState resets them on an account change. Sending writes the visible
 * board with PNG compression, recompresses files over 1 MiB, posts UI message 16 with the path and
 * chat target, then finishes.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.AccountManager;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.module.doodle.DoodlePicView;
import com.tencent.padqq.module.doodle.DoodleTextView;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.utils.image.ImagePreviewActivity;
import com.tencent.padqq.utils.image.ImageUtil;
import com.tencent.padqq.widget.PadQQDialog;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.padqq.widget.SlideSelectView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Listens to its own toolbar clicks, to account changes (registered in onCreate, removed in
 * onDestroy) and to state changes of both doodle views, which enable or disable the shared send
 * button.
 */
public class DoodleActivity extends PadQQActivityBase implements View.OnClickListener,
		AccountManager.AccountChangeObserver, DoodlePicView.DoodleListener {

	/**
	 * Colour given to the picture board's pen while in eraser mode; onClick restores
	 * colorValues[cur_sel_color] when switching back to the pencil.
	 */
	private final int eraserColor = 0xfffcfcfc;
	private final int maxPenSize = 25;
	private final int minPenSize = 3;
	public static final int TIMEOUT_INT = 5000;
	public static final int PIC_TO_SEND_AND_ADDEMO = 7;
	public static final int TEXT_TO_SEND = 9;
	public static final int UNABLE_PIC_TO_SEND_AND_ADDEMO = 8;
	public static final int UNABLE_TEXT_TO_SEND = 10;
	public static final int UNABLE_INPUT_MSG = 11;
	public static final int DOODLE_SAVE_INSTANCE = 12;

	public static final int DOODLE_TOPIC_TEXT = 0;
	public static final int DOODLE_TOPIC_PICTURE = 1;

	public static final int DOODLE_TOOL_PENCIL = 0;
	public static final int DOODLE_TOOL_ERASER = 1;

	/**
	 * Number of colour slots; the colour view loops use it as their bound, so it must match the
	 * lengths of colorViewIds, colorIconIds, colorValues and colorIcons.
	 */
	private static final int num = 8;
	/**
	 * Static, so shared across instances. It starts at 5 while applyThickness maps the default
	 * progress of 50 to 11, so the width stays 5 until a seek bar or plus/minus button first
	 * applies a value.
	 */
	public static int cur_thickness = 5;
	/**
	 * Index 0..7 into the parallel colour arrays; every colour lookup in this class indexes with
	 * it.
	 */
	public static int cur_sel_color = 0;
	/**
	 * Seek-bar position on a 0..100 scale, restored into each new pen or eraser popup.
	 */
	public static int cur_SeekBarProgress = 50;

	/**
	 * Threshold in bytes (1048576); saveAndSendDoodle recompresses saved files larger than this.
	 */
	public static final int FILE_MAX_SIZE = 1024 * 1024;
	public static final int MAX_GROUPPIC_WIDTH = 600;
	public static final int MAX_GROUPPIC_HEIGHT = 1024;
	public static final int MAX_THUMB_WIDTH = 180;
	public static final int MAX_THUMB_HEIGHT = 240;
	public static final int ADD_TYPE = 0;
	public static final int SEND_TYPE = 6;
	public static final int TWINKLE_TYPE = 2;

	public static final int ADD_TIME = 800;
	public static final int TWINKLE_TIME = 600;
	public static final int TIMEOUT = 0;
	public static final int DOODLE_INSERT_PIC_OK = 0;
	public static final int DOODLE_RESUME_INSTANCE = 13;

	int topicType = DOODLE_TOPIC_PICTURE; // the type of blackboard: text or picture
	private int toolType = DOODLE_TOOL_PENCIL; // the tool mode of this view.
												// pencil or eraser.

	private ImageView closeButton;
	private View topBar;
	private View pencilButton;
	private View textUndoButton;
	private View eraserButton;
	private View pictureButton;
	private Button sendButton;
	private SlideSelectView slideSelectView;
	DoodlePicView picDoodleView;
	DoodleTextView textDoodleView;
	private String account;
	private String chatUin;
	private int chatterType;

	PopupWindow picDoodlePopup;
	PopupWindow eraserPopup;

	PopupWindow textDoodlePopup;

	/**
	 * These four arrays are parallel and indexed by cur_sel_color: popup circle view ids, toolbar
	 * icons set when a colour is picked in the text popup, ARGB pen colours, and toolbar icons set
	 * by switchTopic and when the text popup opens.
	 */
	int[] colorViewIds = { R.id.color1, R.id.color2, R.id.color3, R.id.color4,
			R.id.color5, R.id.color6, R.id.color7, R.id.color8 };
	int[] colorIconIds = { R.drawable.doodle_text_color_1_chat, R.drawable.doodle_text_color_2_chat, R.drawable.doodle_text_color_3_chat, R.drawable.doodle_text_color_4_chat,
			R.drawable.doodle_text_color_5_chat, R.drawable.doodle_text_color_6_chat, R.drawable.doodle_text_color_7_chat, R.drawable.doodle_text_color_8_chat };
	final int[] colorValues = { 0xff131313, 0xffce0200, 0xffe4791a, 0xffe1cc00,
			0xff5cc100, 0xff1aa09b, 0xff1d92ff, 0xffa020c0 };
	final int[] colorIcons = { R.drawable.doodle_color_1_chat, R.drawable.doodle_color_2_chat, R.drawable.doodle_color_3_chat,
			R.drawable.doodle_color_4_chat, R.drawable.doodle_color_5_chat, R.drawable.doodle_color_6_chat, R.drawable.doodle_color_7_chat,
			R.drawable.doodle_color_8_chat };

	/**
	 * color image view selected when brush is selected
	 */
	ImageView toolColorIcon;
	ImageView popupIndicator;
	ImageView eraserIndicator;

	/**
	 * Restores the static pen defaults and calls the static onRelease of both doodle view classes;
	 * onAccountChanged calls it so the next account starts from these defaults.
	 */
	public static void releaseInitState() {
		cur_thickness = 5;
		cur_sel_color = 0;
		cur_SeekBarProgress = 50;
		DoodlePicView.onRelease();
		DoodleTextView.onRelease();
	}

	@Override
	public void onAccountChanged(String newAccount) {
		releaseInitState();
	}

	/**
	 * Enables or disables the send button.
	 */
	public void setSendEnabled(boolean enabled) {
		if (enabled) {
			sendButton.setEnabled(true);
		} else {
			sendButton.setEnabled(false);
		}
	}

	@Override
	public void onDoodleStateChanged(boolean isEnabled) {
		if (isEnabled) {
			setSendEnabled(true);
		} else {
			setSendEnabled(false);
		}
	}

	/**
	 * Shows the board for the chosen type and the tool buttons it supports, re-applies the shared
	 * pen state to it, and syncs the send button with that board's isSendDisabled. The text board
	 * gets only a colour, since only the picture board takes a pen width here; the eraser and
	 * picture buttons are hidden for text.
	 */
	private void switchTopic(int type) {
		if (type == DOODLE_TOPIC_PICTURE) {
			picDoodleView.setVisibility(View.VISIBLE);
			textDoodleView.setVisibility(View.GONE);
			textUndoButton.setVisibility(View.GONE);
			eraserButton.setVisibility(View.VISIBLE);
			pictureButton.setVisibility(View.VISIBLE);
			pencilButton.setVisibility(View.VISIBLE);
			toolColorIcon.setImageResource(colorIcons[cur_sel_color]);
			picDoodleView.setPenWidth(cur_thickness);
			picDoodleView.setPenColor(colorValues[cur_sel_color]);
			if (picDoodleView.isSendDisabled()) {
				setSendEnabled(false);
			} else {
				setSendEnabled(true);
			}
			// Highlights the current tool's button; toolType is not reset here, so the tool mode
			// survives topic switches.
			if (toolType == DOODLE_TOOL_PENCIL) {
				pencilButton.setBackgroundResource(R.drawable.zmc_bg_tool_box);
			} else { // toolType == DOODLE_TOOL_ERASER
				eraserButton.setBackgroundResource(R.drawable.zmc_bg_tool_box);
			}

		} else { // type == DOODLE_TOPIC_TEXT
			picDoodleView.setVisibility(View.GONE);
			textDoodleView.setVisibility(View.VISIBLE);
			textUndoButton.setVisibility(View.VISIBLE);
			eraserButton.setVisibility(View.GONE);
			pictureButton.setVisibility(View.GONE);
			pencilButton.setVisibility(View.VISIBLE);
			toolColorIcon.setImageResource(colorIcons[cur_sel_color]);
			textDoodleView.setPenColor(colorValues[cur_sel_color]);
			if (textDoodleView.isSendDisabled()) {
				setSendEnabled(false);
			} else {
				setSendEnabled(true);
			}
		}
	}

	@Override
	public GlobalNotifyListener createNotifyListener() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = ThemeInflater.inflate(R.layout.zmc_actv_doodle);
		setContentView(contentView);
		// Registration here is paired with removeObserver in onDestroy.
		GlobalFrameManager.getInstance().getAccountManager()
				.addObserver(this);
		initViews();
	}

	/**
	 * Binds every view field used later and wires their listeners. It then shows the default
	 * picture board and, when the intent carries a picPath, loads that image into the picture
	 * board.
	 */
	public void initViews() {
		// account, chatuin and chatterType are kept for file paths, the image preview and the send
		// message.
		this.account = this.getIntent().getExtras().getString("account");
		this.chatUin = this.getIntent().getExtras().getString("chatuin");
		this.chatterType = this.getIntent().getExtras().getInt("chatterType");

		textDoodleView = (DoodleTextView) findViewById(R.id.textDoodle);
		textDoodleView.setDoodleListener(this);
		picDoodleView = (DoodlePicView) findViewById(R.id.picDoodle);
		picDoodleView.setDoodleListener(this);
		// The account is also handed to DoodlePicView statically, not just to this instance.
		DoodlePicView.setAccount(account);
		topBar = findViewById(R.id.topBar);
		pencilButton = findViewById(R.id.pencil_btn);
		textUndoButton = findViewById(R.id.undo_text);
		eraserButton = findViewById(R.id.eraser_btn);
		pictureButton = findViewById(R.id.picture_btn);
		pencilButton.setOnClickListener(this);
		textUndoButton.setOnClickListener(this);
		eraserButton.setOnClickListener(this);
		pictureButton.setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.send);
		sendButton.setOnClickListener(this);
		closeButton = (ImageView) findViewById(R.id.quit);
		closeButton.setOnClickListener(this);
		popupIndicator = (ImageView) findViewById(R.id.btnColor);
		toolColorIcon = (ImageView) findViewById(R.id.toolColor);
		eraserIndicator = (ImageView) findViewById(R.id.eraserIndicator);
		hideExtraFrame();
		slideSelectView = (SlideSelectView) findViewById(R.id.slideSelect);
		slideSelectView.setListener(new SlideSelectView.OnItemSelectListener() {

			@Override
			public void onItemSelected(boolean select, int id) {
				// The switch turned on (right side, the text label) selects the text board; off
				// selects the picture board.
				if (select) 
					topicType = DOODLE_TOPIC_TEXT;
				else 
					topicType = DOODLE_TOPIC_PICTURE;
				switchTopic(topicType);
			}
		});
		// Run once here so the initial board, buttons and send state match topicType before the
		// user touches the switch.
		switchTopic(topicType);
		getRootView().getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        return true;
                    }
                });
		picDoodleView.setPenWidth(cur_thickness);
		Bundle param = this.getIntent().getExtras();
		String picPath = param.getString("picPath");
		if (picPath != null) {
			DoodlePicView.onReleaseCanvas();
			picDoodleView.insertImage(picPath);
		}
	}

	@Override
	public int getStatusBarOffset() {
		// The header's height is 0 until layout has run.
		return findViewById(R.id.header).getHeight();
	}
	
	@Override
	public boolean usesSlideTransition() {
		return true;
	}

	/**
	 * Writes the visible board's bitmap as a PNG named by the current time in milliseconds under
	 * the account's invisible photo folder, and returns that path. Returns null when the board
	 * yields no bitmap or the file cannot be opened; the stream is closed in every case where it
	 * was opened.
	 */
	public String saveDoodleImage() {
		String picPath = AppFilePaths.getInvisiblePhotoPath(account)
				+ String.valueOf(System.currentTimeMillis()) + ".png";
		AppFilePaths.makeAppFilePath(AppFilePaths
				.getInvisiblePhotoPath(account));
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(picPath);
			Bitmap bit = (topicType == DOODLE_TOPIC_TEXT) ? textDoodleView.getDoodle()
					: picDoodleView.getDoodle();
			if (bit != null) {
				bit.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else
				picPath = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			picPath = null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return picPath;
	}

	@Override
	public boolean isBottomBarVisible() {
		return true;
	}

	@Override
	protected boolean isTopLevel() {
		return false;
	}

	@Override
	public boolean isMainContentEnabled() {
		return true;
	}

	@Override
	public void finish() {
		// The views may be null if finish runs before initViews assigned them. Bitmaps are
		// recycled before the activity goes away.
		if (picDoodleView != null) {
			picDoodleView.onPauseDoodle();
		}
		if (textDoodleView != null) {
			textDoodleView.onPauseDoodle();
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalFrameManager.getInstance().getAccountManager()
				.removeObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100001 is the request code used by the picture button's image picker; the picked image
		// goes to ImagePreviewActivity, whose result returns here with request code 0.
		if (requestCode == 100001 && data != null) {
			try {
				Intent preview = new Intent(this, ImagePreviewActivity.class);
				preview.setFlags(67108864);
				// Long.parseLong or Long.valueOf throw for a non-numeric account or chat uin; the
				// catch below then logs and the preview is not started.
				preview.putExtra("selfUin", Long.parseLong(account));
				preview.putExtra("revUin", Long.valueOf(chatUin));
				preview.putExtra("chatterType", this.chatterType);
				preview.setData(data.getData());
				preview.putExtra("type", requestCode);
				startActivityForResult(preview, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 0) {
			if (resultCode == 4) {
				PadQQToast.makeText(this, R.string.adp_chat_processing_image,0).showOnMainThread();
			} else if (resultCode == 5) {
				PadQQToast.makeText(this, R.string.doodle_unsupported_format,0).showOnMainThread();
			} else if (data != null) {
				try {
					Bundle param = data.getExtras();
					String picPath = param.getString("picPath");
					// A missing picPath leaves the board unchanged; an exception during insertion
					// shows the unable-to-open toast instead.
					if (picPath != null) {
						picDoodleView.insertImage(picPath);
					}
				} catch (Exception e) {
					PadQQToast.makeText(getApplicationContext(), getString(R.string.adp_chat_unable_to_open_image),
							0).showOnMainThread();
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onAccountSet(String account) {
	}

	/**
	 * Sends the current board as an image and closes the activity. Without external storage it
	 * only shows a toast. If the board gives no bitmap or the file cannot be created, it returns
	 * without sending and the activity stays open.
	 */
	private void saveAndSendDoodle() {
		if (!ToolUtils.isExtStorageAvailable()){
			PadQQToast.makeText(this,R.string.adp_doodle_error_sdcard,0).showOnMainThread();
			return;
		}
		AppFilePaths.makeAppFilePath(AppFilePaths
				.getInvisiblePhotoPath(account));
		FileOutputStream out = null;
		final String picPath = AppFilePaths.getInvisiblePhotoPath(account)
				+ "doodle_" + String.valueOf(System.currentTimeMillis()) +".jpg";
		try {
			Bitmap bitmap = null; 
			if (topicType == DOODLE_TOPIC_TEXT && textDoodleView != null) {
				bitmap = textDoodleView.getDoodle();
			}else if (picDoodleView != null) {
				bitmap = picDoodleView.getDoodle();
			}
			if (bitmap != null) {
				out = new FileOutputStream(picPath);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else
				return;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		File picFile = new File(picPath);
		String tpicPath = picPath;
		// Example: on a 1280x800 display, a file over 1048576 bytes is recompressed to a new
		// timestamped .png with bounds 768 by 400 (60% of width, 50% of height), and that path is
		// sent instead of the first file.
		if (picFile.length() > FILE_MAX_SIZE) {
			tpicPath = AppFilePaths.getInvisiblePhotoPath(account)
					+ String.valueOf(System.currentTimeMillis()) + ".png";
			int w = (int) (getResources().getDisplayMetrics().widthPixels * 0.6);
			int h = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);
			ImageUtil.compressImagetoSize(picPath, tpicPath, w, h);
			picFile = new File(tpicPath);
		}
		// Message 16 carries picPath, chatuin and chattype and is dispatched for the account; no
		// upload is done in this class.
		Message uiMsg = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(16);
		Bundle data = new Bundle();
		data.putString("picPath", tpicPath);
		data.putString("chatuin", chatUin);
		data.putInt("chattype", this.chatterType);
		uiMsg.setData(data);
		GloabalUiMsgDispatcher.getInstance().sendUiMessage(account,
				uiMsg);
		// Only the text board is cleared after sending; the picture board is left as is before
		// finish.
		if(textDoodleView != null && topicType == DOODLE_TOPIC_TEXT) {
			textDoodleView.clear();
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		// Each case reads topicType and toolType to decide between toggling a popup and switching
		// the mode.
		switch (v.getId()) {
		case R.id.quit:
			// The confirmation dialog only appears when the visible board has something to send;
			// with an empty board this click does nothing.
			if (topicType == DOODLE_TOPIC_TEXT && !textDoodleView.isSendDisabled() ||
				topicType == DOODLE_TOPIC_PICTURE && !picDoodleView.isSendDisabled())
			{
				PadQQDialog.Builder builder = new PadQQDialog.Builder(this);
				builder.setTitleRes(R.string.adp_doodle_title)
						.setMessageRes(R.string.adp_doodle_quit_message)
						.setChoicesRes(new int[]{
								R.string.adp_apply, R.string.adp_cancel
						}, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only choice index 1 finishes the activity; any other index is ignored
						// here.
						switch(which) {
							case 1:
								finish();
								break;
						}
					}
				});
				builder.show();
			}
			break;
		case R.id.pencil_btn:
			// A second tap on the active pencil toggles the colour popup for the current board; a
			// tap while erasing switches back to the pencil.
			if (toolType == DOODLE_TOOL_PENCIL) {
				if (topicType == DOODLE_TOPIC_TEXT)
					showTextDoodlePopup(getRootView());
				else if (topicType == DOODLE_TOPIC_PICTURE)
					showPicDoodlePopup(getRootView());
			} else {
				toolType = DOODLE_TOOL_PENCIL;
				if (eraserPopup != null && eraserPopup.isShowing()) {
					eraserPopup.dismiss();
					eraserPopup = null;
				}
				pencilButton.setBackgroundResource(R.drawable.zmc_bg_tool_box);
				eraserButton.setBackgroundDrawable(null);
				// The pen colour must be set again after setPenMode because eraser mode replaced
				// it with eraserColor.
				picDoodleView.setPenMode();
				picDoodleView.setPenColor(this.colorValues[cur_sel_color]);
				textDoodleView.setPenColor(colorValues[cur_sel_color]);
			}
			break;
		case R.id.eraser_btn:
			// Same pattern as the pencil: a second tap toggles the eraser size popup, otherwise
			// eraser mode starts and any open pen popup closes.
			if (toolType == DOODLE_TOOL_ERASER) {
				showPicDoodleEarser(getRootView());
			} else {
				toolType = DOODLE_TOOL_ERASER;
				if (picDoodlePopup != null && picDoodlePopup.isShowing()) {
					picDoodlePopup.dismiss();
					picDoodlePopup = null;
				}
				pencilButton.setBackgroundDrawable(null);
				eraserButton.setBackgroundResource(R.drawable.zmc_bg_tool_box);
				// setEraserMode
				picDoodleView.setEraserMode();
				// Erasing is done by drawing with eraserColor rather than a palette colour.
				picDoodleView.setPenColor(eraserColor);
			}
			break;
		case R.id.undo_text:
			textDoodleView.deleteLastText();
			break;
		case R.id.picture_btn: {
			// Picking needs external storage; without it only a toast is shown.
			if (!ToolUtils.isExtStorageAvailable()) {
				PadQQToast.makeText(this,
						R.string.adp_insert_nosdcard, 0).showOnMainThread();
				break;
			}
			if (picDoodlePopup != null && picDoodlePopup.isShowing()) {
				picDoodlePopup.dismiss();
				picDoodlePopup = null;
			}
			Intent selectPicture = new Intent(Intent.ACTION_GET_CONTENT);
			selectPicture.setType("image/*");
			// The result arrives in onActivityResult under request code 100001.
			startActivityForResult(selectPicture,
					100001);
		}
			break;
		case R.id.send: {
			// On the picture board an empty doodle blocks sending; on the text board the pending
			// stroke is committed first.
			if (topicType == DOODLE_TOPIC_PICTURE && picDoodleView != null 
				&& picDoodleView.isSendDisabled()) 
			{
				//do nothing.
				break;
			} else if (topicType == DOODLE_TOPIC_TEXT && textDoodleView != null) {
				// Commits the stroke still in progress so it is part of the bitmap saved by
				// saveAndSendDoodle.
				textDoodleView.finishPendingStroke();
			}

			// Without network support a toast is shown and nothing is saved.
			if (!QQAppProxy.isnetSupport()) {
					PadQQToast.makeText(this, R.string.adp_doodle_sendfailed, 0).showOnMainThread();
					break;
				}
				saveAndSendDoodle();
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back finishes directly on key down and consumes the event, so the quit confirmation used
		// by the close button is skipped.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch reaching the activity while the pen or text popup is open only closes that popup
		// and returns false. At most one popup closes per event, and the eraser popup is not
		// checked here. Otherwise every touch is consumed by returning true.
		if (picDoodlePopup != null && picDoodlePopup.isShowing()) {
			picDoodlePopup.dismiss();
			picDoodlePopup = null;
			return false;
		}
		
		if (textDoodlePopup != null && textDoodlePopup.isShowing()) {
			textDoodlePopup.dismiss();
			textDoodlePopup = null;
			return false;
		}
		
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			break;
		}
		return true;
	}

	/**
	 * Toggles the eraser size popup: a showing one is dismissed. Otherwise a new one reuses the
	 * pen option layout with the colour row and title hidden, so only the size controls remain.
	 */
	public void showPicDoodleEarser(View v) {
		if (eraserPopup != null && eraserPopup.isShowing()) {
			eraserPopup.dismiss();
			eraserPopup = null;
			return;
		}
		eraserPopup = new PopupWindow(this);
		eraserPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				eraserIndicator.setVisibility(View.GONE);
				eraserPopup = null;
			}

		});
		// Example: a root of 1280 by 800 with a 60-pixel top bar gives a popup 1280 wide and 742
		// high (800 - 60 + 2).
		int w = v.getWidth();
		int h = v.getHeight();
		int topbarHeight = topBar.getHeight();
		eraserPopup.setWidth(w);
		eraserPopup.setHeight(h - topbarHeight + 2);

		final View popupView;
		popupView = ThemeInflater.inflate(R.layout.zmc_doodle_pen_option);
		popupView.findViewById(R.id.btn_pen_size).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (eraserPopup != null && eraserPopup.isShowing()) {
							eraserPopup.dismiss();
							eraserPopup = null;
						}
					}
				});

		popupView.findViewById(R.id.doodle_color_row).setVisibility(View.GONE);
		popupView.findViewById(R.id.doodle_color_title).setVisibility(View.GONE);
		SeekBar eraseSeekBar = ((SeekBar) popupView
				.findViewById(R.id.penSeekBar));
		eraseSeekBar.setMax(100);
		// The eraser shares cur_SeekBarProgress and cur_thickness with the pen, so a size set here
		// also changes the pencil width.
		eraseSeekBar.setProgress(cur_SeekBarProgress);
		eraseSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(
				eraseSeekBar));

		popupView.findViewById(R.id.pen_progress_minus).setOnClickListener(
				new MinusBtnOnClickListener(eraseSeekBar));
		popupView.findViewById(R.id.pen_progress_plus).setOnClickListener(
				new PlusBtnOnClickListener(eraseSeekBar));
		eraserPopup.setContentView(popupView);
		eraserPopup.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		Rect frame = new Rect();
		// Anchors the popup at the root view's top-left in screen coordinates.
		v.getGlobalVisibleRect(frame);
		// The dismiss listener above hides eraserIndicator again.
		eraserIndicator.setVisibility(View.VISIBLE);
		eraserPopup.showAtLocation(v, Gravity.LEFT | Gravity.TOP, frame.left, frame.top);
	}
	
	/**
	 * Toggles the pencil options popup for the picture board, with colour circles plus the size
	 * seek bar and plus/minus buttons.
	 */
	public void showPicDoodlePopup(View v) {
		// Without a window token the popup cannot be shown, so it returns early.
		IBinder bind = v.getWindowToken();
		//the window has been released
		if (bind == null) return;
		
		if (picDoodlePopup != null && picDoodlePopup.isShowing()) {
			picDoodlePopup.dismiss();
			picDoodlePopup = null;
			return;
		}
		// Any open eraser popup is closed first.
		if (eraserPopup != null && eraserPopup.isShowing()) {
			eraserPopup.dismiss();
			eraserPopup = null;
		}
		picDoodlePopup = new PopupWindow(this);
		picDoodlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				picDoodlePopup = null;
			}
		});
		int w = v.getWidth();
		int h = v.getHeight();
		int topbarHeight = topBar.getHeight();
		picDoodlePopup.setWidth(w);
		picDoodlePopup.setHeight(h - topbarHeight + 2);

		final View popupView;
		popupView = ThemeInflater.inflate(R.layout.zmc_doodle_pen_option);

		// button Ok
		popupView.findViewById(R.id.btn_pen_size).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (picDoodlePopup != null && picDoodlePopup.isShowing()) {
							picDoodlePopup.dismiss();
							picDoodlePopup = null;
						}
					}
				});
		final ImageView[] colorCircleViews = new ImageView[8];
		for (int i = 0; i < num; i++) {
			colorCircleViews[i] = (ImageView) popupView
					.findViewById(colorViewIds[i]);
			colorCircleViews[i].setOnClickListener(new ColorBtnOnClickListener(
					colorCircleViews));
		}
		// Highlights the current colour and re-applies it to both boards before the user picks
		// anything.
		colorCircleViews[cur_sel_color]
				.setImageResource(R.drawable.zmc_img_pen_color_highlight);
		textDoodleView.setPenColor(colorValues[cur_sel_color]);
		picDoodleView.setPenColor(colorValues[cur_sel_color]);
		// pen size seek bar
		SeekBar pensSeekBar = (SeekBar) popupView.findViewById(R.id.penSeekBar);
		pensSeekBar.setMax(100);
		pensSeekBar.setProgress(cur_SeekBarProgress);
		pensSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(
				pensSeekBar));

		popupView.findViewById(R.id.pen_progress_minus).setOnClickListener(
				new MinusBtnOnClickListener(pensSeekBar));
		popupView.findViewById(R.id.pen_progress_plus).setOnClickListener(
				new PlusBtnOnClickListener(pensSeekBar));
		picDoodlePopup.setContentView(popupView);
		picDoodlePopup.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));

		Rect frame = new Rect();
		v.getGlobalVisibleRect(frame);
		popupIndicator.setVisibility(View.VISIBLE);
		picDoodlePopup.showAtLocation(v, Gravity.LEFT | Gravity.TOP, frame.left, frame.top);
	}
	
	/**
	 * Toggles the colour-only popup for the text board; the size row is hidden because the text
	 * board takes no pen width here.
	 */
	public void showTextDoodlePopup(View v) {
		IBinder bind = v.getWindowToken();
		//the window has been released
		if (bind == null) return;
		
		if (textDoodlePopup != null && textDoodlePopup.isShowing()) {
			textDoodlePopup.dismiss();
			textDoodlePopup = null;
			return;
		}
		
		textDoodlePopup = new PopupWindow(this);
		
		textDoodlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				textDoodlePopup = null;
			}
		});
		int w = v.getWidth();
		int h = v.getHeight();
		int topbarHeight = topBar.getHeight();
		textDoodlePopup.setWidth(w);
		textDoodlePopup.setHeight(h - topbarHeight + 2);

		final View popupView;
		popupView = ThemeInflater.inflate(R.layout.zmc_doodle_pen_option);

		// button Ok
		popupView.findViewById(R.id.btn_pen_size).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (textDoodlePopup != null && textDoodlePopup.isShowing()) {
							textDoodlePopup.dismiss();
							textDoodlePopup = null;
						}
					}
				});
		
		final View pensSeekBar = popupView.findViewById(R.id.pen_progress_item);
		pensSeekBar.setVisibility(View.GONE);
		// This local colorIcons holds the popup's circle views and shadows the field;
		// this.colorIcons below refers to the toolbar icon resources.
		final ImageView[] colorIcons = new ImageView[8];
		for (int i = 0; i < num; i++) {
			colorIcons[i] = (ImageView) popupView
					.findViewById(colorViewIds[i]);
			colorIcons[i].setOnClickListener(new ColorIconOnClickListener(
					colorIcons));
		}
		
		colorIcons[cur_sel_color].setImageResource(
				R.drawable.zmc_img_pen_color_highlight);
		toolColorIcon.setImageResource(this.colorIcons[cur_sel_color]);
		
		textDoodlePopup.setContentView(popupView);
		textDoodlePopup.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));

		Rect frame = new Rect();
		v.getGlobalVisibleRect(frame);
		textDoodlePopup.showAtLocation(v, Gravity.LEFT | Gravity.TOP, frame.left, frame.top);
		popupIndicator.setVisibility(View.VISIBLE);
	}

	/**
	 * Colour picker for the picture popup. The tapped circle's index becomes cur_sel_color and is
	 * highlighted, every other circle is cleared, and both boards get the new colour.
	 * toolColorIcon is not changed here; switchTopic refreshes it from cur_sel_color.
	 */
	class ColorBtnOnClickListener implements View.OnClickListener {

		ImageView[] colorCircleViews;

		public ColorBtnOnClickListener(ImageView[] colorCircleViews) {
			this.colorCircleViews = colorCircleViews;
		}

		@Override
		public void onClick(View v) {
			for (int i = 0; i < num; i++) {
				// Example: tapping R.id.color3 matches at i = 2, so cur_sel_color becomes 2 and
				// both boards get 0xffe4791a.
				if (v.getId() == colorViewIds[i]) {
					cur_sel_color = i;
					colorCircleViews[cur_sel_color]
							.setImageResource(R.drawable.zmc_img_pen_color_highlight);
					textDoodleView.setPenColor(colorValues[cur_sel_color]);
					picDoodleView.setPenColor(colorValues[cur_sel_color]);
					continue;
				}
				colorCircleViews[i].setImageDrawable(null);
			}
		}
	}

	/**
	 * Holds the text popup's circle views. Its toolbar icon comes from colorIconIds, while
	 * switchTopic and showTextDoodlePopup use colorIcons.
	 */
	class ColorIconOnClickListener implements View.OnClickListener {
		ImageView[] colorIcons;

		public ColorIconOnClickListener(ImageView[] colorIcons) {
			this.colorIcons = colorIcons;
		}

		@Override
		public void onClick(View v) {
			// Same selection rule as ColorBtnOnClickListener, but only the text view's pen color
			// and the toolbar icon change here.
			for (int i = 0; i < num; i++) {
				if (v.getId() == colorViewIds[i]) {
					cur_sel_color = i;
					colorIcons[cur_sel_color]
							.setImageResource(R.drawable.zmc_img_pen_color_highlight);
					textDoodleView.setPenColor(colorValues[cur_sel_color]);
					toolColorIcon.setImageResource(colorIconIds[cur_sel_color]);
					continue;
				}
				colorIcons[i].setImageDrawable(null);
			}
		}
	}

	/**
	 * Any progress change, whether dragged or set by code, calls applyThickness.
	 */
	class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		SeekBar seekBar;

		public SeekBarChangeListener(SeekBar seekBar) {
			this.seekBar = seekBar;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			applyThickness(seekBar);
		}
	}

	class PlusBtnOnClickListener implements View.OnClickListener {

		SeekBar seekBar;

		public PlusBtnOnClickListener(SeekBar seekBar) {
			this.seekBar = seekBar;
		}

		@Override
		public void onClick(View v) {
			synchronized (this) {
				// Plus stops below the max: from 99 a click leaves progress at 99, so this button
				// reaches at most 99 of 100.
				int newProgress = seekBar.getProgress() + 1;
				if (newProgress < seekBar.getMax()) {
					seekBar.setProgress(newProgress);
					applyThickness(seekBar);
				}
			}
		}

	}

	class MinusBtnOnClickListener implements View.OnClickListener {
		SeekBar seekBar;

		public MinusBtnOnClickListener(SeekBar seekBar) {
			this.seekBar = seekBar;
		}

		@Override
		public void onClick(View v) {
			synchronized (this) {
				// Minus stops above zero: from 1 a click leaves progress at 1.
				int newProgress = seekBar.getProgress() - 1;
				if (newProgress > 0) {
					seekBar.setProgress(newProgress);
					applyThickness(seekBar);
				}
			}
		}
	}

	/**
	 * Maps progress 0..100 to a width of 0..22 with integer division; for example, 50 gives 11 and
	 * 4 gives 0. It stores both values statically for the next popup and applies the width to the
	 * picture board only.
	 */
	private void applyThickness(SeekBar seekBar) {
		int curProgress = seekBar.getProgress();
		cur_thickness = (curProgress * 22) / 100;
		cur_SeekBarProgress = curProgress;
		picDoodleView.setPenWidth(cur_thickness);
	}
	
}
