/*
 * Resolves and stores chat background paths per background type for one owner at a time. A single
 * shared instance keeps type-to-path pairs in an LRULinkedHashMap and persists them in a
 * preference store named "chat_bg_" plus the owner id. Reads fall back from the type's own entry
 * to the "uniform" entry and then to the "defBg" marker, and the resolved value is cached. Every
 * getInstance call resets the owner, and changing it clears the cached pairs.
 */
package com.tencent.padqq.module.chat.background;

import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.padqq.utils.LRULinkedHashMap;

import java.util.HashMap;

public class ChatBackgroundCache {

    /**
     * This is the capacity given to the LRULinkedHashMap that holds the type-to-path pairs.
     */
    private static final int MAX_CAPACITY = 15;

    /**
     * A zero-length array used only as the monitor for creating the instance.
     */
    private static final byte[] locker = new byte[0];

    private static ChatBackgroundCache instance = null;

    private String ownerId;

    private LRULinkedHashMap bgCache = new LRULinkedHashMap(MAX_CAPACITY);

    private void updateOwner(String ownerId) {
        // String.valueOf turns a null owner into "null", which never equals the stored field, so
        // every call with null clears the cache.
        if (!String.valueOf(ownerId).equals(this.ownerId)) {
            this.ownerId = ownerId;
            this.bgCache.clear();
        }
    }

    /**
     * Returns the type's own saved path if there is one, else the saved "uniform" path, else
     * "defBg".
     */
    private String loadFromPrefs(String key) {
        MsfQQSharedPre sp = new MsfQQSharedPre("chat_bg_" + ownerId);
        String ret = sp.getSharePreStr(key, null);
        if (ret == null) {
            ret = sp.getSharePreStr("uniform", null);
            if (ret == null) {
                ret = "defBg";
            }
        }
        return ret;
    }

    /**
     * The owner is updated after the instance check on each call, so the id passed most recently
     * decides which store all methods use.
     */
    public static ChatBackgroundCache getInstance(String ownerId) {
        if (instance == null) {
            synchronized (locker) {
                if (instance == null) {
                    instance = new ChatBackgroundCache();
                }
            }
        }
        instance.updateOwner(ownerId);
        return instance;
    }

    public void removeBackground(String type) {
        bgCache.remove(type);
        // remove from prefs
        MsfQQSharedPre sp = new MsfQQSharedPre("chat_bg_" + ownerId);
        sp.removeKey(type);
    }

    public void setBackground(String type, String path) {
        bgCache.put(type, path);
        MsfQQSharedPre sp = new MsfQQSharedPre("chat_bg_" + ownerId);
        // For "defBg" the type's saved key is removed instead of saved, so a later reload from the
        // store falls back to the uniform path. The cache still holds "defBg".
        if ("defBg".equals(path)) {
            sp.removeKey(type);
        } else {
            sp.saveSharePreStr(type, path);
        }
    }

    public String getBackground(String type) {
        // A miss loads through the fallback chain and caches the result, so the store is not read
        // again until the entry is removed or the cache is cleared.
        String ret = (String)bgCache.get(type);
        if (ret == null) {
            ret = this.loadFromPrefs(type);
            bgCache.put(type, ret);
        }
        return ret;
    }

    /**
     * Points every cached type at the new path, then deletes the whole store, which also removes
     * the per-type entries of types not in the cache. It saves "uniform" unless the path is
     * "defBg", so those uncached types later resolve to this path.
     */
    public void setUniformBackground(String path) {
        HashMap newMap = new HashMap();
        for (Object key : bgCache.keySet()) {
            newMap.put(key, path);
        }
        bgCache.putAll(newMap);
        MsfQQSharedPre sp = new MsfQQSharedPre("chat_bg_" + ownerId);
        sp.deleteSharedPreferences();
        if (!"defBg".equals(path)) {
            sp.saveSharePreStr("uniform", path);
        }
    }

    public void resetBackground(String type) {
        bgCache.put(type, "defBg");
        MsfQQSharedPre sp = new MsfQQSharedPre("chat_bg_" + ownerId);
        // If the type has its own saved entry, only that entry is removed and the uniform path
        // stays. Otherwise the uniform entry is removed, because that is what the type would have
        // inherited.
        String common = sp.getSharePreStr(type, null);

        if (common == null) {
            if (sp.getSharePreStr("uniform", null) != null) {
                sp.removeKey("uniform");
            }
        } else {
            sp.removeKey(type);
        }
    }

}
