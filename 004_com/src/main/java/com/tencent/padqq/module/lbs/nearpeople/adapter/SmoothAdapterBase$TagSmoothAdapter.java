package com.tencent.padqq.module.lbs.nearpeople.adapter;

/**
 * Per-view async state: the item data, its pending mark, and whether refreshViews cancelled it.
 */
public class SmoothAdapterBase$TagSmoothAdapter
{
    Object data;
    boolean cancelled;
    public SmoothAdapterBase$RunningMark mark;
    final SmoothAdapterBase owner;

    public SmoothAdapterBase$TagSmoothAdapter(SmoothAdapterBase owner, Object data)
    {
        this.owner = owner;
        cancelled = false;
        this.data = data;
    }

    public SmoothAdapterBase$TagSmoothAdapter(SmoothAdapterBase owner, Object data, SmoothAdapterBase$RunningMark mark)
    {
        this.owner = owner;
        cancelled = false;
        this.data = data;
        this.mark = mark;
    }

    /**
     * Equal when data matches another such tag's data or an AdapterViewTag's smoothTag data; mark
     * and cancelled are ignored. The other side's data must be non-null.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean bFlag = false;
        if (!(obj instanceof SmoothAdapterBase$TagSmoothAdapter))
        {
            if (!(obj instanceof AdapterViewTag))
            {
                return false;
            }
            else
            {
                if (((AdapterViewTag)obj).smoothTag == null)
                {
                    return false;
                }
                if (!((AdapterViewTag)obj).smoothTag.data.equals(data))
                {
                    return false;
                }
            }
            bFlag = true;
        }
        else
        if (((SmoothAdapterBase$TagSmoothAdapter)obj).data.equals(data))
            bFlag = true;
        return bFlag;
    }
}
