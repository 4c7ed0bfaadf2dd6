/*
 * Collects the voice-message file helpers: building timestamped .amr names, resolving the save
 * directory on external storage, deleting saved voice files by name prefix, and reading a
 * recording's duration and size. Every helper is static and stateless; the prefix, suffix and
 * directory constants tie them together, since delPTT filters on the same prefix that
 * createPTTFileName writes.
 */
package com.tencent.padqq.module.ptt;

import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PTTConstant {
    public static final int GET_MAX_AMPLITUDE_INTERVAL = 200;

    public static final int MSG_GET_MAX_AMPLITUDE = 1;

    public static final int RET_FAILED = -1;
    public static final int RET_OK = 0;

    public static final int PTT_STATE_RECORD_TIME_TOO_SHORT = 1;
    public static final int PTT_STATE_RECORD_TIME_TOO_LONG = 2;
    public static final int PTT_STATE_RECORD_TIME_VOLUME = 3;

    public static final String DEFAULT_PTT_FILE_NAME_SUFFIX = ".amr";
    public static final String DEFAULT_PTT_FILE_NAME_PREFIX = "QQHD_";
    /**
     * Resolved once, when the class loads, from the external storage root; the trailing slash lets
     * file and folder names be appended directly.
     */
    public static final String SAVE_PTT_FILE_PATH =  Environment.getExternalStorageDirectory().getPath() + "/Tencent/QQ/ptt/";

    public static final int DEFAULT_PTT_LAYOUT_MIN_WIDTH = 60;
    public static int DEFAULT_PTT_LAYOUT_MAX_WIDTH;
    public static int DEFAULT_PTT_LAYOUT_PER_SEC_WIDTH;

    public static final String TAG = "PTTConstant";

    public static final int DEFAULT_MEDIA_RECORD_REMINDER_TIME = 1500;

    public static final int DEFAULT_MAX_MEDIA_DURATION = 60000;
    public static final int DEFAULT_MIN_MEDIA_DURATION = 1500;

    /**
     * Formats the current local time to 17 digits, year down to milliseconds.
     */
    public static String getCurrentTimeStamp() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(Calendar.getInstance().getTime());
    }

    public static String getTimeStamp(long timestamp, String format) {
        final Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * Returns false only when the save directory does not exist; otherwise it deletes the matching
     * regular files directly inside it, without descending into subfolders, and returns true
     * whatever each delete reports.
     */
    public static boolean delPTT(long friendUin) {
        File file = new File(SAVE_PTT_FILE_PATH);
        if (!file.isDirectory()) {
            return false;
        } else {
            FileFilter fileFilter = null;
            // -1 selects the catch-all filter; any other uin passes the prefix "QQHD_<uin>_" (e.g.
            // "QQHD_12345_" for 12345), the leading part of names built by createPTTFileName.
            if (friendUin == -1) {
                fileFilter = new AllPttFileFilter();
            } else {
                final String namePrefix = DEFAULT_PTT_FILE_NAME_PREFIX + String.valueOf(friendUin) + "_";
                fileFilter = new PttFileNameFilter(namePrefix);
            }

            // listFiles returns null on an I/O error, which the check below treats like an empty
            // result.
            File[] vFiles = file.listFiles(fileFilter);
            if (vFiles != null && vFiles.length > 0) {
                for(File f : vFiles) {
                    if (f != null) {
                        if (f.isFile() && f.exists()) {
                            f.delete();
                        }
                    }
                }
            }

            return true;
        }
    }

    public static boolean delPhoto(long j) {
        File file = new File((String) null);
        if (!file.isDirectory()) {
            return false;
        }
        File[] afile;
        FileFilter fileFilter;
        if (j == -1L) {
            fileFilter = new AllPhotoFileFilter();
        } else {
            String str = String.valueOf(j) + "_";
            final String s2 = String.valueOf(j) + "_";
            fileFilter = new PhotoFileNameFilter(str, s2);
        }
        afile = file.listFiles(fileFilter);
        if (afile != null && afile.length > 0) {
            int i = afile.length;
            for (int k = 0; k < i; k++) {
                File file2 = afile[k];
                if ((file2 != null) && (file2.isFile()) && (file2.exists())) {
                    file2.delete();
                }
            }
        }
        return true;
    }

    /**
     * e.g. uin 12345 gives "QQHD_12345_", then the 17-digit current timestamp, then ".amr".
     */
    public static String createPTTFileName(long friendUin) {
        return DEFAULT_PTT_FILE_NAME_PREFIX + String.valueOf(friendUin) + "_" + getCurrentTimeStamp() + DEFAULT_PTT_FILE_NAME_SUFFIX;
    }

    /**
     * e.g. time 7 and duration 3 give "7_", the 17-digit formatted timestamp, then "_3s.amr"; no
     * "QQHD_" prefix is added.
     */
    public static String createPTTSaveAsFileName(long time, long timestamp, int duration) {
        return String.valueOf(time) + "_" + getTimeStamp(timestamp, "yyyyMMddHHmmssSSS") + "_" + String.valueOf(duration) + "s" + DEFAULT_PTT_FILE_NAME_SUFFIX;
    }

    /**
     * Prepares the file synchronously and reads its duration in milliseconds; any exception leaves
     * the result at 0, and the finally block releases the player on every path.
     */
    public static int getMediaDuration(String path) {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        int duration = 0;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
        } finally {
            mediaPlayer.reset();
            mediaPlayer.release();
        }

        return duration;
    }

    /**
     * Returns the length in bytes, or 0 when the path does not exist, so a missing file and an
     * empty one look the same.
     */
    public static long getMediaFileSize(String path) {
        File file = new File(path);
        if (file != null && file.exists()) {
            return file.length();
        }
        return 0;
    }

    /**
     * 获取保存录音的目录
     * @return 如果录音目录存在，就返回，否者，去创建
     */
    public static String createSendRevPTTFileDir(String friendUin) {
        // Builds the per-friend folder under the save directory, creating missing parents, and
        // returns its absolute path with a trailing slash so file names can be appended.
        String path = SAVE_PTT_FILE_PATH + friendUin + "/";
        File rootFile = new File(path);
        if (!rootFile.isDirectory()) {
            rootFile.mkdirs();
        }

        return  rootFile.getAbsolutePath() + "/";
    }
}
