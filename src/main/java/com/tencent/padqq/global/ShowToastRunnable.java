/*
 * Wraps the processor's showToast so that it can be posted to a handler or the UI thread.
 */
package com.tencent.padqq.global;

/**
 * Shows the core processor's connection toast on the UI thread.
 */
public class ShowToastRunnable implements Runnable {

	private CoreGlobalProcessor processor;

	public ShowToastRunnable(CoreGlobalProcessor processor) {
		this.processor = processor;
	}

	public void run() {
		processor.showToast();
	}
}
