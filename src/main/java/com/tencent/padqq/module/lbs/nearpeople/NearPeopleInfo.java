/*
 * Serializable holder for a map point's latitude, longitude, title and description. The
 * four-argument constructor takes long coordinates and widens them to double.
 */
package com.tencent.padqq.module.lbs.nearpeople;

import java.io.Serializable;

public class NearPeopleInfo implements Serializable
{
    public double latitude;
    public double longitude;
    public String title;
    public String description;

    public NearPeopleInfo()
    {
    }
    
    public NearPeopleInfo(long latitude, long longitude, String title, String description)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
        this.description = description;
    }
}
