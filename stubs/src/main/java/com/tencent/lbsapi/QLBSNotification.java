// Stand-in for the location SDK's callback (com.tencent.lbsapi.QLBSNotification): told when a location request ends.
package com.tencent.lbsapi;

public abstract class QLBSNotification {

	// result 0: the position is ready in QLBSService.getDeviceData(); any other value: no position.
	public abstract void onLocationNotification(int result);
}
