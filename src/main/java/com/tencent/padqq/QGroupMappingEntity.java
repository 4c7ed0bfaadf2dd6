/*
 * Holds one row of the group list detail table: its row id, a group uin, and the group code that
 * importMessages puts in place of frienduin for group messages.
 */
package com.tencent.padqq;

public class QGroupMappingEntity
{
    private int rowId;

    private long qGroupUin;

    private long qGroupCode;

    public int getRowId()
    {
        return rowId;
    }

    public void setRowId(int rowId)
    {
        this.rowId = rowId;
    }

    public void setQGroupUin(long qGroupUin)
    {
        this.qGroupUin = qGroupUin;
    }

    public long getQGroupUin()
    {
        return qGroupUin;
    }

    public void setQGroupCode(long qGroupCode)
    {
        this.qGroupCode = qGroupCode;
    }

    public long getQGroupCode()
    {
        return qGroupCode;
    }
}
