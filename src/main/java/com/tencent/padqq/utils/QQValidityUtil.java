/*
 * Classifies typed account text by testing, in this order, that it is all digits with no leading
 * zero, that it has at least five digits, and that its value fits in unsigned 32 bits.
 */
package com.tencent.padqq.utils;

/**
 * Checks an account number typed at log-in.
 */
public class QQValidityUtil {
    private static final int VALID = -1;
    private static final int TOO_SHORT = 0;
    private static final int NOT_A_NUMBER = 1;
    private static final int TOO_LARGE = 3;

    private static final int MIN_LENGTH = 5;
    private static final long MAX_UIN = 0xFFFFFFFFL;

    /** VALID, or why the text is no account number. */
    public static int validateAccount(String uin) {
        // Empty text and a leading '0' both count as not a number, so "01234" fails here; null
        // throws NullPointerException.
        if (uin.length() == 0 || uin.charAt(0) == '0') {
            return NOT_A_NUMBER;
        }
        for (int i = 0; i < uin.length(); i++) {
            if (uin.charAt(i) < '0' || uin.charAt(i) > '9') {
                return NOT_A_NUMBER;
            }
        }
        if (uin.length() < MIN_LENGTH) {
            return TOO_SHORT;
        }
        // The length test runs first so Long.parseLong never sees more than ten digits and cannot
        // overflow; "4294967296" has ten digits but is above MAX_UIN.
        if (uin.length() > 10 || Long.parseLong(uin) > MAX_UIN) {
            return TOO_LARGE;
        }
        return VALID;
    }
}
