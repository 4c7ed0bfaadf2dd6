// Stand-in for the voice engine's native entry (com.tencent.qq.video.NativeGipsVoiceEngine): no native library is loaded.
package com.tencent.qq.video;

import android.content.Context;

public class NativeGipsVoiceEngine {

	public static int NativeInit(Context context) {
		return 0;
	}

	public static int NativeTerminate() {
		return 0;
	}
}
