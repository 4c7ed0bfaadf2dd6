/*
 * Converts emoticons between three forms and renders them. encodeEmo and decodeEmo move between
 * wire bytes and stored text, and EmoCode2Symbol and symbol2EmoCode move between stored text and
 * symbols. The span methods turn symbols in shown text into drawables. Only indices below
 * EMO_COUNT count as built-in. Larger indices stay unchanged in the symbol and span paths, while
 * the byte paths pass any index through.
 */
package com.tencent.msfqq2011.im.service.message;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.tencent.padqq.widget.EmotionSpan;
import com.tencent.qphone.base.util.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.tencent.padqq.R;

/**
 * Emoticons in message text. On the wire an emoticon is the byte 0x14 followed by one byte, its
 * index; in stored text it is the character 0x14 followed by the character of that index. Shown
 * and typed text carries the symbol "[emoNNN]" instead, drawn as the built-in emoticon NNN.
 */
public class EmoWindow {

	private static final int EMO_TAG = 0x14;

	/**
	 * Indices 0 to 106 are built-in. This bound is checked by every symbol conversion and drawable
	 * lookup.
	 */
	private static final int EMO_COUNT = 107;

	/** The built-in emoticon drawables have consecutive ids from this one. */
	private static final int EMO_RES_FIRST = R.drawable.emo_000;

	private static final Pattern SYMBOL = Pattern.compile("\\[emo(\\d{3})\\]");

	public static String idToEmoCode(int id) {
		// The index becomes a char directly, with no range check: id 5 gives the two chars 0x14
		// and 0x05.
		return new String(new char[] { (char) EMO_TAG, (char) id });
	}

	/** Stored text to shown text: each code of a built-in emoticon becomes its symbol. */
	public static String EmoCode2Symbol(String msg) {
		if (msg == null || msg.indexOf(EMO_TAG) < 0) {
			return msg;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < msg.length(); i++) {
			char c = msg.charAt(i);
			// A 0x14 at the end, or one followed by a char of 107 or more, is copied as plain
			// text. For example, 0x14 followed by char 3 becomes [emo003], and ++i skips the index
			// char.
			if (c == EMO_TAG && i + 1 < msg.length() && msg.charAt(i + 1) < EMO_COUNT) {
				sb.append(String.format("[emo%03d]", (int) msg.charAt(++i)));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Typed text to stored text: each symbol becomes the code of its emoticon. */
	public static String symbol2EmoCode(String txt) {
		if (txt == null) {
			return null;
		}
		Matcher m = SYMBOL.matcher(txt);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int id = Integer.parseInt(m.group(1));
			// quoteReplacement keeps the control char and any $ or backslash literal. A symbol of
			// 107 or more, such as [emo200], is put back unchanged.
			m.appendReplacement(sb, Matcher.quoteReplacement(id < EMO_COUNT ? idToEmoCode(id) : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public static SpannableString toShownEmoSpanMsg(String symbolMsg) {
		return toSpan(symbolMsg, 24, false);
	}

	/** As toShownEmoSpanMsg, with emoticons sized for one-line previews. */
	public static SpannableString toShownEmoSpanMsgSmall(String symbolMsg) {
		return toSpan(symbolMsg, 16, false);
	}

	/** Symbols drawn as animated emoticons. */
	public static CharSequence emoCodeToSpanGIF(String symbolMsg) {
		return toSpan(symbolMsg, 0, true);
	}

	private static SpannableString toSpan(String symbolMsg, int sizeDip, boolean animated) {
		if (symbolMsg == null) {
			return null;
		}
		SpannableString span = new SpannableString(symbolMsg);
		Resources res = BaseApplication.getContext().getResources();
		// Converts dp to pixels with rounding: 24 dp at density 1.5 gives 36 px. The animated path
		// passes 0 and never uses the result.
		int size = (int) (sizeDip * res.getDisplayMetrics().density + 0.5f);
		Matcher m = SYMBOL.matcher(symbolMsg);
		while (m.find()) {
			int id = Integer.parseInt(m.group(1));
			if (id >= EMO_COUNT) {
				// An out-of-range symbol stays as plain text in the span.
				continue;
			}
			Object what;
			if (animated) {
				what = new EmotionSpan(res.openRawResource(EMO_RES_FIRST + id));
			} else {
				Drawable d = res.getDrawable(EMO_RES_FIRST + id);
				d.setBounds(0, 0, size, size);
				what = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
			}
			// The span covers the whole [emoNNN] text, so its seven characters are drawn as one
			// image.
			span.setSpan(what, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/**
	 * Wire bytes to the UTF-8 bytes of stored text.
	 */
	public static byte[] encodeEmo(byte[] wire) {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		int start = 0;
		for (int i = 0; i < wire.length; i++) {
			// A 0x14 at the very end has no index after it and is copied as a plain byte.
			if (wire[i] == EMO_TAG && i + 1 < wire.length) {
				text.write(wire, start, i - start);
				// The index byte is read unsigned, so 0xC8 becomes char 200. Indices of 128 and up
				// take two UTF-8 bytes in the output, while the tag stays one byte.
				byte[] emo = new String(new char[] { (char) EMO_TAG, (char) (wire[i + 1] & 0xff) }).getBytes(utf8());
				text.write(emo, 0, emo.length);
				i++;
				// start moves past the tag and its index so the next plain run begins after them.
				start = i + 1;
			}
		}
		text.write(wire, start, wire.length - start);
		return text.toByteArray();
	}

	/**
	 * Stored text to wire bytes.
	 */
	public static byte[] decodeEmo(String text) {
		if (text == null) {
			return new byte[0];
		}
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == EMO_TAG && i + 1 < text.length()) {
				// Text between emoticons is UTF-8 encoded, while the tag and index are written
				// raw.
				byte[] plain = text.substring(start, i).getBytes(utf8());
				wire.write(plain, 0, plain.length);
				wire.write(EMO_TAG);
				// Only the low eight bits of the index char are written, matching the one-byte
				// index of the wire form.
				wire.write(text.charAt(i + 1));
				i++;
				start = i + 1;
			}
		}
		byte[] plain = text.substring(start).getBytes(utf8());
		wire.write(plain, 0, plain.length);
		return wire.toByteArray();
	}

	private static Charset utf8() {
		return Charset.forName("utf-8");
	}
}
