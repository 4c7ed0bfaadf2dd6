package com.tencent.msfqq2011.msf;

/**
 * Observer of the core's state, as kept by the app proxy.
 */
public interface BaseStateObserver {
}
