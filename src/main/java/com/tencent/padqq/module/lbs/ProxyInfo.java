/*
 * Plain pair of host and port for a proxy connection.
 */
package com.tencent.padqq.module.lbs;

/**
 * A proxy address; no host means a direct connection.
 */
public class ProxyInfo
{
    public String host;
    public int port;
}
