/*
 * Looks up a processor by the key of friend uin and message id before creating one, so a repeated
 * request reuses the existing transfer instead of starting a second one.
 */
package com.tencent.padqq.module.transfile;

import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.grouptransfile.GroupPicProcessor;
import com.tencent.padqq.utils.httputils.IProcessor;

/**
 * Starts the upload (send) or download of a picture or voice message: troop (1) and discussion
 * (2000) messages go through the group file servers, the others through the friend ones. A
 * message that has a processor already is retried with it.
 */
class TransferMessageTask implements Runnable {
    private final TransFileController controller;
    private final QQMessage message;
    private final boolean send;

    TransferMessageTask(TransFileController controller, QQMessage message, boolean send) {
        this.controller = controller;
        this.message = message;
        this.send = send;
    }

    @Override
    public void run() {
        String key = controller.makeTaskKey(message.getFriendUin(), message.getMsgId());
        IProcessor processor = controller.getProcessor(key);
        if (processor != null) {
            processor.retry();
            return;
        }
        int chatType = message.getChatType();
        // Chat types 1 and 2000 get GroupPicProcessor; every other type, including a plain friend
        // chat, gets TransFileProcessor.
        processor = chatType == 1 || chatType == 2000 ? new GroupPicProcessor(message, send)
                : new TransFileProcessor(message, send);
        // Registered before startUpload so the controller can already find and stop it while it
        // runs.
        controller.processors.put(key, processor);
        processor.startUpload();
    }
}
