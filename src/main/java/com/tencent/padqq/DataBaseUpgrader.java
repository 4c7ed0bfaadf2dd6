/*
 * Migrates an old QQ_database SQLite file in the app's database directory into newer per-account
 * storage, reached through MsfQQSharedPre, the HD_CONFIG preferences and QQAppProxy.QQCore.
 * startUpgrade runs only when openDatabase finds that file, and it starts an UpgradeThread unless
 * one is still alive. loadSelfInfo turns account rows into saved login params, loadQGroupMappings
 * fills the group uin-to-code list, and importMessages converts history rows into MessageRecord
 * batches saved per account, moving received media files as it goes. These methods share uinList,
 * currentUin and qGroupMappings, so call order matters: mappings must be loaded before
 * importMessages or every group row is skipped, and accounts already in uinList are not saved
 * again by importMessages. consumeUpgradeFlag reads and clears a one-shot preference flag, and the
 * delete helpers remove copies of the old database file.
 */
package com.tencent.padqq;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.msfqq2011.im.service.message.EmoWindow;
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.transfile.TransfileUtile;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataBaseUpgrader {
    public final static String TAG = "DataBaseUpgrader";

    private static String SD_CARD_PATH = "/sdcard/Northwind/QQ/data";
    /**
     * Absolute path checked by isDatabaseOnSdCard and removed by deleteSdCardDatabase.
     */
    static String SD_CARD_DATABASE_NAME = SD_CARD_PATH + "/QQ_database";
    static String CUSTOM_FACE_DIR = "/sdcard/QQ_HD_mini_Pic/DiyEmoItem/";
    static String HD20_CUSTOM_FACE_DIR = "/sdcard/Northwind/QQHD_pic/";

    private static String PTT_DIR_TAG = "ptt";
    private static String IMAGE_DIR_TAG = "photo";

    /**
     * Resolved under the app's database directory by isDatabaseInData, opened by openDatabase, and
     * rebuilt by hand in deleteSystemDatabase.
     */
    public final static String DATABASE_NAME = "QQ_database";
    public final static int DATABASE_UPGRADE_VERSION = 9;

    // table name
    public final static String QQ_ACCOUNT_TABLE = "qq_accounts";
    public final static String QQ_ACCOUNTS_TABLE = "qq_accounts";
    public final static String QQ_SELFINFO_TABLE = "qq_selfInfo";
    public final static String MSG_HISTORY_TABLE = "minihd_msg_history";
    public final static String QQ_QGROUPLIST__DETAIL_TABLE = "qq_qGroupList_detail";

    // column names

    public static final String[] QQ_ACCOUNTS_COLUMNS = new String[] {
        "_id",
        "uin",
        "isDefault"};

    /**
     * Columns read by loadSelfInfo; a column missing from the old table makes the query or index
     * lookup throw, which loadSelfInfo reports as false.
     */
    public static final String[] QQ_SELFINFO_COLUMNS = new String[] {
        "uin",
        "loginuid",
        "pswLength",
        "psw",
        "flag",
        "autologin",
        "login_state",
        "nickname",
        "quietHint"};

    /**
     * Columns read by importMessages, which queries them sorted by selfUin so that each account's
     * rows arrive together.
     */
    public static final String[] MSG_HISTORY_COLUMNS = new String[] {
        "_id",
        "selfUin",
        "uin",
        "msgType",
        "subType",
        "senderUin",
        "senderName",
        "receiverUin",
        "receiverName",
        "timeflag",
        "msgBodyType",
        "msgBody",
        "olPicParam",
        "olPicState"};

    /**
     * Columns read by loadQGroupMappings, one QGroupMappingEntity per row.
     */
    public final static String QQ_QGROUPLIST_DETAIL_COLUMNS[] = new String[] {
        "_ID",
        "qGroupUin",
        "qGroupCode"};

    /**
     * msgBodyType values of the old history table; buddy rows treat 0x02, 0x03 and 0x06 specially
     * and group rows only 0x03, while other values go through EmoWindow.encodeEmo.
     */
    public final static int BODY_TYPE_PLAIN_TEXT = 0x01;

    public final static int BODY_TYPE_FILE_MSG = 0x02;

    public final static int BODY_TYPE_FILE_DIYEMO = 0x03;

    public final static int BODY_TYPE_VIDEO = 0x04;

    public final static int BODY_TYPE_VIDEO_REFUSED = 0x05;

    public final static int BODY_TYPE_PTT = 0x06;

    public final static int BODY_TYPE_QZONE_BLOGREPLY = 0x18;

    public final static int BODY_TYPE_QZONE_LEAVEWORDS = 0x60;

    /**
     * msgType values; importMessages converts plain (0x00) and group (0x02) rows, while other
     * types are still saved with the raw msgBody text and without istroop or msgtype being set.
     */
    public final static int MSG_TYPE_PLAIN_MSG = 0x00;

    public final static int MSG_TYPE_SERVER_MSG = 0x01;

    public final static int MSG_TYPE_QGROUP_MSG = 0x02;

    public final static int MSG_TYPE_SERVER_ADS = 0x03;

    public final static int MSG_TYPE_AUTO_REPLY = 0x04;

    public final static int MSG_TYPE_SELF_WRITE_SMS = 0x05;

    public final static int MSG_TYPE_TEMP_TALK_MSG = 0x06;

    /**
     * Old login_state value for invisible; loadSelfInfo maps it to status 41 and every other state
     * to 11.
     */
    public final static short LOGIN_STATUS_INVISIBLE = 40;

    /**
     * Set by openDatabase, and null when the old database file is absent.
     */
    SQLiteOpenHelper dbHelper;

    Context context;

    boolean upgrading = false;

    /**
     * Uin of the default account; loadSelfInfo writes currentAccount only for the row equal to it,
     * so at -1 no row becomes current.
     */
    long currentUin = -1;

    private boolean dbChecked = false;

    /**
     * Uin strings already passed to saveAccount, shared by loadSelfInfo and importMessages; it is
     * created lazily and may be null until the first account is seen.
     */
    List uinList;

    /**
     * Group uin to group code pairs, searched linearly for every group message in importMessages.
     */
    private List qGroupMappings = new ArrayList();

    /**
     * Kept so startUpgrade can tell whether an earlier upgrade thread is still alive.
     */
    private Thread upgradeThread;

    /**
     * Stored by setUpgraderListener; null until then.
     */
    UpgraderInterface upgraderListener = null;

    /**
     * Callback pair for reporting whether the upgrade succeeded and that it has ended.
     */
    public static interface UpgraderInterface {
        public void onUpgradeResult(boolean success);

        public void onUpgradeFinished();
    }

    public DataBaseUpgrader(Context context) {
        this.context = context;
    }

    /**
     * Reads the uin of the first qq_accounts row with isDefault=1. With no such row, moveToNext
     * returns false, getLong throws, the trace is printed and -1 is returned; a null cursor also
     * yields -1.
     */
    final long getDefaultUin(SQLiteDatabase db) {
        Cursor c = db.query(QQ_ACCOUNT_TABLE, new String[] {
            "uin"
        },
            "isDefault=?",
            new String[] {
                "1"
            },
            null,
            null,
        null);
        long uin = -1;

        if (c != null) {
            try {
                c.moveToNext();
                uin = c.getLong(c.getColumnIndex("uin"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Close failures are swallowed so they cannot replace the uin already read.
                try {
                    c.close();
                } catch (Exception ex) {

                }
            }

        }

        return uin;
    }

    // Drops the character right after the last '/'
    private String stripLastDirectory(String path) {
        // Example: "a/b/xc.png" has its last '/' at 3, so the result is "a/b/" + "c.png" =
        // "a/b/c.png"; with no '/' the index is -1 and the first character is dropped.
        int index = path.lastIndexOf("/");
        // Null when the '/' is the last character, since nothing follows it to drop.
        if (path.length() < index + 2) {
            return null;
        }
        String relativePath = path.substring(0, index + 1);
        relativePath = relativePath + path.substring(index + 2);
        return relativePath;

    }

    /**
     * Persists one account in two places: the login param through MsfQQSharedPre keyed by uin, and
     * HD_CONFIG holding the auto-login flag under "_ID_" + uin plus currentAccount for the default
     * account. It then registers the uin with QQCore. Both callers set autoLogin to false first,
     * so the stored flag is false.
     */
    private void saveAccount(LoginParam loginInfo, boolean isDefault) {
        MsfQQSharedPre msf = new MsfQQSharedPre(loginInfo.uin);
        msf.saveLoginParam(loginInfo);

        SharedPreferences sp = context.getSharedPreferences("HD_CONFIG", 0);
        SharedPreferences.Editor edit = sp.edit();
        if (isDefault) {
            edit.putString("currentAccount", loginInfo.uin);
        }

        edit.putBoolean("_ID_" + loginInfo.uin, loginInfo.autoLogin);
        // commit writes synchronously, so the preferences are stored before the account is
        // registered.
        edit.commit();
        QQAppProxy.QQCore.registerAccount(loginInfo.uin);
    }

    private void moveImageFiles(String sourcePath, String destPath) {
        try {
            File source = new File(sourcePath);
            if (source.exists() == false) {
                return;
            }
            File[] imageFiles = source.listFiles();

            for (File f : imageFiles) {
                if (f.isDirectory()) {
                    continue;
                }

                String absPath = f.getName();
                String picType = null;
                int indexOfExt = absPath.lastIndexOf('.');
                if (indexOfExt < 0 || indexOfExt >= absPath.length()) {
                    continue;
                } else {
                    picType = absPath.substring(indexOfExt + 1).toLowerCase();

                    if (picType.equals("jpg") ||
                        picType.equals("png") ||
                        picType.equals("gif")) {

                    } else {
                        continue;
                    }
                }

                File newFile = new File(destPath + absPath);
                newFile.getParentFile().mkdirs();
                if (newFile.exists()) {
                    newFile.delete();
                }
                f.renameTo(newFile);
            }
        } catch (Exception e) {
            return;
        }

    }

    // fileType: 2 for ptt, 1 for picture, otherwise the file name of destFileName is used
    private void moveMediaFile(String fileName, String selfUin, int fileType, String destFileName) {
        // For ptt (2) and pictures (1), TransfileUtile supplies the receive path under selfUin;
        // any other type uses only the name after destFileName's last '/'. Every call here passes
        // type 1 or 2.
        String destPath = null;
        File fileSrc = null;
        File fileDest = null;

        if (fileType == 2) {
            destPath = TransfileUtile.getPttRevPath(selfUin, fileName, false);
        } else if (fileType == 1) {
            destPath = TransfileUtile.getPicRevPath(selfUin, fileName, false);
        } else {
            int indexOfSlash = destFileName.lastIndexOf('/');
            destPath = destFileName.substring(indexOfSlash + 1);
        }

        fileSrc = new File(fileName);
        // A missing source returns early and leaves any existing destination untouched.
        if (fileSrc.exists() == false) {
            return;
        }
        fileDest = new File(destPath);
        // An existing destination is deleted first so that renameTo can put the source in its
        // place.
        if (fileDest.exists()) {
            fileDest.delete();
        }
        fileDest.getParentFile().mkdirs();
        fileSrc.renameTo(fileDest);

    }

    /**
     * Saves one batch for a single account through saveMessagesWithRecent; empty lists and selfUin
     * strings of four characters or fewer are skipped.
     */
    private void sendMessages(List<MessageRecord> list, String selfUin) {
        if (list.size() > 0 && selfUin.length() > 4) {
            MessageRecord[] messages = new MessageRecord[list.size()];
            list.toArray(messages);
            QQAppProxy.QQCore.getDBData(selfUin).saveMessagesWithRecent(messages, true);
        }
    }

    /**
     * Imports every account row whose uin is above 10000 or exactly 9999: it lists the uin in
     * uinList, overlays status, quiet flag and nickname on the stored login param, and saves it
     * through saveAccount. It returns false on a null cursor or any exception, and accounts saved
     * before a failure stay saved; otherwise it returns true.
     */
    final boolean loadSelfInfo(SQLiteDatabase db) {
        try {
            Cursor c =
                db.query(QQ_SELFINFO_TABLE,
                    QQ_SELFINFO_COLUMNS,
                    null, // selection
                    null, // selection args
                    null, // group
                    null, // filter
                    null); // sort

            if (c == null) {
                return false;
            }

            final int indexSelfuin = c.getColumnIndexOrThrow("uin");
            final int indexLoginId = c.getColumnIndexOrThrow("loginuid");
            final int indexPasswordLength = c.getColumnIndexOrThrow("pswLength");
            final int indexPassword = c.getColumnIndexOrThrow("psw");
            final int indexFlag = c.getColumnIndexOrThrow("flag");
            final int indexAutoLogin = c.getColumnIndexOrThrow("autologin");
            final int indexLoginStatus = c.getColumnIndexOrThrow("login_state");
            final int indexQuietHint = c.getColumnIndexOrThrow("quietHint");
            final int indexNickname = c.getColumnIndexOrThrow("nickname");

            ContentValues values = new ContentValues();
            while (c != null && c.moveToNext()) {
                long selfUin = c.getLong(indexSelfuin);

                // Same uin filter as importMessages: 10000 itself is skipped while 9999 is kept.
                if (selfUin > 10000 || selfUin == 9999) {
                    String loginId = c.getString(indexLoginId);
                    int pwdLen = c.getInt(indexPasswordLength);
                    byte[] password = c.getBlob(indexPassword);
                    int flag = c.getInt(indexFlag);
                    int autoLogin = c.getInt(indexAutoLogin);
                    int loginStatus = c.getInt(indexLoginStatus);
                    int quietHint = c.getInt(indexQuietHint);

                    String nick = c.getString(indexNickname);

                    if (nick == null) {
                        nick = "";
                    }
                    // The uin string goes through StringUtil.toSemiAngleString before it is used
                    // as list entry, preference key and login uin.
                    String selfUinStr = StringUtil.toSemiAngleString(String.valueOf(selfUin));
                    if (uinList == null) {
                        uinList = new ArrayList();
                    }
                    uinList.add(selfUinStr);
                    MsfQQSharedPre msf = new MsfQQSharedPre(selfUinStr);
                    LoginParam loginInfo = msf.getLoginParam();
                    loginInfo.uin = selfUinStr;
                    // autoLogin is forced off, so the HD_CONFIG flag saved for this uin is false.
                    loginInfo.autoLogin = false;
                    loginInfo.loginStatus = loginStatus;

                    // Example: old status 40 becomes 41; any other value becomes 11.
                    if (loginStatus == LOGIN_STATUS_INVISIBLE) {
                        loginInfo.loginStatus = 41L;
                    } else {
                        loginInfo.loginStatus = 11L;
                    }

                    // quietHint 1 turns on silent login; any other value turns it off.
                    loginInfo.loginSilence = quietHint == 1;

                    loginInfo.nickname = nick;

                    // Only the row equal to currentUin writes currentAccount.
                    boolean isDefault = currentUin == selfUin;
                    saveAccount(loginInfo, isDefault);
                }
            }

            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Looks for QQ_database at the app's standard database path; a null context counts as absent.
     */
    private boolean isDatabaseInData() {
        if (context != null) {
            File f = context.getDatabasePath(DATABASE_NAME);
            if (f != null && f.exists()) {
                QQLog.v(TAG, "Data base file stored in data/data/ ");
                return true;
            }
        }
        QQLog.e(TAG, "Data base file Not exist in system data ");
        return false;
    }

    /**
     * Streams the old history table in selfUin order, turns each kept row into a MessageRecord and
     * saves the records per account in batches of up to 2000. Rows whose friend uin is neither
     * above 10000 nor 9999 are skipped, and so are group rows with no entry in qGroupMappings. It
     * returns true for a null cursor or a full pass, and false when an exception stops it, in
     * which case earlier batches remain saved.
     */
    final boolean importMessages(SQLiteDatabase db) {
        try {
            List qGroupList = new ArrayList();
            List buddyMsgList = new ArrayList();
            Cursor cur =
                db.query(MSG_HISTORY_TABLE,
                    MSG_HISTORY_COLUMNS,
                    null, // selection
                    null, // selection args
                    null, // group
                    null, // filter
                    "selfUin asc");
            int messageCount = 0;

            List<MessageRecord> msgList = new ArrayList();
            long prevSelfUin = 0;
            if (cur == null) {
                return true;
            }

            final int idx = cur.getColumnIndexOrThrow("_ID");
            final int indexSelfuin = cur.getColumnIndexOrThrow("selfUin");
            final int indexUin = cur.getColumnIndexOrThrow("uin");
            final int indexMsgType = cur.getColumnIndexOrThrow("msgType");
            final int indexSubType = cur.getColumnIndexOrThrow("subType");

            final int indexSenderUin = cur.getColumnIndexOrThrow("senderUin");
            final int indexSenderName = cur.getColumnIndexOrThrow("senderName");
            final int indexReceiverUin = cur.getColumnIndexOrThrow("receiverUin");
            final int indexReceiverName = cur.getColumnIndexOrThrow("receiverName");
            final int indexTime = cur.getColumnIndexOrThrow("timeflag");
            final int indexMsgBodyType = cur.getColumnIndexOrThrow("msgBodyType");
            final int indexMsgContent = cur.getColumnIndexOrThrow("msgBody");
            final int indexOlFileParam = cur.getColumnIndexOrThrow("olPicParam");
            final int indexOlPicState = cur.getColumnIndexOrThrow("olPicState");

            ContentValues values = new ContentValues();
            while (cur != null && cur.moveToNext()) {
                // Counted before any filtering, so shmsgseq follows the row's position in the
                // query with skipped rows included.
                messageCount++;
                long msgId = cur.getLong(idx);
                long selfUin = cur.getLong(indexSelfuin);
                long uin = cur.getLong(indexUin);
                int msgType = cur.getInt(indexMsgType);
                int subType = cur.getInt(indexSubType);

                long senderUin = cur.getLong(indexSenderUin);
                String senderName = cur.getString(indexSenderName);
                long receiverUin = cur.getLong(indexReceiverUin);
                String receiverName = cur.getString(indexReceiverName);
                long timeStamp = cur.getLong(indexTime);
                int msgBodyType = cur.getInt(indexMsgBodyType);
                String msgContent = cur.getString(indexMsgContent);
                String olFileParam = cur.getString(indexOlFileParam);
                int olPicState = cur.getInt(indexOlPicState);

                MessageRecord msg = new MessageRecord();
                msg.frienduin = String.valueOf(uin);
                msg.senderuin = String.valueOf(senderUin);
                msg.selfuin = String.valueOf(selfUin);

                if ((uin > 10000 == false) && uin != 9999) {
                    continue;
                }
                // Rows for friend 9999 keep 9999 as friend uin and take the receiver uin as
                // sender.
                if (uin == 9999) {
                    msg.senderuin = String.valueOf(receiverUin);
                    msg.frienduin = String.valueOf(9999);
                }

                // timeflag is divided by 1000 for time and msgseq, while msgid keeps the raw
                // value; e.g. 5000123 gives 5000 and 5000123.
                msg.time = timeStamp / 1000;
                msg.msgseq = (int) (timeStamp / 1000);
                msg.shmsgseq = messageCount;
                msg.msgstatus = 0;
                msg.isread = true;
                msg.msgid = timeStamp;
                msg.msg = msgContent;

                boolean issend = false; // false for receive, true for send
                // A row counts as sent only when its sender is the account itself.
                if (senderUin == selfUin) {
                    issend = true;
                }

                msg.issend = issend;

                switch (msgType) {
                // private message
                case MSG_TYPE_PLAIN_MSG:
                    switch (msgBodyType) {
                    case BODY_TYPE_FILE_MSG:
                        // Keeps only what follows the first "/mnt", matched without case; e.g.
                        // "/mnt/sdcard/a.txt" becomes "/sdcard/a.txt", and a path without "/mnt"
                        // stays whole.
                        int beginPos = olFileParam.toLowerCase().indexOf("/mnt");
                        beginPos = beginPos < 0 ? 0 : beginPos + 4;
                        msg.msg = olFileParam.substring(beginPos);
                        break;
                    case BODY_TYPE_FILE_DIYEMO:
                        // Custom emoticons become transfile protocol data of type 1 with status 2,
                        // and only received files are moved into the account's picture receive
                        // path.
                        msg.msg = TransfileUtile.makeTransFileProtocolData(olFileParam, 0, 1, issend);
                        msg.msgstatus = 2;
                        if (!issend) {
                            moveMediaFile(olFileParam, msg.selfuin, 1, olFileParam);
                        }
                        msg.msgtag = "1";
                        break;
                    case BODY_TYPE_PTT:
                        // Voice rows follow the same pattern with type 2 and the ptt receive path.
                        msg.msg = TransfileUtile.makeTransFileProtocolData(olFileParam, 0, 2, issend);
                        msg.msgstatus = 2;
                        if (!issend) {
                            moveMediaFile(olFileParam, msg.selfuin, 2, olFileParam);
                        }
                        msg.msgtag = "2";
                        break;

                    default:
                        // Other body types have their UTF-8 text run through
                        // EmoWindow.encodeEmo.
                        msg.msg = new String(EmoWindow.encodeEmo(msgContent.getBytes("utf-8")), "utf-8");
                        break;
                    }
                    // Buddy messages are stored with istroop 0 and msgtype 9.
                    msg.istroop = 0;
                    msg.msgtype = 9;
                    buddyMsgList.add(msg);
                    break;
                // Qgroup msg
                case MSG_TYPE_QGROUP_MSG:
                    // Group messages use istroop 1; the receiver uin is looked up in
                    // qGroupMappings, and a hit replaces frienduin with the group code.
                    msg.istroop = 1;
                    boolean qGroupFound = false;
                    for (Iterator iter = qGroupMappings.iterator(); iter.hasNext();) {
                        QGroupMappingEntity entity = (QGroupMappingEntity) iter.next();
                        long mappedUin = receiverUin;
                        if (mappedUin == entity.getQGroupUin()) {
                            qGroupFound = true;
                            msg.frienduin = String.valueOf(entity.getQGroupCode());
                            break;
                        }
                    }

                    // Without a mapping the row is dropped before it reaches uinList or msgList.
                    if (qGroupFound == false) {
                        continue;
                    }

                    switch (msgBodyType) {
                    case BODY_TYPE_FILE_DIYEMO:
                        msg.msgstatus = 2;
                        // Group emoticon paths first lose the character after their last '/'
                        // through stripLastDirectory, and that changed path is used for both
                        // encoding and the move.
                        olFileParam = stripLastDirectory(olFileParam);
                        msg.msg = TransfileUtile.makeTransFileProtocolData(olFileParam, 0, 1, issend);
                        if (!issend) {
                            moveMediaFile(olFileParam, msg.selfuin, 1, olFileParam);
                        }

                        msg.msgtag = "1";
                        break;
                    default:
                        msg.msg = new String(EmoWindow.encodeEmo(msgContent.getBytes("utf-8")), "utf-8");
                        break;
                    }
                    qGroupList.add(msg);
                    break;
                // Server messages are only logged here, but like unknown types they still fall
                // through and are saved with their raw text.
                case MSG_TYPE_SERVER_MSG:
                    QQLog.v(TAG, "System messge got");
                    break;
                default:
                    break;
                }

                // An account met first in the history, and not yet in uinList, is saved with
                // autoLogin off and its uin as nickname, then listed so later rows don't save it
                // again.
                boolean isFirstMsg = false;
                if (uinList == null) {
                    isFirstMsg = true;
                    uinList = new ArrayList();
                } else {
                    if (!uinList.contains(msg.selfuin)) {
                        isFirstMsg = true;
                    } else {
                        isFirstMsg = false;
                    }
                }

                if (isFirstMsg) {
                    MsfQQSharedPre msf = new MsfQQSharedPre(msg.selfuin);
                    LoginParam loginInfo = msf.getLoginParam();
                    loginInfo.uin = msg.selfuin;
                    loginInfo.autoLogin = false;
                    loginInfo.nickname = msg.selfuin;
                    saveAccount(loginInfo, false);
                    uinList.add(msg.selfuin);
                }

                // prevSelfUin 0 marks the first kept row, which has no pending batch. Example:
                // with 2500 rows for one account, the 2001st row flushes 2000 records and the
                // remaining 500 are saved after the loop.
                if (prevSelfUin != 0) {
                    // If selfuin changed or received too many messages, send
                    // them.
                    if (selfUin != prevSelfUin || msgList.size() >= 2000) {
                        // The batch's own first record names the account, because selfUin already
                        // belongs to the incoming row.
                        sendMessages(msgList, msgList.get(0).selfuin);
                        try {
                            Thread.sleep(50);
                        } catch (Exception ex) {
                        }
                        msgList.clear();
                    }
                }
                msgList.add(msg);
                prevSelfUin = selfUin;
            }

            // Without this final flush the last account's pending records, up to 2000, would never
            // be saved.
            if (msgList.size() > 0) {
                sendMessages(msgList, msgList.get(0).selfuin);
                msgList.clear();
            }

            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Appends one QGroupMappingEntity per detail row. Errors are only printed: rows read before a
     * failure stay in the list, and no result is returned.
     */
    final void loadQGroupMappings(SQLiteDatabase db) {
        try {
            Cursor c =
                db.query(QQ_QGROUPLIST__DETAIL_TABLE,
                    QQ_QGROUPLIST_DETAIL_COLUMNS,
                    null, // selection
                    null, // selection args
                    null, // group
                    null, // filter
                    null); // sort

            if (c != null) {
                final int idxRowId = c.getColumnIndexOrThrow("_ID");
                final int idxQGroupUin = c.getColumnIndexOrThrow("qGroupUin");
                final int idxQGroupCode = c.getColumnIndexOrThrow("qGroupCode");
                while (c.moveToNext()) {
                    int rowId = c.getInt(idxRowId);
                    long qGroupUin = c.getLong(idxQGroupUin);
                    long qGroupCode = c.getLong(idxQGroupCode);
                    QGroupMappingEntity entity = new QGroupMappingEntity();
                    entity.setRowId(rowId);
                    entity.setQGroupUin(qGroupUin);
                    entity.setQGroupCode(qGroupCode);
                    qGroupMappings.add(entity);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final boolean isDatabaseOnSdCard() {
        File f = new File(SD_CARD_DATABASE_NAME);
        if (f.exists()) {
            QQLog.v(TAG, "Data base file stored in sdcard ");
            return true;
        }

        QQLog.e(TAG, "Data base file Not exist in sd ");
        return false;
    }

    final void deleteSdCardDatabase() {
        File f = new File(SD_CARD_DATABASE_NAME);
        if (f.exists()) {
            QQLog.v(TAG, "remove Data base file stored in sdcard ");
            f.delete();
        }
    }

    /**
     * Builds the path as the files directory plus "/../databases/QQ_database", one level up and
     * into the databases folder, and deletes that file if it exists.
     */
    final void deleteSystemDatabase() {
        if (context != null) {
            File f = context.getFilesDir();
            String path = f.getPath();
            path += "/../databases/";
            path += DATABASE_NAME;
            f = new File(path);

            if (f.exists()) {
                QQLog.v(TAG, "Data base file stored in data/data/ ");
                f.delete();
                return;
            }
        }
    }

    /**
     * Returns true while UPGRADEDB is unset or true, and clears it in the same call with a
     * synchronous commit, so the next call returns false.
     */
    final boolean consumeUpgradeFlag() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("HD_CONFIG", 0);
        boolean shouldUpgrade = sharedPreferences.getBoolean("UPGRADEDB", true);
        if (shouldUpgrade) {
            sharedPreferences.edit().putBoolean("UPGRADEDB", false).commit();
        }
        return shouldUpgrade;
    }

    public void setUpgraderListener(UpgraderInterface listener) {
        upgraderListener = listener;
    }

    /**
     * Creates an UpgraderDbHelper only when the old file exists in the app's database directory;
     * otherwise it clears dbHelper and returns false.
     */
    public boolean openDatabase() {
        if (isDatabaseInData()) {
            dbHelper = new UpgraderDbHelper(this,
                context,
                DATABASE_NAME
            );
            return true;
        } else {
            dbHelper = null;
            return false;
        }
    }

    /**
     * Does nothing when the old database is missing; while an earlier UpgradeThread is alive, a
     * second call only logs.
     */
    public void startUpgrade() {
        if (openDatabase()) {
            if (upgradeThread != null && upgradeThread.isAlive()) {
                QQLog.v(TAG, " upgrade DB thread already started");
            } else {
                upgradeThread = new UpgradeThread(this);
                upgradeThread.start();
            }
        }
    }
}
