/*
 * Plain holder filled by LocationNotifier; being Serializable, it can travel as an Intent or
 * Bundle extra.
 */
package com.tencent.padqq.module.lbs;

import java.io.Serializable;

/**
 * A position in degrees, with the address found for it (null until looked up).
 */
public class LBSPosition implements Serializable
{
    public double latitude;
    public double longitude;
    public String address;
}
