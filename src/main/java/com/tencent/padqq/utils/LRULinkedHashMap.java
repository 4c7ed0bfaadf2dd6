/*
 * LinkedHashMap in access order with an eviction rule, giving a size-bounded least recently used
 * cache.
 */
package com.tencent.padqq.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/** Access-ordered map that drops its least recently used entry beyond maxSize entries. */
public class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {
	private final int maxSize;

	public LRULinkedHashMap(int maxSize) {
		// The true makes get and put move an entry to the end, so the head is always the least
		// recently used.
		super(16, 0.75f, true);
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// Checked after each insert and drops one entry: with maxSize 2, putting a and b, reading
		// a, then putting c removes b.
		return size() > maxSize;
	}
}
