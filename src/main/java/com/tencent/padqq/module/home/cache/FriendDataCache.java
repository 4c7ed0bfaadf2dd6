/*
 * Keeps one account's friend, troop and discussion lists, plus each discussion's member list, and
 * turns every change into an Observable notification. The constructor registers a
 * FriendDataObserver, so every change reaches it. Each setter or update method edits cached data
 * and then sends a FriendDataEvent. The event's item is the changed entry, or null when a whole
 * list was replaced, and its flag is whatever the caller passed. Friends are looked up through a
 * static uin-keyed map. Troops and discussions are found by a linear scan over a copy of their
 * list.
 */
package com.tencent.padqq.module.home.cache;

import com.tencent.msfqq2011.im.bean.FriendListItem;
import com.tencent.msfqq2011.im.bean.TroopListItem;
import com.tencent.msfqq2011.im.struct.DiscussionInfo;
import com.tencent.msfqq2011.im.struct.Friends;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class FriendDataCache extends Observable {
    /**
     * Flags fall in two ranges: 0 to 5 for friend data and 10000 to 10002 for troop and discussion
     * data. No method here reads them; each setter forwards the flag it is given unchanged.
     */
    public static final int SETFRIENDS_COMPLETE = 4;
    public static final int SETFRIENDS_DATA = 0;
    public static final int SETFRIENDS_DATA_NAME_FACEID = 5;
    public static final int SETFRIENDS_DATA_NAME_NICK = 2;
    
    public static final int SETFRIENDS_DATA_ONLINE = 1;
    
    public static final int SETFRIENDS_DATA_SIGNATURE = 3;
    public static final int SETTROOP_DATA = 10000;
    public static final int SETTROOP_DATA_TROOPNOTIFY = 10001;
    public static final int SETDISCUSSION_DATA = 10002;
    /**
     * This map is static, so every FriendDataCache instance shares it and setFriendList on one
     * instance replaces it for all. findFriend reads it as a uin String to FriendListItem map.
     */
    private static Map mFriendListMap = new HashMap();
    private List friendItems = new ArrayList();
    private List troopItems = new ArrayList();
    private List discussionItems = new ArrayList();
    /**
     * Only stored and returned here; clear() leaves it untouched.
     */
    private List displayList = null;
    /**
     * Maps a discussion uin to the member list last given to putDiscussionMembers.
     */
    private Map discussionMembers = new HashMap();
    private String uin = null;

    public FriendDataCache(String uin) {
        this.uin = uin;
        addObserver(new FriendDataObserver(this, this.uin));
    }

    public String getTroopName(String troopCodeId) {
        TroopListItem item = findTroop(troopCodeId);
        String troopName = null;
        if (item != null && item.troopInfo != null) {
            troopName = item.troopInfo.troopname;
        }

        return (troopName == null || troopName.length() <= 0) ? String.valueOf(troopCodeId) : troopName;
    }

    public List getDisplayList() {
        return displayList;
    }

    /**
     * Does nothing, and sends no event, when the id is null, no troop matches or the troop has no
     * troopInfo.
     */
    public void setTroopNotify(String troopCodeId, int messageNofify, int flag) {
        if (troopCodeId != null) {
            TroopListItem item = findTroop(troopCodeId);
            if (item != null && item.troopInfo != null) {
                item.troopInfo.troopnotify = messageNofify;
                FriendDataEvent friendsDataEvent = new FriendDataEvent(this);
                friendsDataEvent.item = item;
                friendsDataEvent.flag = flag;
                // Observable.notifyObservers does nothing unless the changed flag is set first, so
                // every notifying method calls setChanged just before it.
                setChanged();
                notifyObservers(friendsDataEvent);
            }
        }
    }

    /**
     * markName is stored in nick and nickName in name. Only markName is checked for null; a null
     * nickName makes getFriendName fall back to nick.
     */
    public void updateFriendName(String nQQ, String markName, String nickName, int flag) {
        if (nQQ != null && markName != null) {
            FriendListItem item = findFriend(nQQ);
            if (item != null) {
                item.mFriends.nick = markName;
                item.mFriends.name = nickName;
                FriendDataEvent friendsDataEvent = new FriendDataEvent(this);
                friendsDataEvent.item = item;
                friendsDataEvent.flag = flag;
                setChanged();
                notifyObservers(friendsDataEvent);
            }
        }
    }

    /**
     * The one nick value is written to both nick and name, so any earlier name is overwritten.
     */
    public void updateFriendFace(String uin, String nick, short face, int eventSource) {
        if (uin != null && nick != null) {
            FriendListItem item = findFriend(uin);
            if (item != null) {
                item.mFriends.nick = nick;
                item.mFriends.faceid = face;
                item.mFriends.name = nick;
                FriendDataEvent friendsDataEvent = new FriendDataEvent(this);
                friendsDataEvent.item = item;
                friendsDataEvent.flag = eventSource;
                setChanged();
                notifyObservers(friendsDataEvent);
            }
        }
    }

    /**
     * The caller's list reference itself is stored, so later changes the caller makes to that list
     * show up in getDiscussionMembers. A null uin or null list is ignored.
     */
    public void putDiscussionMembers(String DiscussUin, List member) {
        if (discussionMembers != null && DiscussUin != null && member != null) {
            if (discussionMembers.containsKey(DiscussUin)) {
                discussionMembers.remove(DiscussUin);
            }
            discussionMembers.put(DiscussUin, member);
        }
    }

    /**
     * The loop runs over a copy of the list, but the DiscussionInfo objects are shared, so the new
     * value is visible in the cache. Every entry with a matching uin is set to 1 or 0, and no
     * observer is told.
     */
    public void setDiscussionNotify(String DiscussUin, boolean enableNotifyMessage) {
        if (discussionItems != null && discussionItems.size() != 0 && DiscussUin != null) {
            List list = new ArrayList();
            list.addAll(discussionItems);
            for (Object obj : list) {
                DiscussionInfo list2 = (DiscussionInfo) obj;
                if (DiscussUin.equals(list2.DiscussUin)) {
                    list2.enableNotifyMessage = enableNotifyMessage ? 1 : 0;
                }
            }
        }
    }

    public void setDisplayList(List set) {
        displayList = set;
    }

    /**
     * Replaces the list reference rather than copying it; a null item in the event means the whole
     * discussion list changed.
     */
    public void setDiscussions(List discussionInfoList, int flags) {
        discussionItems = discussionInfoList;
        FriendDataEvent friendsDataEvent = new FriendDataEvent(this);
        friendsDataEvent.item = null;
        friendsDataEvent.flag = flags;
        setChanged();
        notifyObservers(friendsDataEvent);
    }

    /**
     * The old friend list is emptied in place, so anyone still holding it from getFriendItems sees
     * it go empty. The old static map is also cleared. If map is null, that cleared map stays, and
     * findFriend returns null for every uin until a non-null map arrives.
     */
    public synchronized void setFriendList(List set, Map map, int flags) {
        if (friendItems != null) {
            friendItems.clear();
        }
        friendItems = set;
        mFriendListMap.clear();
        if (map != null) {
            mFriendListMap = map;
        } else {
            mFriendListMap.clear();
        }
        FriendDataEvent friendsDataEvent = new FriendDataEvent(this);
        friendsDataEvent.item = null;
        friendsDataEvent.flag = flags;
        setChanged();
        notifyObservers(friendsDataEvent);
    }

    /**
     * Returns true only when the friend exists and the signature was stored and announced; a null
     * uin or null signature returns false with no event.
     */
    public boolean setFriendSignature(String uin, String signature, int flag) {
        if (uin == null || signature == null) {
            return false;
        }
        FriendListItem item = findFriend(uin);
        if (item != null) {
            item.mFriendMore.signature = signature;
            FriendDataEvent friendsDataEvent = new FriendDataEvent(this);
            friendsDataEvent.item = item;
            friendsDataEvent.flag = flag;
            setChanged();
            notifyObservers(friendsDataEvent);
            return true;
        }
        return false;
    }

    /**
     * Compares the decimal form of troopuin with codeId. For example, troopuin 12345 gives "12345"
     * and matches codeId "12345". Troops whose troopuin is 0 are skipped. The scan runs over a
     * snapshot copy of troopItems.
     */
    public TroopListItem findTroop(String codeId) {
        TroopListItem troop = null;
        if (troopItems != null && troopItems.size() != 0 && codeId != null) {
            List list = new ArrayList();
            list.addAll(troopItems);
            int length = list.size();
            for (int i = 0; i < length; i++) {
                troop = (TroopListItem) list.get(i);
                long uin = troop.mTroopSelfInfo.troopuin;
                if (uin != 0L) {
                    String uinStr = String.valueOf(uin);
                    if (uinStr != null && uinStr.equalsIgnoreCase(codeId)) {
                        return troop;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Empties every collection in place. Lists handed in by callers are stored by reference, so
     * those lists get emptied too. displayList is kept, and no event is sent.
     */
    public void clear() {
        if (friendItems != null) {
            friendItems.clear();
        }
        if (troopItems != null) {
            troopItems.clear();
        }
        if (mFriendListMap != null) {
            mFriendListMap.clear();
        }
        if (discussionItems != null) {
            discussionItems.clear();
        }
        if (discussionMembers != null) {
            discussionMembers.clear();
        }
    }

    /**
     * Stores the caller's list as is; the event's null item marks a whole-list replacement.
     */
    public synchronized void setTroopList(List set, int flags) {
        troopItems = set;
        FriendDataEvent friendsDataEvent = new FriendDataEvent(this);
        friendsDataEvent.item = null;
        friendsDataEvent.flag = flags;
        setChanged();
        notifyObservers(friendsDataEvent);
    }

    /**
     * Returns the first entry whose DiscussUin is exactly equal (case-sensitive), or null when
     * nothing matches or the list is empty.
     */
    public DiscussionInfo findDiscussion(String uin) {
        DiscussionInfo list2 = null;
        if (discussionItems != null && discussionItems.size() != 0 && uin != null) {
            List list = new ArrayList();
            list.addAll(discussionItems);
            for (Object obj : list) {
                list2 = (DiscussionInfo) obj;
                if (uin.equals(list2.DiscussUin)) {
                    return list2;
                }
            }
            return null;
        }
        return null;
    }

    public List getFriendItems() {
        return friendItems;
    }

    public List getTroopList() {
        return troopItems;
    }

    public List getDiscussionMembers(String DiscussUin) {
        if (discussionMembers != null && DiscussUin != null) {
            return (List) discussionMembers.get(DiscussUin);
        }
        return null;
    }

    /**
     * Falls back in three steps: name, then nick, then the uin itself. For example, a friend with
     * empty name and nick, or an unknown uin "10001", yields "10001".
     */
    public String getFriendName(String friendQQ) {
        FriendListItem item = findFriend(friendQQ);
        if (item != null && item.mFriends != null) {
            String name = item.mFriends.name;
            if (name == null || name.length() <= 0) {
                name = item.mFriends.nick;
            }
            return (name == null || name.length() <= 0) ? String.valueOf(friendQQ) : name;
        }
        return String.valueOf(friendQQ);
    }

    public List getDiscussions() {
        return discussionItems;
    }

    /**
     * Also returns null when friendItems is null or empty, even if the map still holds entries.
     */
    public FriendListItem findFriend(String uin) {
        if (friendItems == null || friendItems.size() == 0 || uin == null || mFriendListMap == null || mFriendListMap.size() == 0) {
            return null;
        }
        return (FriendListItem) mFriendListMap.get(uin);
    }

    public Map getDiscussionMemberMap() {
        return discussionMembers;
    }

    public Friends getFriend(String uin) {
        FriendListItem item = findFriend(uin);
        if (item != null) {
            return item.mFriends;
        }
        return null;
    }

    /**
     * Returns 0 for an unknown uin.
     */
    public short getFaceId(String uin) {
        FriendListItem friend = findFriend(uin);
        if (friend != null && friend.mFriends != null) {
            return friend.mFriends.faceid;
        }
        return 0;
    }

    public boolean isFriend(String uin) {
        return findFriend(uin) != null;
    }

    public DiscussionInfo getDiscussionInfo(String uin) {
        return findDiscussion(uin);
    }

    /**
     * A known friend counts as grouped only when groupid is zero or more. An unknown uin or a
     * negative groupid gives false.
     */
    public boolean isFriendGrouped(String uin) {
        Friends friends = getFriend(uin);
        return friends != null && friends.groupid >= 0;
    }
}
