/*
 * Turns client requests (ToServiceMsg) into encoded UniPacket byte buffers and hands them on for
 * sending. handlePacket is the entry point. It first makes sure a push listener is registered for
 * the request's uin. It answers a few commands locally through the caller's action listener. Every
 * other command goes to encodeRequest, which picks a private encoder by serviceCmd, and
 * sendToService forwards any non-null buffer. Each encoder that creates a UniPacket takes its
 * request id from the shared requestSeq counter and advances it, and a null result means nothing
 * is sent; several encoders read per-user state from the DBData message cache.
 */
package com.tencent.msfqq2011.im.service.message;

import MessageSvcPack.GroupInfo;
import MessageSvcPack.SvcRequestBatchGetGroupOfflineMsgNum;
import MessageSvcPack.SvcRequestCltMsg;
import MessageSvcPack.SvcRequestDelGroupMsg;
import MessageSvcPack.SvcRequestDelRoamMsg;
import MessageSvcPack.SvcRequestGetConfMsg;
import MessageSvcPack.SvcRequestGetConfMsgNum;
import MessageSvcPack.SvcRequestGetGroupFilter;
import MessageSvcPack.SvcRequestGetGroupMsg;
import MessageSvcPack.SvcRequestGetGroupMsgNum;
import MessageSvcPack.SvcRequestGetMsgNum;
import MessageSvcPack.SvcRequestGetMsgV2;
import MessageSvcPack.SvcRequestGetRoamMsgByTime;
import MessageSvcPack.SvcRequestGroupInfo;
import MessageSvcPack.SvcRequestHello;
import MessageSvcPack.SvcRequestOffline;
import MessageSvcPack.SvcRequestOfflineMsg;
import MessageSvcPack.SvcRequestOnline;
import MessageSvcPack.SvcRequestSendGroupMsg;
import MessageSvcPack.SvcRequestSendMsg;
import MessageSvcPack.SvcRequestSendVideoMsg;
import MessageSvcPack.SvcRequestSendVoiceReq;
import MessageSvcPack.SvcRequestSendVoiceResp;
import MessageSvcPack.SvcRequestSetGroupFilter;
import MessageSvcPack.SvcRequestSetRoamMsgAllUser;

import OnlinePushPack.DelMsgInfo;
import OnlinePushPack.SvcRespPushMsg;

import QQService.ReqGetSign;
import QQService.ReqOffFilePack;
import QQService.ReqOffPicPack;

import TroopTempTalk.TLVMessageGenerater;

import android.os.Bundle;
import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.HexUtil;
import com.tencent.msfqq2011.im.DBData;
import com.tencent.msfqq2011.im.FlowActionBaseRecentList;
import com.tencent.msfqq2011.im.interfaces.ServiceManagerInterface;
import com.tencent.padqq.utils.QLog;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.httputils.PkgTools;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.PushHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class MessageFactorySender {
    /**
     * Source of the service controller, the per-uin DBData and the push manager. Encoders check it
     * for null before using DBData, but handlePacket calls through it directly when it first
     * fetches the push helper.
     */
    private ServiceManagerInterface serviceManager = null;
    /**
     * Next request id to hand out, starting at 1. Each encoder copies it into its packet and then
     * increments it, so ids are consecutive across all command types. Encoders that return null
     * after this step still use up an id.
     */
    private int requestSeq = 1;
    /**
     * Set lazily on the first handlePacket call and reused afterwards.
     */
    private PushHelper pushHelper;
    /**
     * Uin whose AccostSvc.SvrMsg push was registered most recently. Registration is repeated only
     * when the uin changes, so requests for uins A, A, B register twice, not three times.
     */
    private String lastPushUin;

    public MessageFactorySender(ServiceManagerInterface serviceManager) {
        this.serviceManager = serviceManager;
    }

    /**
     * Builds the offline-picture download request. The buffer is: byte 0 = 2, bytes 1-4 the peer
     * uin, bytes 5-8 the constant 1, bytes 9-10 the path length, the path bytes from offset 11,
     * then a zero dword and a zero word. Any exception while filling the buffer (for example a
     * missing "filepath" extra) is printed, and the pack is still encoded.
     */
    private byte[] encodeDownloadPhoto(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("TransService");
        packet.setFuncName("ReqOffPicPack");
        Bundle extras = msg.getExtraData();
        ReqOffPicPack pack = new ReqOffPicPack();
        try {
            long peerUin = parseUin(extras.getString("uin"));
            byte[] pathBytes = extras.getString("filepath").getBytes();
            // Size is the path, plus the 11-byte header, plus the 4-byte dword and 2-byte word
            // after it. For a 3-byte path that gives 20 bytes: path at 11-13, dword at 14-17, word
            // at 18-19.
            pack.buffer = new byte[pathBytes.length + 11 + 4 + 2];
            pack.buffer[0] = 2;
            PkgTools.DWord2Byte(pack.buffer, 1, peerUin);
            PkgTools.DWord2Byte(pack.buffer, 5, 1L);
            PkgTools.Word2Byte(pack.buffer, 9, (short) pathBytes.length);
            PkgTools.copyData(pack.buffer, 11, pathBytes, pathBytes.length);
            // The first free index after the path, where the trailing dword starts.
            int offset = pathBytes.length + 11;
            PkgTools.DWord2Byte(pack.buffer, offset, 0L);
            offset += 4;
            // trailing field is always empty
            PkgTools.Word2Byte(pack.buffer, offset, (short) 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set outside the try block, so the sender's uin is filled in even when building the
        // buffer failed.
        pack.uin = parseUin(msg.uin);
        packet.put("ReqOffPicPack", pack);
        return packet.encode();
    }

    /**
     * Copies the signature-request fields from the extras: the self uin (through parseUin), SSO
     * version, app id, A2 type and A2 bytes. Nothing is validated, so an invalid self uin is still
     * sent as 0.
     */
    private byte[] encodeReqGetSign(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("TransService");
        packet.setFuncName("ReqGetSign");
        Bundle extras = msg.getExtraData();
        ReqGetSign sign = new ReqGetSign();
        sign.uin = parseUin(extras.getString("selfuin"));
        sign.ssoVersion = extras.getInt("ssover");
        sign.appId = extras.getInt("app_id");
        sign.a2Type = extras.getByte("a2type");
        sign.a2 = extras.getByteArray("a2");
        packet.put("ReqGetSign", sign);
        return packet.encode();
    }

    /**
     * Builds the offline-picture upload request as a length-prefixed byte layout. Head and tail
     * are empty strings, so each adds only its 2-byte length prefix. The result is null when
     * either the sender uin or the receiver uin parses to 0.
     */
    private byte[] encodeUploadPhoto(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("TransService");
        packet.setFuncName("ReqOffPicPack");
        Bundle extras = msg.getExtraData();
        ReqOffPicPack pack = new ReqOffPicPack();
        long fromUin = parseUin(extras.getString("selfuin"));
        long toUin = parseUin(extras.getString("uin"));
        byte[] headBytes = null;
        try {
            headBytes = "".getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        long fileSize = extras.getLong("filesize");
        byte[] fileMd5 = extras.getByteArray("filemd5");
        String fileName = extras.getString("filename");
        byte[] nameBytes = null;
        try {
            nameBytes = fileName.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] tailBytes = null;
        try {
            tailBytes = "".getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Worked size for a 16-byte MD5 and the name "a.jpg" (5 bytes): head 2 + header 21 + size
        // 4 + MD5 18 = 45; then name 7 + 45 + dword 4 = 56; then tail 2 + 56 = 58 bytes. Each null
        // field still takes a 2-byte zero-length prefix, matching the else branches below.
        int length = (headBytes == null ? 2 : headBytes.length + 2) + 21 + 4 + (fileMd5 == null ? 2 : fileMd5.length + 2);
        length = (nameBytes == null ? 2 : nameBytes.length + 2) + length + 4;
        length = (tailBytes == null ? 2 : tailBytes.length + 2) + length;
        pack.uin = parseUin(msg.uin);
        pack.buffer = new byte[length];
        // Header: byte 0 = 1, bytes 1-4 the sender uin, bytes 5-8 the receiver uin, then three
        // zero dwords filling bytes 9-20, so the head length prefix lands at 21.
        pack.buffer[0] = 1;
        PkgTools.DWord2Byte(pack.buffer, 1, fromUin);
        PkgTools.DWord2Byte(pack.buffer, 5, toUin);
        PkgTools.DWord2Byte(pack.buffer, 9, 0L);
        PkgTools.DWord2Byte(pack.buffer, 13, 0L);
        PkgTools.DWord2Byte(pack.buffer, 17, 0L);
        int offset;
        // With the 58-byte example, the offsets run: head prefix 21-22, file size 23-26, MD5
        // prefix 27-28, MD5 29-44, name prefix 45-46, name 47-51, zero dword 52-55, tail prefix
        // 56-57. The last write ends exactly at the computed length.
        if (headBytes != null) {
            PkgTools.Word2Byte(pack.buffer, 21, (short) headBytes.length);
            PkgTools.copyData(pack.buffer, 23, headBytes, headBytes.length);
            offset = headBytes.length + 23;
        } else {
            PkgTools.Word2Byte(pack.buffer, 21, (short) 0);
            offset = 23;
        }
        PkgTools.DWord2Byte(pack.buffer, offset, fileSize);
        offset += 4;
        if (fileMd5 != null) {
            PkgTools.Word2Byte(pack.buffer, offset, (short) fileMd5.length);
            offset += 2;
            PkgTools.copyData(pack.buffer, offset, fileMd5, fileMd5.length);
            offset += fileMd5.length;
        } else {
            PkgTools.Word2Byte(pack.buffer, offset, (short) 0);
            offset += 2;
        }
        if (nameBytes != null) {
            PkgTools.Word2Byte(pack.buffer, offset, (short) nameBytes.length);
            offset += 2;
            PkgTools.copyData(pack.buffer, offset, nameBytes, nameBytes.length);
            offset += nameBytes.length;
        } else {
            PkgTools.Word2Byte(pack.buffer, offset, (short) 0);
            offset += 2;
        }
        // Zero dword between the file name and the tail field, matching the trailing "+ 4" in the
        // length formula.
        PkgTools.DWord2Byte(pack.buffer, offset, 0L);
        offset += 4;
        if (tailBytes != null) {
            PkgTools.Word2Byte(pack.buffer, offset, (short) tailBytes.length);
            offset += 2;
            PkgTools.copyData(pack.buffer, offset, tailBytes, tailBytes.length);
        } else {
            PkgTools.Word2Byte(pack.buffer, offset, (short) 0);
        }
        QLog.v("photo", "createSendOfflinePicture  fromUin: " + fromUin + " toUin: " + toUin + " fileName: " + fileName
                + " fileSize: " + fileSize + " vFileMD5: " + HexUtil.bytes2HexStr(fileMd5));
        byte[] result;
        // The uin check comes only after the whole buffer is built and a request id is taken, so
        // an invalid uin still advances requestSeq but sends nothing.
        if (fromUin != 0L && toUin != 0L) {
            packet.put("ReqOffPicPack", pack);
            result = packet.encode();
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Sets a roaming-message setting for the user: the setting type and value come straight from
     * the extras, and the reserved field is 0. The servant name here is the full command, unlike
     * the plain "MessageSvc" used by most encoders.
     */
    private byte[] encodeSetRoamMsgAllUser(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc.SetRoamMsgAllUser");
        packet.setFuncName("SetRoamMsgAllUser");
        Bundle extras = msg.getExtraData();
        SvcRequestSetRoamMsgAllUser req = new SvcRequestSetRoamMsgAllUser();
        req.uin = parseUin(extras.getString("selfuin"));
        req.settingType = extras.getShort("shType");
        req.settingValue = extras.getByte("cValue");
        req.reserved = 0;
        packet.put("req_SetRoamMsgAllUser", req);
        return packet.encode();
    }

    /**
     * Asks for roamed messages with one peer inside a time window. Begin time, end time and max
     * count are passed through unchanged, and flag is fixed at 1.
     */
    private byte[] encodeGetRoamMsgByTime(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc.GetRoamMsgByTime");
        packet.setFuncName("GetRoamMsgByTime");
        Bundle extras = msg.getExtraData();
        SvcRequestGetRoamMsgByTime req = new SvcRequestGetRoamMsgByTime();
        req.uin = parseUin(extras.getString("selfuin"));
        req.peerUin = parseUin(extras.getString("uin"));
        req.beginTime = extras.getLong("lBeginTime");
        req.endTime = extras.getLong("lEndTime");
        req.maxCount = extras.getShort("shMaxCnt");
        req.reserved = 0;
        req.flag = 1;
        packet.put("req_GetRoamMsgByTime", req);
        return packet.encode();
    }

    /**
     * Deletes roamed messages between the self uin and a peer. Both uins go through parseUin and
     * are sent even if they come out as 0.
     */
    private byte[] encodeDelRoamMsg(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc.DelRoamMsg");
        packet.setFuncName("DelRoamMsg");
        Bundle extras = msg.getExtraData();
        SvcRequestDelRoamMsg req = new SvcRequestDelRoamMsg();
        req.uin = parseUin(extras.getString("selfuin"));
        req.peerUin = parseUin(extras.getString("uin"));
        req.reserved = 0;
        packet.put("req_DelRoamMsg", req);
        return packet.encode();
    }

    // Returns 0 for missing, malformed or too small (below 10000) uins.
    private long parseUin(String uinText) {
        long uin = 0L;
        if (uinText != null && uinText.length() > 0) {
            try {
                long parsed = Long.parseLong(uinText);
                // The lower bound also rejects zero and negative numbers, so 0 can serve every
                // caller as the single "invalid uin" value. For example "12345" gives 12345, while
                // "9999" and "-5" give 0.
                if (parsed >= 10000L) {
                    uin = parsed;
                }
            } catch (NumberFormatException e) {
                // Only text that does not parse is logged. Numbers that are too small fall through
                // to 0 without a log line.
                QQLog.e("MessageService", "uin=" + uinText + " is error");
            }
        }
        return uin;
    }

    // Fills in the request fields but never produces a packet.
    private byte[] encodeSaveFileMsg(ToServiceMsg msg) {
        // Checks the uins and fills the fields the same way encodeOfflineMsg does, but creates no
        // UniPacket, so requestSeq is not advanced.
        SvcRequestOfflineMsg req = new SvcRequestOfflineMsg();
        req.uin = parseUin(msg.uin);
        req.fromUin = parseUin(msg.uin);
        req.toUin = parseUin(msg.extraData.getString("uin"));
        if (req.uin != 0L && req.fromUin != 0L && req.toUin != 0L) {
            if (this.serviceManager != null) {
                DBData data = this.serviceManager.getServiceController().getDBData(msg.getUin());
                if (data != null) {
                    // Server-corrected time in seconds: the local clock plus the cache's
                    // correction interval, divided by 1000.
                    req.dateTime = (int) ((System.currentTimeMillis() + data.getMessageCache().getMessageCorrectInterval()) / 1000L);
                }
            }
            req.msgType = 1;
            req.content = msg.extraData.getString("msgcontent");
        }
        return null;
    }

    /**
     * Builds a one-to-one text message. The self uin is used both as uin and as fromUin, the
     * target comes from the "uin" extra, and the content from "msgcontent". The result is null
     * unless all three uins are valid and the content is non-empty.
     */
    private byte[] encodeOfflineMsg(ToServiceMsg msg) {
        byte[] result = null;
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("offlinemsg");
        SvcRequestOfflineMsg req = new SvcRequestOfflineMsg();
        req.uin = parseUin(msg.uin);
        req.fromUin = parseUin(msg.uin);
        req.toUin = parseUin(msg.extraData.getString("uin"));
        // Defaults to false when the extra is absent. The field is set only for true, so a
        // non-auto-reply message keeps the request's default value.
        boolean autoReply = msg.extraData.getBoolean("autoReply", false);
        QQLog.out(this, "send----autoReply=" + autoReply);
        if (autoReply) {
            req.autoReply = 1;
        }
        if (req.uin != 0L && req.fromUin != 0L && req.toUin != 0L) {
            if (this.serviceManager != null) {
                DBData data = this.serviceManager.getServiceController().getDBData(msg.getUin());
                if (data != null) {
                    // Example: a local clock of 1,000,000 ms and a correction of 5,000 ms give
                    // (1,005,000) / 1000 = 1005 seconds. The value is narrowed to int after the
                    // division. Without user data, dateTime keeps its default.
                    req.dateTime = (int) ((System.currentTimeMillis() + data.getMessageCache().getMessageCorrectInterval()) / 1000L);
                    QQLog.logFile("send message createSendMessageBuff : helper.getMessageCache().getMessageCorrectInteval()="
                            + data.getMessageCache().getMessageCorrectInterval(), "messageLog");
                    QQLog.logFile("send message createSendMessageBuff : requestMsg.uDateTime = " + req.dateTime, "messageLog");
                }
            }
            req.msgType = 1;
            req.content = msg.extraData.getString("msgcontent");
            if (req.content != null && req.content.length() > 0) {
                // The raw content stays in req.content, and the emoticon-decoded form is attached
                // as well.
                req.setDecodedContent(EmoWindow.decodeEmo(req.content));
                packet.put("req_offlinemsg", req);
                result = packet.encode();
            }
        }
        return result;
    }

    /**
     * Keeps at most one unfinished GetMsgV2 fetch per uin. A request flagged "continue" passes
     * without touching the map. Otherwise the request-info map from the user's message cache is
     * checked under msg.uin. An entry that is not finished blocks the request. A missing or
     * finished entry is replaced by a fresh MessageRequestGetInfo, and the request is allowed.
     */
    private boolean isRequestAllowed(ToServiceMsg msg) {
        boolean allowed;
        if (msg.extraData.getBoolean("continue", false)) {
            allowed = true;
        } else {
            DBData data;
            ConcurrentHashMap infoMap;
            if (this.serviceManager != null
                    && (data = this.serviceManager.getServiceController().getDBData(msg.getUin())) != null) {
                infoMap = data.getMessageCache().getRequestInfoMap();
            } else {
                infoMap = null;
            }
            if (infoMap.containsKey(msg.uin) && !((MessageRequestGetInfo) infoMap.get(msg.uin)).isFinished()) {
                allowed = false;
            } else {
                // Storing the new entry before the packet is even built is what makes a second
                // call block until this fetch is marked finished.
                MessageRequestGetInfo info = new MessageRequestGetInfo();
                infoMap.put(msg.uin, info);
                allowed = true;
            }
        }
        return allowed;
    }

    /**
     * Fetches pending one-to-one messages, going on from the last sequence stored in the message
     * cache. It is synchronized, so the check-and-insert in isRequestAllowed and the use of the
     * counter are not interleaved between two GetMsgV2 calls on this instance. A denied request
     * returns null without using a request id. An invalid uin returns null after the gate has
     * already stored its entry.
     */
    private synchronized byte[] encodeGetMsgV2(ToServiceMsg msg) {
        byte[] result = null;
        if (isRequestAllowed(msg)) {
            UniPacket packet = new UniPacket(true);
            packet.setEncodeName("utf-8");
            int seq = this.requestSeq;
            this.requestSeq = (seq + 1);
            packet.setRequestId(seq);
            packet.setServantName("MessageSvc");
            packet.setFuncName("GetMsgV2");
            SvcRequestGetMsgV2 req = new SvcRequestGetMsgV2();
            req.uin = parseUin(msg.uin);
            if (req.uin != 0L) {
                if (this.serviceManager != null) {
                    DBData data = this.serviceManager.getServiceController().getDBData(msg.getUin());
                    if (data != null) {
                        req.lastSeq = data.getMessageCache().getLastGetMsgSeq();
                        QQLog.logFile("createGetMessageInfoBuff: getLastGetMsgSeq => requestMsg.uDateTime = " + req.lastSeq,
                                "messageLog");
                    }
                }
                // Fixed paging: up to 15 messages per page and 15 in total per request.
                req.syncFlag = 1;
                req.requestType = 1;
                req.pageSize = 15;
                req.maxCount = 15;
                packet.put("req_GetMsgV2", req);
                result = packet.encode();
            }
        }
        return result;
    }

    /**
     * Sends either a temporary troop talk or a discussion message. The troop case wins whenever
     * both "tmp_talk_troopuin" and "tmp_talk_touin" are non-zero. If neither case applies, the
     * request keeps its default fields and is still encoded and returned. The self uin is parsed
     * with Long.valueOf, so, unlike with parseUin, non-numeric text throws NumberFormatException
     * out of this method.
     */
    private synchronized byte[] encodeSendMsg(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("SendMsg");
        SvcRequestSendMsg req = new SvcRequestSendMsg();
        String text = msg.extraData.getString("tmp_talk_msg");
        long selfUin = Long.valueOf(msg.getUin());
        long troopUin = msg.extraData.getLong("tmp_talk_troopuin", 0L);
        long toUin = msg.extraData.getLong("tmp_talk_touin", 0L);
        String discussUin = msg.extraData.getString("discussuin");
        byte[] value = msg.extraData.getByteArray("cValue");
        if (troopUin != 0L && toUin != 0L) {
            // temporary talk inside a troop
            req.msgBody = TLVMessageGenerater.generateMsg(selfUin, troopUin, toUin, EmoWindow.decodeEmo(text));
            // Message type 2 marks the troop temp-talk form. The body is a TLV message built from
            // the self, troop and target uins and the emoticon-decoded text.
            req.msgType = 2;
            req.contentType = 0;
            req.reserved = 0;
            req.toUin = toUin;
        } else if (discussUin != null && discussUin.length() > 0) {
            long discussUinValue = Long.valueOf(discussUin);
            // Message type 3 marks a discussion message. The discussion uin becomes toUin and,
            // unlike parseUin, is not range-checked.
            req.msgType = 3;
            req.reserved = 0;
            // Without "cValue", the text is wrapped as a TLV text message with content type 1.
            // With "cValue", those raw bytes are the body, and the type comes from the text's
            // extension: "Voice.AMR" gives 2, while "pic.jpg" gives 1. The match ignores case.
            if (value == null) {
                req.contentType = 1;
                req.msgBody = TLVMessageGenerater.generateDiscussTxtMsg(discussUinValue, EmoWindow.decodeEmo(text));
            } else {
                if (!text.toLowerCase().endsWith(".amr")) {
                    req.contentType = 1;
                } else {
                    req.contentType = 2;
                }
                req.msgBody = value;
            }
            req.toUin = discussUinValue;
        }
        packet.put("req_SendMsg", req);
        return packet.encode();
    }

    /**
     * Turns shielding of one group on or off: the "shield" boolean becomes byte 1 or 0. The result
     * is null when the self uin or the group uin is invalid, after a request id has already been
     * used.
     */
    private byte[] encodeSetGroupFilter(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("SetGroupFilter");
        Bundle extras = msg.getExtraData();
        SvcRequestSetGroupFilter req = new SvcRequestSetGroupFilter();
        req.uin = parseUin(msg.uin);
        req.groupUin = parseUin(extras.getString("groupuin"));
        byte[] result;
        if (req.uin != 0L && req.groupUin != 0L) {
            req.shield = (byte) (!extras.getBoolean("shield") ? 0 : 1);
            packet.put("req_SetGroupFilter", req);
            result = packet.encode();
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Asks for a group's current shield setting. It uses the same two-uin validity check as
     * encodeSetGroupFilter.
     */
    private byte[] encodeGetGroupFilter(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("GetGroupFilter");
        Bundle extras = msg.getExtraData();
        SvcRequestGetGroupFilter req = new SvcRequestGetGroupFilter();
        req.uin = parseUin(msg.uin);
        req.groupUin = parseUin(extras.getString("groupuin"));
        if (req.uin == 0L || req.groupUin == 0L) {
            return null;
        }
        packet.put("req_GetGroupFilter", req);
        return packet.encode();
    }

    /**
     * Deletes a group's messages up to "maxseq". The group uin is checked before the packet is
     * created, so an invalid group does not use a request id. An invalid self uin is found only
     * afterwards and does.
     */
    private byte[] encodeDelGroupMsg(ToServiceMsg msg) {
        byte[] result = null;
        Bundle extras = msg.getExtraData();
        String groupUinText = extras.getString("groupuin");
        long maxSeq = extras.getLong("maxseq");
        long groupUin = parseUin(groupUinText);
        if (groupUin != 0L) {
            UniPacket packet = new UniPacket(true);
            packet.setEncodeName("utf-8");
            int seq = this.requestSeq;
            this.requestSeq = (seq + 1);
            packet.setRequestId(seq);
            packet.setServantName("MessageSvc");
            packet.setFuncName("DelGroupMsg");
            SvcRequestDelGroupMsg req = new SvcRequestDelGroupMsg();
            req.uin = parseUin(msg.uin);
            if (req.uin != 0L) {
                req.groupUin = groupUin;
                req.maxSeq = maxSeq;
                packet.put("req_DelGroupMsg", req);
                result = packet.encode();
            }
        }
        return result;
    }

    /**
     * Fetches group messages in one of two modes, chosen by "extra_bundle_get_chat_roam_group". A
     * value of 1 or more pages through roamed history by explicit sequence ranges. Any other value
     * fetches the unread range from the cached group info and skips ranges it has already
     * requested.
     */
    private byte[] encodeGetGroupMsg(ToServiceMsg msg) {
        Bundle extras = msg.getExtraData();
        int roamGroup = extras.getInt("extra_bundle_get_chat_roam_group");
        byte[] result;
        if (roamGroup >= 1) {
            String groupUinText = extras.getString("groupuin");
            long groupUin = parseUin(groupUinText);
            if (groupUin == 0L) {
                result = null;
            } else {
                UniPacket packet = new UniPacket(true);
                packet.setEncodeName("utf-8");
                int seq = this.requestSeq;
                this.requestSeq = (seq + 1);
                packet.setRequestId(seq);
                packet.setServantName("MessageSvc");
                packet.setFuncName("GetGroupMsg");
                SvcRequestGetGroupMsg req = new SvcRequestGetGroupMsg();
                req.uin = parseUin(msg.uin);
                if (req.uin == 0L) {
                    result = null;
                } else {
                    long begin = extras.getLong("extra_bundle_get_chat_roam_begin");
                    long count = extras.getLong("extra_bundle_get_chat_roam_count");
                    QQLog.d("TAG", "begin =" + begin + ";count =" + count);
                    // at most 30 messages per request
                    if (count > 30L) {
                        count = 30L;
                    } else if (count < 0L) {
                        count = 0L;
                    }
                    long startSeq;
                    long endSeq;
                    // Three ways to pick the range. Roam group 1 with begin 0 ends at the last
                    // known group seq and takes count messages inclusive: last 100 and count 30
                    // give 71..100. A larger roam group with begin 0 starts one earlier, giving
                    // 70..100. A non-zero begin pages backwards from it: begin 50 and count 30
                    // give 20..49, and begin 10 is clamped to 0..9.
                    if (begin == 0L && roamGroup == 1) {
                        // The last known seq comes from the shared groupseqList, keyed by the
                        // group uin text as given. When the group is absent there, nothing is
                        // sent.
                        Long lastSeq = (Long) FlowActionBaseRecentList.groupseqList.get(groupUinText);
                        if (lastSeq == null) {
                            return null;
                        }
                        startSeq = lastSeq - count + 1L;
                        endSeq = lastSeq;
                    } else if (begin == 0L) {
                        Long lastSeq = (Long) FlowActionBaseRecentList.groupseqList.get(groupUinText);
                        if (lastSeq == null) {
                            return null;
                        }
                        startSeq = lastSeq - count;
                        endSeq = lastSeq;
                    } else {
                        long from = begin - count;
                        startSeq = from < 0L ? 0L : from;
                        endSeq = begin - 1L;
                    }
                    QQLog.d("TAG", "start = " + startSeq + "; end = " + endSeq);
                    // An empty range means nothing to ask for. For example, count 0 with last 100
                    // in the first case gives 101..100, and count 0 with begin 50 gives 50..49.
                    // Both return null.
                    if (endSeq < startSeq) {
                        result = null;
                    } else {
                        req.groupUin = groupUin;
                        req.beginSeq = startSeq;
                        req.endSeq = endSeq;
                        req.option = 1;
                        req.recordFlag = 1;
                        req.requestType = 4;
                        req.roamFlag = 1;
                        packet.put("req_GetGroupMsg", req);
                        result = packet.encode();
                    }
                }
            }
        } else {
            // Incremental mode. The QQGroupUser is looked up in the cache's group-user map under
            // msg.uin and is created and stored on first use, so later calls share the same
            // object.
            DBData data;
            ConcurrentHashMap groupUserMap;
            if (this.serviceManager != null
                    && (data = this.serviceManager.getServiceController().getDBData(msg.getUin())) != null) {
                groupUserMap = data.getMessageCache().getGroupUserMap();
            } else {
                groupUserMap = null;
            }
            QQGroupUser groupUser = (QQGroupUser) groupUserMap.get(msg.uin);
            if (groupUser == null) {
                groupUser = new QQGroupUser();
                groupUserMap.put(msg.uin, groupUser);
            }
            long groupUin = parseUin(extras.getString("groupuin"));
            if (groupUin == 0L) {
                result = null;
            } else {
                ArrayList groupInfoList = groupUser.getGroupInfoList();
                if (groupInfoList != null) {
                    GroupInfo groupInfo = null;
                    // Linear search for the GroupInfo whose groupCode equals the requested group
                    // uin. The first match is used, and a group that is not listed means nothing
                    // is sent.
                    for (int index = 0; index < groupInfoList.size(); index++) {
                        if (groupUin == ((GroupInfo) groupInfoList.get(index)).groupCode) {
                            groupInfo = (GroupInfo) groupInfoList.get(index);
                            break;
                        }
                    }
                    if (groupInfo == null) {
                        return null;
                    }
                    UniPacket packet = new UniPacket(true);
                    packet.setEncodeName("utf-8");
                    int seq = this.requestSeq;
                    this.requestSeq = (seq + 1);
                    packet.setRequestId(seq);
                    packet.setServantName("MessageSvc");
                    packet.setFuncName("GetGroupMsg");
                    SvcRequestGetGroupMsg req = new SvcRequestGetGroupMsg();
                    req.uin = parseUin(msg.uin);
                    if (req.uin == 0L) {
                        return null;
                    }
                    req.groupUin = groupUin;
                    // The starting range is the group's unread span, from userSeq + 1 to maxSeq.
                    // For example, userSeq 40 and maxSeq 60 give 41..60.
                    req.beginSeq = groupInfo.userSeq + 1L;
                    req.endSeq = groupInfo.maxSeq;
                    req.option = 1;
                    req.requestType = 3;
                    // Stays -1 when there is no user data, so it can never raise beginSeq.
                    // Otherwise it is the cached group seq plus one: a cached 49 gives 50, and the
                    // example range becomes 50..60.
                    long localSeq = -1L;
                    if (this.serviceManager != null) {
                        DBData userData = this.serviceManager.getServiceController().getDBData(msg.getUin());
                        if (userData != null) {
                            localSeq = userData.getMessageCache().getGroupMsgSeq(String.valueOf(groupUin)) + 1L;
                        }
                    }
                    if (localSeq > req.beginSeq) {
                        req.beginSeq = localSeq;
                    }
                    if (req.beginSeq > req.endSeq) {
                        // nothing new to fetch: answer the caller directly
                        FromServiceMsg reply = new FromServiceMsg(msg.uin, "MessageSvc.GetGroupMsg");
                        reply.extraData.putBoolean("nonemsg", true);
                        reply.setMsgSuccess();
                        try {
                            msg.actionListener.onActionResult(reply);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                    // Stays 0 when there is no user data. Compared with a localSeq of -1, that
                    // always counts as not yet requested, so the packet is sent.
                    long requestedSeq = 0L;
                    if (this.serviceManager != null) {
                        DBData userData = this.serviceManager.getServiceController().getDBData(msg.getUin());
                        if (userData != null) {
                            requestedSeq = userData.getMessageCache().getRequestedGroupSeq(String.valueOf(groupUin));
                        }
                    }
                    // The packet is sent only when this localSeq has not been requested for the
                    // group yet. localSeq is stored first, so a repeat call returns null until new
                    // messages move the group's local seq on.
                    if (requestedSeq != localSeq) {
                        if (this.serviceManager != null) {
                            DBData userData = this.serviceManager.getServiceController().getDBData(msg.getUin());
                            if (userData != null) {
                                userData.getMessageCache().setRequestedGroupSeq(String.valueOf(groupUin), localSeq);
                            }
                        }
                        req.recordFlag = 1;
                        packet.put("req_GetGroupMsg", req);
                        return packet.encode();
                    }
                    return null;
                }
                // Reached only when the group user has no group info list.
                result = null;
            }
        }
        return result;
    }

    /**
     * Fetches a discussion's messages between the begin and end seqs taken from the extras.
     * Nothing is validated, so missing extras are sent as 0.
     */
    private byte[] encodeGetConfMsg(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("GetConfMsg");
        long discussUin = msg.extraData.getLong("discussuin");
        long begin = msg.extraData.getLong("extra_bundle_get_chat_roam_begin");
        long end = msg.extraData.getLong("extra_bundle_get_chat_roam_end");
        SvcRequestGetConfMsg req = new SvcRequestGetConfMsg(discussUin, begin, end, (byte) 0);
        packet.put("req_GetConfMsg", req);
        return packet.encode();
    }

    /**
     * Sends a group text message. When "grouptype" is 1, the group code, the current time in
     * seconds and the voice ("ptt") time are added. The result is null when either uin is invalid
     * or "group_msg" is empty.
     */
    private byte[] encodeSendGroupMsg(ToServiceMsg msg) {
        byte[] result = null;
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("SendGroupMsg");
        Bundle extras = msg.getExtraData();
        SvcRequestSendGroupMsg req = new SvcRequestSendGroupMsg();
        req.uin = parseUin(msg.uin);
        req.groupUin = parseUin(extras.getString("groupuin"));
        if (req.uin != 0L && req.groupUin != 0L) {
            if (extras.getInt("grouptype") == 1) {
                req.groupType = 1;
                req.groupCode = parseUin(extras.getString("groupcode"));
                req.sendTime = System.currentTimeMillis() / 1000L;
                req.pttTime = extras.getInt("grouppttime");
            }
            req.msgType = 1;
            req.content = extras.getString("group_msg");
            if (req.content != null && req.content.length() > 0) {
                req.setDecodedContent(EmoWindow.decodeEmo(req.content));
                packet.put("req_SendGroupMsg", req);
                // The caller gets a "MessageSvc.MsgSaved" success before the packet is even
                // encoded or sent. This happens only on the path that returns a buffer.
                FromServiceMsg reply = new FromServiceMsg(String.valueOf(msg.uin), "MessageSvc.MsgSaved");
                reply.setMsgSuccess();
                try {
                    msg.actionListener.onActionResult(reply);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                result = packet.encode();
            }
        }
        return result;
    }

    /**
     * Asks for the unread counts of a batch of groups. It is all or nothing: one group uin that
     * does not parse makes the whole request return null. An empty array sends an empty list.
     */
    private byte[] encodeGetGroupUnRead(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("GetGroupUnRead");
        Bundle extras = msg.getExtraData();
        SvcRequestBatchGetGroupOfflineMsgNum req = new SvcRequestBatchGetGroupOfflineMsgNum();
        req.groupUinList = new ArrayList<>();
        req.uin = parseUin(msg.uin);
        if (req.uin == 0L) {
            return null;
        }
        String[] groupUins = extras.getStringArray("array_groupuin");
        for (int i = 0; i < groupUins.length; i++) {
            long groupUin = parseUin(groupUins[i]);
            if (groupUin == 0L) {
                return null;
            }
            req.groupUinList.add(Long.valueOf(groupUin));
        }
        packet.put("req_GetGroupUnRead", req);
        return packet.encode();
    }

    /**
     * Reports the user's online status with mode 10. Only the "login_status" values 10, 30 and 40
     * produce a packet. Any other status, or an invalid uin, returns null.
     */
    private byte[] encodeOnline(ToServiceMsg msg) {
        byte[] result = null;
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("online");
        Bundle extras = msg.getExtraData();
        SvcRequestOnline req = new SvcRequestOnline();
        req.uin = parseUin(msg.uin);
        if (req.uin != 0L) {
            req.mode = 10;
            req.status = extras.getShort("login_status");
            if (req.status == 30 || req.status == 10 || req.status == 40) {
                req.reserved = 0;
                packet.put("req_online", req);
                result = packet.encode();
            }
        }
        return result;
    }

    /**
     * Announces going offline for the uin, or returns null when the uin is invalid.
     */
    private byte[] encodeOffline(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("offline");
        SvcRequestOffline req = new SvcRequestOffline();
        req.uin = parseUin(msg.uin);
        if (req.uin == 0L)
            return null;
        packet.put("req_offline", req);
        return packet.encode();
    }

    /**
     * Sends a hello for the uin, or returns null when the uin is invalid.
     */
    private byte[] encodeHello(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("hello");
        SvcRequestHello req = new SvcRequestHello();
        req.uin = parseUin(msg.uin);
        if (req.uin == 0L)
            return null;
        packet.put("req_hello", req);
        return packet.encode();
    }

    /**
     * Sends a client message of type 11 with flag 1 from the self uin to the "uin" extra. It uses
     * the same corrected time as encodeOfflineMsg. Unlike that encoder, the content is sent
     * without emoticon decoding, and it must be non-empty.
     */
    private byte[] encodeCltMsg(ToServiceMsg msg) {
        byte[] result = null;
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("cltmsg");
        Bundle extras = msg.getExtraData();
        SvcRequestCltMsg req = new SvcRequestCltMsg();
        req.uin = parseUin(msg.uin);
        req.fromUin = req.uin;
        req.toUin = parseUin(extras.getString("uin"));
        if (req.uin != 0L && req.fromUin != 0L && req.toUin != 0L) {
            if (this.serviceManager != null) {
                DBData data = this.serviceManager.getServiceController().getDBData(msg.getUin());
                if (data != null) {
                    req.dateTime = (int) ((System.currentTimeMillis() + data.getMessageCache().getMessageCorrectInterval()) / 1000L);
                }
            }
            req.flag = 1;
            req.msgType = 11;
            req.content = extras.getString("msgcontent");
            if (req.content != null && req.content.length() > 0) {
                packet.put("req_cltmsg", req);
                result = packet.encode();
            }
        }
        return result;
    }

    private byte[] encodeGetMsgNum(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("getmsgnum");
        SvcRequestGetMsgNum req = new SvcRequestGetMsgNum();
        req.uin = parseUin(msg.uin);
        // The last fetched seq is read before the uin check, so an invalid uin simply discards it
        // and returns null.
        if (this.serviceManager != null) {
            DBData data = this.serviceManager.getServiceController().getDBData(msg.getUin());
            if (data != null) {
                req.lastSeq = data.getMessageCache().getLastGetMsgSeq();
            }
        }
        if (req.uin == 0L)
            return null;
        packet.put("req_getmsgnum", req);
        return packet.encode();
    }

    /**
     * On the first call (needsGroupSeqInit), each group's seq is seeded from
     * data.getLastShmsgSeq(1, uin). Each group then gets an entry with its cached seq. A group
     * uin that doesn't parse is still listed, as 0. Without user data the list goes out empty.
     */
    private byte[] encodeGetGroupMsgNum(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("GetGroupMsgNum");
        SvcRequestGetGroupMsgNum req = new SvcRequestGetGroupMsgNum();
        req.uin = parseUin(msg.uin);
        if (req.uin == 0L)
            return null;
        req.groupInfoList = new ArrayList<>();
        // This array is only read when user data exists. Without it, the request goes out with an
        // empty group list.
        String[] groupUins = msg.extraData.getStringArray("array_groupuin");
        if (this.serviceManager != null) {
            DBData data = this.serviceManager.getServiceController().getDBData(msg.getUin());
            if (data != null) {
                if (data.getMessageCache().needsGroupSeqInit()) {
                    for (int i = 0; i < groupUins.length; i++) {
                        long value = data.getLastShmsgSeq(1, groupUins[i]);
                        data.getMessageCache().setGroupMsgSeq(groupUins[i], value);
                    }
                }
                for (int i = 0; i < groupUins.length; i++) {
                    SvcRequestGroupInfo info = new SvcRequestGroupInfo();
                    info.groupUin = parseUin(groupUins[i]);
                    info.lastSeq = data.getMessageCache().getGroupMsgSeq(groupUins[i]);
                    req.groupInfoList.add(info);
                }
            }
        }
        packet.put("req_GetGroupMsgNum", req);
        return packet.encode();
    }

    /**
     * Asks for message counts of several discussions. Each uin is parsed with Long.parseLong, so
     * there is no 10000 lower bound, and non-numeric text throws NumberFormatException instead of
     * becoming 0.
     */
    private byte[] encodeGetConfMsgNum(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("GetConfMsgNum");
        ArrayList<String> discussUins = msg.extraData.getStringArrayList("discussuin");
        ArrayList uinList = new ArrayList<>(discussUins.size());
        for (String discussUin : discussUins) {
            uinList.add(Long.valueOf(Long.parseLong(discussUin)));
        }
        SvcRequestGetConfMsgNum req = new SvcRequestGetConfMsgNum(uinList, (byte) 0);
        packet.put("req_GetConfMsgNum", req);
        return packet.encode();
    }

    /**
     * Answers the caller with a failure reply that keeps the request's uin and command. A
     * RemoteException from the listener is ignored, so the failure is dropped without notice.
     */
    private void sendFailResponse(ToServiceMsg msg) {
        FromServiceMsg reply = new FromServiceMsg(msg.uin, msg.serviceCmd);
        reply.setMsgFail();
        try {
            msg.actionListener.onActionResult(reply);
        } catch (RemoteException e) {
        }
    }

    /**
     * Acknowledges an online push by listing a DelMsgInfo for each pushed message. The lists are
     * built from parallel arrays that share the index of "lFromUin". A receiver uin ("lUin") or
     * any sender uin below 10000 makes the whole reply return null, so one bad entry drops every
     * entry.
     */
    private byte[] encodeSvcRespPushMsg(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        // The counter is advanced here even though the request id is replaced just below.
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("OnlinePush");
        packet.setFuncName("SvcRespPushMsg");
        // the response reuses the sequence number of the push
        packet.setRequestId(msg.extraData.getInt("seq"));
        SvcRespPushMsg resp = new SvcRespPushMsg();
        resp.uin = msg.extraData.getLong("lUin");
        resp.serverIp = msg.extraData.getInt("svrip");
        if (resp.uin >= 10000L) {
            ArrayList<DelMsgInfo> infoList = new ArrayList<>();
            long[] fromUins = msg.extraData.getLongArray("lFromUin");
            short[] msgSeqs = msg.extraData.getShortArray("shMsgSeq");
            long[] msgTimes = msg.extraData.getLongArray("uMsgTime");
            String[] msgCookies = msg.extraData.getStringArray("vMsgCookies");
            int count = fromUins.length;
            for (int i = 0; i < count; i++) {
                DelMsgInfo info = new DelMsgInfo();
                info.fromUin = fromUins[i];
                if (info.fromUin < 10000L) {
                    return null;
                }
                info.msgSeq = msgSeqs[i];
                info.msgTime = msgTimes[i];
                // Cookies arrive as strings and are turned back into bytes with the platform
                // default charset.
                info.msgCookies = msgCookies[i].getBytes();
                infoList.add(info);
            }
            resp.delMsgInfoList = infoList;
            packet.put("resp", resp);
            return packet.encode();
        }
        return null;
    }

    /**
     * Answers a voice request on the given channel with the raw "vMsg" bytes. Both uins go through
     * parseUin but are sent even when they are 0.
     */
    private byte[] encodeSendVoiceResp(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("SendVoiceResp");
        Bundle extras = msg.getExtraData();
        SvcRequestSendVoiceResp req = new SvcRequestSendVoiceResp();
        req.channel = extras.getByte("cChannel");
        req.uin = parseUin(msg.uin);
        req.peerUin = parseUin(extras.getString("uin"));
        req.msgData = extras.getByteArray("vMsg");
        packet.put("req_SendVoiceResp", req);
        return packet.encode();
    }

    /**
     * Sends a voice request carrying both the IM and FTN message bytes as given. There is no
     * validation.
     */
    private byte[] encodeSendVoiceReq(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("SendVoiceReq");
        Bundle extras = msg.getExtraData();
        SvcRequestSendVoiceReq req = new SvcRequestSendVoiceReq();
        req.uin = parseUin(msg.uin);
        req.peerUin = parseUin(extras.getString("uin"));
        req.imMsg = extras.getByteArray("vIMsg");
        req.ftnMsg = extras.getByteArray("vFtnMsg");
        packet.put("req_SendVoiceReq", req);
        return packet.encode();
    }

    /**
     * Sends a video message with the time and verify type taken from the extras and the raw "vMsg"
     * bytes. There is no validation.
     */
    private byte[] encodeSendVideoMsg(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("MessageSvc");
        packet.setFuncName("SendVideoMsg");
        Bundle extras = msg.getExtraData();
        SvcRequestSendVideoMsg req = new SvcRequestSendVideoMsg();
        req.uin = parseUin(msg.uin);
        req.peerUin = parseUin(extras.getString("uin"));
        req.dateTime = extras.getInt("uDateTime");
        req.verifyType = extras.getByte("cVerifyType");
        req.msgData = extras.getByteArray("vMsg");
        packet.put("req_SendVideoMsg", req);
        return packet.encode();
    }

    /**
     * Builds a file-transfer buffer, with the layout chosen by "offfile_type". Type 0 (online
     * picture): bytes 3, 6, two zero words, the word 1, the path length, then the path, so a
     * 5-byte path gives 15 bytes. Type 1: 13 bytes, with type 6, the peer uin and two zero dwords.
     * Type 2: byte 2, the result code, the peer uin, the path length and the path, so 8 + n bytes.
     * Any other type leaves the buffer unset and still encodes.
     */
    private byte[] encodeReqOffFilePack(ToServiceMsg msg) {
        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("utf-8");
        int seq = this.requestSeq;
        this.requestSeq = (seq + 1);
        packet.setRequestId(seq);
        packet.setServantName("TransService");
        packet.setFuncName("ReqOffFilePack");
        Bundle extras = msg.getExtraData();
        int fileType = extras.getInt("offfile_type");
        ReqOffFilePack pack = new ReqOffFilePack();
        pack.uin = parseUin(msg.uin);
        byte[] filePath = extras.getByteArray("filepath");
        long peerUin = parseUin(extras.getString("uin"));
        switch (fileType) {
            case 0: {
                QQLog.v("photo", "createGetOnlinePicture filepath: " + HexUtil.bytes2HexStr(filePath));
                pack.buffer = new byte[filePath != null ? 10 + filePath.length : 10];
                pack.buffer[0] = 3;
                pack.buffer[1] = 6;
                PkgTools.Word2Byte(pack.buffer, 2, (short) 0);
                PkgTools.Word2Byte(pack.buffer, 4, (short) 0);
                PkgTools.Word2Byte(pack.buffer, 6, (short) 1);
                PkgTools.Word2Byte(pack.buffer, 8, (short) filePath.length);
                PkgTools.copyData(pack.buffer, 10, filePath, filePath.length);
                break;
            }
            case 1:
                pack.buffer = new byte[13];
                pack.buffer[0] = 6;
                PkgTools.DWord2Byte(pack.buffer, 1, peerUin);
                PkgTools.DWord2Byte(pack.buffer, 5, 0L);
                PkgTools.DWord2Byte(pack.buffer, 9, 0L);
                break;
            case 2: {
                byte resultCode = extras.getByte("result");
                pack.buffer = new byte[filePath != null ? filePath.length + 8 : 8];
                pack.buffer[0] = 2;
                pack.buffer[1] = resultCode;
                PkgTools.DWord2Byte(pack.buffer, 2, peerUin);
                PkgTools.Word2Byte(pack.buffer, 6, (short) filePath.length);
                PkgTools.copyData(pack.buffer, 8, filePath, filePath.length);
                break;
            }
            default:
                break;
        }
        packet.put("ReqOffFilePack", pack);
        return packet.encode();
    }

    /**
     * Returns the id the next encoder will use, without advancing it.
     */
    public int getRequestSeq() {
        return this.requestSeq;
    }

    long maskUin(long uin) {
        return uin & 281474976710655L;
    }

    /**
     * Routes one request. It fetches the push helper on first use and re-registers the
     * AccostSvc.SvrMsg push whenever the uin differs from the last one. Four commands are answered
     * locally, and the others are encoded and sent. Command names are compared case-sensitively
     * here, while encodeRequest ignores case. A null buffer means nothing is sent and this method
     * sends no reply. Some encoders reply to the caller themselves.
     */
    public void handlePacket(MessagePacket messagePacket) {
        if (this.pushHelper == null) {
            this.pushHelper = this.serviceManager.getServiceController().getPushManager();
        }
        if (!messagePacket.request.uin.equals(this.lastPushUin)) {
            this.pushHelper.registerPush(messagePacket.request.uin, "AccostSvc.SvrMsg", new MessageServiceActionListener(messagePacket));
            this.lastPushUin = messagePacket.request.uin;
        }
        // Validates the peer uin only and answers success or failure. No history is read here.
        if (messagePacket.request.serviceCmd.equals("MessageSvc.GetChatHistroy")) {
            if (parseUin(messagePacket.request.extraData.getString("uin")) == 0L) {
                sendFailResponse(messagePacket.request);
            } else {
                FromServiceMsg reply = new FromServiceMsg(messagePacket.request.uin, messagePacket.request.serviceCmd);
                reply.setMsgSuccess();
                try {
                    messagePacket.request.actionListener.onActionResult(reply);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else if (messagePacket.request.serviceCmd.equals("MessageSvc.DelChatHistroy")) {
            String peerUin = messagePacket.request.extraData.getString("uin");
            int type = messagePacket.request.extraData.getInt("type");
            // Deletes the stored messages of the given type with the peer from the user's database
            // and reports the number removed as "del_count". The count is 0 when there is no user
            // data.
            if (parseUin(messagePacket.request.uin) != 0L && parseUin(peerUin) != 0L) {
                int deleteCount = 0;
                if (this.serviceManager != null) {
                    DBData data = this.serviceManager.getServiceController().getDBData(messagePacket.request.uin);
                    if (data != null) {
                        deleteCount = data.deleteMessagesWhere(type, peerUin, null, null);
                    }
                }
                FromServiceMsg reply = new FromServiceMsg(messagePacket.request.uin, messagePacket.request.serviceCmd);
                reply.setMsgSuccess();
                reply.extraData.putInt("del_count", deleteCount);
                try {
                    messagePacket.request.actionListener.onActionResult(reply);
                } catch (RemoteException e) {
                }
            } else {
                sendFailResponse(messagePacket.request);
            }
        } else if (messagePacket.request.serviceCmd.equals("MessageSvc.reqPushGroup")) {
            // Registers a listener for pushed group messages and confirms at once. Each call
            // registers again, since there is no lastPushUin-style check here.
            this.pushHelper.registerPush(messagePacket.request.uin, "MessageSvc.PushGroupMsg", new MessageServiceActionListener(messagePacket));
            FromServiceMsg reply = new FromServiceMsg(messagePacket.request.uin, messagePacket.request.serviceCmd);
            reply.setMsgSuccess();
            try {
                messagePacket.request.actionListener.onActionResult(reply);
            } catch (RemoteException e) {
            }
        } else if (messagePacket.request.serviceCmd.equals("MessageSvc.reqPushFriend")) {
            // Same as the group case, but for the friend push command.
            this.pushHelper.registerPush(messagePacket.request.uin, "MessageSvc.PushNotify", new MessageServiceActionListener(messagePacket));
            FromServiceMsg reply = new FromServiceMsg(messagePacket.request.uin, messagePacket.request.serviceCmd);
            reply.setMsgSuccess();
            try {
                messagePacket.request.actionListener.onActionResult(reply);
            } catch (RemoteException e) {
            }
        } else {
            byte[] buffer = encodeRequest(messagePacket.request);
            if (buffer != null) {
                sendToService(buffer, messagePacket);
            }
        }
    }

    /**
     * Wraps the encoded buffer in a new ToServiceMsg for "MAIN_SERVICE" with the original uin and
     * command. A new listener built around the packet routes the response back. An exception from
     * sendMsg is only logged, and the caller is not notified.
     */
    public void sendToService(byte[] buffer, MessagePacket messagePacket) {
        ToServiceMsg toServiceMsg = new ToServiceMsg("MAIN_SERVICE", messagePacket.request.uin, messagePacket.request.serviceCmd);
        toServiceMsg.actionListener = new MessageServiceActionListener(messagePacket);
        toServiceMsg.putWupBuffer(buffer);
        try {
            messagePacket.sendHandler.sendMsg(toServiceMsg);
        } catch (Exception e) {
            QQLog.e("LoginService", "qqservice RemoteException");
        }
    }

    /**
     * Chooses an encoder by serviceCmd, ignoring case, and returns its buffer. "MessageSvc.svrmsg"
     * and any unknown command give null. Commands answered in handlePacket never reach this method
     * from there.
     */
    public byte[] encodeRequest(ToServiceMsg msg) {
        byte[] buffer = null;
        if ("MessageSvc.offlinemsg".equalsIgnoreCase(msg.serviceCmd)) {
            buffer = encodeOfflineMsg(msg);
        } else if ("MessageSvc.savefilemsg".equalsIgnoreCase(msg.serviceCmd)) {
            buffer = encodeSaveFileMsg(msg);
        } else if ("MessageSvc.getmsgnum".equalsIgnoreCase(msg.serviceCmd)) {
            buffer = encodeGetMsgNum(msg);
        } else if ("MessageSvc.GetMsgV2".equalsIgnoreCase(msg.serviceCmd)) {
            buffer = encodeGetMsgV2(msg);
        } else if ("MessageSvc.SendMsg".equalsIgnoreCase(msg.serviceCmd)) {
            buffer = encodeSendMsg(msg);
        } else if ("MessageSvc.SetGroupFilter".equalsIgnoreCase(msg.serviceCmd)) {
            buffer = encodeSetGroupFilter(msg);
        } else if ("MessageSvc.GetGroupFilter".equalsIgnoreCase(msg.serviceCmd)) {
            buffer = encodeGetGroupFilter(msg);
        } else if ("MessageSvc.GetGroupMsg".equalsIgnoreCase(msg.serviceCmd)) {
            buffer = encodeGetGroupMsg(msg);
        } else if ("MessageSvc.GetConfMsg".equalsIgnoreCase(msg.serviceCmd)) {
            buffer = encodeGetConfMsg(msg);
        } else if ("MessageSvc.DelGroupMsg".equalsIgnoreCase(msg.serviceCmd)) {
            buffer = encodeDelGroupMsg(msg);
        } else if ("MessageSvc.SendGroupMsg".equalsIgnoreCase(msg.serviceCmd)) {
            buffer = encodeSendGroupMsg(msg);
        } else if ("MessageSvc.GetGroupUnRead".equalsIgnoreCase(msg.serviceCmd)) {
            buffer = encodeGetGroupUnRead(msg);
        } else if ("MessageSvc.online".equalsIgnoreCase(msg.serviceCmd)) {
            buffer = encodeOnline(msg);
        } else if ("MessageSvc.offline".equalsIgnoreCase(msg.serviceCmd)) {
            buffer = encodeOffline(msg);
        } else if ("MessageSvc.hello".equalsIgnoreCase(msg.serviceCmd)) {
            buffer = encodeHello(msg);
        } else if ("MessageSvc.cltmsg".equalsIgnoreCase(msg.serviceCmd)) {
            buffer = encodeCltMsg(msg);
        } else if (!"MessageSvc.svrmsg".equalsIgnoreCase(msg.serviceCmd)) {
            if ("MessageSvc.GetGroupMsgNum".equalsIgnoreCase(msg.serviceCmd)) {
                buffer = encodeGetGroupMsgNum(msg);
            } else if ("MessageSvc.GetConfMsgNum".equalsIgnoreCase(msg.serviceCmd)) {
                buffer = encodeGetConfMsgNum(msg);
            } else if ("TransService.UploadPhoto".equalsIgnoreCase(msg.serviceCmd)) {
                buffer = encodeUploadPhoto(msg);
            } else if ("TransService.ReqGetSign".equalsIgnoreCase(msg.serviceCmd)) {
                buffer = encodeReqGetSign(msg);
            } else if ("TransService.DownloadPhoto".equalsIgnoreCase(msg.serviceCmd)) {
                buffer = encodeDownloadPhoto(msg);
            } else if ("TransService.ReqOffFilePack".equalsIgnoreCase(msg.serviceCmd)) {
                buffer = encodeReqOffFilePack(msg);
            } else if ("MessageSvc.SendVoiceReq".equalsIgnoreCase(msg.serviceCmd)) {
                buffer = encodeSendVoiceReq(msg);
            } else if ("MessageSvc.SendVoiceResp".equalsIgnoreCase(msg.serviceCmd)) {
                buffer = encodeSendVoiceResp(msg);
            } else if ("MessageSvc.SetRoamMsgAllUser".equalsIgnoreCase(msg.serviceCmd)) {
                buffer = encodeSetRoamMsgAllUser(msg);
            } else if ("MessageSvc.GetRoamMsgByTime".equalsIgnoreCase(msg.serviceCmd)) {
                buffer = encodeGetRoamMsgByTime(msg);
            } else if ("MessageSvc.DelRoamMsg".equalsIgnoreCase(msg.serviceCmd)) {
                buffer = encodeDelRoamMsg(msg);
            } else if ("MessageSvc.SendVideoMsg".equalsIgnoreCase(msg.serviceCmd)) {
                buffer = encodeSendVideoMsg(msg);
            } else if ("OnlinePush.RespPush".equalsIgnoreCase(msg.serviceCmd)) {
                buffer = encodeSvcRespPushMsg(msg);
            }
        }
        return buffer;
    }
}
