/*
 * Decodes the whole stream inside run and assigns the result directly to the span's movie field,
 * replacing whatever it held before.
 */
package com.tencent.padqq.widget;

import android.graphics.Movie;

import java.io.InputStream;

/**
 * Decodes an EmotionSpan's animated image off the UI thread; the span draws it from then on.
 */
class MovieLoadTask implements Runnable {

	private EmotionSpan span;
	private InputStream in;

	MovieLoadTask(EmotionSpan span, InputStream in) {
		this.span = span;
		this.in = in;
	}

	@Override
	public void run() {
		span.movie = Movie.decodeStream(in);
	}
}
