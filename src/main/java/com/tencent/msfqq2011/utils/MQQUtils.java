/*
 * Converts QQ numbers between string and long forms: bad or below-10000 strings become 0, and
 * negative longs get 2^32 added.
 */
package com.tencent.msfqq2011.utils;

public class MQQUtils {
    public static long convertUin(String uin) {
        long luin = 0;
        if (uin != null && uin.length() > 0) {
            try {
                luin = Long.parseLong(uin);
                if (luin < 10000)
                    luin = 0;

            } catch (NumberFormatException e) {
            }

        }

        return luin;
    }

    public static String convertUin(long uin) {
        if (uin < 0) {
            // Example: -1 becomes 4294967295.
            uin += 0x100000000L;
        }
        return String.valueOf(uin);
    }
}
