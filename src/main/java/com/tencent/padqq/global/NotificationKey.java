/*
 * Pairs a peer uin with a troop type; both are fixed at construction, and the manager argument is
 * not kept.
 */
package com.tencent.padqq.global;

/**
 * Names one conversation's group of notified messages.
 */
public class NotificationKey {

	public final String friendUin;
	public final int troopType;

	public NotificationKey(QQNotificationManager manager, String friendUin, int troopType) {
		this.friendUin = friendUin;
		this.troopType = troopType;
	}
}
