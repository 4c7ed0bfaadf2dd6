/*
 * Holds one key and turns bytes into upper-case hex text of their Cryptor encryption, two
 * characters per encrypted byte.
 */
package com.tencent.padqq.utils;

import com.tencent.padqq.utils.httputils.PkgTools;
import com.tencent.qphone.base.util.Cryptor;

/**
 * TEA-enciphers data under a fixed key and gives it as hex text, for use in URLs.
 */
public class TEACoding {
    private final byte[] key;

    public TEACoding(byte[] key) {
        // The array is kept as given, not copied.
        this.key = key;
    }

    public String encode(byte[] data) {
        return PkgTools.toHexStr(new Cryptor().encrypt(data, key));
    }
}
