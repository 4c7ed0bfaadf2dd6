/*
 * Wraps an ActionTask with action 1 as a Runnable, running it synchronously on whichever thread
 * executes this.
 */
package com.tencent.padqq.activity;

/**
 * Refreshes the chat (action 1) on its own thread.
 */
class BackgroundWork implements Runnable {
    private final ChatWindowActivity activity;

    BackgroundWork(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new ActionTask(activity, 1).run();
    }
}
