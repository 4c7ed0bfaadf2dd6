/*
 * Base class for UI message handlers that register with the global UI dispatcher. Each dispatcher
 * has a type (global or account-related), an optional name, and a per-message-code priority table
 * that is guarded by synchronising on the map itself. Subclasses implement handleMessage. Renaming
 * a named dispatcher first unregisters it from the global dispatcher, which must happen on the UI
 * thread.
 */
package com.tencent.padqq.app;

import android.os.Message;

import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.type.NotRunInUIThreadException;

import java.util.HashMap;

public abstract class HandlerMsgDispatcher {
	
	public static final short MSG_DISPATCH_TYPE_GLOBAL = 1;
	public static final short MSG_DISPATCH_TYPE_ACCOUNT_RELATED = 2;
	
	
	
	/**
	 * A smaller value means a higher level. priorityLevels lists the levels in that order, from
	 * exclusive to normal.
	 */
	public static final short PRIORITY_LEVEL_EXCLUSIVE = 1;
	public static final short PRIORITY_LEVEL_ONE = 2;
	public static final short PRIORITY_LEVEL_TWO = 3;
	public static final short PRIORITY_LEVEL_NORMAL = 4;
	
	
	public static final short[] priorityLevels = new short[]{
		PRIORITY_LEVEL_EXCLUSIVE,
		PRIORITY_LEVEL_ONE ,
		PRIORITY_LEVEL_TWO,
		PRIORITY_LEVEL_NORMAL
	};
	
	public int sequence = 0; 
	
	private String name = "";
	
	private short dispatchType = MSG_DISPATCH_TYPE_GLOBAL;
	
	/**
	 * Maps a message code to its priority. Every access synchronises on this map.
	 */
	private HashMap  priorities = new HashMap();
	
	
	/**
	 * name starts as "", so the setName call here never triggers an unregister.
	 */
	public HandlerMsgDispatcher(String name,short dispatchType) {
		this.dispatchType = dispatchType;
		setName(name);
	}
	
	public HandlerMsgDispatcher(short dispatchType){
		this.dispatchType = dispatchType;
	}
	
	/**
	 * Global dispatchers always report an empty name, whatever name they were given.
	 */
	public  String getName() {
		if(dispatchType == MSG_DISPATCH_TYPE_GLOBAL)
			return "";
		return name;
	}
	
	/**
	 * Codes of 0 or below, and codes with no entry, read as NORMAL. A code of 0 can be stored by
	 * setPriority, but it is never looked up here.
	 */
	public short getPriority(int msgWhat) {
		if(msgWhat > 0) {
			synchronized (priorities) {
				if(priorities.containsKey(msgWhat)) {
					return (Short)priorities.get(msgWhat);
				}
			}
		}
		return PRIORITY_LEVEL_NORMAL;
	}
	
	/**
	 * Adds or replaces the entry for the code. Negative codes are ignored.
	 */
	public void setPriority(int msgWhat,short proprity) {
		if(msgWhat >=0 ) {
			synchronized (priorities) {
				if(priorities.containsKey(msgWhat)) {
					priorities.remove(msgWhat);
				}
				priorities.put(msgWhat, proprity);
			}
		}
	}
	
	/**
	 * Unlike setPriority, this changes only codes that already have an entry. An unknown code is
	 * left unset and keeps reading as NORMAL.
	 */
	public void updatePriority(int msgWhat,short proprity) {
		if(msgWhat >=0 ) {
			synchronized (priorities) {
				if(priorities.containsKey(msgWhat)) {
					priorities.remove(msgWhat);
					priorities.put(msgWhat, proprity);
				}
			}
		}
	}
	
	public abstract void handleMessage(Message msg);
	/**
	 * When a dispatcher that already has a different non-empty name is renamed, it is unregistered
	 * before the name changes. If that call is not made on the UI thread, the exception is printed
	 * and the rename still goes ahead.
	 */
	public void setName(String name) {
		if(this.name != null && this.name.length() > 0 && !this.name.equals(name)) {
			try {
				GloabalUiMsgDispatcher.getInstance().unregisterMsgDispatcher(this);
			} catch (NotRunInUIThreadException e) {
				
				e.printStackTrace();
			}
		}
		this.name = name;
	}

	public short getDispatchType() {
		return dispatchType;
	}

}
