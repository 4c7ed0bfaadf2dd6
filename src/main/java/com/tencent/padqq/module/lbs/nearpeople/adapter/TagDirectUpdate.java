/*
 * Holds the string key and int type that getTagInfo supplies per position for
 * AdapterViewTag.directTag, with equality based on the key alone.
 */
package com.tencent.padqq.module.lbs.nearpeople.adapter;

public class TagDirectUpdate
{
    private String key = "";
    private int type = -1;

    public TagDirectUpdate(String key, int type)
    {
        this.key = key;
        this.type = type;
    }

    public String getKey()
    {
        return this.key;
    }

    public int getType()
    {
        return this.type;
    }

    /**
     * The type is ignored: two instances with equal keys match, and an AdapterViewTag matches when
     * its directTag has an equal key.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean bFlag = false;
        if (!(obj instanceof TagDirectUpdate))
        {
            if (!(obj instanceof AdapterViewTag))
            {
                return false;
            }
            else
            {
                if (((AdapterViewTag)obj).directTag == null)
                {
                    return false;
                }
                if (!this.key.equals(((AdapterViewTag)obj).directTag.key))
                {
                    return false;
                }
            }
            bFlag = true;
        }
        else
        if (this.key.equals(((TagDirectUpdate)obj).key))
            bFlag = true;
        return bFlag;
    }
}
