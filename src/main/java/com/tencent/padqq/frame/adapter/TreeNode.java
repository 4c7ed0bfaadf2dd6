/*
 * Node for the expandable adapter: data holds the payload, and nodes built as fathers carry a
 * children list that can be cleared, replaced or extended.
 */
package com.tencent.padqq.frame.adapter;

import java.util.ArrayList;
import java.util.List;

public class TreeNode
{
	public final static int TYPE_FATHER_MODER = 0;
	public final static int TYPE_CHILDREN_MODER = 1;
	
	public Object data = null;
	public List children = null;
	
	public int type;
	
	public TreeNode(int type,Object data)
	{
		if (type == TYPE_FATHER_MODER)
		{
			// Only father nodes get a list; children stay null, so the list methods do nothing and
			// return false.
			children = new ArrayList();
		}
		this.data = data;
	}
	
	public void clear()
	{
		if (type == TYPE_FATHER_MODER && children != null)
		{
			children.clear();
		}
	}
	
	public boolean replaceChildren(List replacement)
	{
		boolean isSuccess = false;
		if (type == TYPE_FATHER_MODER && children != null)
		{
			children.clear();
			// The return value comes from addAll, so an empty replacement leaves the node with no
			// children and returns false.
			isSuccess = children.addAll(replacement);
		}
		return isSuccess;
	}
	
	public boolean addChildren(List addition)
	{
		boolean isSuccess = false;
		if (type == TYPE_FATHER_MODER && children != null)
		{
			isSuccess = children.addAll(addition);
		}
		return isSuccess;
	}
}
