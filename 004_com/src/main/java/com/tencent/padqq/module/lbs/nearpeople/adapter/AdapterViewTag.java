package com.tencent.padqq.module.lbs.nearpeople.adapter;

public class AdapterViewTag
{
	public TagDirectUpdate directUpdateTag;
	public SmoothAdapterBase.TagSmoothAdapter smoothAdapterTag;
	
	@Override
	public boolean equals(Object other)
	{
		// Compares a bare tag with the field of its type; another AdapterViewTag, or any other
		// object, gives false.
		boolean same = true;
		if ((other instanceof TagDirectUpdate))
		{
			if ((this.directUpdateTag == null) || (!((TagDirectUpdate)other).equals(this.directUpdateTag))) {
				same = false;
			}
		}
		else if ((other instanceof SmoothAdapterBase.TagSmoothAdapter))
		{
			if ((this.smoothAdapterTag == null) || (!((SmoothAdapterBase.TagSmoothAdapter)other).equals(this.smoothAdapterTag))) {
				same = false;
			}
		}
		else
		{
			same = false;
		}
		return same;
	}
	
	
}
