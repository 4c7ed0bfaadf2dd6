/*
 * Builds the verification message by filling the template's placeholders with the answer boxes'
 * texts in order, then sends it through the inherited click handler.
 */
package com.tencent.padqq.activity;

import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Sends the friend request with the answers to the person's questions, each put in place of an
 * ${answer} of the question text.
 */
class AddFriendVerifyQuestionsSubmitListener extends AddFriendVerifySubmitListener {
	private final StringBuffer template;

	AddFriendVerifyQuestionsSubmitListener(AddFriendVerifyActivity activity, StringBuffer template,
			ArrayList<String> questions, ViewGroup questionGroup, String uin) {
		super(activity, uin);
		this.template = template;
	}

	@Override
	String message() {
		StringBuilder message = new StringBuilder(template);
		for (int i = 0; i < activity.answerInputs.size(); i++) {
			// Each pass takes the first remaining placeholder, so the i-th answer fills the i-th
			// one: template "A:${answer} B:${answer}" with answers x and y gives "A:x B:y", and
			// the template itself is left unchanged.
			int at = message.indexOf("${answer}");
			if (at >= 0) {
				message.replace(at, at + "${answer}".length(), activity.answerInputs.get(i).getText().toString());
			}
		}
		return message.toString();
	}
}
