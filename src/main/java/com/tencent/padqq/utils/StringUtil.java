/*
 * Maps full-width characters to their ASCII forms one character at a time; null comes back as
 * null.
 */
package com.tencent.padqq.utils;

public class StringUtil {

    /** Turns full-width letters, digits, signs and the ideographic space into their ASCII forms. */
    public static String toSemiAngleString(String s) {
        if (s == null) {
            return null;
        }
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The ideographic space lies outside the shifted block, so it is mapped on its own.
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                // U+FF01..U+FF5E sit 0xFEE0 above ASCII 0x21..0x7E, so 'Ａ' (U+FF21) becomes 'A'
                // (U+0041).
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }
}
