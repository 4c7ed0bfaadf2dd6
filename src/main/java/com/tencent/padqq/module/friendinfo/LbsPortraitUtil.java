/*
 * Helpers for location-based profile portraits. They create the per-size cache folders, build
 * cache paths, detect image formats, and strip the XOR header from downloaded image bytes. They
 * also pack and split the filekey history string and issue the server requests. Album-info and
 * delete requests go through a service helper as service messages. Portrait bytes move in HTTP
 * POSTs: a user-info record is encrypted, wrapped with the filekey, offset and length into a Jce
 * request, and sent through the process's HTTP communicator. All of these requests read the same
 * static server URLs, which setServerIpPort can replace at run time.
 */
package com.tencent.padqq.module.friendinfo;

import KQQFS.DefineAvatarInfo;
import KQQFS.HttpDownloadReq;
import KQQFS.HttpUploadReq;
import KQQFS.UsrInfo;

import android.graphics.BitmapFactory;

import com.qq.taf.jce.JceOutputStream;
import com.tencent.msfqq2011.im.service.lbs.LbsPortraitDownloadFsm;
import com.tencent.msfqq2011.im.service.lbs.LbsPortraitUploadFsm;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.app.constants.AppSetting;
import com.tencent.padqq.app.process.ImageLookerAppProxy;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.httputils.HttpMsg;
import com.tencent.padqq.utils.httputils.IProcessor;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.Cryptor;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;
import java.util.List;

/**
 * Every member is static, so the class is used without an instance and the URL fields are shared
 * process-wide.
 */
public class LbsPortraitUtil {
    private static final String TAG = "ProfileImage";
    
    //filekey长度固定为34byte
    public static final int FILEKEY_LEN = 34;

    /**
     * Default endpoints; setServerIpPort rewrites these four fields, and later upload and download
     * requests read the current values.
     */
    protected static String FILE_UPLOAD_SERVER_URL = "http://203.0.113.1:8080/mmu/0";
    protected static String FILE_DOWNLOAD_URL = "http://203.0.113.1:8080/mmd/0";
    protected static String VERIFY_CODE_URL = "http://203.0.113.1:8080/1/0";
    protected static String REFRESH_VERIFY_URL = "http://203.0.113.1:8080/2/0";

    /**
     * Its bytes are the Cryptor key that encrypts the serialized UsrInfo in both
     * sendDownloadPortraitReq and sendUploadPortraitReq.
     */
    protected static final String PORTRAIT_TEA_KEY = "YOUR_TEA_KEY_HERE";
    /**
     * Separates filekeys in the joined history string written by joinFileKeys and split by
     * getFileKeysHexStr.
     */
    protected static final String FILEKEY_SEPERATOR = ";";

    // 每一片最多传1M
    public static final int MAX_SLICE_SIZE = 1024 * 1024;

    public static final String SHARE_PREF_NAME = "LBS_PORTRAIT";

    //保存用户头像历史文件记录所用到的键名
    public static final String KEY_JOINED_FILEKEYS = "ALL_JOINED_FILE_KEYS";
    //缓存最后一个头像下载路径键名
    public static final String KEY_LAST_PORTRAIT_PATH = "LAST_PORTRAIT_PATH";
    public static final String KEY_LAST_PORTRAIT_FILEKEY = "LAST_PORTRAIT_FILEKEY";
    public static final String KEY_LAST_PORTRAIT_TIME = "LAST_PORTRAIT_TIMESTAMP";
    public static final String SUFFIX_FILEKEYS = "_FILEKEYS";
    public static final String SUFFIX_TSTAMP = "_TIMESTAMP";

    //支持下载的款式
    public static int[] imageScaleTypes = { 0, 120, 160, 640, 960 };
    /**
     * getPortrailPath builds a path only for an imgSize equal to one of these five values; any
     * other size yields an empty path.
     */
    public static int IMG_SCALE_ORG = 0;
    public static int IMG_SCALE_120 = 120;
    public static int IMG_SCALE_160 = 160;
    public static int IMG_SCALE_640 = 640;
    public static int IMG_SCALE_960 = 960;

    /** 下载大图时的返回的图片类型*/
    public static int AVATAR_SCALE_40 = 1;
    public static int AVATAR_SCALE_100 = 2;
    public static int AVATAR_SCALE_140 = 3;
    public static int AVATAR_SCALE_640 = 4;

    /** 头像的格式 */
    public static int IMG_FMT_INVALID = 0;
    public static int IMG_FMT_BMP = 1;
    public static int IMG_FMT_GIF = 2;
    public static int IMG_FMT_JPG = 3;
    public static int IMG_FMT_PNG = 4;

    /**
     * Nothing to set up, because every field and method is static.
     */
    public LbsPortraitUtil() {

    }

    /**
    * 为每种尺寸创建头像缓存目录
    * @param uin
    */
    public static void checkPortraitFolders(String uin) {
        // createDir returns false when the root already exists, so its result is ignored and each
        // size folder is still checked below.
        createDir(AppFilePaths.getPortraitPath(uin));
        for (int i = 0; i < imageScaleTypes.length; i++) {
            String imageFolderPath = AppFilePaths.getPortraitPath(uin) + "/" + imageScaleTypes[i];
            File imageFolderFile = new File(imageFolderPath);
            // mkdir creates only the last level and relies on the root created above; for example,
            // with sizes {0,120,...} it yields root/0, root/120 and so on.
            if (!imageFolderFile.exists()) {
                imageFolderFile.mkdir();
            }
        }
    }

    /**
     * 创建目录
     */
    public static boolean createDir(String destDirName) {
        boolean isSuccess = false;
        File dir = new File(destDirName);
        if (dir.exists()) {
            System.out.println("创建目录" + destDirName + "失败，目标目录已存在！");
            return isSuccess;
        }
        // The trailing separator is added after the File object was built, so it changes only the
        // logged text and not the directory created.
        if (!destDirName.endsWith(File.separator)) {
            destDirName = destDirName + File.separator;
        }
        // mkdirs creates any missing parent directories as well as the last one.
        if (dir.mkdirs()) {
            System.out.println("创建目录" + destDirName + "成功！");
            isSuccess = true;
            return isSuccess;
        } else {
            System.out.println("创建目录" + destDirName + "失败！");
        }
        return isSuccess;
    }

    /**
     * Works in place on source, so the caller's array is changed too; the returned array is a new
     * copy of the relevant span.
     */
    public static byte[] decryptImageFile(int fileType, byte[] source, byte[] key) {
        int result = 0;
        byte[] decryptedData = source;
        if (fileType == 0) {
            // The XOR pass runs only for a type-0 buffer whose first byte is 1; any other type-0
            // buffer comes back unchanged as the same array.
            if (source[0] == 1) {
                // The byte at index 1 is the XOR value; bytes 2 and 3 are skipped, so the payload
                // begins at index 4.
                result = source[1];
                // source可以从字节4开始处理
                for (int i = 4; i < source.length; i++) {
                    int temp;
                    // 负数转成无符号值
                    if (source[i] < 0) {
                        temp = source[i] + 255;
                        temp = temp + 1;
                    } else {
                        temp = source[i];
                    }
                    source[i] = (byte) (temp ^ result);
                }
                // With a 10-byte source the result holds the 6 payload bytes; a source shorter
                // than 4 bytes would give a negative array size.
                decryptedData = new byte[source.length - 4];
                System.arraycopy(source, 4, decryptedData, 0, decryptedData.length);
            }
        } else {
            // Non-zero types have no header, so the whole array is processed and copied at full
            // length.
            for (int i = 0; i < source.length; i++) {
                int temp;
                if (source[i] < 0) {
                    temp = source[i] + 255;
                    temp = temp + 1;
                } else {
                    temp = source[i];
                }
                source[i] = (byte) (temp ^ result);
            }
            decryptedData = new byte[source.length];
            System.arraycopy(source, 0, decryptedData, 0, decryptedData.length);
        }
        // The decrypted copy, without the four header bytes of type 0; source keeps them.
        return decryptedData;
    }

    /**
     * The reply arrives asynchronously through onSigResultListener; an exception while sending is
     * only printed, so the caller gets no failure signal here.
     */
    public static void deleteLbsPortrait(BaseServiceHelper apk, long selfUin, long timestamp, byte[] fileKey, IBaseActionListener onSigResultListener) {
        ToServiceMsg msg = new ToServiceMsg("qqhd.service", String.valueOf(selfUin),
                "MCardSvc.ReqDelFace");
        msg.extraData.putLong("selfuin", selfUin);
        msg.extraData.putByteArray("filekey", fileKey);
        msg.extraData.putLong("timestamp", timestamp);
        msg.actionListener = onSigResultListener;
        try {
            apk.sendMsg(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order: a non-empty path, a target that does not exist yet, then a non-null
     * fsm; only then does the state machine start. The first failing check throws a plain
     * Exception.
     */
    public static void downloadPortrait(byte[] filekey, int type, LbsPortraitDownloadFsm fsm, String path) throws Exception {
        if (path == null || "".equals(path)) {
            throw new Exception("EMPTY file path!!");
        } else if (new File(path).exists()) {
            throw new Exception("the file : '" + path + "' already exists!!");
        } else if (fsm == null) {
            throw new Exception("parameter uploadFsm must not be null");
        }

        fsm.start();
    }

    /**
     * Reverses joinFileKeys. Empty pieces are dropped, so "a;;b;" yields [a, b], and an empty
     * string yields an empty list.
     */
    public static LinkedList getFileKeysHexStr(String fileKeys) {
        LinkedList resultList = new LinkedList();

        String[] allFileKeys = fileKeys.split(FILEKEY_SEPERATOR);

        for (int i = 0; i < allFileKeys.length; i++) {
            if (allFileKeys[i] != null && !"".equals(allFileKeys[i])) {
                resultList.add(allFileKeys[i]);
            }
        }

        return resultList;
    }

    /**
     * inJustDecodeBounds reads only the image header, so no pixels are allocated. An undecodable
     * file or an unlisted MIME type returns IMG_FMT_INVALID.
     */
    public static int getImgFormat(String path) {
        int imgFormat = IMG_FMT_INVALID;
        try {
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            // A null or blank MIME type means the decoder could not recognize the file.
            if (opts.outMimeType == null || opts.outMimeType.trim().length() == 0) {
                return imgFormat;
            } else {
                if (opts.outMimeType.toLowerCase().equals("image/bmp")) {
                    imgFormat = IMG_FMT_BMP;
                } else if (opts.outMimeType.toLowerCase().equals("image/gif")) {
                    imgFormat = IMG_FMT_GIF;
                } else if (opts.outMimeType.toLowerCase().equals("image/jpeg")) {
                    imgFormat = IMG_FMT_JPG;
                } else if (opts.outMimeType.toLowerCase().equals("image/png")) {
                    imgFormat = IMG_FMT_PNG;
                } else {
                    return imgFormat;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imgFormat;
    }

    /**
     * For filekey "ab" and size 160 this returns getPortraitPath(uin) + "160/ab.jpg". A null or
     * empty filekey, or an unsupported size, returns "".
     */
    public static String getPortrailPath(String uin, String filekey, int imgSize) {
        String path = "";
        if (filekey == null || "".equals(filekey)) {
            ;
        } else if (IMG_SCALE_120 == imgSize || IMG_SCALE_160 == imgSize || IMG_SCALE_640 == imgSize || IMG_SCALE_960 == imgSize || IMG_SCALE_ORG == imgSize) {
            path = AppFilePaths.getPortraitPath(uin) + imgSize + "/" + filekey + ".jpg";
        }

        return path;
    }

    /**
     * Long.parseLong runs outside the try block, so a non-numeric uin throws NumberFormatException
     * before any message is sent.
     */
    public static void getPortraitAlbumInfo(BaseServiceHelper apk, long selfUin, String uin, int timestamp, IBaseActionListener onSigResultListener) {
        //发送查询头像信息请求
        ToServiceMsg msg = new ToServiceMsg("qqhd.service", String.valueOf(selfUin),
                "MCardSvc.ReqFaceInfo");
        msg.extraData.putLong("uin", Long.parseLong(uin));
        msg.extraData.putInt("timestamp", timestamp);
        msg.actionListener = onSigResultListener;
        try {
            apk.sendMsg(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins with ";" and no trailing separator, so [a, b] becomes "a;b"; a null or empty list
     * returns "".
     */
    public static String joinFileKeys(List allFileKeys) {
        String joinedString = "";

        if (allFileKeys == null || allFileKeys.size() == 0) {
            joinedString = "";
            return joinedString;
        }

        StringBuffer buffer = new StringBuffer();
        final int count = allFileKeys.size();
        for (int i = 0; i < count; i++) {
            buffer.append((String) allFileKeys.get(i));
            if (i < (count - 1)) {
                buffer.append(FILEKEY_SEPERATOR);
            }
        }

        joinedString = buffer.toString();

        return joinedString;
    }

    /**
     * The signature and the communicator depend on which process proxy is running. Any other proxy
     * type logs type 0 and returns without sending anything.
     */
    public static void sendDownloadPortraitReq(String destUin, long selfUin, int destUinType, byte[] fileKeyTemp, int downloadType, int picSize, int offset,
            int reqLength, IProcessor listener) {

        int type;
        String sig;
        if (MultiProcessApp.app instanceof ImageLookerAppProxy) {
            // 旁观者
            type = 1;
            // The viewer process uses its current URL as the signature. The main process below
            // uses the session id of selfUin's account.
            sig = ((ImageLookerAppProxy) MultiProcessApp.app).getCurrentUrl();
            QQLog.i(TAG, "type: " + type);
        } else if (MultiProcessApp.app instanceof QQAppProxy) {
            //type为2
            type = 2;
            sig = QQAppProxy.QQCore.getAccount(String.valueOf(selfUin)).getSid();
            QQLog.i(TAG, "type: " + type);
        } else {
            QQLog.i(TAG, "type: " + 0);
            return;
        }
        byte[] sendsig = sig.getBytes();
        Cryptor cryptor = new Cryptor();

        UsrInfo userInfo = new UsrInfo(Long.parseLong(destUin), selfUin, destUinType, picSize, AppSetting.APP_ID, (short) 1, (short) 1, (short) 1, sendsig,
                (byte) 1, null, (byte) 4, (byte) 0);

        // Only the user-info record is encrypted; the filekey, offset and length travel
        // unencrypted in the outer HttpDownloadReq.
        byte[] encodedInfo = cryptor.encrypt(userInfo.toByteArray(), PORTRAIT_TEA_KEY.getBytes());
        HttpDownloadReq httpReq = new HttpDownloadReq(encodedInfo, fileKeyTemp, offset, reqLength, (short) downloadType);
        try {
            //序列化协议对象
            JceOutputStream jceStream = new JceOutputStream();
            httpReq.writeTo(jceStream);
            QQLog.v(TAG, "Length:" + httpReq.getLength() + " Offset:" + httpReq.getOffset());
            byte[] buffer = jceStream.toByteArray();

            // The reply goes to listener through the HttpMsg; nothing is returned, and
            // serialization or send errors are only logged.
            HttpMsg httpMsg = new HttpMsg(FILE_DOWNLOAD_URL, buffer, listener);
            // 使用POST方式
            httpMsg.setRequestMethod("POST");
            // The same settings are used for uploads: POST, five retries, and an explicit
            // Content-Length equal to the serialized Jce buffer size.
            httpMsg.setRetryCount(5);
            httpMsg.setIsUpload(false);
            // 该请求将发送POST包的长度告诉webserver，webserver会根据长度读入POST数据。
            httpMsg.setRequestProperty("Content-Length", String.valueOf(buffer.length));

            // type can only be 1 or 2 here, because the branch above returns for every other case.
            if (type == 1) {
                ((ImageLookerAppProxy) MultiProcessApp.app).getHttpCommunicator().sendHttpMsg(httpMsg);
            } else if (type == 2) {
                QQAppProxy.QQCore.getHttpCommunicator().sendHttpMsg(httpMsg);
            }
        } catch (Exception e) {
            QQLog.d("photo", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Always sends through the main process's communicator, and needs selfUin's account for the
     * signature; without an account it returns null and sends nothing.
     */
    public static HttpMsg sendUploadPortraitReq(long selfUin, int destUinType, int subcmd, int offset, byte[] fileKey, int sliceLength, int reqType,
            byte[] busInfo, boolean isSetAvatar, int avatarType, int avatarQuality, IProcessor listener) {
        QQLog.e("photo", "xyz HttpMsg start");
        Cryptor cryptor = new Cryptor();
        SimpleAccount mSimpleAccount = QQAppProxy.QQCore.getAccount(String.valueOf(selfUin));
        if (mSimpleAccount == null) {
            QQLog.e("photo", "xyz sendUploadPortraitReq mSimpleAccount == null");
            return null;
        }

        byte[] sendsig = mSimpleAccount.getSid().getBytes();
        if (sendsig == null) {
            QQLog.e("photo", "xyz sendUploadPortraitReq sendsig == null");
            return null;
        }

        // For uploads both the target and the owner uin are selfUin, and subcmd fills the slot
        // where downloads place picSize.
        UsrInfo userInfo = new UsrInfo(selfUin, selfUin, destUinType, subcmd, AppSetting.APP_ID, (short) 1, (short) 1, (short) 1, sendsig, (byte) 1, null,
                (byte) 4, (byte) 0);

        HttpMsg httpMsg = null;
        try {
            QQLog.e("xyz initParams", "initParams ... selfUin = " + selfUin);
            // flag and defineAvatarInfo travel together: when isSetAvatar is false the flag is 0
            // and no avatar info is sent.
            byte flag = (byte) (isSetAvatar ? 1 : 0);

            DefineAvatarInfo defineAvatarInfo = null;
            if (isSetAvatar) {
                defineAvatarInfo = new DefineAvatarInfo((byte) avatarType, (byte) avatarQuality);
            }

            byte[] encodedInfo = cryptor.encrypt(userInfo.toByteArray(), PORTRAIT_TEA_KEY.getBytes());
            HttpUploadReq httpReq = new HttpUploadReq(encodedInfo, offset, fileKey, sliceLength, reqType, busInfo, flag, defineAvatarInfo, null);

            //序列化协议对象
            JceOutputStream jceStream = new JceOutputStream();
            httpReq.writeTo(jceStream);
            byte[] buffer = jceStream.toByteArray();

            // If an exception occurs before this line the method returns null; if it comes from
            // sendHttpMsg, the built HttpMsg is still returned even though sending failed.
            httpMsg = new HttpMsg(FILE_UPLOAD_SERVER_URL, buffer, listener);
            // 使用POST方式
            httpMsg.setRequestMethod("POST");
            httpMsg.setRetryCount(5);
            httpMsg.setIsUpload(true);
            // 该请求将发送POST包的长度告诉webserver，webserver会根据长度读入POST数据。
            httpMsg.setRequestProperty("Content-Length", String.valueOf(buffer.length));

            QQAppProxy.QQCore.getHttpCommunicator().sendHttpMsg(httpMsg);

        } catch (NullPointerException e) {
            QLog.d("NameCardActivity", e.toString());
        } catch (Exception e) {
            QLog.d("NameCardActivity", e.toString());
        }
        return httpMsg;
    }

    public static void setServerIpPort(QQAppProxy apk, String ipAndPort) {
        if (apk != null && ipAndPort != null && !"".equals(ipAndPort)) {
            FILE_UPLOAD_SERVER_URL = "http://" + ipAndPort + "/mmu/0";
            FILE_DOWNLOAD_URL = "http://" + ipAndPort + "/mmd/0";
            VERIFY_CODE_URL = "http://" + ipAndPort + "/1/0";
            REFRESH_VERIFY_URL = "http://" + ipAndPort + "/2/0";
        }
    }

    /**
     * Requires an existing source file. A missing or empty path throws FileNotFoundException,
     * which callers can tell apart from the generic Exception thrown for a null fsm.
     */
    public static void uploadPortrait(String path, LbsPortraitUploadFsm fsm) throws Exception {
        if (path == null || "".equals(path)) {
            throw new FileNotFoundException("EMPTY file path!!");
        } else if (!new File(path).exists()) {
            // 判断文件路径是否存在
            throw new FileNotFoundException("the file : '" + path + "' does not exist!!");
        } else if (fsm == null) {
            throw new Exception("parameter uploadFsm must not be null");
        }

        fsm.start(0);
    }
}
