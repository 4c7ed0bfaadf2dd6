/*
 * Runs as a daemon, so it never keeps the process alive. It holds processor.lock for its whole
 * life except while waiting, since wait releases the lock. Each pass posts the start of the
 * upgrade Activity through the listener's UI thread, then blocks until something notifies the
 * lock. Interrupting the thread ends it.
 */
package com.tencent.padqq.global;

import android.app.Activity;
import android.content.Intent;

import com.tencent.padqq.app.UIRequestActionListener;

/**
 * Offers the upgrade screen, then waits on the processor's lock; each later upgrade reply wakes it
 * to offer the screen again.
 */
public class UpgradeThread extends Thread {

	private CoreGlobalProcessor processor;
	private UIRequestActionListener listener;
	private Intent intent;
	private Activity activity;

	public UpgradeThread(CoreGlobalProcessor processor, UIRequestActionListener listener, Intent intent, Activity activity) {
		super("UpgradeThread");
		setDaemon(true);
		this.processor = processor;
		this.listener = listener;
		this.intent = intent;
		this.activity = activity;
	}

	@Override
	public void run() {
		synchronized (processor.lock) {
			while (true) {
				listener.runOnUiThread(new Runnable() {
					public void run() {
						// The start is skipped when the activity is finishing, so the Intent is
						// not launched from a closing screen.
						if (!activity.isFinishing()) {
							activity.startActivity(intent);
						}
					}
				});
				try {
					processor.lock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
