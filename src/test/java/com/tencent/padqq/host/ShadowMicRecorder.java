/*
 * Notes the uptime when recording starts. On stop, after the base shadow's stop, it writes the
 * output file with the header and one 32-byte frame for each whole 20 ms since start.
 */
package com.tencent.padqq.host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The device's microphone (Robolectric's MediaRecorder writes no file): on stop, the output file gets the AMR-NB
 * header and one silent 12.2 kbit/s frame per 20 ms recorded, so a clip is as long as it was held.
 */
@Implements(MediaRecorder.class)
public class ShadowMicRecorder extends ShadowMediaRecorder {
	private long started;

	@Override
	@Implementation
	protected void start() {
		super.start();
		started = SystemClock.uptimeMillis();
	}

	@Override
	@Implementation
	protected void stop() {
		super.stop();
		byte[] frame = new byte[32];
		frame[0] = 0x3c;
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			out.write("#!AMR\n".getBytes("ISO-8859-1"));
			// Only whole 20 ms steps count: a clip held 1000 ms gets 50 frames, one held 19 ms
			// only the header.
			for (long t = started + 20; t <= SystemClock.uptimeMillis(); t += 20)
				out.write(frame);
		} catch (IOException e) {
			// An output path that can't be written makes stop throw an unchecked exception.
			throw new IllegalStateException(e);
		}
	}
}
