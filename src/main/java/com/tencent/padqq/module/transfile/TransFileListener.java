/*
 * Receives each server reply for a friend transfer and moves the processor to its next step. An
 * upload reply stores the keys and address and starts sending from byte 0. A download reply builds
 * the address and asks for the rest of the file. A voice offer reply is parsed before the upload
 * starts. Any reply with a failing result code ends in onError.
 */
package com.tencent.padqq.module.transfile;

import android.os.Bundle;

import com.qq.taf.jce.HexUtil;
import com.tencent.padqq.utils.httputils.PkgTools;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

import java.io.IOException;

/**
 * Server answers for a friend transfer: where to upload a picture or voice clip, where to fetch
 * one, and the peer's signature for voice. The HTTP part then runs in the processor. Without an
 * address in the answer the configured transfer servers of TransfileUtile are used.
 */
class TransFileListener extends BaseActionListener {
    private final TransFileProcessor processor;

    TransFileListener(TransFileProcessor processor) {
        this.processor = processor;
    }

    private static String address(long ip, int port, String configured) {
        // An ip of 0 means none was given. The port is masked to 0-65535 because getShort is
        // signed, so -1 becomes 65535.
        return ip == 0 ? configured : "http://" + PkgTools.int2IPNet(ip) + ":" + (port & 0xffff);
    }

    private static String path(String hex) {
        // The path arrives hex-encoded; a missing one adds nothing to the address.
        return hex == null ? "" : new String(HexUtil.hexStr2Bytes(hex));
    }

    @Override
    public void onActionResult(FromServiceMsg msg) {
        String cmd = msg.getServiceCmd();
        Bundle data = msg.extraData;
        FileMsg file = processor.mFileMsg;
        // Answers to the reports sent after a transfer has ended are not waited for.
        if (processor.isFinished()) {
            return;
        }
        if (msg.getResultCode() != FromServiceMsg.CODE_SUCCESS) {
            processor.onError(null, null);
        } else if ("TransService.UploadPhoto".equals(cmd)) {
            file.fileKey = data.getString("fileKey");
            file.serverPath = data.getString("filePath");
            file.serverUrl = address(data.getLong("uploadIp"), data.getShort("uploadPort"), TransfileUtile.FILE_UPLOAD_SERVER_URL);
            upload(file);
        } else if ("TransService.DownloadPhoto".equals(cmd)) {
            file.serverUrl = address(data.getLong("downloadIp"), data.getShort("downloadPort"), TransfileUtile.FILE_DOWNLOAD_URL)
                    + path(data.getString("downloadUrl"));
            // Asks from transferedSize, so a download resumes after the bytes already saved; 0
            // starts from the beginning.
            processor.requestRange(file.transferedSize);
        } else if ("TransService.ReqOffFilePack".equals(cmd)) {
            int subCmd = data.getInt("subcmd");
            // Subcommand 6 carries the peer signature, which is stored before the voice offer is
            // sent; subcommand 3 gives the size and address of a clip to fetch. Other subcommands
            // are ignored.
            if (subCmd == 6) {
                processor.saveSignature(data.getByteArray("friendSig"));
                processor.sendFriendPtt(processor.friendUin);
            } else if (subCmd == 3) {
                file.fileSize = data.getLong("onlineDownFileSize");
                file.serverUrl = address(data.getLong("onlineDownIp"), data.getShort("onlineDownPort"), TransfileUtile.FILE_DOWNLOAD_URL)
                        + path(data.getString("onlineDownUrl"));
                processor.requestRange(file.transferedSize);
            }
        } else if ("MessageSvc.SendVoiceReq".equals(cmd)) {
            processor.fileChannel = data.getByte("cChannel");
            processor.parseReply(data.getByteArray("vMsg"));
            upload(file);
        }
    }

    private void upload(FileMsg file) {
        try {
            // The local file is reopened for every upload so a retry reads from the start; if it
            // can't be opened, the transfer fails before status 1001 is reported.
            file.reopenSendStream();
        } catch (IOException e) {
            processor.onError(null, null);
            return;
        }
        processor.updateStatus(1001);
        processor.sendFile(0);
    }
}
