/*
 * Builds a TransFileProcessor with no message behind it, so no chat record is updated. It fills
 * the task by hand and registers the processor with the controller before starting it.
 */
package com.tencent.padqq.module.transfile;

/**
 * Starts a friend transfer that has no chat message: type 1 picture or 2 voice, sent from
 * localPath or received from serverPath, kept by the controller under peer and id.
 */
class PhotoProgressObserver implements Runnable {
    private final TransFileController controller;
    private final String selfUin;
    private final long id;
    private final String peerUin;
    private final int chatType;
    private final String localPath;
    private final boolean send;
    private final String serverPath;
    private final int type;

    /** notify, size and auto are not used by the friend transfer. */
    PhotoProgressObserver(TransFileController controller, String selfUin, long id, String peerUin, int chatType,
            String localPath, boolean send, boolean notify, long size, boolean auto, String serverPath, int type) {
        this.controller = controller;
        this.selfUin = selfUin;
        this.id = id;
        this.peerUin = peerUin;
        this.chatType = chatType;
        this.localPath = localPath;
        this.send = send;
        this.serverPath = serverPath;
        this.type = type;
    }

    @Override
    public void run() {
        // With a null message the constructor skips protocol parsing, so setTask below is the only
        // place the task gets its fields.
        TransFileProcessor processor = new TransFileProcessor(null, send);
        processor.setTask(selfUin, peerUin, id, chatType, type, send ? localPath : serverPath);
        // Stored under a key from the same makeTaskKey that TransferMessageTask uses, so a later
        // lookup for this peer and id finds this processor.
        controller.processors.put(controller.makeTaskKey(peerUin, id), processor);
        processor.startUpload();
    }
}
