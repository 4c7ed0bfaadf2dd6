/*
 * Static factory that builds a new home card for a slot id and account identifier.
 */
package com.tencent.padqq.frame;

import android.content.Context;

import com.tencent.padqq.frame.home.MaskSlideController;
import com.tencent.padqq.module.home.friendlist.FriendListCard;
import com.tencent.padqq.module.home.recentchat.RecentChatCard;
import com.tencent.padqq.module.home.relationchain.RelationChainCard;

/**
 * Makes the card of a home slot: 1 the recent chats (main), 2 the contacts (left), 3 the own
 * profile panel (right).
 */
public class CardFactory {

	public static CardViewBase generateChatView(int id, Context context, String identifier) {
		// Passes no slide controller; among the three cards, only the recent-chat card is given
		// one.
		return generateChatView(id, context, identifier, null);
	}

	public static CardViewBase generateChatView(int id, Context context, String identifier,
			MaskSlideController slideController) {
		switch (id) {
			case 1 :
				return new RecentChatCard(context, identifier, slideController);
			case 2 :
				return new FriendListCard(context, identifier);
			case 3 :
				return new RelationChainCard(context, identifier);
			default :
				// Any id other than 1, 2 or 3 yields null, which callers must check before use.
				return null;
		}
	}
}
