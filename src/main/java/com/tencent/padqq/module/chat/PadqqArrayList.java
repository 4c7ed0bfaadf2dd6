/*
 * An ArrayList whose add drops the oldest entries once adding would exceed maxSize, unless
 * trimming is disabled or maxSize is not positive; add, addAll, remove and trimToMaxSize are
 * synchronized on the list.
 */
package com.tencent.padqq.module.chat;

import java.util.ArrayList;
import java.util.Collection;

public class PadqqArrayList extends ArrayList {
	private static final long serialVersionUID = 1032092195679451006L;
	private static int mListId = 0;
	private int listId;
	private int maxSize = 90;
 
	private boolean trimEnabled = true;

	public PadqqArrayList() {
		super();
		listId = ++mListId;
	}

	public PadqqArrayList(int lastWord) {
		super();
		maxSize = lastWord;

	}

	public synchronized void trimToMaxSize() {
		if (maxSize > 0) {
			if (size() + 1 > maxSize) {
				int removeIdx = size() - maxSize / 2;
				if (trimEnabled) {
					removeRange(0, removeIdx);
				}
			}
		}
	}

	public void setTrimEnabled(boolean enabled) {
		trimEnabled = enabled;
	}

	public synchronized boolean add(Object itemData) {
		if (maxSize > 0) {
			if (size() + 1 > maxSize) {
				// With maxSize 90 and 90 entries, the first 45 are removed, leaving 45 before the
				// new item becomes the 46th.
				int removeIdx = size() - maxSize / 2;

				if (trimEnabled) {
					removeRange(0, removeIdx);

				}
				}
			}
			return super.add(itemData);
		}
	

	public synchronized boolean addAll(int index, Collection collection) {
	
			return super.addAll(index, collection);
		
	}

	public boolean isTrimEnabled() {
		return trimEnabled;
	}
	
	public synchronized Object remove(int index){
		return super.remove(index);
	}
	
}
