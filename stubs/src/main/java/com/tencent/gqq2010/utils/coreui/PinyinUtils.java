// Stand-in for the older client library's pinyin helper (com.tencent.gqq2010.utils.coreui.PinyinUtils); it hands on to
// the served pinyin4j package.
package com.tencent.gqq2010.utils.coreui;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * One entry per character: the first reading of a Chinese character, any other character as it is.
	 */
	public static String[] stringToPinyin(String text) {
		String[] result = new String[text.length()];
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				readings = null;
			}
			result[i] = (readings != null && readings.length > 0) ? readings[0] : String.valueOf(c);
		}
		return result;
	}

	/**
	 * [0] the whole pinyin, [1] the first letters of its syllables; e.g. 张三 gives "zhangsan" and "zs".
	 */
	public static String[] hanziToPinyinAndJP(String text) {
		StringBuilder pinyin = new StringBuilder();
		StringBuilder initials = new StringBuilder();
		String[] syllables = stringToPinyin(text);
		for (int i = 0; i < syllables.length; i++) {
			pinyin.append(syllables[i]);
			if (syllables[i].length() > 0) {
				initials.append(syllables[i].charAt(0));
			}
		}
		return new String[] { pinyin.toString(), initials.toString() };
	}
}
