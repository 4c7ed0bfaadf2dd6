/*
 * Loop that waits on the communicator's lock until its queue holds a message, takes the head,
 * records it as current and runs it outside the lock; it exits when running turns false or the
 * thread is interrupted while waiting.
 */
package com.tencent.padqq.utils.httputils;

/**
 * Worker thread of HttpCommunicator: takes queued messages in order and runs them.
 */
class HttpWorker extends Thread {
    private final HttpCommunicator communicator;
    volatile int currentMsgId = -1;
    volatile boolean cancelled;

    HttpWorker(HttpCommunicator communicator) {
        this.communicator = communicator;
    }

    @Override
    public void run() {
        while (communicator.running) {
            HttpMsg msg;
            synchronized (communicator.lock) {
                while (communicator.running && communicator.queue.isEmpty()) {
                    try {
                        communicator.lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!communicator.running) {
                    return;
                }
                // The head is taken, so messages run in queue order; urgentCount drops along with
                // it but never below zero.
                msg = (HttpMsg) communicator.queue.remove(0);
                if (communicator.urgentCount > 0) {
                    communicator.urgentCount--;
                }
                // Set under the lock, together with clearing cancelled, so code that holds the
                // lock sees which message this worker has.
                currentMsgId = msg.getId();
                cancelled = false;
            }
            // Runs outside the lock so other threads can queue and cancel while the request is in
            // progress.
            communicator.doRequest(msg, this, false);
            // -1 marks the worker as idle.
            currentMsgId = -1;
        }
    }
}
