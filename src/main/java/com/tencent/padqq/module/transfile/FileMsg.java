/*
 * Carries the state of one transfer between the processor, its listener and the HTTP layer.
 * Senders read the file through sendStream, which is reopened from filePath for each attempt.
 * Receivers write to the temp file through the receive stream, which is opened lazily. Several
 * methods are alias pairs (closeInputStream, closeOutputStream, hasTempFile, getTempFilePath) that
 * forward to the same logic, so either name works.
 */
package com.tencent.padqq.module.transfile;

import android.os.Environment;

import com.tencent.padqq.utils.httputils.HttpMsg;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * State of one file transfer: the local file and its streams, the server side names and the
 * progress. A download is written to getTempPath() and renamed to filePath when complete.
 */
public class FileMsg {
    public static final int TYPE_SEND = 0;
    public static final int TYPE_RECV = 1;

    /** TYPE_SEND or TYPE_RECV; actionType and transferType hold the same value. */
    public int actionType;
    public int transferType;
    /** 1 picture, 2 voice. */
    public int mediaType;
    /**
     * The status code as set by BaseTransFileProcessor.updateStatus; for example, 1003 means a
     * send is done.
     */
    public int status;
    public long fileId;
    public long msgId;
    public String filePath;
    public String fileExtension;
    public String fileMd5;
    public long fileSize;
    /**
     * Bytes already moved; a receive also uses this count to decide whether to append to the temp
     * file.
     */
    public long transferedSize;
    /** Upload or download address, server side path of the file, its upload keys. */
    public String serverUrl;
    public String serverPath;
    public String fileUrl;
    public String uKey = "";
    public String fileKey = "";
    public byte[] transferData;
    public InputStream sendStream;
    public OutputStream outputStream;
    public HttpMsg curRequest;

    public FileMsg(int type) {
        actionType = type;
        transferType = type;
    }

    public void setFilePath(String path) {
        filePath = path;
    }

    public InputStream reopenSendStream() throws IOException {
        // Closes any earlier stream first, so a retry reads from byte 0 with a single open handle.
        closeSendStream();
        sendStream = new FileInputStream(filePath);
        return sendStream;
    }

    public void closeSendStream() {
        if (sendStream != null) {
            try {
                sendStream.close();
            } catch (IOException e) {
            }
            // Cleared even when close failed, so the next call opens a new stream.
            sendStream = null;
        }
    }

    public void closeInputStream() {
        closeSendStream();
    }

    /** The temp file stream, opened on first use; appends when part of the file has arrived. */
    public OutputStream getReceiveStream() throws IOException {
        if (outputStream == null) {
            // Append mode follows transferedSize: 0 truncates any stale temp file, and more than 0
            // continues after the bytes already there.
            outputStream = new FileOutputStream(getTempPath(), transferedSize > 0);
        }
        return outputStream;
    }

    public boolean isReceiveStreamClosed() {
        return outputStream == null;
    }

    public void closeReceiveStream() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
            outputStream = null;
        }
    }

    public void closeOutputStream() {
        closeReceiveStream();
    }

    public boolean usesTempFile() {
        return transferType == TYPE_RECV;
    }

    public boolean hasTempFile() {
        return usesTempFile();
    }

    public String getTempFilePath() {
        return getTempPath();
    }

    public String getTempPath() {
        // For example, /x/a.jpg gives /x/a.jpg.tmp.
        return filePath + ".tmp";
    }

    /** True when the file is not on external storage, where a write failure can't mean a full card. */
    public boolean isInternalPath() {
        // A null path counts as internal.
        return filePath == null || !filePath.startsWith(Environment.getExternalStorageDirectory().getPath());
    }
}
