/*
 * Keeps troop member info under a key made of the troop code and the member uin together.
 * Android's Pair compares both parts for equality and hashing, so a newly built Pair at lookup
 * finds the entry stored with the same two strings.
 */
package com.tencent.padqq.module.home.cache;

import android.util.Pair;

import com.tencent.msfqq2011.im.struct.TroopMemberInfo;
import com.tencent.padqq.utils.LRULinkedHashMap;

public class TroopMemberCache {

    private LRULinkedHashMap memberCache;

    public TroopMemberCache() {
        // Built with a size of 500, ten times the stranger and card caches.
        memberCache = new LRULinkedHashMap(500);
    }

    public TroopMemberInfo getMember(String troopCodeId, String memberUin) {
        Pair pair = new Pair(troopCodeId, memberUin);
        return (TroopMemberInfo) memberCache.get(pair);
    }

    public void clear() {
        memberCache.clear();
    }

    public void putMember(String troopCodeId, String memberUin, TroopMemberInfo memberInfo) {
        Pair pair = new Pair(troopCodeId, memberUin);
        memberCache.put(pair, memberInfo);
    }

}
