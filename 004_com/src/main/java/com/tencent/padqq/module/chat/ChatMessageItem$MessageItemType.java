package com.tencent.padqq.module.chat;

/**
 * Row kind codes. getMessageItemType never yields Chat_His_Date; those rows come only from the
 * date constructor.
 */
public enum ChatMessageItem$MessageItemType {
	Chat_Receive_Txt(0),
	Chat_Send_Txt(1),
	Chat_Receive_Pic(2),
	Chat_Send_Pic(3),
	Chat_Receive_Ptt(4),
	Chat_Send_Ptt(5),
	Chat_Receive_Video(6),
	Chat_Send_Video(7),
	Chat_Sys_Message(8),
	Chat_His_Date(9),
	Chat_Receive_LBS(10),
	Chat_Send_LBS(11),
	Chat_Discussion_Member_Changed(12),
	Reserved(0xFF);
	int value;
	
	private ChatMessageItem$MessageItemType(int value){
		this.value = value;
	}
}
