/*
 * Holds the shared state of one picture or voice transfer and the status path every processor
 * reports through. The constructor reads the message's protocol data and calls setTask, which
 * fills both naming sets of fields and prepares the FileMsg; a processor built without a message
 * must call setTask itself before starting. updateStatus then fans each status out to the message,
 * the stored record, the controller's listeners and the global UI dispatcher. isFinished reads
 * that status back to tell whether the transfer is over.
 */
package com.tencent.padqq.module.transfile;

import android.os.Message;

import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.transfile2.CommenTransFileProcessor;

import java.io.File;

/**
 * Common state of a picture or voice transfer for one chat message. The two processors name the
 * same things differently, so each pair below holds one value: the own account (friendUin,
 * peerUin), the chat peer (taskKey, peerUinStr), the message id (msgSeq, extra), 1 picture or 2
 * voice (transType, fileType) and the direction (isSend, isUpload).
 */
public abstract class BaseTransFileProcessor implements CommenTransFileProcessor {
    protected final QQMessage message;
    /** Whether status changes are written to the message and its record. */
    protected final boolean notifyMessage;
    public FileMsg mFileMsg;
    /**
     * mFileMsg and fileMsg point to the same FileMsg object from the constructor on.
     */
    public FileMsg fileMsg;
    protected boolean mIsStop;
    /**
     * Two stop flags; isFinished treats either one as stopped.
     */
    protected boolean isStopped;
    protected boolean isSend;
    protected boolean isUpload;
    protected String friendUin;
    protected String peerUin;
    protected String taskKey;
    protected String peerUinStr;
    protected long msgSeq;
    protected long extra;
    protected int transType;
    protected int fileType;
    protected int chatType;
    /** 2 once the file has been offered to the peer as a voice message. */
    protected int msgMode;

    /**
     * The message content is transfer protocol data: the local path for a send, the server path
     * or address for a receive, and the type.
     */
    public BaseTransFileProcessor(QQMessage msg, boolean notifyMessage, boolean send) {
        this.message = msg;
        this.notifyMessage = notifyMessage;
        isSend = isUpload = send;
        fileMsg = mFileMsg = new FileMsg(send ? FileMsg.TYPE_SEND : FileMsg.TYPE_RECV);
        if (msg != null) {
            // Field 0 is the path and field 2 the type; with fewer than three fields the type
            // defaults to 1, a picture.
            String[] fields = TransfileUtile.analysisTransFileProtocolData(msg.getContent());
            setTask(msg.getSelfUin(), msg.getFriendUin(), msg.getMsgId(), msg.getChatType(),
                    fields.length > 2 ? Integer.parseInt(fields[2]) : 1, fields[0]);
        }
    }

    final void setTask(String selfUin, String peer, long msgId, int chatType, int type, String path) {
        friendUin = peerUin = selfUin;
        taskKey = peerUinStr = peer;
        msgSeq = extra = msgId;
        this.chatType = chatType;
        transType = fileType = type;
        fileMsg.fileId = fileMsg.msgId = msgId;
        fileMsg.mediaType = type;
        // A send measures the local file now, and File.length() gives 0 when the file does not
        // exist. The extension keeps its dot: a/b.amr gives .amr, and a path without a dot gives
        // an empty one.
        if (isSend) {
            fileMsg.filePath = path;
            fileMsg.fileSize = new File(path).length();
            int dot = path.lastIndexOf('.');
            fileMsg.fileExtension = dot >= 0 ? path.substring(dot) : "";
        } else {
            // A receive keeps the server path and derives a local path from the account and that
            // server path, as voice for type 2 and as a picture otherwise. The parent folders are
            // created so the temp file can be opened later.
            fileMsg.serverPath = fileMsg.fileUrl = path;
            fileMsg.filePath = type == 2 ? TransfileUtile.getPttRevPath(selfUin, path, false)
                    : TransfileUtile.getPicRevPath(selfUin, path, false);
            new File(fileMsg.filePath).getParentFile().mkdirs();
        }
    }

    /**
     * 1000-1005 for a send and 2000-2005 for a receive: 0 asked, 1 started, 2 progress, 3 done,
     * 4 paused, 5 failed. The message, its record, the controller's listeners and the chat screens
     * of the account hear of it.
     */
    public void updateStatus(int status) {
        fileMsg.status = status;
        // The thousands part only tells send from receive: 2003 gives step 3 and success, 1005
        // gives step 5 and failure, and anything else is still processing.
        int step = status % 1000;
        int msgStatus = step == 3 ? QQMessage.MSG_STATUS_SUCESSFUL
                : step == 5 ? QQMessage.MSG_STATUS_FAILED : QQMessage.MSG_STATUS_PROCESSING;
        if (message != null && notifyMessage) {
            message.updateProgress(msgStatus, fileMsg.transferedSize, fileMsg.fileSize);
            // Only final states go to the stored record, so progress updates don't write to it
            // each time.
            if (msgStatus != QQMessage.MSG_STATUS_PROCESSING) {
                QQAppProxy.QQCore.getDBData(friendUin).updateMsgStatus(taskKey, chatType, msgSeq, msgStatus);
            }
        }
        // Listeners and the dispatcher hear every status, even when notifyMessage is false or
        // there is no message.
        TransFileController.getInstance().notifyListeners(taskKey, friendUin, status, msgSeq, transType,
                fileMsg.transferedSize, fileMsg.fileSize);
        Message m = GloabalUiMsgDispatcher.getInstance().obtainSecondaryMessage(status);
        GloabalUiMsgDispatcher.getInstance().sendSecondaryMessage(friendUin, m);
    }

    public void changeStatus(int status) {
        updateStatus(status);
    }

    public void setMsgMode(int mode) {
        msgMode = mode;
    }

    /** True once the transfer has succeeded, failed or been stopped. */
    public boolean isFinished() {
        // A status below 1000, such as the initial 0, always counts as unfinished.
        int step = fileMsg.status % 1000;
        return mIsStop || isStopped || (fileMsg.status >= 1000 && (step == 3 || step == 5));
    }
}
