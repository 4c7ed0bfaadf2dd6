/*
 * Uploads and downloads group and discussion pictures and voice clips over HTTP through one
 * processor per message. An upload hashes the file, posts an apply packet to a randomly chosen
 * host, and reads back a server list. It then sends an upload command to the chosen server, learns
 * the transfer id and block size, and sends the file block by block; after the last block it posts
 * a chat message carrying a transfer key. A download requests the file URL and XOR-decodes each
 * chunk into a temp file, which is renamed once the total length arrives. onResponse routes every
 * HTTP reply, and onError either switches server or restarts, or else ends the transfer; curStatus
 * is static and shared by all instances.
 */
package com.tencent.padqq.module.grouptransfile;

import TroopTempTalk.TLVMessageGenerater;

import com.qq.taf.jce.HexUtil;
import com.tencent.msfqq2011.im.bean.SigInfo;
import com.tencent.msfqq2011.im.struct.TroopSelfInfo;
import com.tencent.padqq.app.EUPHandler;
import com.tencent.padqq.app.constants.AppSetting;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.chat.ChatMessageAdapter;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.ptt.Ptt;
import com.tencent.padqq.module.transfile.BaseTransFileProcessor;
import com.tencent.padqq.module.transfile.FileMsg;
import com.tencent.padqq.module.transfile.TransFileController;
import com.tencent.padqq.module.transfile.TransfileUtile;
import com.tencent.padqq.utils.FileSystemTool;
import com.tencent.padqq.utils.MD5;
import com.tencent.padqq.utils.QQInputStream;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.utils.httputils.HttpMsg;
import com.tencent.padqq.utils.httputils.IProcessor;
import com.tencent.padqq.utils.httputils.PkgTools;
import com.tencent.padqq.utils.image.ImageUtil;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.Cryptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class GroupPicProcessor extends BaseTransFileProcessor implements IProcessor
{
    /**
     * Size limit of 1024 * 1024 = 1048576 bytes.
     */
    public static final int FILE_MAX_SIZE = 1024 * 1024;

    /**
     * Static count of uploads that reached the final block, shared by all instances; incremented
     * in handleBlockResponse.
     */
    public static short  sendedCount = 0;

    /**
     * Phase markers written into curStatus as requests are sent and replies fail or finish.
     */
    public static byte STATUS_FREE = 0;
    public static byte STATUS_REQUEST_SEND_CMD = 2;
    public static byte STATUS_REQUEST_SEND_DATA = 3;
    public static byte STATUS_REQUEST_REDIRECT = 1;
    /**
     * Static, so every processor instance reads and overwrites the same phase value.
     */
    public static byte curStatus = STATUS_FREE;
    /**
     * Limit on download restarts in onError; onInfo applies its own check of more than 3.
     */
    static final int MAX_RETRY_TIME = 3;

    /**
     * Starts empty, then becomes the hex digest of the file plus a 4-character extension such as
     * ".jpg", and is sent in the command packet and the transfer key.
     */
    private String fileMd5;
    private QQInputStream fileStream = null;
    /**
     * File digest bytes followed by the bytes from MD5.toMD5Byte of the earlier fileMd5 string,
     * built in sendUploadRequest.
     */
    private byte[] fileHeader = null;
    /**
     * Set from byte 1 of a download's first chunk when that chunk starts with 1; it stays 0
     * otherwise, and the XOR then leaves bytes unchanged.
     */
    private int xorKey;
    /**
     * Zero-length array used only as the monitor that serializes onResponse.
     */
    private int[] lock = new int[0];
    private GroupPicMsgPkger msgPacker = new GroupPicMsgPkger();
    /**
     * -1 until initSession resolves it; startTransferTask and startDownload fail on -1, and
     * sendUploadRequest fails on 0.
     */
    private long groupCode = -1;
    /**
     * Packet sequence number, post-incremented by each packet built for upload.
     */
    private short seq = 0;
    /**
     * Server-assigned transfer id, overwritten from every decrypted upload or block reply.
     */
    private long transId = 0;
    /**
     * Block size chosen by the server in its upload reply; blockIndex counts blocks already
     * acknowledged, from 0.
     */
    private short blockSize = 0;
    private short blockIndex = 0;
    private int retryCount;
    /**
     * Hosts used only for the first apply request; one is picked at random each time.
     */
    private String[] hosts = {"files1.example", "files2.example",
            "files3.example","files4.example"};
    String port = "8080";
    /**
     * Index into serverAddrs; onError advances it to try the next server, and retry() resets it to
     * 0.
     */
    int serverIndex = 0;
    SigInfo sigInfo = null;
    /**
     * One row per server: four address octets in URL order, then the port.
     */
    int[][] serverAddrs;
    /**
     * URL of serverAddrs[serverIndex], set by sendCommand and reused by every sendDataBlock.
     */
    String uploadUrl;

    public GroupPicProcessor(QQMessage msg, boolean isUpload)
    {
        super(msg, true, isUpload);

        // Resolves groupCode and sigInfo once at construction; they are not refreshed later except
        // by resolveGroupCode.
        initSession();
    }

    /**
     * Handles a reply of command type 98 from onResponse: decrypts with the session key, stores
     * transId and blockSize, and on command 0 starts sending blocks from the current blockIndex.
     */
    private void handleUploadResponse(byte[] pkg)
    {
        if (this.isStopped)
        {
            finishAndReset();
            return;
        }

        // A null signature means no session key to decrypt with, so the transfer fails.
        if (sigInfo.signature == null)
        {
            onError(null, null);
            return;
        }

        Cryptor decryptor = new Cryptor();
        pkg = decryptor.decrypt(pkg, sigInfo.sessionKey);

        // Ten bytes are the minimum for the four fields read below: transId at 0 (4 bytes), cmd at
        // 4, blockSize at 6, dataCount at 8.
        if ((pkg == null) || (pkg.length < 10))
        {
            curStatus = STATUS_FREE;
            onError(null, null);
            return;
        }

        this.transId = PkgTools.getLongData(pkg, 0);
        short cmd = PkgTools.getShortData(pkg, 4);
        this.blockSize = PkgTools.getShortData(pkg, 6);
        short retCode;
        switch (cmd)
        {
        case 0:
            short dataCount = PkgTools.getShortData(pkg, 8);
            // A block size of zero or less would make the block arithmetic in sendDataBlock
            // meaningless, so it is rejected along with out-of-range counts.
            if ((dataCount < 0) || (dataCount > pkg.length) || (this.blockSize <= 0)) {
                curStatus = STATUS_FREE;
                onError(null, null);
                break;
            }
            byte[] theData = new byte[dataCount];
            PkgTools.copyData(theData, 0, pkg, theData.length);

            // blockIndex is 0 here after beginTransfer, so sending starts from the first block of
            // the file.
            sendDataBlock();
            break;
        // Any non-zero command ends the upload through onError.
        default:
            retCode = PkgTools.getShortData(pkg, 8);
            curStatus = STATUS_FREE;
            onError(null, null);
            break;
        }
    }

    /**
     * Starts an upload: hashes the stream, builds the apply packet, and posts it to a random host;
     * startTransferTask passes the file length as sendTimes, and type picks the extension (1 for
     * .gif, 2 for .amr, else .jpg).
     */
    private void sendUploadRequest(long sendTimes, QQInputStream uploadedStream, int type)
    {
        if (this.isStopped)
        {
            finishAndReset();
            return;
        }

        // Without a signature a new one is requested, but this attempt still fails; a later retry
        // can then use the fetched signature.
        if ((this.sigInfo == null) || (this.sigInfo.signature == null))
        {
        	QQAppProxy.QQCore.requestSignature(null, this.peerUin, 1, AppSetting.APP_ID, (byte) 4, new byte[0]);
            onError(null, null);
        } else if (this.groupCode == 0L) {
            onError(null, null);
        } else {
            this.fileStream = uploadedStream;
            byte[] md5Byte = null;
            byte[] md5FileData = null;

            try {
                // Hashes the old fileMd5 string before it is replaced by the file digest on the
                // next lines; hashing the file reads the stream to its end.
                md5Byte = MD5.toMD5Byte(this.fileMd5);
                md5FileData = MD5.toMD5Byte(this.fileStream.inputStream, this.fileStream.getLength());
                this.fileMd5 = HexUtil.bytes2HexStr(md5FileData);
            } catch (Exception e) {
                e.printStackTrace();
                onError(null, null);
                return;
            }

            if ((md5Byte == null) || (md5FileData == null)) {
                onError(null, null);
            } else {
                String fileType = ".jpg";
                if (type == 1) {
                    fileType = ".gif";
                } else if (type == 2) {
                    fileType = ".amr";
                }
                // Example: a 16-byte digest gives 32 hex characters, and type 1 appends ".gif" for
                // a 36-character fileMd5.
                this.fileMd5 += fileType;

                // Rewinds the stream after hashing, so sendDataBlock later reads the file from
                // byte 0.
                this.fileStream.reset();
                HttpMsg request = new HttpMsg("", new byte[0], this, true);

                byte[] fileHeaderData = new byte[md5FileData.length + md5Byte.length];
                PkgTools.copyData(fileHeaderData, 0, md5FileData, md5FileData.length);
                PkgTools.copyData(fileHeaderData, 0 + md5FileData.length, md5Byte, md5Byte.length);
                this.fileHeader = fileHeaderData;
                byte[] pkgData = this.msgPacker.packApplyUpload(Long.valueOf(this.peerUin).longValue(), this.seq++, this.sigInfo.wSignatureLen, this.sigInfo.signature, this.sigInfo.sessionKey, this.groupCode, sendTimes, this.fileHeader);

                Random rand = new Random();
                // The remainder has magnitude below hosts.length, so Math.abs cannot overflow; for
                // example nextInt() = -7 gives -7 % 4 = -3 and index 3.
                int hostIndex = Math.abs(rand.nextInt() % this.hosts.length);
                request.setUrl("http://" + this.hosts[hostIndex] + ":" + this.port);
                request.setRequestMethod("POST");
                request.setPriority(5);
                request.setSendData(pkgData);
                request.setKeepConnection(false);
                // Recording the request lets onResponse reject stale replies and lets stopUpload
                // cancel it.
                this.fileMsg.curRequest = request;

                if (QQAppProxy.QQCore.getHttpCommunicator().sendRequest(request) == -1)
                    onError(null, null);
                else
                    curStatus = STATUS_REQUEST_REDIRECT;
            }
        }
    }

    /**
     * Handles a reply of command type 96: the decrypted layout is cmd (2 bytes), body length (2
     * bytes), then the body at offset 4.
     */
    private void handleServerListResponse(byte[] pkg)
    {
        if (this.isStopped)
        {
            finishAndReset();
            return;
        }

        if (this.sigInfo.signature == null)
        {
            onError(null, null);
            return;
        }

        Cryptor decryptor = new Cryptor();

        pkg = decryptor.decrypt(pkg, this.sigInfo.sessionKey);

        if ((pkg == null) || (pkg.length < 4))
        {
            curStatus = STATUS_FREE;
            onError(null, null);
            return;
        }

        short cmd = PkgTools.getShortData(pkg, 0);

        short serverBodyLen = PkgTools.getShortData(pkg, 2);

        // The body must fit in what follows the 4-byte header, so a 20-byte packet allows at most
        // 16 body bytes.
        if ((serverBodyLen < 0) || (serverBodyLen > pkg.length - 4))
        {
            curStatus = STATUS_FREE;
            onError(null, null);
            return;
        }

        byte[] serversData = new byte[serverBodyLen];

        PkgTools.copyData(serversData, 0, pkg, 4, serversData.length);

        short serverCount ;
        switch (cmd)
        {
        case 0:
            if (serversData.length < 2) {
                curStatus = STATUS_FREE;
                onError(null, null);
                return;
            }
            serverCount = PkgTools.getShortData(serversData, 0);
            // Each entry is 6 bytes after the 2-byte count; a 14-byte body allows at most (14 - 2)
            // / 6 = 2 servers.
            if ((serverCount <= 0) || (serverCount > (serversData.length - 2) / 6)) {
                curStatus = STATUS_FREE;
                onError(null, null);
                return;
            }
            this.serverAddrs = new int[serverCount][];

            // each entry: 4 address bytes in reverse order followed by a 2-byte port
            int offset = 2;
            for (int i = 0; i < serverCount; i++) {
                this.serverAddrs[i] = new int[5];

                // The octets are stored reversed: wire bytes 5, 0, 0, 10 become {10, 0, 0, 5},
                // which sendCommand turns into the host 10.0.0.5.
                this.serverAddrs[i][0] = (0xFF & serversData[(offset + 3)]);
                this.serverAddrs[i][1] = (0xFF & serversData[(offset + 2)]);
                this.serverAddrs[i][2] = (0xFF & serversData[(offset + 1)]);
                this.serverAddrs[i][3] = (0xFF & serversData[offset]);
                offset += 4;

                short serverPort = PkgTools.getShortData(serversData, offset);
                offset += 2;
                this.serverAddrs[i][4] = serverPort;
            }

            // Goes on to send the upload command to serverAddrs[serverIndex], which is 0 unless an
            // earlier failure advanced it.
            sendCommand();
            return;
        // Commands 1 and 2 decode the body as GBK text and then fail the transfer; any other
        // command returns without acting.
        case 1:
            try {
                new String(serversData, "gbk");
                curStatus = STATUS_FREE;
            } catch (Exception e) {
            }

            onError(null, null);
            return;
        case 2:

            try
            {
                new String(serversData, "gbk");
                curStatus = STATUS_FREE;
                onError(null, null);
            }
            catch (Exception e)
            {
                onError(null, null);
            }
            return;
        }
    }

    /**
     * Handles a reply of command type 100 acknowledging one data block: on success it either sends
     * the next block or, for the last block, posts the chat message and releases the upload.
     */
    private void handleBlockResponse(byte[] pkg)
    {
        if (this.isStopped)
        {
            finishAndReset();
            return;
        }

        if (this.sigInfo.signature == null)
        {
            onError(null, null);
            return;
        }

        Cryptor decryptor = new Cryptor();

        pkg = decryptor.decrypt(pkg, this.sigInfo.sessionKey);

        // Eight bytes hold transId (4 bytes at 0), the command at 4 and the size at 6.
        if ((pkg == null) || (pkg.length < 8))
        {
            curStatus = STATUS_FREE;
            onError(null, null);
            return;
        }

        this.transId = PkgTools.getLongData(pkg, 0);
        short retCode;
        switch (PkgTools.getShortData(pkg, 4))
        {
        case 0:
            short dataSize = PkgTools.getShortData(pkg, 6);
            if ((dataSize < 0) || (dataSize > pkg.length)) {
                curStatus = STATUS_FREE;
                onError(null, null);
                return;
            }
            byte[] theData = new byte[dataSize];
            PkgTools.copyData(theData, 0, pkg, theData.length);

            // Uses the same end test as sendDataBlock with the same blockIndex, so it matches the
            // block that was flagged as the end.
            if (blockIndex * blockSize + blockSize >= fileStream.getLength()) {

                changeStatus(1003);

                String transKey = buildTransferKey();

                if (this.fileMsg.mediaType == 2) {
                    // A chatType other than 2000 posts a group voice message with the transfer
                    // key; chatType 2000 builds a TLV body from the server address, port, session
                    // key and play time instead.
                    if (chatType != 2000) {
                        QQAppProxy.QQCore.sendGroupPttMsg(null, peerUin, peerUinStr,
                                String.valueOf(groupCode), transKey, this.fileMsg.filePath,
                                this.extra);
                    } else {
                        short pttTime = (short) Ptt.getAmrFilePlayTime(this.fileMsg.filePath);
                        // Repacks the octets into their wire order (the reverse of serverAddrs)
                        // before reading them as one number.
                        long ip = PkgTools.getLongData(new byte[] {
                                (byte) serverAddrs[serverIndex][3],
                                (byte) serverAddrs[serverIndex][2],
                                (byte) serverAddrs[serverIndex][1],
                                (byte) serverAddrs[serverIndex][0] }, 0);
                        long port = serverAddrs[serverIndex][4];

                        byte[] msgbody = TLVMessageGenerater
                                .generateDiscussPicPttMsg(Long
                                        .parseLong(peerUinStr), this.fileMd5,
                                        transId, ip, port, new String(
                                                sigInfo.sessionKey), pttTime);

                        QQAppProxy.QQCore.sendDiscussMsg(null, peerUin, peerUinStr,
                                this.fileMd5, msgbody);
                    }
                }
                else
                {
                    // Pictures first get a thumbnail scaled to the chat's maximum picture size,
                    // then are posted like voice, with -1 in place of a play time in the chatType
                    // 2000 body.
                    ImageUtil.compressImageToSizeForReal(
                            this.fileMsg.filePath,
                            TransfileUtile.getPicRevThumbPath(
                                    peerUin, this.fileMsg.filePath,
                                    false, false
                                    ),
                            ChatMessageAdapter.getPicMaxWidth(),
                            ChatMessageAdapter.getPicMaxHeight());

                    if (chatType != 2000) {
                        QQAppProxy.QQCore.sendTroopMessage(null, peerUin, peerUinStr,
                                transKey, this.extra);
                    } else {
                        long ip = PkgTools.getLongData(new byte[] {
                                (byte) serverAddrs[serverIndex][3],
                                (byte) serverAddrs[serverIndex][2],
                                (byte) serverAddrs[serverIndex][1],
                                (byte) serverAddrs[serverIndex][0] }, 0);
                        long port = serverAddrs[serverIndex][4];

                        byte[] msgbody = TLVMessageGenerater
                                .generateDiscussPicPttMsg(Long
		                                .parseLong(peerUinStr), this.fileMd5,
		                                transId, ip, port, new String(
		                                sigInfo.sessionKey), (short) -1);

                        QQAppProxy.QQCore.sendDiscussMsg(null, peerUin, peerUinStr,
                                this.fileMd5, msgbody);
                    }
                }

                // Closing, releasing and removing the task only on the last block keeps the stream
                // open for the reads of earlier blocks.
                try {
                    this.fileStream.inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.fileStream.release();
                (TransFileController.getInstance()).removeTask(this.peerUinStr,this.fileMsg.msgId);
                sendedCount = (short)(sendedCount + 1);

                curStatus = STATUS_FREE;
                resetState();
            } else {
                // Not the last block yet: advance and send the next one, which reads on from where
                // the previous read stopped.
                blockIndex = (short)(blockIndex + 1);
                sendDataBlock();
            }
            return;
        case 1:
            retCode = PkgTools.getShortData(pkg, 6);
            curStatus = STATUS_FREE;
            onError(null, null);
            break;
        default:
            curStatus = STATUS_FREE;
            onError(null, null);
        }
    }

    /**
     * Outside chatType 2000 the group code is looked up from the stored troop data; for chatType
     * 2000 the peer string itself is the code.
     */
    private void initSession()
    {
        if (this.chatType != 2000)
            this.groupCode = QQAppProxy.QQCore.getDBData(this.peerUin)
                    .getTroopCode(this.peerUinStr);
        else {
            this.groupCode = Long.parseLong(this.peerUinStr);
        }

        this.sigInfo = QQAppProxy.QQCore.getSigInfo(this.peerUin);
    }

    /**
     * Reads and posts block blockIndex of the file to uploadUrl. Example: for a 10000-byte file
     * with blockSize 4096, blocks 0 and 1 carry 4096 bytes each, and block 2 (8192 + 4096 >=
     * 10000) is flagged as the end and carries 10000 - 8192 = 1808 bytes.
     */
    private void sendDataBlock()
    {
        if (this.isStopped)
        {
            finishAndReset();
            return;
        }

        if (this.sigInfo.signature == null)
        {
            onError(null, null);
            return;
        }

        // The shorts are promoted to int before multiplying, so offsets beyond the short range do
        // not wrap.
        int readOffset = this.blockIndex * this.blockSize;
        int isEnd = 0;
        if (this.blockIndex * this.blockSize + this.blockSize >= this.fileStream.getLength()) {
            isEnd = 1;
        }

        // Progress reports the bytes sent before this block, so it lags by one block until the
        // final status.
        fileMsg.transferedSize = (blockIndex * blockSize);
        changeStatus(1002);

        byte[] theData = null;

        if (isEnd == 1) {
            int dataLen = (int)this.fileStream.getLength() - this.blockIndex * this.blockSize;
            // Reads sequentially from the current stream position; it relies on the rewind in
            // sendUploadRequest and on blocks being sent in order.
            theData = this.fileStream.readBytes(dataLen);
        } else {
            theData = this.fileStream.readBytes(blockSize);
        }
        byte[] pkgData = this.msgPacker.packDataBlock(Long.valueOf(this.peerUin).longValue(), this.seq ++, this.sigInfo.sessionKey, this.transId, this.sigInfo.wSignatureLen, this.sigInfo.signature, (short)isEnd, this.blockIndex, theData);

        HttpMsg request = new HttpMsg("", new byte[0], this, true);
        request.setUrl(this.uploadUrl);
        request.setRequestMethod("POST");
        request.setPriority(5);
        request.setSendData(pkgData);
        this.fileMsg.curRequest = request;

        if (QQAppProxy.QQCore.getHttpCommunicator().sendRequest(request) == -1)
            onError(null, null);
        else
            curStatus = STATUS_REQUEST_SEND_DATA;
    }

    /**
     * Rewrites a download URL: the first host string is replaced by the first address, or else
     * that address by the second one. For .gif URLs everything from "size=" on is cut, and
     * "&encodetype=1" is appended once.
     */
    public static String replaceGroupPicUrl(String url)
    {
        String sourceHost = "pics.example";
        String targetHost = "203.0.113.83";

        if (url.contains(sourceHost)) {
            url = url.replace(sourceHost, targetHost);
        } else if (url.contains("203.0.113.83")) {
            sourceHost = "203.0.113.83";
            targetHost = "203.0.113.84";
            url = url.replace(sourceHost, targetHost);
        }

        if (url.contains(".gif")) {
            url = (String)url.subSequence(0, url.indexOf("size="));
        }

        String threeGProfixParam = "&encodetype=1";

        if (!url.contains(threeGProfixParam)) {
            url = url + threeGProfixParam;
        }
        return url;
    }

    /**
     * Sends the upload command with the group code, file length, fileHeader and fileMd5 text to
     * the server chosen from serverAddrs, and stores that server's URL in uploadUrl for the data
     * blocks.
     */
    private void sendCommand()
    {
        if (this.isStopped)
        {
            finishAndReset();
            return;
        }

        if (this.sigInfo.signature == null)
        {
            onError(null, null);
            return;
        }

        byte[] md5Data = this.fileMd5.getBytes();

        byte[] pkgData = this.msgPacker.packUploadCommand(Long.valueOf(this.peerUin).longValue(), this.seq ++, this.sigInfo.sessionKey, this.transId, this.sigInfo.wSignatureLen, this.sigInfo.signature, (short)1100, this.groupCode, this.fileStream.getLength(), this.fileHeader, (short)md5Data.length, md5Data, (short)0, new byte[0]);

        HttpMsg request = new HttpMsg("", new byte[0], this, true);
        this.uploadUrl = ("http://" + this.serverAddrs[serverIndex][0] + "." + this.serverAddrs[serverIndex][1] + "." + this.serverAddrs[serverIndex][2] + "." + this.serverAddrs[serverIndex][3]+ ":" + this.serverAddrs[serverIndex][4]);

        request.setUrl(this.uploadUrl);
        request.setRequestMethod("POST");
        request.setPriority(5);

        request.setSendData(pkgData);
        this.fileMsg.curRequest = request;

        if (QQAppProxy.QQCore.getHttpCommunicator().sendRequest(request) == -1)
            onError(null, null);
        else
            curStatus = STATUS_REQUEST_SEND_CMD;
    }

    // Builds the key sent in the chat message: fields padded to fixed widths, prefixed by a length header.
    private String buildTransferKey()
    {
        // The first character encodes the fileMd5 length: 36 characters gives 'A' + 36 = 'e'.
        StringBuffer sb = new StringBuffer();

        sb.append((char) ('A' + this.fileMd5.length()));

        sb.append('A').append('1').append('B');

        // Each numeric field is lowercase hex, left-padded with spaces to 8 characters: transId
        // 0x1a2b becomes "    1a2b", and a port of 8080 becomes "    1f90". Longer values are not
        // cut.
        String temp = Long.toHexString(this.transId);
        int count = 8 - temp.length();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                sb.append(' ');
            }
        }
        sb.append(temp);

        temp = Long.toHexString(PkgTools.getLongData(new byte[] {
                (byte) serverAddrs[serverIndex][3],
                (byte) serverAddrs[serverIndex][2],
                (byte) serverAddrs[serverIndex][1],
                (byte) serverAddrs[serverIndex][0] }, 0));

        count = 8 - temp.length();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                sb.append(' ');
            }
        }
        sb.append(temp);

        temp = Integer.toHexString(serverAddrs[serverIndex][4]);

        count = 8 - temp.length();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                sb.append(' ');
            }
        }
        sb.append(temp);

        if (sigInfo.signature == null) {
            onError(null, null);
            return "";
        }
        // The body ends with the session key as text, fileMd5 and a closing 'A'.
        String keyBody = sb.append(new String(sigInfo.sessionKey)).append(this.fileMd5).append('A').toString();
        int dataLen = keyBody.length() + 5;
        String lenStr = String.valueOf(dataLen);
        StringBuffer header = new StringBuffer();
        count = 3 - lenStr.length();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                header.append(' ');
            }
        }
        header.append(dataLen);
        header.insert(0, '6');
        // Voice clips (fileMd5 ending in ".amr") get a different lead character from pictures.
        if (this.fileMd5.endsWith(".amr")) {
            header.insert(0, '\u0016');
        } else {
            header.insert(0, '\u0015');
        }

        return header.append(keyBody).toString();
    }

    public FileMsg getFileMsg() {
        return this.fileMsg;
    }

    /**
     * Clears all per-transfer state before the apply request, so a restarted upload begins again
     * from the apply step and block 0.
     */
    public void beginTransfer(long sendTimes, QQInputStream streamIn, int type) {
        this.isStopped = false;
        this.fileMd5 = "";
        this.fileStream = null;
        this.fileHeader = null;
        this.seq = 0;
        this.transId = 0L;
        this.blockSize = 0;
        this.blockIndex = 0;
        this.retryCount = 0;
        changeStatus(1001);
        sendUploadRequest(sendTimes, streamIn, type);
    }

    /**
     * On failure, a send tries the next server in serverAddrs, and a receive restarts up to
     * MAX_RETRY_TIME times; otherwise it closes the stream, sets status 1005 or 2005, reports
     * picture failures and stops. Every call inside this class passes null for resp, so the retry
     * branch runs only when a caller outside the class passes a response.
     */
    @Override
	public void onError(HttpMsg req, HttpMsg resp)
    {
        if (resp != null && !isFinished()) {
            if (this.fileMsg.transferType == FileMsg.TYPE_SEND) {
                if ((this.serverAddrs != null) && 
                    (this.serverIndex + 1 < this.serverAddrs.length)) {
                    serverIndex += 1;
                    retryUpload();
                    return;
                }
            }
            else if (retryCount < MAX_RETRY_TIME) {
                retryCount += 1;
                restartDownload();
                return;
            }
        }
        if (this.fileMsg.transferType == FileMsg.TYPE_SEND) {
            this.fileMsg.closeInputStream();
            this.fileMsg.status = 1005;
            changeStatus(this.fileMsg.status);
            if (fileMsg.mediaType==1) {
            	EUPHandler.onUserAction("actGroupPicUploadV1",true);
			}
        } else {
            this.fileMsg.closeOutputStream();
            this.fileMsg.status = 2005;
            changeStatus(this.fileMsg.status);
            if (fileMsg.mediaType==1) {
            	EUPHandler.onUserAction("actGroupPicDownloadV1",true);
			}
        }

        stopUpload();
    }

    /**
     * Receives a URL from the HTTP layer: a URL with the failure image triggers a restart, up to 3
     * times before failing; any other URL is rewritten and downloaded in place of the current
     * request.
     */
    @Override
	public void onInfo(String info)
    {
        if (info.contains("images/failimg.gif")) {
            retryCount += 1;
            if (retryCount > 3) {
                retryCount = 0;
                onError(null, null);
            } else {
                restartDownload(); }
        } else {
            String downLoadUrl = info;

            downLoadUrl = GroupPicProcessor.replaceGroupPicUrl(downLoadUrl);

            HttpMsg request = new HttpMsg(downLoadUrl, null, this, true);
            request.setPriority(5);
            request.setDownloadMode(true);
            getFileMsg().curRequest = request;

            if (QQAppProxy.QQCore.getHttpCommunicator().sendRequest(request) == -1)
                onError(null, null);
        }
    }

    @Override
	public boolean onStatusChanged(HttpMsg req, HttpMsg resp, int state) {
        // For downloads, state 3 supplies the total length, which is recorded as the file size.
        if (!this.isUpload && state == 3) {
            this.fileMsg.fileSize = resp.getTotalLen();
        }

        return true;
    }

    /**
     * Releases the stream and zeroes the counters; curStatus = 0 is STATUS_FREE.
     */
    public void resetState() {
        this.fileMd5 = "";
        if (this.fileStream != null) {
            this.fileStream.release();
            this.fileStream = null;
        }
        this.fileHeader = null;
        this.seq = 0;
        this.transId = 0L;
        this.blockSize = 0;
        this.blockIndex = 0;
        curStatus = 0;
    }

    /**
     * Single entry point for HTTP replies, serialized on lock. Replies that arrive after the
     * transfer finished are dropped, and replies to a request other than curRequest fail the
     * transfer through the catch block.
     */
    @Override
	public void onResponse(HttpMsg req, HttpMsg resp)
    {
        synchronized (this.lock)
        {
            try {
                if (isFinished()) {
                    return;
                }

                if (this.fileMsg == null)
                    throw new Exception("send or recv mFile==null");

                if (req != this.fileMsg.curRequest)
                    throw new Exception(
                            "send or recv req!=mFile.curRequest");

                if (this.fileMsg.transferType == FileMsg.TYPE_SEND) {
                    if ((resp.getResponseCode() == 200) || (resp.getResponseCode() == 206))
                    {
                        byte[] retBuffer = resp.getRecvData();
                        // 22 bytes is the smallest frame: a head byte, fields at offsets 1 to 13,
                        // the body from offset 21, and one trailing byte.
                        if ((retBuffer == null) || (retBuffer.length < 22)) {
                            curStatus = STATUS_FREE;
                            onError(null, null);
                            return;
                        }
                        byte head = retBuffer[0];
                        short headLen = PkgTools.getShortData(retBuffer, 1);
                        short packageNo = PkgTools.getShortData(retBuffer, 3);
                        short cmdType = PkgTools.getShortData(retBuffer, 5);
                        short buid = PkgTools.getShortData(retBuffer, 7);
                        long peerUin = PkgTools
                                .getLongData(retBuffer, 9);
                        byte encrypyType = retBuffer[13];

                        byte[] signData = new byte[7];
                        PkgTools.copyData(signData, 0, retBuffer, signData.length);
                        // The body spans offsets 21 to length - 2, leaving out the tail byte; a
                        // 30-byte frame gives an 8-byte body at 21..28 with the tail at 29.
                        byte[] bodyData = new byte[retBuffer.length - 22];
                        PkgTools.copyData(bodyData, 0, retBuffer, 21, bodyData.length);

                        byte tail = retBuffer[(retBuffer.length - 1)];

                        // The reply type picks the step: 96 leads to sendCommand, 98 to the first
                        // data block, and 100 to the next block or completion.
                        switch(cmdType) {
                        case 96:
                            handleServerListResponse(bodyData);
                            break;
                        case 98:
                            handleUploadResponse(bodyData);
                            break;
                        case 100:
                             handleBlockResponse(bodyData);
                             break;
                        default:
                            curStatus = STATUS_FREE;
                            onError(null, null);
                            break;
                        }
                    }
                }
                else if (this.fileMsg.transferType == 1)
                {
                    // Download replies with other codes are ignored without any error or status
                    // change.
                    if ((resp.getResponseCode() != 200) && (resp.getResponseCode() != 206))
                        return;
                    if (this.fileMsg.outputStream != null) {
                        short xFlag = 0;
                        byte[] data = resp.getRecvData();

                        // the first chunk may start with a 4-byte header carrying the XOR key
                        if ((this.fileMsg.transferedSize == 0L) && (data.length >= 4) && (data[0] == 1)) {
                            this.xorKey = data[1];
                            int i = 4;
                            while (i < data.length) {
                                xFlag = data[i];

                                // Lifts a negative byte to 0..255 by adding 256; the cast back to
                                // byte keeps only the low 8 bits, so a sign-extended key still
                                // gives a plain bytewise XOR: 0xFF with key 0x0F becomes 0xF0.
                                if (xFlag < 0) {
                                    xFlag = (short) (xFlag + 255);
                                    xFlag = (short) (xFlag + 1);
                                }

                                data[i] = (byte) (xFlag ^ this.xorKey);

                                i++;
                            }

                            byte[] realData = new byte[data.length - 4];
                            System.arraycopy(data, 4, realData, 0, realData.length);
                            data = realData;
                        } else {
                            int i = 0;
                            while (i < data.length) {
                                xFlag = data[i];

                                if (xFlag < 0) {
                                    xFlag = (short) (xFlag + 255);
                                    xFlag = (short) (xFlag + 1);
                                }

                                data[i] = (byte) (xFlag ^ this.xorKey);

                                i++;
                            }
                            byte[] realData = new byte[data.length];
                            System.arraycopy(data, 0, realData, 0, realData.length);
                            data = realData;
                        }
                        try {
                            this.fileMsg.outputStream.write(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(null, null);

                            if (!this.fileMsg.isInternalPath()) {
                                // Write failures to external storage trigger a storage-full check.
                                ToolUtils.checkIfSDcardFull(true);
                            }

                            return;
                        }

                        this.fileMsg.outputStream.flush();
                        // Counts the raw received length, including any 4-byte key header, to
                        // compare against the total length from the reply.
                        this.fileMsg.transferedSize += resp.getRecvData().length;
                        if (this.fileMsg.transferedSize >= resp.getTotalLen()) {
                            this.fileMsg.closeOutputStream();

                            if (this.fileMsg.hasTempFile()) {
                                File file = new File(this.fileMsg.getTempPath());
                                // The data is written to a temp path and moved to filePath only
                                // after the last chunk, so a partial file never appears at
                                // filePath.
                                file.renameTo(new File(this.fileMsg.filePath));
                            }

                         if (this.fileMsg.mediaType != 2) {
                                ImageUtil.compressImageToSizeForReal(this.fileMsg.filePath,
                                        TransfileUtile.getPicRevThumbPath(this.peerUin, this.fileMsg.fileUrl, false, false),
                                        ChatMessageAdapter.getPicMaxWidth(), ChatMessageAdapter.getPicMaxHeight());
                            }

                            changeStatus(2003);
                            (TransFileController.getInstance()).removeTask(this.peerUinStr,this.fileMsg.msgId);
                        } else {
                            changeStatus(2002);
                        }
                    } else {
                        onError(null, null);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                onError(null, null);
            }
        }
    }

    /**
     * Fills in groupCode from the stored troop info only while it is still 0; other values are
     * left as they are.
     */
    public void resolveGroupCode(String troopUin) {
        if (this.groupCode == 0L) {
            TroopSelfInfo troopInfo = QQAppProxy.QQCore.getDBData(
                    this.peerUin).getTroopSelfInfo(troopUin);

            if (troopInfo != null){
                this.groupCode = Long.valueOf(troopInfo.troopCode);
            }
        }
    }

	/**
	 * Unlike retry(), keeps serverIndex, so the upload restarts from the apply step and then uses
	 * the server chosen by onError.
	 */
	public void retryUpload()	{
        this.isStopped = false;
        startTransferTask();
    }

    @Override
	public void startUpload()	{
        this.isStopped = false;
        if(this.isUpload) {
            startTransferTask();
        } else {
            startDownload();
        }
    }

    /**
     * Marks the processor stopped so pending handlers call finishAndReset, and cancels the
     * in-flight request; only uploads reset their state here.
     */
    @Override
	public void stopUpload() {
        this.isStopped = true;

        if (fileMsg.curRequest != null) {
            int reqId = fileMsg.curRequest.getId();
            QQAppProxy.QQCore.getHttpCommunicator().cancelRequest(reqId);
        }

        if (this.fileMsg.transferType == FileMsg.TYPE_SEND) {
            finishAndReset();
        }
        fileMsg.transferedSize = 0;
    }

    /**
     * Full manual retry: clears the server choice and retry count, then restarts in the
     * processor's direction.
     */
    @Override
	public void retry() {
        this.isStopped = false;
        this.serverIndex = 0;
        this.retryCount = 0;
        this.curStatus = STATUS_FREE;
        if(isUpload) {
            startTransferTask();
        } else {
            startDownload();
        }
    }

    /**
     * Needs network and external storage; opens the file by splitting filePath at its last '/',
     * picks the type from the extension (.gif 1, .amr 2, else 0) and starts from the apply step.
     */
    public void startTransferTask()
    {
        if (BaseApplication.isNetSupport() && ToolUtils.isExtStorageAvailable())
        {
            if (this.groupCode == -1L) {
                onError(null, null);
                this.isStopped = true;
            } else {
                int miniType = 0;
                String filePath = fileMsg.filePath;
                String path = filePath.substring(0, filePath.lastIndexOf("/") + 1).trim();
                String filename = filePath.substring(filePath.lastIndexOf("/") + 1).trim();
                int fd = FileSystemTool.openFileConnection(filename, path, 1, false);
                QQInputStream uploadSteam = new QQInputStream(fd);
                long fileSize = uploadSteam.getLength();
                if (filename.endsWith(".gif")) {
                    miniType = 1;
                } else if (filename.endsWith(".amr")) {
                    miniType = 2;
                }

                beginTransfer(fileSize, uploadSteam, miniType);
            }
        } else {
            onError(null, null);
        }
    }

    public void finishAndReset() {
        this.curStatus = STATUS_FREE;
        resetState();
    }

	/**
	 * Opens a fresh temp output (append false) and requests fileUrl; when filePath is empty it is
	 * derived from the URL by fileType (2 for voice, 1 for picture).
	 */
	public void startDownload() {
        if (BaseApplication.isNetSupport() && ToolUtils.isExtStorageAvailable()) {
            if (this.groupCode == -1L) {
                onError(null, null);
            } else {
                this.isStopped = false;
                HttpMsg request = new HttpMsg(this.fileMsg.fileUrl, null,
                        this, true);
                request.setPriority(5);
                request.setDownloadMode(true);
                this.fileMsg.curRequest = request;
                if ((fileMsg.filePath == null)|| (fileMsg.filePath.length() == 0)) {
                    if (this.fileType == 2)
                        fileMsg.setFilePath(TransfileUtile.getPttRevPath(peerUin, fileMsg.fileUrl,false));
                    else if (this.fileType == 1) {
                        fileMsg.setFilePath(TransfileUtile.getPicRevPath(peerUin, fileMsg.fileUrl, false));
                    }
                }

                if (this.fileMsg.outputStream == null) {
                    try {
                        this.fileMsg.outputStream = new FileOutputStream(this.fileMsg.getTempPath(), false);
                    } catch (Exception ignored) {
                    }
                }

                if (this.fileMsg.outputStream == null) {
                    onError(null, null);
                } else {
                    request.setKeepConnection(false);
                    if (QQAppProxy.QQCore.getHttpCommunicator().sendRequest(request) == -1) {
                        onError(null, null);
                    } else {
                        changeStatus(2001);
                    }
                }
            }
        } else {
            onError(null, null);
        }
    }

    /**
     * Closes the output, zeroes progress and clears filePath, so startDownload recomputes the path
     * and truncates the temp file before requesting again.
     */
    public void restartDownload() {
        this.isStopped = false;
        File file = new File(this.fileMsg.filePath);
        this.fileMsg.closeOutputStream();
        this.fileMsg.outputStream = null;
        this.fileMsg.transferedSize = 0;
        fileMsg.filePath = null;
        startDownload();
    }
}
