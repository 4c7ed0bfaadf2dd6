/*
 * Checked exception that only passes its message on to Exception.
 */
package com.tencent.padqq.global.type;

public class NotRunInUIThreadException extends Exception {

    public NotRunInUIThreadException(String s) {
        super(s);
    }
}
