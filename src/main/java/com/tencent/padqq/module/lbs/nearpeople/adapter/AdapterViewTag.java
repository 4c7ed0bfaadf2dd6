/*
 * Carries a direct-update tag or a smooth-adapter tag and compares whichever one matches the
 * argument's type.
 */
package com.tencent.padqq.module.lbs.nearpeople.adapter;

public class AdapterViewTag
{
	public TagDirectUpdate directTag;
	public SmoothAdapterBase.TagSmoothAdapter smoothTag;
	
	@Override
	public boolean equals(Object other)
	{
		boolean same = true;
		if ((other instanceof TagDirectUpdate))
		{
			if ((this.directTag == null) || (!((TagDirectUpdate)other).equals(this.directTag))) {
				same = false;
			}
		}
		else if ((other instanceof SmoothAdapterBase.TagSmoothAdapter))
		{
			if ((this.smoothTag == null) || (!((SmoothAdapterBase.TagSmoothAdapter)other).equals(this.smoothTag))) {
				same = false;
			}
		}
		else
		{
			// Any other argument, including another AdapterViewTag, compares unequal.
			same = false;
		}
		return same;
	}
	
	
}
