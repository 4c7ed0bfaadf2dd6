/*
 * Wakes whatever waits on lbsService's monitor after a location attempt. On result 0 it leaves the
 * device data in locationData, and on any other result it leaves null.
 */
package com.tencent.msfqq2011.im.service.lbs;

import com.tencent.lbsapi.QLBSNotification;

/**
 * Hands a finished location to the request waiting in ServiceLBS.waitForLocation.
 */
public class LocationCallback extends QLBSNotification {

	private ServiceLBS service;

	public LocationCallback(ServiceLBS service) {
		this.service = service;
	}

	@Override
	public void onLocationNotification(int result) {
		synchronized (service.lbsService) {
			service.locationData = result == 0 ? service.lbsService.getDeviceData() : null;
			service.lbsService.notify();
		}
	}
}
