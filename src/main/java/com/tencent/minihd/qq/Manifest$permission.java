/*
 * Holds the account sync permission name as a string constant.
 */
package com.tencent.minihd.qq;

public final class Manifest$permission {
    public static final String sync = "com.tencent.msf.permission.account.sync";
}
