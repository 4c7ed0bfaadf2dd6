/*
 * Loops as the single consumer of manager.pendingMessages under manager.lock and takes messages in
 * queue order, one at a time.
 */
package com.tencent.padqq.global;

import com.tencent.padqq.module.chat.session.QQMessage;

/**
 * Worker of the in-app banner: waits until a message is queued and no banner is up, then shows it
 * and marks the banner as displaying; the timer takes it down. Ends once the manager is disabled.
 */
class InsideNotifyWorker implements Runnable {

	private QQInsideNotifyManager manager;

	InsideNotifyWorker(QQInsideNotifyManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		while (true) {
			QQMessage msg;
			synchronized (manager.lock) {
				try {
					// Waits while the queue is empty or a banner is already up; apart from an
					// interrupt, the only way out is disabled becoming true plus a notify on the
					// lock.
					while (!manager.disabled && (manager.isDisplaying || manager.pendingMessages.isEmpty())) {
						manager.lock.wait();
					}
				} catch (InterruptedException e) {
					return;
				}
				if (manager.disabled) {
					return;
				}
				msg = (QQMessage) manager.pendingMessages.remove(0);
				// This is set inside the lock so the next pass waits until something clears it;
				// showMessage is called outside the lock so other threads can queue messages
				// meanwhile.
				manager.isDisplaying = true;
			}
			manager.showMessage(msg, true);
		}
	}
}
