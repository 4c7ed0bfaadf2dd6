/*
 * Decodes binary message bodies into display text and transfer descriptors stored on MessageRecord
 * objects. File and offline-picture bodies go through analysisTransFileMsg, which rewrites
 * msgInfo.msgContent and sets msgRecord.msgtag. Group picture bodies go through
 * transTroopPhotoToMsg, which calls parseGroupMsg0x1516. A new-picture record appends its details
 * to the shared groupfileInfo list, and a later reference record looks a picture up there by
 * position, so records must be parsed in arrival order. hasBytes guards the variable-length reads.
 */
package com.tencent.msfqq2011.im.service.message;

import MessageSvcPack.SvcGetMsgInfo;

import com.qq.taf.jce.HexUtil;
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.padqq.module.transfile.TransfileUtile;
import com.tencent.padqq.utils.QLog;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.httputils.PkgTools;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageUtil {

    /**
     * Returned by analysisTransFileMsg for a two-way picture body in place of a transfer
     * descriptor.
     */
    public static final String MSG_PIC_DOUBLE = "msg_pic_double";
    /**
     * 群图片信息列表
     */
    public static List groupfileInfo = new ArrayList();

    /**
     * 增加群图片信息到列表中
     * 
     * @param fileName
     * @param PSKKey
     * @param fileID
     * @param gCode 群号
     */
    private static void addGroupPicItem(String fileName, String PSKKey, String fileID, String gCode) {
        // Each entry maps the keys fileName, PSKKey, fileID and groupuin; its position in
        // groupfileInfo is the index a later reference record uses.
        Map picItemMap = new HashMap();
        picItemMap.put("fileName", fileName);
        picItemMap.put("PSKKey", PSKKey);
        picItemMap.put("fileID", fileID);
        picItemMap.put("groupuin", gCode);
        groupfileInfo.add(picItemMap);
    }

    /**
     * 解析传文件消息,塞入到MessageRecord对象中
     * 
     * @param msgInfo -传文件消息体
     * @param msgRecord
     * @return converted msg
     */
    public static String analysisTransFileMsg(SvcGetMsgInfo msgInfo, MessageRecord msgRecord) {
        // Returns null for null input or a body shorter than two bytes; whenever a descriptor or
        // status text is returned, the same string is also written into msgInfo.msgContent.
        if ((msgInfo == null) || (msgInfo.msgContent == null)) {
            return null;
        }
        // b is the transfer type passed to makeTransFileProtocolData and mapped to msgtag at the
        // end.
        byte b = 0;
        byte[] bData = msgInfo.msgContent;
        if (bData.length < 2) {
            return null;
        }
        String fileurl = null;
        long fileid = 0;
        // A type 169 body starting with 1 holds: byte 1 as the transfer type, a two-byte length
        // with that many bytes, a one-byte name length with the name, a two-byte flag length with
        // the flag bytes, then four bytes read as dwReserved.
        if (msgInfo.msgType == 169) {
            long dwReserved = 0;
            byte[] fileName = null;
            if (bData[0] == 1) {
                if (!hasBytes(bData, 2, 2)) {
                    return fileurl;
                }
                b = bData[1];
                short nameLen = PkgTools.getShortData(bData, 2);
                // Also requires the one-byte name length after those bytes; e.g. nameLen 3 needs
                // indices 4 to 7, and the name length sits at index 7.
                if (!hasBytes(bData, 2 + 2, nameLen + 1)) {
                    return fileurl;
                }
                byte[] senderUin = new byte[nameLen];
                PkgTools.copyData(senderUin, 0, bData, 2 + 2, nameLen);
                int offbuf = 2 + 2 + nameLen;

                int fLen = bData[offbuf++] & 0xFF;
                // Covers the name plus the two-byte flag length that follows it.
                if (!hasBytes(bData, offbuf, fLen + 2)) {
                    return fileurl;
                }
                byte[] name = new byte[fLen];
                PkgTools.copyData(name, 0, bData, offbuf, fLen);
                offbuf += fLen;

                short flagLen = PkgTools.getShortData(bData, offbuf);
                // The second check makes sure the four bytes read into dwReserved exist after the
                // flag data.
                if (!hasBytes(bData, offbuf + 2, flagLen) || !hasBytes(bData, offbuf + 2 + flagLen, 4)) {
                    return fileurl;
                }
                byte[] flagData = new byte[flagLen];
                PkgTools.copyData(flagData, 0, bData, offbuf + 2, flagLen);
                offbuf += 2 + flagLen;

                fileName = name;
                dwReserved = PkgTools.getLongData(bData, offbuf);
            }
            else if (bData[0] == 2 && bData[1] == 1) {
                try {
                    msgInfo.msgContent = "对方离线文件接收完成".getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                }

                return "对方离线文件接收完成";

            }
            else if (bData[0] == 2 && bData[1] == 2) {
                try {
                    msgInfo.msgContent = "对方拒绝接收离线文件".getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                }
                return "对方拒绝接收离线文件";
            }

            // The name is null here only when byte 0 is not 1 and the body is not a status notice.
            if (fileName == null) {
                QQLog.v("photo", "analysisFileC2cMsg fail");
                return fileurl;
            }
            // A dwReserved above 10000 replaces the message's fromUin; smaller values leave it
            // unchanged.
            if (dwReserved > 10000) {
                msgInfo.fromUin = dwReserved;
            }
            // Decodes with the platform default charset, unlike the UTF-8 decoding used in the
            // other branches.
            fileurl = new String(fileName);
            QQLog.v("photo", ("analysisFileC2cMsg  dwReserved: " + dwReserved + " serverPath:" + fileurl));
        }
        else {
            // Other types are parsed only when the body starts 22,32 and is longer than 10 bytes,
            // so indices 0 to 10 are readable.
            boolean flag = (bData[0] == 22) && (bData[1] == 32);
            if (flag && bData.length > 10) {
                PkgTools.ascByteToLong(bData, 2, 3);
                if (bData[5] == 49 && bData[6] == 48) {
                    PkgTools.ascByteToLong(bData, 7, 3);

                    // Returns the marker constant directly, leaving msgContent and msgtag
                    // untouched.
                    if (bData[10] == 50) {
                        // 双向互传离线图片
                        int rand = bData[10] - 65;

                        return MSG_PIC_DOUBLE;
                    }
                    else if (bData[10] == 49 && bData.length > 12) {
                        // 一般离线图片传送
                        int nOffset = 10 + 1;
                        // Type bytes are stored offset by 65; bytes 11 and 12 are present because
                        // of the length > 12 check.
                        int nSubType = bData[nOffset] - 65;
                        nOffset += 1;
                        int nPicType = bData[nOffset] - 65;
                        nOffset += 1;

                        // Picture type 0 reads a ten-character ID into fileid and sets b to 1, but
                        // leaves fileurl null, so the method returns null.
                        if (nPicType == 0 && hasBytes(bData, nOffset, 10)) {
                            // 一般图片
                            fileid = PkgTools.ascByteToLong(bData, nOffset, 10);
                            nOffset += 10;
                            b = 1;

                        }
                        else if (nPicType == 1 && hasBytes(bData, nOffset, 11)) {
                            // 视频文件
                            fileid = PkgTools.ascByteToLong(bData, nOffset, 10);
                            nOffset += 10;

                            // After the ten-character ID come a name length byte offset by 65, the
                            // name, an address length byte, then the UTF-8 address that becomes
                            // fileurl; the eleven bytes checked above cover the ID and the first
                            // length byte.
                            int nameLen = bData[nOffset] - 65;
                            nOffset += 1;
                            // The extra byte covers the address length read next.
                            if (!hasBytes(bData, nOffset, nameLen + 1)) {
                                return null;
                            }
                            byte[] sPhotoName = new byte[nameLen];
                            PkgTools.copyData(sPhotoName, 0, bData, nOffset, nameLen);
                            String name = new String(sPhotoName);
                            nOffset += nameLen;

                            int addrLen = bData[nOffset] - 65;
                            nOffset += 1;
                            if (!hasBytes(bData, nOffset, addrLen)) {
                                return null;
                            }
                            byte[] sVideoAddrInfo = new byte[addrLen];
                            PkgTools.copyData(sVideoAddrInfo, 0, bData, nOffset, addrLen);

                            try {
                                String addr = new String(sVideoAddrInfo, "utf-8");
                                fileurl = addr;
                                b = 1;

                            }
                            catch (Exception e) {
                                fileurl = null;
                            }
                        }
                    }
                }
            }
        }

        // Only the type 169 file path and the video path arrive here with a non-null fileurl; it
        // is wrapped with fileid and b into the transfer descriptor.
        if (fileurl != null) {
            fileurl = TransfileUtile.makeTransFileProtocolData(fileurl, fileid, b, false);
            QQLog.v("photo", ("getFriendPhotoMsg serverPath:" + fileurl));
            String tag = "0";
            // A b of 0 gives tag "4", a b of 4 gives tag "5", values 1 to 3 keep their own digit,
            // and anything else leaves "0"; e.g. a type 169 body whose byte 1 is 4 gets tag "5".
            switch (b) {
            case 0:
                tag = "4";
                break;
            case 1:
                tag = "1";
                break;
            case 2:
                tag = "2";
                break;
            case 3:
                tag = "3";
                break;
            case 4:
                tag = "5";
                break;
            }
            msgRecord.msgtag = tag;
            try {
                msgInfo.msgContent = fileurl.getBytes("utf-8");

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fileurl;
    }

    public static String analysisTransFriendsRomingPttMsg(byte[] paramArrayOfByte, MessageRecord msgRecord) {
        // Recognises only bodies whose first byte is 1 and second byte is 2, 0 or 3. It sets
        // msgRecord.msg to a bracketed voice, file or video-message label and returns that label;
        // anything else returns null and leaves the record alone.
        if ((paramArrayOfByte == null) || (paramArrayOfByte.length == 0) || (msgRecord == null)) {
            return null;
        }

        if (paramArrayOfByte.length < 2) {
            return null;
        }
        try {
            if (paramArrayOfByte[0] == 1) {
                byte b = paramArrayOfByte[1];

                if (b == 2) {
                    msgRecord.msg = ("[语音]");
                    return "[语音]";
                }
                else if (b == 0) {
                    msgRecord.msg = ("[文件]");
                    return "[文件]";
                }
                else if (b == 3) {
                    msgRecord.msg = ("[视频留言]");
                    return "[视频留言]";
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取群图片的URL
     * 
     * @param record
     * @param fileName
     * @return url
     */
    public static String getGroupPicUrl(MessageRecord record, String fileName) {
        String retUrl = null;
        String sUrl;
        // fileName must be non-null. Both branches build the same query from the record's
        // frienduin, msgseq and selfuin. An .amr name is wrapped with transfer type 2 and tag "2";
        // any other name gets type 1 and tag "1".
        if (fileName.endsWith(".amr")) {
            sUrl = "http://group.example/cgi/svr/chatimg/get?pic=" + fileName + "&gid=" + record.frienduin
                    + "&time=" + record.msgseq + "&msfid=" + record.selfuin;
            String str = TransfileUtile.makeTransFileProtocolData(sUrl, 0, (byte) 2, false);
            retUrl = str;
            record.msgtag = "2";
        }
        else {
            sUrl = "http://group.example/cgi/svr/chatimg/get?pic=" + fileName + "&gid=" + record.frienduin
                    + "&time=" + record.msgseq + "&msfid=" + record.selfuin;
            String str = TransfileUtile.makeTransFileProtocolData(sUrl, 0, (byte) 1, false);
            retUrl = str;
            record.msgtag = "1";
        }
        QLog.out(MessageUtil.class.getName(), ("url[" + sUrl + "]"));
        return retUrl;
    }

    /**
     * 群图片异常
     * 
     * @param buf
     * @return result
     */
    public static String groupPicException(byte[] buf) {
        String exceptionStr = "";
        StringBuffer sb = new StringBuffer();
        // Each byte is rendered as hex followed by ", "; buf must be non-null. The result becomes
        // the message text when a group picture record fails to parse.
        for (int i = 0; i < buf.length; i++) {
            sb.append(HexUtil.byte2HexStr(buf[i])).append(", ");
        }

        exceptionStr = sb.toString();
        return exceptionStr;
    }

    /**
     * 是否传文件信息
     * 
     * @param msgInfo
     * @return ret
     */
    public static boolean isTransFileMsg(SvcGetMsgInfo msgInfo) {

        // Matches the same two markers analysisTransFileMsg handles: type 169, or a body starting
        // 22,32.
        return msgInfo.msgType == 169 || (msgInfo.msgContent != null && msgInfo.msgContent.length >= 2
                && msgInfo.msgContent[0] == 22 && msgInfo.msgContent[1] == 32);

    }

    private static boolean hasBytes(byte[] buf, int off, int len) {
        // Comparing off with length - len keeps the check from overflowing on large off plus len;
        // e.g. with length 10 and off 4, len 6 passes and len 7 fails.
        return off >= 0 && len >= 0 && off <= buf.length - len;
    }

    /**
     * 解析群消息0x1516
     * 
     * @param sMsg
     * @param off
     * @param nLength
     * @param msgr
     * @param gCode 群号
     * @return res
     */
    static int parseGroupMsg0x1516(byte[] sMsg, int off, int nLength, MessageRecord msgr, String gCode) {
        // Returns the number of bytes the record occupies, or 0 when the marker, length or
        // terminator check fails; transTroopPhotoToMsg treats 0 as a parse error.
        int res = 0;

        if (nLength < 6 || (sMsg[off] != 21 && sMsg[off] != 22)) {

        }
        else if (sMsg[off + 1] == 54) {
            // The record length is two ASCII digits at off+3 and off+4, e.g. '4' and '7' give 47;
            // the record's last byte, at off+46, must then be 65.
            int nMsgLen = (sMsg[2 + off + 1] - 48) * 10 + (sMsg[2 + off + 2] - 48);

            if (nMsgLen <= 0 || nLength < nMsgLen || sMsg[nMsgLen + off - 1] != 65) {

            }
            else {
                int nFNameLen, nFdNameLen;

                nLength = nMsgLen;

                nLength -= 3;
                // Skips the five header bytes, then reads two length bytes stored offset by 65 and
                // skips two more.
                off += 2 + 3;
                nFNameLen = sMsg[off++] - 65;
                nFdNameLen = sMsg[off++] - 65;
                off += 2;
                // The 40 bytes are the four fixed text fields read next (8 + 8 + 8 + 16), followed
                // by the nFNameLen-byte file name.
                if (!hasBytes(sMsg, off + 40, nFNameLen)) {
                    return res;
                }
                String fNameStr = PkgTools.utf8Byte2String(sMsg, off, 8);
                off += 8;

                String strIP = PkgTools.utf8Byte2String(sMsg, off, 8);

                off += 8;

                // The address and size fields are hexadecimal text; non-hex content throws
                // NumberFormatException, which is not caught here.
                long lgIP = Long.parseLong(strIP.trim(), 16);
                strIP = PkgTools.int2IPNet(lgIP);

                String sFileSize = PkgTools.utf8Byte2String(sMsg, off, 8);
                off += 8;
                long dwFileSize = Long.parseLong(sFileSize.trim(), 16);
                String PSKKey = PkgTools.utf8Byte2String(sMsg, off, 16);

                QQLog.d("robin", "PSKKey received");
                off += 16;
                String fileName = PkgTools.utf8Byte2String(sMsg, off, nFNameLen);

                off += nFNameLen;

                // Later type 55 records refer back to this picture by its position in
                // groupfileInfo.
                msgr.msg = getGroupPicUrl(msgr, fileName);
                res = nMsgLen;
                String sSize = "" + dwFileSize;
                addGroupPicItem(fileName, PSKKey, fNameStr, gCode);
            }
        }
        else if (sMsg[off + 1] == 55) {
            int nMsgLen;
            // A space at off+3 means a one-digit length in off+4; e.g. ' ' and '9' give 9, while
            // '1' and '2' give 12.
            if (sMsg[off + 2 + 1] == ' ') {
                nMsgLen = (sMsg[off + 2 + 2] - 48);
            }
            else {
                nMsgLen = (sMsg[off + 2 + 1] - 48) * 10 + (sMsg[off + 2 + 2] - 48);
            }

            if ((nMsgLen <= 0) || (nLength < nMsgLen) || (sMsg[nMsgLen + off - 1] != 65)) {

            }
            else {
                nLength = nMsgLen;

                nLength -= 3;
                off += 2 + 3;

                // The index byte is stored offset by 65; an index outside groupfileInfo returns 0,
                // which the caller reports as a parse error.
                byte nIndex = (byte) (sMsg[off++] - 65);
                if (nIndex < 0 || nIndex >= groupfileInfo.size()) {
                    return res;
                }

                Map map = (Map) groupfileInfo.get(nIndex);
                Object fileName = map.get("fileName");
                msgr.msg = getGroupPicUrl(msgr, (String) fileName);
                res = nMsgLen;
            }
        }

        return res;
    }

    /**
     * 将图片地址中的域名替换为IP，并追加encodetype参数
     * 
     * @param url
     * @return url
     */
    public static String replaceGroupPicUrl(String url) {
        String imgUrl = "";
        // Only the first matching host rule is applied.
        if (url.contains("pic.example")) {
            url = url.replace("pic.example", "203.0.113.83");
        }
        else if (url.contains("203.0.113.83")) {
            url = url.replace("203.0.113.83", "203.0.113.84");
        }

        if (url.contains(".gif")) {
            // A .gif URL is cut just before its size= parameter and must contain it, or indexOf
            // returns -1 and subSequence throws.
            imgUrl = (String) url.subSequence(0, url.indexOf("size="));
        }
        else {
            imgUrl = url;
        }

        // Appended only when absent, so repeated calls do not add the parameter twice.
        if (!imgUrl.contains("&encodetype=1")) {
            imgUrl = imgUrl + "&encodetype=1";
        }

        return imgUrl;
    }

    // 0x1516
    public static synchronized int transTroopPhotoToMsg(byte[] sMsg, MessageRecord msgr, int off, String gCode) {
        // Class-level synchronization means no two calls run at once, including their reads and
        // appends on groupfileInfo. Returns the offset at which parsing should continue.
        boolean encoded = false;
        int nRetOff = 0;

        int len = sMsg.length;

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // 只有消息开头的群图片才解析
        boolean bUseJNI = true;

        // A picture record is parsed only when it sits at the starting offset. Once plain bytes
        // have been copied, bUseJNI is false, and the next marker ends the loop and returns its
        // offset; e.g. from offset 0, three text bytes followed by a marker return 3 with msg
        // holding those three bytes.
        while (true) {
            if (off < len) {
                if ((sMsg[off] == 21) || (sMsg[off] == 22)) {
                    if (bUseJNI) {
                        int length = parseGroupMsg0x1516(sMsg, off, len - off, msgr, gCode);
                        if (length <= 0)// 出错了。
                        {
                            // On a parse error the whole buffer is rendered as hex and reported as
                            // fully consumed.
                            msgr.msg = groupPicException(sMsg);
                            return len;
                        }

                        off += length;
                        nRetOff = off;
                        encoded = true;
                        break;
                    }
                    else {
                        nRetOff = off;
                        break;
                    }
                }
                else {
                    os.write(sMsg[off++]);
                    bUseJNI = false;
                }
            }
            else {
                nRetOff = off;
                break;
            }
        }

        if (!encoded) {
            try {
                // With no record parsed, the collected plain bytes pass through
                // EmoWindow.encodeEmo and are decoded as UTF-8 into msg.
                sMsg = os.toByteArray();
                sMsg = EmoWindow.encodeEmo(sMsg);
                String str = new String(sMsg, "utf-8");
                msgr.msg = str;
            }
            catch (UnsupportedEncodingException e) {
            }
        }
        os = null;
        return nRetOff;
    }
}
