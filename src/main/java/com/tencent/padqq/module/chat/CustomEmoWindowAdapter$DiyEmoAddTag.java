package com.tencent.padqq.module.chat;

/**
 * Holds the adapter that created it; one instance per adapter.
 */
public class CustomEmoWindowAdapter$DiyEmoAddTag {
	final CustomEmoWindowAdapter adapter;
	
	public CustomEmoWindowAdapter$DiyEmoAddTag(CustomEmoWindowAdapter customemowindowadapter){
		super();
		this.adapter = customemowindowadapter;
	}
}
