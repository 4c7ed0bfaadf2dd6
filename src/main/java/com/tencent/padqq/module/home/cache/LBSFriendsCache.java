/*
 * Keeps Card objects keyed by uin in an LRULinkedHashMap built with a size of 50.
 * PersonCacheManager reads it to resolve names for type 1001.
 */
package com.tencent.padqq.module.home.cache;

import com.tencent.msfqq2011.im.struct.Card;
import com.tencent.padqq.utils.LRULinkedHashMap;

public class LBSFriendsCache {

    private LRULinkedHashMap cardCache;

    public LBSFriendsCache() {
        cardCache = new LRULinkedHashMap(50);
    }

    public Card getCard(String uin) {
        return (Card) cardCache.get(uin);
    }

    public void clear() {
        cardCache.clear();
    }

    public void putCard(String uin, Card card) {
        cardCache.put(uin, card);
    }

}
