/*
 * Keeps Stranger objects keyed by uin in an LRULinkedHashMap built with a size of 50. It feeds
 * name resolution for type 1003 and the discussion member summaries.
 */
package com.tencent.padqq.module.home.cache;

import com.tencent.msfqq2011.im.struct.Stranger;
import com.tencent.padqq.utils.LRULinkedHashMap;

public class StrangerCache {

    private LRULinkedHashMap strangerCache;

    public StrangerCache() {
        strangerCache = new LRULinkedHashMap(50);
    }

    public Stranger getStranger(String uin) {
        return (Stranger) strangerCache.get(uin);
    }

    public void clear() {
        strangerCache.clear();
    }

    public void putStranger(String uin, Stranger stranger) {
        strangerCache.put(uin, stranger);
    }
}
