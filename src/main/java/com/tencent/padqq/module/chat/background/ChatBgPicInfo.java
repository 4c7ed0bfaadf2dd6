/*
 * Holds the names and URLs of one chat background and its thumbnail.
 */
package com.tencent.padqq.module.chat.background;

/**
 * chat bg info
 */
public class ChatBgPicInfo
{
	public String thumbName;
	public String bgName;
	public String bgUrl;
	public String thumbUrl;
}
