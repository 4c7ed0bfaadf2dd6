/*
 * Static, stateless helpers for packet fields: big-endian 16- and 32-bit words, zero-padded ASCII
 * decimals, UTF-8 text, upper-case hex, dotted IPv4 text and lookup in "a=1&b=2" parameter
 * strings.
 */
package com.tencent.padqq.utils.httputils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Packing helpers for the binary packets: big-endian words, ASCII numbers, text and hex.
 */
public class PkgTools {
    public static final String APN_TYPE_CTNET = "ctnet";
    public static final String APN_TYPE_CTWAP = "ctwap";
    public static final String APN_TYPE_CMNET = "cmnet";
    public static final String APN_TYPE_CMWAP = "cmwap";
    public static final String APN_TYPE_UNINET = "uninet";
    public static final String APN_TYPE_UNIWAP = "uniwap";
    public static final String APN_TYPE_3GNET = "3gnet";
    public static final String APN_TYPE_3GWAP = "3gwap";

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** Writes the low 32 bits of value big-endian at buf[index]. */
    public static void DWord2Byte(byte[] buf, int index, long value) {
        // For 0x01020304 the bytes are 01 02 03 04; bits above 32 are dropped by the byte casts,
        // and buf needs four bytes from index.
        buf[index] = (byte) (value >> 24);
        buf[index + 1] = (byte) (value >> 16);
        buf[index + 2] = (byte) (value >> 8);
        buf[index + 3] = (byte) value;
    }

    /** Writes value big-endian at buf[index]. */
    public static void Word2Byte(byte[] buf, int index, short value) {
        // For 0x1234 the bytes are 12 34.
        buf[index] = (byte) (value >> 8);
        buf[index + 1] = (byte) value;
    }

    /** Unsigned 32-bit big-endian value at buf[index]. */
    public static long getLongData(byte[] buf, int index) {
        // Masking with 0xffL stops sign extension, so bytes FF FF FF FF give 4294967295, not -1.
        return ((buf[index] & 0xffL) << 24) | ((buf[index + 1] & 0xffL) << 16)
                | ((buf[index + 2] & 0xffL) << 8) | (buf[index + 3] & 0xffL);
    }

    /** The unsigned 32-bit value the buffer starts with. */
    public static long getLongTest(byte[] buf) {
        return getLongData(buf, 0);
    }

    /** 16-bit big-endian value at buf[index]. */
    public static short getShortData(byte[] buf, int index) {
        // The short result wraps, so bytes FF FF give -1.
        return (short) (((buf[index] & 0xff) << 8) | (buf[index + 1] & 0xff));
    }

    /** 16-bit little-endian (host order) value at buf[index]. */
    public static short getHShortData(byte[] buf, int index) {
        // Byte order is the reverse of getShortData: bytes 34 12 give 0x1234.
        return (short) (((buf[index + 1] & 0xff) << 8) | (buf[index] & 0xff));
    }

    public static void copyData(byte[] dst, int dstIndex, byte[] src, int length) {
        // Unlike System.arraycopy, the destination comes first and src is read from index 0.
        System.arraycopy(src, 0, dst, dstIndex, length);
    }

    public static void copyData(byte[] dst, int dstIndex, byte[] src, int srcIndex, int length) {
        System.arraycopy(src, srcIndex, dst, dstIndex, length);
    }

    /** Decimal number written in ASCII in buf[offset .. offset+length). */
    public static long ascByteToLong(byte[] buf, int offset, int length) {
        // The bytes are decoded in the platform charset and trimmed, so " 42" gives 42; non-digits
        // throw NumberFormatException.
        return Long.parseLong(new String(buf, offset, length).trim());
    }

    /** Writes value as a decimal number, left-padded with '0' to length characters. */
    public static void intToAscString(int value, byte[] buf, int offset, int length, String charset) {
        longToAscString(value, buf, offset, length, charset);
    }

    public static void longToAscString(long value, byte[] buf, int offset, int length, String charset) {
        StringBuilder sb = new StringBuilder(String.valueOf(value));
        // Pads with zeros: value 7 with length 4 gives "0007".
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        byte[] text;
        try {
            text = sb.toString().getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform charset.
            text = sb.toString().getBytes();
        }
        // Only the last length bytes are copied, so a longer number loses its leading digits:
        // 12345 with length 3 writes "345".
        System.arraycopy(text, text.length - length, buf, offset, length);
    }

    public static String utf8Byte2String(byte[] buf, int offset, int length) {
        // Bad arguments give an empty string rather than an exception.
        if (buf == null || offset < 0 || length <= 0 || offset >= buf.length) {
            return "";
        }
        try {
            // length is clipped to what remains: a 10-byte buffer with offset 8 and length 5
            // decodes 2 bytes.
            return new String(buf, offset, Math.min(length, buf.length - offset), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static byte[] convertUnicode2UTF8Byte(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so null is not expected here.
            return null;
        }
    }

    public static String toHexStr(byte[] buf) {
        if (buf == null) {
            return null;
        }
        char[] out = new char[buf.length * 2];
        for (int i = 0; i < buf.length; i++) {
            // High nibble first; masking after the shift drops sign bits, so byte -1 gives "FF".
            out[i * 2] = HEX[(buf[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[buf[i] & 0xf];
        }
        return new String(out);
    }

    /** Dotted IPv4 text of a 32-bit address whose first octet is the high byte. */
    public static String int2IPNet(long ip) {
        return ((ip >> 24) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 8) & 0xff) + "." + (ip & 0xff);
    }

    /** Value of name in a "a=1&b=2" parameter string; null when absent. */
    public static String GetParaVal(String name, String params) {
        if (params == null) {
            return null;
        }
        // The first matching pair wins; eq > 0 skips pairs with no name or no '=', and the value
        // comes back undecoded, so "a=1&b=x%20y" with name "b" gives "x%20y".
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    /** Decodes CGI escaping ('+' and %XX) as UTF-8. */
    public static String Decodecgi(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            // Bad escapes such as "%G1" return the input unchanged; "a+b%20c" decodes to "a b c".
            return s;
        }
    }
}
