/*
 * Holds the row views for one list entry, keyed by the uin it shows.
 */
package com.tencent.padqq.module.home.friendlist;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder
{
    public String uin = null;

    TextView titleView;

    TextView memoView;

    ImageView iconView;

    ImageView badgeView;

    /**
     * Uins are compared case-insensitively; a holder with a null uin never equals anything, not
     * even itself.
     */
    @Override
    public boolean equals(Object aThat)
    {
        if (aThat == null)
        {
            return false;
        }
        if (!(aThat instanceof ViewHolder))
        {
            return false;
        }

        ViewHolder v = (ViewHolder) aThat;

        if (v.uin != null && this.uin != null && v.uin.equalsIgnoreCase(this.uin))
        {
            return true;
        }

        return false;
    }
}
