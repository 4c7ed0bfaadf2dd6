/*
 * Runnable wrapping one call to callCopyAssetDir with the asset folder "chat_emotion"; the thread
 * that runs it does the copy.
 */
package com.tencent.padqq.activity;

/**
 * Copies the custom emoticons shipped in the assets to the emoticon folder.
 */
class EmotionCopyTask implements Runnable {
    private final ChatWindowActivity activity;

    EmotionCopyTask(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ChatWindowActivity.callCopyAssetDir(activity, "chat_emotion");
    }
}
