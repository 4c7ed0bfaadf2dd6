/*
 * Plain holder; dateText stays null until it is set.
 */
package com.tencent.padqq.module.chat;

/**
 * Text of a date row in the chat history list.
 */
public class ChatHistoryDate {
	private String dateText;

	public void setDateText(String dateText) {
		this.dateText = dateText;
	}

	public String getDateText() {
		return dateText;
	}
}
