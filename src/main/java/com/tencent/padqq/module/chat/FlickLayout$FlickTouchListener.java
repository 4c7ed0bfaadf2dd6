package com.tencent.padqq.module.chat;

/**
 * Callbacks around a flick; onFlickEnd carries a success flag.
 */
public interface FlickLayout$FlickTouchListener {
		public void onFlickStart();
		
		public void onFlickEnd(boolean success);
	}
