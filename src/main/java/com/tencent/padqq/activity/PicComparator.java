/*
 * Orders chat background pictures by their thumb names, read as numbers.
 */
package com.tencent.padqq.activity;

import com.tencent.padqq.module.chat.background.ChatBgPicInfo;

import java.util.Comparator;

/**
 * Album pictures in the order they were added (their names are the times they were added).
 */
public class PicComparator implements Comparator<ChatBgPicInfo> {

	private ChatBackgroundActivity activity;

	public PicComparator(ChatBackgroundActivity activity) {
		this.activity = activity;
	}

	public int compare(ChatBgPicInfo a, ChatBgPicInfo b) {
		try {
			// Numeric order puts "9" before "10", which string order would reverse.
			return Long.compare(Long.parseLong(a.thumbName), Long.parseLong(b.thumbName));
		} catch (NumberFormatException e) {
			// If either name is not a number, both are compared as strings.
			return a.thumbName.compareTo(b.thumbName);
		}
	}
}
