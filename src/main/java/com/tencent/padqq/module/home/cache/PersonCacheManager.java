/*
 * Holds one process-wide set of person caches for the current account: strangers, LBS cards, troop
 * members and the FriendDataCache. It also resolves a display name for an identity by its type
 * code, trying whichever cache that type uses. Callers reach it through getInstance, and clearAll
 * empties every cache without replacing the instance.
 */
package com.tencent.padqq.module.home.cache;

import android.text.TextUtils;

import com.tencent.msfqq2011.im.struct.Card;
import com.tencent.msfqq2011.im.struct.DiscussionInfo;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.Stranger;
import com.tencent.msfqq2011.im.struct.TroopMemberInfo;

public class PersonCacheManager {
	private static PersonCacheManager mCacheManager = null;
	private String uin = null;
	private StrangerCache strangerCache = null;
	private FriendDataCache friendDataCache = null;
	private LBSFriendsCache lbsFriendsCache = null;
	private TroopMemberCache troopMemberCache = null;
	private PersonCacheManager(String uin) {
		this.uin = uin;
		strangerCache = new StrangerCache();
		lbsFriendsCache = new LBSFriendsCache();
		troopMemberCache = new TroopMemberCache();
		friendDataCache = new FriendDataCache(this.uin);
	}
	
	/**
	 * A new manager, with new empty caches, replaces the old one only when the given uin is
	 * non-null and differs from the current one. A null uin returns the existing instance, or
	 * creates one with a null uin if none exists yet.
	 */
	public static PersonCacheManager getInstance(String uin) {
		if (mCacheManager == null || (uin != null && !uin.equals(mCacheManager.uin))) {
			mCacheManager = new PersonCacheManager(uin);
		}
		
		return mCacheManager;
	}
	
	public StrangerCache getStrangerCache() {
		return strangerCache;
	}
	
	//获取显示名称
	public String getName(String uin, int type) {
		return resolveName(uin, type, null);
	}

	public String getName(String uin, int type, String strContext) {
		return resolveName(uin, type, strContext);
	}
	
	//每个对象都有一个显示名字
	public String resolveName(String userIdentity, int identityType, 
			String strContext) {
		// Returns null for unknown type codes and for any identity the chosen cache cannot
		// resolve, except types 0 and 1. Those two delegate to FriendDataCache, which falls back
		// to the id string itself.
		String result = null;
		switch (identityType) {
		case 0:
			result = friendDataCache.getFriendName(userIdentity);
			break;
		
		// strContext must carry the troop code here, because members are cached under the troop
		// code and member uin together. The troop nick is preferred over the friend nick.
		case 1000:
			if (!TextUtils.isEmpty(strContext)) {
				TroopMemberInfo memnerInfo = troopMemberCache.getMember(strContext, userIdentity);
				if (memnerInfo != null) {
					result = memnerInfo.troopnick;
					if (TextUtils.isEmpty(result)) {
						result = memnerInfo.friendnick;
					}
				}
			}
			break;
			
		case 1001:
			// The remark on the card wins over its nick; both are read only when the card is
			// cached.
			final Card card = lbsFriendsCache.getCard(userIdentity);
			if (card != null) {
				result = card.strReMark;
				if (TextUtils.isEmpty(result)) {
					result = card.strNick;
				}
			}
			break;
			
		case 1:
			result = friendDataCache.getTroopName(userIdentity);
			break;
			
		case 1003:
			final Stranger stranger = strangerCache.getStranger(userIdentity);
			if (stranger != null) {
				result = stranger.name;
			}
			break;
			
		case 2000:
			final DiscussionInfo discussInfo = friendDataCache.findDiscussion(userIdentity);
			if (discussInfo != null) {
				result = discussInfo.Name;
			}
			break;
			
		case 1004:
			// Unlike getFriendName, an empty but non-null name is returned as is. A uin that is
			// not a friend is retried as a stranger (type 1003).
			final Friends friend = friendDataCache.getFriend(userIdentity);
			if (friend != null) {
				if (friend.name != null) {
					result = friend.name;
				} else if (friend.nick != null) {
					result = friend.nick;
				}
			} else {
				result = resolveName(userIdentity, 1003, null);
			}
			break;
			
		default:
			break;
		}
		
		return result;
	}
	
	public FriendDataCache getFriendDataCache() {
		return friendDataCache;
	}
	
	public LBSFriendsCache getLBSFriendsCache() {
		return lbsFriendsCache;
	}
	
	public TroopMemberCache getTroopMemberCache() {
		return troopMemberCache;
	}
	
	public void clearAll() {
		strangerCache.clear();
		lbsFriendsCache.clear();
		troopMemberCache.clear();
		friendDataCache.clear();
	}
}
