/*
 * Adds no behaviour: the inherited message() sends the single answer box's text.
 */
package com.tencent.padqq.activity;

/**
 * Sends the friend request with the answer to the person's question.
 */
class AddFriendVerifyQuestionSubmitListener extends AddFriendVerifySubmitListener {
	AddFriendVerifyQuestionSubmitListener(AddFriendVerifyActivity activity, String uin) {
		super(activity, uin);
	}
}
