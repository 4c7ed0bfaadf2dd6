/*
 * Base list adapter that keeps its rows in an untyped list and sends background work to
 * UIThreadPool through postTask. postTask wraps each command in a BaseAdapterTask bound to this
 * adapter. Subclasses supply handleUiMessage and handleWorkMessage, and the constructor binds a
 * BaseAdapterHandler to the adapter.
 */
package com.tencent.padqq.frame.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.tencent.padqq.utils.UIThreadPool;

import java.util.ArrayList;
import java.util.List;

public abstract class QQBaseAdapter extends BaseAdapter {

	protected abstract void handleUiMessage(Message msg);

	protected abstract void handleWorkMessage(Message msg);

	public String identifier = null;

	/* 优先级定义 */
	public final static int PRIORITY_HIGH = 0;
	public final static int PRIORITY_LOW = 1;
	protected final static int PRIORITY_HIGHT_WHAT = 999;

	public Context context = null;
	public List items = null;
	CallBackIF callback = null;
	public Handler handler = null;

	public QQBaseAdapter(Context context, String accountIdentifier) {
		items = new ArrayList();
		handler = new BaseAdapterHandler(this);
		this.context = context;
		this.identifier = accountIdentifier;
		items.clear();
	}

	public void setCallBack(CallBackIF callback) {
		this.callback = callback;
	}

	public void clear() {
		if (items != null)
			items.clear();
	}

	@Override
	public int getCount() {
		return ((items != null) ? items.size() : 0);
	}

	@Override
	public Object getItem(int i) {
		// An empty or null list gives null. Otherwise the index goes straight to the list, so i
		// must lie in 0..size-1.
		return ((items == null || items.size() <= 0) ? null : items.get(i));
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever rows are inserted or removed.
		return position;
	}

	/**
	 * Command, data and priority are handed to the task unchanged, and the call returns without
	 * waiting.
	 */
	public void postTask(int command, Object data, int priority) {
		UIThreadPool.excuteTask(new BaseAdapterTask(this, command, data,
				priority));
	}

}
