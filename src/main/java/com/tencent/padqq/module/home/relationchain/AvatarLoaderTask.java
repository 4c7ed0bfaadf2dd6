/*
 * Fetches the account's head bitmap from FaceCache, square at avatarSize, and sends it to the
 * card's handler as MSG_AVATAR, so only the handler's thread touches the ImageView.
 */
package com.tencent.padqq.module.home.relationchain;

import com.tencent.padqq.utils.FaceCache;

/**
 * Loads the account's large head off the UI thread and hands it to the panel's handler.
 */
class AvatarLoaderTask implements Runnable {

	private RelationChainCard card;

	AvatarLoaderTask(RelationChainCard card) {
		this.card = card;
	}

	@Override
	public void run() {
		card.handler.obtainMessage(CardHandler.MSG_AVATAR, FaceCache.getInstance(card.account).getHeadBitmap(
				card.account, 0, card.account, false, true, 1, card.avatarSize, card.avatarSize, true))
				.sendToTarget();
	}
}
