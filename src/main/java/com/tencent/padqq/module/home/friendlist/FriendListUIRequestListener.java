/*
 * Routes each reply to one refresh of the card, based on its serviceCmd string.
 */
package com.tencent.padqq.module.home.friendlist;

import com.tencent.padqq.app.UIRequestActionListener;

/**
 * Service replies of the account for the contacts card: a new friend list, online states or
 * signatures reload the friends, troop replies the troops, discussion replies the discussions.
 */
class FriendListUIRequestListener extends UIRequestActionListener {

	private FriendListCard card;

	FriendListUIRequestListener(FriendListCard card, short dispatchType, String uin) {
		super(dispatchType, uin);
		this.card = card;
	}

	@Override
	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
		if ("friendlist.getFriendGroupList".equals(serviceCmd)) {
			card.loadFriendList();
		} else if ("friendlist.getOnlineFriend".equals(serviceCmd)
				|| "ProfileService.GetSignature".equals(serviceCmd)) {
			// Online states and signatures do not reload the list; they post the online refresh
			// task, which FriendListCallback also accepts.
			card.friendListAdapter.postTask(FriendListAdapter.REFRESH_FRIENDLIST_CMD_GETONLINEFRIEND, null, 0);
		} else if ("friendlist.getTroopList".equals(serviceCmd)
				|| "friendlist.getMultiTroopInfo".equals(serviceCmd)) {
			card.refreshTroops();
		} else if (serviceCmd != null && serviceCmd.startsWith("QQServiceDiscussSvc.")) {
			card.refreshDiscussions();
		}
	}
}
