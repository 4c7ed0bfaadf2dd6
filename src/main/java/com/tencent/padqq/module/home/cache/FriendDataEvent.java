/*
 * The constructor sets only source, so item and flag are filled in by whoever sends the event.
 */
package com.tencent.padqq.module.home.cache;

import java.util.Observable;

/**
 * What FriendDataCache hands its observers: the changed item (null for a whole list) and the
 * SET* flag saying what changed.
 */
public class FriendDataEvent {

	public Observable source;
	public Object item;
	public int flag;

	public FriendDataEvent(Observable source) {
		this.source = source;
	}
}
