/*
 * Two-level adapter whose items list holds group TreeNodes; each group's children list holds child
 * TreeNodes. getGroup and getChild unwrap the nodes and return their data, so callers see payloads
 * rather than nodes. The class comment requires every operation to run on the UI thread. getItems
 * returns the live list, so that rule covers callers who edit it too. postTask starts a new thread
 * per call to run an ExpandableAdapterTask.
 */
package com.tencent.padqq.frame.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

//非线程安全adaper，操作必须在ui线程sync
public abstract class QQBaseExpandableListAdapter 
	extends BaseExpandableListAdapter 
{
 
	public final static int PRIORITY_HIGHT = 0;
	public final static int PRIORITY_LOW = 1;
	protected final static int PRIORITY_HIGHT_WHAT = 999;
	
	protected abstract void handleUiMessage(Message msg);
	
	protected abstract void handleWorkMessage(Message msg);
	
	public String identifier = null;	
	CallBackIF callback = null;
	public Context context = null;
	/**
	 * Each element is expected to be a TreeNode; the getters cast without checking.
	 */
	protected List items = null;
	protected Handler handler = null;
	
	public QQBaseExpandableListAdapter(Context context,
			String identifier)
	{
		super();
		this.identifier = identifier;
		this.context = context;
		items = new ArrayList();
		handler = new ExpandableAdapterHandler(this);
		items.clear();
	}
	
	public void clear()
	{			
		items.clear();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		// Only the upper bound is checked. Too large a group index gives null, while a negative
		// one still reaches items.get.
		if (items == null || items.size() <= groupPosition)
		{
			return null;
		}
		
		TreeNode fatherNode = (TreeNode) items.get(groupPosition);
		List childrenList = fatherNode.children;
		// A group with a null or shorter children list yields null. For example, a group with two
		// children asked for childPosition 2 returns null.
		if (childrenList != null && childrenList.size() > childPosition)
		{
			TreeNode currentNode = (TreeNode) childrenList.get(childPosition);
			return currentNode.data;
		}	
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids come from the child position alone, so the first child of every group shares id 0.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) 
	{
		// A non-empty list is indexed without a range check, so groupPosition must be below
		// getGroupCount.
		if (items != null && items.size() > 0)
		{
			TreeNode fatherNode = (TreeNode) items.get(groupPosition);
			List childrenList = fatherNode.children;
			if (childrenList != null) 
			{
				return childrenList.size();	
			}
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) 
	{
		if (items == null || items.size() <= groupPosition)
			return null;
		
		TreeNode fatherNode = (TreeNode) items.get(groupPosition);
		return fatherNode.data;
	}

	@Override
	public int getGroupCount() 
	{
		if (items != null && items.size() > 0)
		{
			return items.size();
		}
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}
	
	//设置回调处理
	public void setCallBack(CallBackIF callback)
	{
		this.callback = callback;
	}
	
	public List getItems()
	{
		// This is the adapter's own list, not a copy. Edits change what the view shows and must
		// follow the UI-thread rule.
		return items;
	}
	
	public void postTask(int command , Object data , int priority)
	{
		// A fresh thread is created for each call. Priority is only passed into the task, with no
		// queue ordering here.
		new Thread(new ExpandableAdapterTask(this,command,data,priority)).start();
	}

}
