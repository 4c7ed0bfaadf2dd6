/*
 * Static helpers shared by the transfer code. They build and parse a short string framed by 0x16
 * and '#', join tokens with '|', map image extensions to format codes, and derive per-account
 * storage paths under AppFilePaths.SDCARD_PATH. The path helpers can call makeSureFileExist so
 * that an empty file exists on return. Server endpoints live in mutable static URLs that
 * setServerIpPort rewrites from a response, so later readers see the new host. A blocking GET, a
 * threaded download, a static-map URL builder and a stream copy loop round it out.
 */
package com.tencent.padqq.module.transfile;

import android.os.Handler;

import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.lbs.LBSController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TransfileUtile {
    private static final String PIC_SUFFIX = "";
    public static final String TRANS_TEA_KEY = "TRANS_TEA_KEY_00";
    /**
     * These four are replaced together by setServerIpPort; code that copied a value earlier keeps
     * the old host.
     */
    public static String FILE_UPLOAD_SERVER_URL = "http://203.0.113.10:8080/mmu/0";
    public static String FILE_DOWNLOAD_URL = "http://203.0.113.10:8080/mmd/0";
    public static String VERIFY_CODE_URL = "http://203.0.113.10:8080/1/0";
    public static String REFRESH_VERIFY_URL = "http://203.0.113.10:8080/2/0";

    public static final int TYPE_FILE = 0;

    public static final int TYPE_PHOTO = 1;

    public static final int TYPE_PTT = 2;

    public static final int TYPE_VIEDO = 3;

    public static final int TYPE_DISCUSSION = 4;
    public static int IMG_SCALE_ORG = 0;
    public static int IMG_SCALE_120 = 120;
    public static int IMG_SCALE_160 = 160;
    public static int IMG_SCALE_640 = 640;
    public static int IMG_SCALE_960 = 960;
    /**
     * Return codes of getImgFormat; IMG_FMT_INVALID means the extension was not recognised.
     */
    public static byte IMG_FMT_INVALID = 0;
    public static byte IMG_FMT_BMP = 1;
    public static byte IMG_FMT_GIF = 2;
    public static byte IMG_FMT_JPG = 3;
    public static byte IMG_FMT_PNG = 4;

    public static String[] analysisTransFileProtocolData(final String s) {
        final String message = s.split("\u0016")[1];
        return message.split("#");
    }

    /**
     * Blocking GET on the calling thread. It returns the entity stream only for status 200, and
     * null for any other status or after a protocol or I/O error, which is printed rather than
     * thrown. The caller owns the returned stream.
     */
    public static InputStream downloadFile(final String url) {
        final HttpClient httpclient = new DefaultHttpClient();
        final HttpGet request = new HttpGet(url);
        InputStream result = null;
        try {
            final HttpResponse response = httpclient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = response.getEntity().getContent();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Starts a FileDownloadThread with callback and returns at once; nothing about the outcome is
     * returned here.
     */
    public static void downloadFile(final String url,
            final String localFilePath, final Handler callback) {
        final FileDownloadThread fileDownloadThread = new FileDownloadThread(
                "getStaticMap", url, localFilePath, callback);
        fileDownloadThread.start();
        return;
    }

    /**
     * Appends each token followed by '|', then deletes the last character, so ("a", "b") becomes
     * "a|b|" and then "a|b".
     */
    public static String getCompoundString(final String... arg) {
        final StringBuilder resultBuilder = new StringBuilder();
        for (final String token : arg) {
            resultBuilder.append(token);
            resultBuilder.append("|");
        }
        resultBuilder.delete(resultBuilder.length() - 1,
                resultBuilder.length());
        return resultBuilder.toString();
    }

    public static byte getImgFormat(final String imgFileName) {
        byte format = TransfileUtile.IMG_FMT_INVALID;
        // With no dot, lastIndexOf returns -1 and substring(0) checks the whole name, so "png"
        // maps to IMG_FMT_PNG. "IMG.JPEG" lowercases to "jpeg" and maps to IMG_FMT_JPG.
        final int dotIndex = imgFileName.lastIndexOf(".");
        if (dotIndex < imgFileName.length()) {
            final String subFix = imgFileName.substring(dotIndex + 1)
                    .toLowerCase();
            if ("bmp".equals(subFix)) {
                format = TransfileUtile.IMG_FMT_BMP;
            } else if ("gif".equals(subFix)) {
                format = TransfileUtile.IMG_FMT_GIF;
            } else if ("jpg".equals(subFix) || "jpeg".equals(subFix)) {
                format = TransfileUtile.IMG_FMT_JPG;
            } else if ("png".equals(subFix)) {
                format = TransfileUtile.IMG_FMT_PNG;
            }
        }
        return format;
    }

    /**
     * The file name is name.hashCode(), which can be negative (".../.photo/-1234"). When create is
     * true, an existing file is always deleted and replaced by an empty one.
     */
    public static String getPicRevPath(final String uin, final String name,
            final boolean create) {
        final String savePath = AppFilePaths.SDCARD_PATH + uin
                + "/.photo/" + name.hashCode();
        if (create) {
            makeSureFileExist(savePath, true);
        }
        return savePath;
    }

    /**
     * Same layout under .photo/thumb; off decides whether an existing file is deleted before the
     * empty file is made.
     */
    public static String getPicRevThumbPath(final String uin,
            final String name, final boolean create, final boolean off) {
        final String thumbPath = AppFilePaths.SDCARD_PATH + uin
                + "/.photo/thumb/" + name.hashCode();
        if (create) {
            makeSureFileExist(thumbPath, off);
        }
        return thumbPath;
    }

    /**
     * Keyed by url.hashCode() under .photo/tmp, with the same create and off behaviour as the
     * thumb path.
     */
    public static String getPicTmpPath(final String uin, final String url,
            final boolean create, final boolean off) {
        final String tmpPath = AppFilePaths.SDCARD_PATH + uin
                + "/.photo/tmp/" + url.hashCode();
        if (create) {
            makeSureFileExist(tmpPath, off);
        }
        return tmpPath;
    }

    /**
     * Always creates the file; the millisecond timestamp gives each call its own name unless two
     * calls fall in the same millisecond.
     */
    public static String getPttRecordedPath(final String uid) {
        final String pttRecordedPath = AppFilePaths.SDCARD_PATH + uid
                + "/.ptt/qqhd_ptt_" + System.currentTimeMillis() + ".amr";
        makeSureFileExist(pttRecordedPath, true);
        return pttRecordedPath;
    }

    /**
     * Receive path under .ptt, keyed by the url hash with an .amr suffix; creating it replaces any
     * existing file.
     */
    public static String getPttRevPath(final String uin, final String url,
            final boolean create) {
        final String savePath = AppFilePaths.SDCARD_PATH + uin
                + "/.ptt/" + url.hashCode() + ".amr";
        if (create) {
            makeSureFileExist(savePath, true);
        }
        return savePath;
    }

    /**
     * Only computes the path; unlike its neighbours it never creates the file.
     */
    public static String getPttRevTmpPath(final String uin, final String url) {
        final String tmpPath = AppFilePaths.SDCARD_PATH + uin
                + "/.ptt/tmp/" + url.hashCode() + ".amr";
        return tmpPath;
    }

    public static String getStaticMapUrl(final String uin) {
        final String locationLatlng = LBSController
                .getLocationLatlng(uin);
        final String imgFormat = "jpg";
        final String language = "zh";
        final String mapcenter = locationLatlng;
        final int mapzoom = 14;
        final String marker_color = "red";
        final String marker_size = "tiny";
        final boolean sensor = false;
        // Center and size are inserted as LBSController returns them; within markers, %7C is the
        // percent-encoded '|' separating size:tiny, color:red and the location.
        final String markers = "size:" + marker_size + "%7Ccolor:"
                + marker_color + "%7C" + mapcenter;
        final String size = LBSController.getMapSize(uin);
        final String url = LBSController.getMapsUrl() + "/maps/api/staticmap?"
                + "sensor=" + sensor + "&" + "language=" + language
                + "&region=cn&" + "format=" + imgFormat + "&"
                + "zoom=" + mapzoom + "&" + "center=" + mapcenter + "&"
                + "markers=" + markers + "&" + "size=" + size;

        return url;
    }

    /**
     * off true forces a fresh empty file by deleting any existing one first, while off false keeps
     * an existing file untouched. Parent directories are created as needed. An IOException from
     * createNewFile is printed and swallowed, so the caller is not told whether the file exists.
     */
    public static void makeSureFileExist(final String filePath,
            final boolean off) {
        final File file = new File(filePath);
        if (off && file.exists()) {
            file.delete();
        }
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String makeTransFileProtocolData(final String fileName,
            final long uin, final int msgId, final boolean type) {
        final StringBuffer sb = new StringBuffer();
        sb.append((char) 0x16).append(fileName).append('#').append(uin)
                .append('#').append(msgId).append('#').append(type ? 1 : 0);
        return sb.toString();
    }

    /**
     * respone is used as the host[:port] part of each URL. A null proxy, or a null or empty
     * response, leaves all four URLs unchanged. proxy is only checked for null.
     */
    public static void setServerIpPort(final QQAppProxy proxy,
            final String respone) {
        boolean isNotValid = (proxy == null);
        isNotValid = (isNotValid || null == respone);
        isNotValid = (isNotValid || "".equals(respone));
        if (isNotValid) {
            return;
        }
        FILE_UPLOAD_SERVER_URL = "http://" + respone + "/mmu/0";
        FILE_DOWNLOAD_URL = "http://" + respone + "/mmd/0";
        VERIFY_CODE_URL = "http://" + respone + "/1/0";
        REFRESH_VERIFY_URL = "http://" + respone + "/2/0";
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, writing only the bytes actually read, then
     * closes both streams, so callers cannot reuse them afterwards.
     */
    public static void transfer(final InputStream in, final OutputStream out)
            throws IOException {
        final byte[] buf = new byte[0x1000];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }
}
