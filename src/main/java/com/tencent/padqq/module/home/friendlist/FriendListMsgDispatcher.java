/*
 * A dispatcher for one account and dispatch type. Each UI message id maps to one action on the
 * card, and ids not listed are ignored.
 */
package com.tencent.padqq.module.home.friendlist;

import android.os.Message;

import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.constants.MsgConstants;

/**
 * UI messages of the account for the contacts card: a new face redraws that friend's row, network
 * changes redraw the faces (gray when offline), and changes of friends, troops or discussions
 * reload that tab.
 */
class FriendListMsgDispatcher extends HandlerMsgDispatcher {

	private FriendListCard card;

	FriendListMsgDispatcher(FriendListCard card, String uin, short dispatchType) {
		super(uin, dispatchType);
		this.card = card;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MsgConstants.MSG_WHAT_GET_FACE:
			// Only a String object is handled; it is passed to refreshFriendFace.
			if (msg.obj instanceof String) {
				card.refreshFriendFace((String) msg.obj);
			}
			break;
		case MsgConstants.MSG_WHAT_NET_STATE_CHANGE:
		case MsgConstants.MSG_WHAT_CONNECTION_CHANGE:
			// A redraw only: the data stays the same and the adapter draws the faces again.
			card.friendListAdapter.notifyDataSetChanged();
			break;
		case MsgConstants.MSG_WHAT_ADD_FRIEND:
		case MsgConstants.MSG_WHAT_DELETE_FRIEND:
		case MsgConstants.MSG_WHAT_DELETE_FRIEND_IN_LIST:
		case MsgConstants.MSG_WHAT_UPDATE_FRIENDS_DETAILS:
			// Friend changes reload the whole friend list, not just one row.
			card.loadFriendList();
			break;
		case MsgConstants.MSG_WHAT_ADD_TROOP:
		case MsgConstants.MSG_WHAT_TROOP_MASK:
		case MsgConstants.MSG_WHAT_TROOP_MASK_ALL:
		case MsgConstants.MSG_WHAT_DEL_TROOP_MESSAGE:
			// Troop additions, masks and deleted troop messages all refresh the troop tab.
			card.refreshTroops();
			break;
		case MsgConstants.MSG_WHAT_DISCUSSION_CHANGE_NAME:
		case MsgConstants.MSG_WHAT_DISCUSSION_QUIT:
		case MsgConstants.MSG_WHAT_UPDATE_DISCUSSION_DETAILS:
		case MsgConstants.MSG_WHAT_CREATE_DISCUSS_SUCCESS:
		case MsgConstants.MSG_WHAT_DELETE_DISCUSS_MEMBER:
		case MsgConstants.MSG_WHAT_UPDATE_DISCUSS_MEMBER:
			card.refreshDiscussions();
			break;
		default:
			break;
		}
	}
}
