/*
 * Only starts a location attempt. The result arrives later through the lbsService notification,
 * not from this run.
 */
package com.tencent.msfqq2011.im.service.lbs;

/**
 * Starts a location on the main thread.
 */
public class LocationRunnable implements Runnable {

	private ServiceLBS service;

	public LocationRunnable(ServiceLBS service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.lbsService.startLocation();
	}
}
