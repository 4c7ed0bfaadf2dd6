/*
 * Builds external-storage directory and file paths, all under SDCARD_PATH, which is resolved once
 * when the class loads. Per-user getters append the uin and a subfolder, mostly dot-prefixed. Only
 * the doodle getters create their directory, through makeAppFilePath; the rest just return
 * strings. The "Show" variants return fixed text for display instead of the resolved storage root.
 */
package com.tencent.padqq.app.constants;

import android.os.Environment;

import com.tencent.padqq.utils.QQLog;

import java.io.File;

public final class AppFilePaths {
    /**
     * This is evaluated at class initialisation, so the storage root is fixed for the life of the
     * process.
     */
    private final static String SDCARD_ROOT =
        Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * The value ends in "/", so callers append without a separator. For example, uin "12345" gives
     * SDCARD_PATH + "12345/.troop/".
     */
    public final static String SDCARD_PATH = SDCARD_ROOT + "/Tencent/QQHD_mini2/";

    public static String getTroopHeadPath(String userUin) {
        // Only the local parameter is reassigned; the caller's string is unchanged. A null uin
        // becomes the text "null" in the path.
        userUin += "/.troop/";
        String sdcardPath = SDCARD_PATH + userUin;
        QQLog.i("FaceCache", "getTroopHeadPath()=" + sdcardPath);
        return sdcardPath;
    }
    
    /**
     * 获取仅HD用户自己可见的照片的存储路径
     * @param userUin 用户uin
     * 
     * @return 保存路径
     */
    public static String getInvisiblePhotoPath(String userUin) {
        userUin += "/.photo/";
        return SDCARD_PATH + userUin;
    }
    
    public static String getHDHeadPath(String userUin) {
        userUin += "/.hd/";
        String sdcardPath = SDCARD_PATH + userUin;
        QQLog.i("FaceCache", "getHDHeadPath()=" + sdcardPath);
        return sdcardPath;
    }
    
    public static String getPortraitPath(String userUin) {
        userUin += "/.portrait/";
        return SDCARD_PATH + userUin;
    }
    
    public static String getCustomHeadPath(String userUin) {
        String sdcardPath = SDCARD_PATH + userUin + "/.head/";
        QQLog.i("FaceCache", "getCustomHeadPath()=" + sdcardPath);
        return sdcardPath;
    }
    
    public static String LOG_DIR = SDCARD_PATH + File.separator + "Log";
    
    public static String PATH_CHAT_EMOTION = SDCARD_PATH + ".chat_emotion/";
    
    public static String PATH_CHAT_BG = SDCARD_PATH + ".chat_bg/";
    /**
     * These are built from PATH_CHAT_BG at class load. Reassigning PATH_CHAT_BG later does not
     * update them.
     */
    public static String PATH_CHAT_BG_THUMB = PATH_CHAT_BG + "thumb/";
    public static String PATH_CHAT_BG_ENLARGE = PATH_CHAT_BG + "enlarge/";
    public static String PATH_CHAT_BG_CROP = PATH_CHAT_BG + "crop/";
    public static String PATH_CHAT_BG_XML =  PATH_CHAT_BG + "ChatBg.xml";
    
    /**
     * Creates the directory and any missing parents when the path is absent. A path that already
     * exists, even as a plain file, is left alone.
     */
    public static void makeAppFilePath(String path) {
        File f = new File(path);
        if(f != null && !f.exists()) {
            f.mkdirs();
        }
    }

    public final static String getExportChatHistoryPath(String userUin) {
        return SDCARD_PATH + userUin + "/chat_export/";
    }
    
    public final static String getShowExportChatHistoryPath(String userUin) {
        // Returns fixed display text, not a path built from the resolved storage root.
        return "sdcard/Tencent/QQHD_mini2/" + userUin + "/chat_export/";
    }

    /**
     * The result lies beside QQHD_mini2, not under SDCARD_PATH, and has no trailing slash.
     */
    public static String getDefaultSaveFilePath() {
        return SDCARD_ROOT + "/Tencent/QQHD_pic";
    }
    public static String getShowDefaultSaveFilePath() {
        return "/sdcard/Tencent/QQHD_pic";
    }
    
    public static String getDoodlePath(String uin) {
        // The directory is created on every call, so callers can write into it straight away.
        String doodlePath = getInvisiblePhotoPath(uin) + "doodle/";
        makeAppFilePath(doodlePath);
        return doodlePath;
    }
    
    /*涂涂乐临时画布图片*/
    public static final String TEMP_CANVAS_BP = "temp_canvas_bp.png";
    public static String getDoodleTempCanvasPath(String uin) {
        // For example, uin "12345" gives SDCARD_PATH + "12345/.photo/doodle/temp_canvas_bp.png".
        return getDoodlePath(uin) + TEMP_CANVAS_BP;
    }
    
    /*涂鸦背景图片*/
    public static final String TEMP_INSERTED_IMG = "doodle_background.jpg";
    public static String getDoodleBackgroundPath(String uin) {
        return getDoodlePath(uin) + TEMP_INSERTED_IMG;
    }
    
}
