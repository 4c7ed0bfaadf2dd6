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
}
