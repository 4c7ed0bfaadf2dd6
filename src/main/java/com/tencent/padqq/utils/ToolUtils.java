/*
 * Static helpers: image sizing and sampled bitmap decoding, storage-space checks that post
 * notifiers to the main thread, keyword tests on message text, date and time labels, and decoding
 * of raw system messages into SystemMsg objects. decodeMessage is the main consumer of the rest:
 * for troop types it hex-decodes the message once and hands the same byte body to the offset
 * getters (getTroopCode, getManagerUin, getStrMsg, getAuth and others), while other types are read
 * from the raw string. The class keeps no state, so its methods can be called in any order.
 */
package com.tencent.padqq.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.qq.taf.jce.HexUtil;
import com.tencent.msfqq2011.im.bean.SystemMsg;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.TroopInfo;
import com.tencent.padqq.R;
import com.tencent.padqq.activity.QQBrowserActivity;
import com.tencent.padqq.app.constants.AppConstants;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.chat.session.QQMessage;
import android.media.ThumbnailUtils;
import com.tencent.padqq.utils.httputils.PkgTools;
import com.tencent.padqq.utils.image.GIFDrawable;
import com.tencent.qphone.base.util.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ToolUtils implements AppConstants {

    private static final String TAG = "ToolUtils";

    /**
     * Sets the view's layout params to newWidth and a height that keeps the drawable's aspect
     * ratio; the drawable is not put on the view. For a 200×100 drawable and newWidth 300, height
     * is 300 / 200 × 100 = 150. Null arguments, a non-positive width, a drawable without intrinsic
     * size (it reports -1) or a view without layout params leave the view untouched.
     */
    public static void ScaleImageSrcEqualByWidth(ImageView v, Drawable d, int newWidth) {
        if (v == null || d == null) return;
        if (newWidth <= 0) return;
        if (d.getIntrinsicHeight() <= 0 || d.getIntrinsicWidth() <= 0) return;
        // The + 0.0F forces float division; in integers 300 / 200 would truncate to 1.
        int newHeight = (int) ((newWidth + 0.0F) / d.getIntrinsicWidth() * d.getIntrinsicHeight());
        if (v.getLayoutParams() != null) {
            v.getLayoutParams().height = newHeight;
            v.getLayoutParams().width = newWidth;
        }
    }

    /**
     * Reads the bounds left in options by an inJustDecodeBounds decode and returns a subsampling
     * factor, 1 when the image already fits. For a 4000×3000 image and a 1000×1000 limit,
     * heightRatio is 3 and widthRatio 4; the image is wider than tall, so 3 is chosen, keeping the
     * shorter side near the limit while the longer side may stay larger. The limits are divisors
     * and are expected to be positive.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the ratio of the shorter side as inSampleSize value
            inSampleSize = width > height ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    /**
     * Returns true only when external storage is mounted and has fewer than 10 free blocks;
     * unmounted storage counts as not full. The threshold is a block count, so its size in bytes
     * depends on the file system's block size. With notify set, a SdcardFullNotifier is posted to
     * the main looper, so callers on any thread may use this.
     */
    public static boolean checkIfSDcardFull(boolean notify) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            int exist_size_available = 10;
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

            if (stat.getAvailableBlocks() < exist_size_available) {
                if (notify) {
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new SdcardFullNotifier());
                }
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     * 检查系统 API 级别是否不低于 4
     */
    public static boolean checkVersion() {
        int version = getVersion();
        if (version >= 4) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * True only when the body holds the first keyword and at least one of the other two; keywords
     * come from string resources and are matched by containString, so a null body throws.
     */
    public static boolean containFinalRelBlessing(String body, Resources res) {
        String categoryA = res.getString(R.string.hongbao_mesgbody_chuxi);
        String categoryB = res.getString(R.string.hongbao_mesgbody_yeban);
        String categoryC = res.getString(R.string.hongbao_mesg_body_tongxu);
        if (ToolUtils.containString(body, categoryA)) {
            if (ToolUtils.containString(body, categoryB)
                    || ToolUtils.containString(body, categoryC)) {
                return true;
            }
        }
        return false;

    }

    /**
     * True when the body contains any of the four keyword resources.
     */
    public static boolean containNewYearBlessing(String body, Resources res) {
        String[] newYearKeywords = {
                res.getString(R.string.hongbao_mesgbody_newyearone),
                res.getString(R.string.hongbao_mesgbody_newyeartwo),
                res.getString(R.string.hongbao_mesgbody_newyearthree),
                res.getString(R.string.hongbao_mesgbody_newyearfour) };

        if (ToolUtils.containString(body, newYearKeywords)) {
            return true;
        }
        return false;

    }

    /**
     * Lowercases only str, using the default locale, so the match ignores case only when key is
     * already lowercase; a null str throws NullPointerException.
     */
    public static boolean containString(String str, String key) {
        str = str.toLowerCase();
        return str.contains(key);
    }

    /**
     * Same rule as the single-key form; stops at the first key found and gives false for an empty
     * array.
     */
    public static boolean containString(String str, String[] key) {
        boolean value = false;
        str = str.toLowerCase();
        for (int i = 0; i < key.length; i++) {
            if (str.contains(key[i])) {
                value = true;
                break;
            }
        }
        return value;
    }

    /**
     * Two-pass decode: the first pass only fills outWidth and outHeight for calculateInSampleSize,
     * the second decodes pixels subsampled by that factor. RGB_565 uses 2 bytes per pixel instead
     * of ARGB_8888's 4. Running out of memory or any exception gives null.
     */
    public static Bitmap decodeBitmapFile(String file, int widthLimit, int heightLimit) {
        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // Decode only the bounds of the image
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile returns null and only fills options.
            bmp = BitmapFactory.decodeFile(file, options);
            // Calculate inSampleSize
            options.inSampleSize = ToolUtils.calculateInSampleSize(options, widthLimit, heightLimit);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bmp = BitmapFactory.decodeFile(file, options);
            return bmp;

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a SystemMsg holding a display text (message) and, for some types, a labelled request
     * note (sMsg). Troop types, as decided by isTroopSystemMessage, expect message to be hex text;
     * troop and manager names are looked up in the session's database data. A null message becomes
     * empty. IOException and ArrayIndexOutOfBoundsException from short data are swallowed, so the
     * caller gets whatever was filled in by then, but never null.
     */
    public static SystemMsg decodeMessage(Context ctx, String sessionUin, String message,
            String rawsender, int rawmsgType) {
        SystemMsg sm = new SystemMsg();
        try {
            if (message == null) {
                message = "";
            }
            Resources res = ctx.getResources();
            if (ToolUtils.isTroopSystemMessage(rawmsgType)) {
                byte[] body = HexUtil.hexStr2Bytes(message);
                // Every getter reads the same body; the type picks the offsets, e.g. managerUin
                // sits at offset 5 for 36, 37, 85 and 86 but at 10 for 46 and 87.
                sm = new SystemMsg();
                sm.troopCode = getTroopCode(body);
                sm.troopType = getTroopType(body);
                sm.managerUin = getManagerUin(body, rawmsgType);
                sm.sMsg = getStrMsg(body, rawmsgType);
                sm.op = getTroopOp(body, rawmsgType);
                sm.requestUin = getrequestUin(body, rawmsgType);
                sm.auth = getAuth(body, rawmsgType);

                TroopInfo troop =
                        QQAppProxy.QQCore.getDBData(sessionUin).getTroopInfo(sm.troopCode);
                Friends managerFriend =
                        QQAppProxy.QQCore.getDBData(sessionUin).getFriends(sm.managerUin);
                // 群名称
                String troopName;
                // Names fall back to the bare number when none is stored; troop "Team" with code
                // 123 is shown as Team(123).
                if ((troop != null) && (troop.troopname != null) && (troop.troopname.length() > 0)) {
                    troopName = troop.troopname + "(" + sm.troopCode + ")";
                }
                else {
                    troopName = sm.troopCode;
                }

                // 管理员名称
                String managerName;
                if ((managerFriend != null) && (managerFriend.name != null)
                        && (managerFriend.name.length() > 0)) {
                    managerName = managerFriend.name + "(" + sm.managerUin + ")";
                }
                else {
                    managerName = sm.managerUin;
                }

                // Types come in pairs (35/84, 36/85, 37/86, 46/87) sharing one text; where a note
                // is shown it gets a label, a full-width colon and the note, or the tips_nothing
                // string when the note is empty.
                switch (rawmsgType) {
                    case 35:
                    case 84:
                    sm.sMsg =
                            res.getString(R.string.tips_require_message)
                            + "："
                            + ((sm.sMsg != null) && !"".equals(sm.sMsg) ? sm.sMsg : res
                                    .getString(R.string.tips_nothing));
                    sm.message =
                            res.getString(R.string.tips_require_txt_0) + "\"" + troopName + "\"";
                    break;
                    case 36:
                    case 85:
                    sm.message =
                            res.getString(R.string.tips_apply_txt_0) + "\"" + managerName + "\""
                                    + ctx.getResources().getString(R.string.tips_apply_txt_1);
                    break;
                    case 37:
                    case 86:
                    sm.sMsg =
                            res.getString(R.string.tips_require_message)
                            + "："
                            + ((sm.sMsg != null) && !"".equals(sm.sMsg) ? sm.sMsg : res
                                    .getString(R.string.tips_nothing));
                    sm.message =
                            res.getString(R.string.tips_apply_txt_0) + "\"" + managerName + "\""
                                    + res.getString(R.string.tips_reject_txt_1);
                    break;
                    case 46:
                    case 87:
                    sm.sMsg =
                            res.getString(R.string.tips_require_message)
                            + "："
                            + ((sm.sMsg != null) && !"".equals(sm.sMsg) ? sm.sMsg : res
                                    .getString(R.string.tips_nothing));
                    // The op byte chooses the text: 1 and 4 name the manager and the troop, 2 and
                    // 3 only the troop; any other op leaves message unset.
                    if ((sm.op == 1) || (sm.op == 4)) {
                        sm.message =
                                res.getString(R.string.tips_apply_txt_0) + "\"" + managerName
                                        + "\"" + res.getString(R.string.tips_leave_txt_1) + "\""
                                        + troopName + "\"";
                    }
                    else if (sm.op == 2) {
                        sm.message =
                                res.getString(R.string.tips_leave_txt_2) + "\"" + troopName + "\"";
                    }
                    else if (sm.op == 3) {
                        sm.message =
                                res.getString(R.string.tips_leave_txt_4) + "\"" + troopName + "\"";
                    }
                    default:
                }
            }

            else {
                // getBytes uses the platform default charset; only types 190 and 187 read from
                // this stream.
                byte[] bytesImsg = message.getBytes();
                ByteArrayInputStream baisimsg = new ByteArrayInputStream((bytesImsg));
                DataInputStream baosimsg = new DataInputStream(baisimsg);

                switch (rawmsgType) {
                    case 188:
                    sm = new SystemMsg();
                    sm.message = rawsender + res.getString(R.string.tips_agree_add);
                    break;
                    case 189:
                    sm = new SystemMsg();
                    sm.message = rawsender + res.getString(R.string.tips_reject_add);
                    break;
                    case 190: {
                        sm = new SystemMsg();
                        // Layout for 190 and 187: an unsigned version byte, an unsigned length
                        // byte (0–255), then that many bytes of text, trimmed. Bytes 1, 3, 'h',
                        // 'e', 'y' give cVession 1 and text "hey". A missing version or length
                        // byte throws EOFException, leaving only the fields set so far.
                        sm.cVession = baosimsg.readUnsignedByte();
                        int len = baosimsg.readUnsignedByte();
                        byte[] temp = new byte[len];
                        baosimsg.read(temp);
                        String reason = new String(temp).trim();
                        sm.sMsg =
                                res.getString(R.string.tips_require_message)
                                + "："
                                + ((reason != null) && !"".equals(reason) ? reason : res
                                        .getString(R.string.tips_nothing));
                        sm.message = rawsender + res.getString(R.string.tips_request_add);
                        break;
                    }
                    case 191:
                    sm = new SystemMsg();
                    sm.message = rawsender + res.getString(R.string.tips_delete_dude);
                    break;
                    case 187: {
                        sm = new SystemMsg();
                        sm.cVession = baosimsg.readUnsignedByte();
                        int len = baosimsg.readUnsignedByte();
                        byte[] temp = new byte[len];
                        baosimsg.read(temp);
                        sm.sMsg = new String(temp).trim();
                        // A colon is added only when a note follows.
                        if ((sm.sMsg != null) && (sm.sMsg.length() != 0)) {
                            sm.message =
                                    rawsender + res.getString(R.string.tips_add_dude) + ":";
                        }
                        else {
                            sm.message = rawsender + res.getString(R.string.tips_add_dude);
                        }
                        break;
                    }
                    case 513:
                    // Types 513, 9 and unlisted ones get text only from sender "10000"; other
                    // senders get back the empty SystemMsg made at the start. A null rawsender
                    // throws NullPointerException, which is not caught. For 513 the DESC parameter
                    // is taken from message and passed through PkgTools.Decodecgi.
                    if (rawsender.equals(String.valueOf(10000))) {
                        sm = new SystemMsg();
                        String descString = PkgTools.GetParaVal("DESC", message);
                        String utf8DescString = PkgTools.Decodecgi(descString);
                        sm.message = utf8DescString;
                    }
                    break;
                    case 9:
                    if (rawsender.equals(String.valueOf(10000))) {
                        sm = new SystemMsg();
                        sm.message = message;
                    }
                    break;
                    default:
                    if (rawsender.equals(String.valueOf(10000))) {
                        sm = new SystemMsg();
                        sm.message = "unknow";
                    }
                    break;
                }
            }
        } catch (IOException e) {
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return sm;
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 11 dp at density
     * 1.5 gives 16.5 + 0.5 = 17 px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Returns auth bytes for 35/84, and for 46/87 only with op 1 or 4; other cases, or any offset
     * or length isRangeInBounds rejects, give null. For 35/84 the body holds at offset 9 a
     * one-byte length and the note, then a two-byte length and a skipped field, then a two-byte
     * length and the auth. With message[9] = 4, startidx is 14; a short of 3 there gives
     * authstartidx 19, and the auth itself starts at 21.
     */
    public static byte[] getAuth(byte[] message, int type) {
        byte[] auth = null;
        if (message != null) {
            switch (type) {
                case 35:
                case 84:
                if (message.length < 10) {
                    break;
                }
                // message[9] is a signed Java byte, so values above 127 read as negative; offsets
                // or lengths that end up below 0 are rejected by isRangeInBounds.
                int startidx = 10 + message[9];
                if (!isRangeInBounds(message, startidx, 2)) {
                    break;
                }
                int authstartidx = startidx + 2 + PkgTools.getShortData(message, startidx);
                if (!isRangeInBounds(message, authstartidx, 2)) {
                    break;
                }
                short len = PkgTools.getShortData(message, authstartidx);
                if (!isRangeInBounds(message, authstartidx + 2, len)) {
                    break;
                }
                auth = new byte[len];
                System.arraycopy(message, authstartidx + 2, auth, 0, len);
                break;
                case 46:
                case 87:
                // Here the auth follows the note whose length byte is at 14 and text at 15, the
                // layout getStrMsg also reads.
                if (message.length < 16) {
                    break;
                }
                byte op = getTroopOp(message, type);
                if ((op == 1) || (op == 4)) {
                    int authstartidx2 = 15 + message[14];
                    if (!isRangeInBounds(message, authstartidx2, 2)) {
                        break;
                    }
                    short len2 = PkgTools.getShortData(message, authstartidx2);
                    if (!isRangeInBounds(message, authstartidx2 + 2, len2)) {
                        break;
                    }
                    auth = new byte[len2];
                    System.arraycopy(message, authstartidx2 + 2, auth, 0, len2);
                }
            }

        }
        return auth;
    }

    /**
     * True when length bytes from offset lie inside data; comparing length with data.length -
     * offset instead of adding offset + length keeps the test from overflowing int. A zero length
     * at offset data.length passes.
     */
    private static boolean isRangeInBounds(byte[] data, int offset, int length) {
        return offset >= 0 && length >= 0 && offset <= data.length
                && length <= data.length - offset;
    }

    /**
     * Only types 1 and 2000 get their own key, e.g. "bg" with type 1 becomes "bg_1"; every other
     * type shares the plain key.
     */
    public static String getChatBackgroundSharedPreKey(String sharedPreKey, int sessionType) {
        switch (sessionType) {
            case 1:
                sharedPreKey = sharedPreKey + '_' + Integer.toString(1);
                break;
            case 2000:
                sharedPreKey = sharedPreKey + '_' + Integer.toString(2000);
                break;
            default:
                break;
        }
        return sharedPreKey;
    }

    /**
     * 依据消息的时间关系，来获取要显示的文本 有三种返回: "today" "yestoday" 或者 "another"
     */
    public static String getDate(long time) {
        // Compares formatted calendar days, so the time of day plays no part.
        SimpleDateFormat format = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
        format.applyPattern("yyyy年MM月dd日");
        String msgTime = format.format(time);

        // 当前日期的前一天
        Calendar ca1 = Calendar.getInstance();
        ca1.roll(Calendar.DAY_OF_YEAR, -1);
        String yesterday = format.format(ca1.getTime());
        // 当前日期
        Calendar ca2 = Calendar.getInstance();

        String today = format.format(ca2.getTime());
        ca2.roll(Calendar.DAY_OF_YEAR, 1);

        if (msgTime.equals(today)) {
            return "today";
        } else if (msgTime.equals(yesterday)) {
            return "yestoday";
        } else {
            return "another";
        }
    }

    /**
     * Same value as getModel.
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取文件的扩展名
     * @param filename 文件名
     */
    public static String getFileSuffixName(String filename) {
        // Returns the part from the last dot, dot included: "a.tar.gz" gives ".gz"; null, empty or
        // dotless names give null.
        if (filename != null && filename.length() > 0) {
            int i = filename.lastIndexOf('.');

            if (i != -1) {
                return filename.substring(i);
            }
        }
        return null;
    }

    /**
     * The manager number is the long read at offset 5 for 36, 37, 85 and 86 and at offset 10 for
     * 46 and 87, returned as decimal text; other types give null.
     */
    public static String getManagerUin(byte[] message, int type) {
        String auth = null;
        if (message != null) {
            switch (type) {
                case 36:
                case 37:
                case 85:
                case 86:
                PkgTools.getLongTest(message);
                auth = String.valueOf(PkgTools.getLongData(message, 5));
                break;
                case 46:
                case 87:
                auth = String.valueOf(PkgTools.getLongData(message, 10));
            }
        }
        return auth;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Width then height in pixels, from the context's resource display metrics.
     */
    public static int[] getScreenPixels(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics = context.getResources().getDisplayMetrics();
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Reads the note as UTF-8 text preceded by its length byte: length at 9 and text from 10 for
     * 35–37 and 84–86, length at 14 and text from 15 for 46 and 87. Other types, a null or too
     * short body, or a rejected length (including a negative one from a byte above 127) give null.
     */
    public static String getStrMsg(byte[] message, int type) {
        String auth = null;
        if (message != null) {
            switch (type) {
                case 35:
                case 36:
                case 37:
                case 84:
                case 85:
                case 86:
                if (message.length > 9 && isRangeInBounds(message, 10, message[9])) {
                    auth = String.valueOf(PkgTools.utf8Byte2String(message, 10, message[9]));
                }
                break;
                case 46:
                case 87:
                if (message.length > 14 && isRangeInBounds(message, 15, message[14])) {
                    auth = String.valueOf(PkgTools.utf8Byte2String(message, 15, message[14]));
                }
            }
        }
        return auth;
    }

    /**
     * 获取指定大小的缩略图，出错时返回 null
     * @param bitmap
     * @param width
     * @param height
     */
    public static Bitmap getThumbnailBitmap(Bitmap bitmap, int width, int height) {
        // A null bitmap also gives null; extractThumbnail scales and center-crops to exactly width
        // by height.
        Bitmap thumbBmp = null;
        if (bitmap != null) {
            try {
                thumbBmp = ThumbnailUtils.extractThumbnail(bitmap, width, height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return thumbBmp;
    }

    /**
     * 获取指定大小的缩略图，出错时返回 null
     * @param bitmap
     * @param width
     * @param height
     * @param options
     */
    public static Bitmap getThumbnailBitmap(Bitmap bitmap, int width, int height, int options) {
        // options takes ThumbnailUtils flags such as OPTIONS_RECYCLE_INPUT, which lets the source
        // bitmap be recycled.
        Bitmap thumbBmp = null;
        if (bitmap != null) {
            try {
                thumbBmp = ThumbnailUtils.extractThumbnail(bitmap, width, height, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return thumbBmp;
    }

    /**
     * Today's times show as 24-hour HH:mm in the default time zone; other days use the user's
     * system date format through the application context.
     */
    public static String getTime(long time2) {
        String dateTime = "";

        if (DateUtils.isToday(time2)) {
            // 显示时间
            Date date = new Date(time2);
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            dateTime = format.format(date);

        } else {
            // 显示日期
            Date date = new Date(time2);
            dateTime = DateFormat.getDateFormat(BaseApplication.getContext()).format(date);

        }
        return dateTime;
    }

    /**
     * The troop number is the long read from offset 0, as decimal text; a null body gives null.
     */
    public static String getTroopCode(byte[] message) {
        if (message == null) {
            return null;
        }
        return String.valueOf(PkgTools.getLongData(message, 0));
    }

    /**
     * Numeric form of getTroopCode; 0 for a null body.
     */
    public static long getTroopCodeLong(byte[] message) {
        if (message == null) {
            return 0;
        }
        return PkgTools.getLongData(message, 0);
    }

    /**
     * Only 46 and 87 carry an op, in byte 5; other types and a null body give -1, which matches no
     * op branch in decodeMessage.
     */
    public static byte getTroopOp(byte[] message, int type) {
        byte op = -1;
        if (message != null) {
            switch (type) {
                case 46:
                case 87:
                op = message[5];
                break;
                default:
            }
        }
        return op;
    }

    /**
     * Byte 4 for every type, -1 for null; a body of 4 bytes or fewer throws
     * ArrayIndexOutOfBoundsException, which decodeMessage catches.
     */
    public static byte getTroopType(byte[] message) {
        byte type = -1;
        if (message == null) {
            return type;
        }
        else {
            return message[4];
        }
    }

    /**
     * Numeric API level used by checkVersion; getVersionStr gives the release name.
     */
    public static int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getVersionStr() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Pairs with setViewPadding to capture and later reapply all four paddings in pixels; a null
     * view gives null, which setViewPadding ignores.
     */
    public static Rect getViewPadding(View v) {
        Rect r = null;
        if (v != null) {
            r = new Rect();
            r.left = v.getPaddingLeft();
            r.top = v.getPaddingTop();
            r.right = v.getPaddingRight();
            r.bottom = v.getPaddingBottom();
        }
        return r;
    }

    /**
     * Requester number at offset 5 for 35 and 84 and at offset 10 for the other troop types, as
     * decimal text; null otherwise.
     */
    public static String getrequestUin(byte[] message, int type) {
        String auth = null;
        if (message != null) {
            switch (type) {
                case 35:
                case 84:
                auth = String.valueOf(PkgTools.getLongData(message, 5));
                break;
                case 36:
                case 37:
                case 46:
                case 85:
                case 86:
                case 87:
                auth = String.valueOf(PkgTools.getLongData(message, 10));
            }
        }
        return auth;
    }

    /**
     * 判断外存设备是否可用
     */
    public static boolean isExtStorageAvailable() {
        // A read-only mount counts as unavailable, since the root must also be writable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite();
    }

    /**
     * Exactly the types decodeMessage reads from a hex body: 35–37, 46 and 84–87.
     */
    public static boolean isTroopSystemMessage(int msgtype) {
        if ((msgtype >= 84 && msgtype <= 87) || (msgtype >= 35 && msgtype <= 37)
                || msgtype == 46) {
            return true;
        } else
            return false;
    }

    public static boolean isVideoMessage(QQMessage msg) {

        // Only raw type 193 counts as video; null gives false.
        if ((msg == null) || (msg.getRawMsgType() != 193)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Passes account, title and address under the extras keys "account", "chattitle" and
     * "web_url". Unlike jump2Url no FLAG_ACTIVITY_NEW_TASK is added, so mContext is expected to be
     * an Activity.
     */
    public static void jump2QQBrowserActivity(Context mContext, String account, String chattitle,
            String weburl) {
        Intent in = new Intent(mContext, QQBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("chattitle", chattitle);
        bundle.putString("web_url", weburl);
        in.putExtras(bundle);
        mContext.startActivity(in);
    }

    /**
     * Hands the address to whatever app handles ACTION_VIEW for it; FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start it. If nothing handles it, startActivity throws
     * ActivityNotFoundException.
     */
    public static void jump2Url(Context ctx, String url) {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(it);
    }

    /**
     * 检查 手机的存储空间是否足够。 SD卡不可用或者不存在的时候，通知用户。
     * 
     * @param ctx
     */
    public static void loginSdcardCheck(Context ctx) {
        if (ctx == null) {
            return;
        }
        // Unlike checkIfSDcardFull this measures bytes, free blocks times block size, as long so
        // large cards cannot overflow. Both notifiers go to the main looper, so this may run off
        // the UI thread.
        if (isExtStorageAvailable()) {
            StatFs stat =
                    new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long availSize = availableBlocks * blockSize; // in bytes

            // 10485760 bytes is 10 × 1024 × 1024.
            long limitSize = 10485760L;
            if (availSize < limitSize) {
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new LowStorageNotifier(ctx));
            }
        } else { // sdcard not available
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new SdcardUnavailableNotifier(ctx));
        }
    }

    /**
     * Inverse of dip2px: 15 px at density 1.5 gives 10 + 0.5 = 10.5.
     */
    public static float px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return pxValue / scale + 0.5f;
    }

    /**
     * Recycles the bitmaps behind a drawable: each BitmapDrawable frame of a GIFDrawable, or a
     * plain BitmapDrawable's bitmap. Null or already recycled bitmaps are skipped, so repeat calls
     * do no harm. Below Honeycomb (API 11) or for other drawable types nothing happens. The
     * drawable must not be drawn afterwards, as a recycled bitmap cannot be drawn.
     */
    public static void releaseDrawable(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (drawable instanceof GIFDrawable) {
                GIFDrawable gifDrawable = (GIFDrawable)drawable;
                int frames = gifDrawable.getNumberOfFrames();
                for (int i = 0; i < frames; i++) {
                    Drawable frameDrawable = gifDrawable.getFrame(i);
                    if (frameDrawable instanceof BitmapDrawable) {
                        BitmapDrawable localDrawable = (BitmapDrawable)frameDrawable;
                        Bitmap temp = localDrawable.getBitmap();
                        if ((temp != null) && !temp.isRecycled()) {
                            QLog.i("", "recycle gif");
                            temp.recycle();
                        }
                    }
                }
            } else if (drawable instanceof BitmapDrawable) {
                BitmapDrawable localDrawable = (BitmapDrawable)drawable;
                Bitmap temp = localDrawable.getBitmap();
                if ((temp != null) && !temp.isRecycled()) {
                    QLog.i("", "recycle bitmap");
                    temp.recycle();
                }
            }
        }
    }

    /**
     * A null view or rect does nothing.
     */
    public static void setViewPadding(View v, Rect r) {
        if (v != null && r != null) {
            v.setPadding(r.left, r.top, r.right, r.bottom);
        }
    }

}
