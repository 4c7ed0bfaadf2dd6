/*
 * Integer codes for image preview code: message codes 0 to 8 for load results, saving, rotation,
 * GIF loading and hiding options, and request codes 100000 to 100010.
 */
package com.tencent.padqq.utils.image;

public class ImagePreviewConstant {
    //错误成功标识
    public static final int SUCCESS_WHAT = 0;
    public static final int EXCEPTION_WHAT = 1;
    public static final int EXCEPTION_OOM = 2;
    //图片保存成功标识
    public static final int SAVE_IMG_SUCCESS = 3;
    public static final int SAVE_IMG_FAIL = 4;
    //gif图片未旋转
    public static final int GIF_IMG_NOTTURNNING = 5;
    //图片处理中
    public static final int IMG_TURNNING = 6;
    //gif加载完成
    public static final int GIF_LOAD_FINISHED = 7;
    //隐藏底部操作项
    public static final int HIDE_BOTTOM_OPTIONS = 8;
    /**
     * Request codes run consecutively from 100000, far above the message codes, and each is
     * distinct; a new one should take 100011.
     */
    public static final int REQUEST_CODE_GET_FILE_FROM_FILE_BROWSER = 100000;
    public static final int REQUEST_CODE_GET_PATH_FROM_FILE_BROWSER = 100001;
    public static final int REQUEST_CODE_SEND_PIC_FROM_SYS_GALLERY = 100002;
    public static final int REQUEST_CODE_SEND_PIC_FROM_CAMERA = 100003;
    public static final int REQUEST_CODE_GET_PHOTO_FROM_SYS_GALLERY = 100004;
    public static final int REQUEST_CODE_IMG_VIEW = 100005;
    public static final int REQUEST_CODE_IMG_VIEW_FROM_IM = 100006;
    public static final int REQUEST_CODE_HEAD_PREVIEW = 100007;
    public static final int REQUEST_CODE_UPLOAD_PIC = 100008;
    public static final int REQUEST_CODE_PORTRAIT_PREVIEW = 100009;
    public static final int REQUEST_CODE_EDIT_ALBUM_CHAT_BACKGROUND = 100010;

}
