/*
 * Creates EmoDisplayData lazily on the first getEmoDisplayData call and returns that same instance
 * on every later call.
 */
package com.tencent.padqq.global;

import com.tencent.padqq.global.type.EmoDisplayData;

/**
 * Display data shared by the screens, made on first use (after the screen size is known).
 */
public class UIDataCenter {

	private EmoDisplayData emoDisplayData;

	public EmoDisplayData getEmoDisplayData() {
		// Building is put off until something asks for the object, and it happens only once.
		if (emoDisplayData == null) {
			emoDisplayData = new EmoDisplayData();
		}
		return emoDisplayData;
	}
}
