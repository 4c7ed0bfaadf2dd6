/*
 * Wraps either a chat message or a history-date marker as one row of the chat list and gives each
 * row a MessageItemType. Rows built from a message take their type from getMessageItemType. Date
 * rows take the type passed to their constructor. addContent gathers extra text after the
 * message's own shown text.
 */
package com.tencent.padqq.module.chat;

import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageItem {
	private QQMessage message;
	private ChatHistoryDate historyDate;
	private ChatMessageItem.MessageItemType itemType;
	
	/**
	 * Public flag that callers set directly; nothing in this class reads it.
	 */
	public boolean checked;
	
	/**
	 * Stays null until the first addContent call. After that, element 0 is the message's shown
	 * text and the added contents follow in call order.
	 */
	public List contents;

	/**
	 * Leaves message null, so getMessage returns null for these rows and addContent must not be
	 * called on them.
	 */
	public ChatMessageItem(ChatHistoryDate historyDate, ChatMessageItem.MessageItemType itemType) {
		this.historyDate = historyDate;
		this.itemType = itemType;
	}
	
	public ChatMessageItem(QQMessage message) {
		this.message = message;
		this.itemType = getMessageItemType(message);
	}
	
	/**
	 * Maps the message transfer type to a row type. Transfer types not listed here, such as 9 to
	 * 11, become text rows. The message must not be null.
	 */
	public static ChatMessageItem.MessageItemType getMessageItemType(QQMessage message){
		ChatMessageItem.MessageItemType itemType = null;
		
		// The order of the checks differs between the two cases. A received message (0) that is
		// both a video and a map link becomes a video row. A sent message (1) with a map link
		// becomes an LBS row before the video test is reached.
		switch(message.getTransferType()){
		case 0:
		{
			if(ToolUtils.isVideoMessage(message)){
				itemType = ChatMessageItem.MessageItemType.Chat_Receive_Video;
			}else if(message.getMsg() != null && message.getMsg().contains("http://maps.google.com/maps?q=")){
				itemType = ChatMessageItem.MessageItemType.Chat_Receive_LBS;
			}else{
				itemType = ChatMessageItem.MessageItemType.Chat_Receive_Txt;
			}
			break;
		}
			
		case 1:
		{
			if(message.getMsg() != null && message.getMsg().contains("http://maps.google.com/maps?q=")){
				itemType = ChatMessageItem.MessageItemType.Chat_Send_LBS;
			}else if(ToolUtils.isVideoMessage(message)){
				itemType = ChatMessageItem.MessageItemType.Chat_Receive_Video;
			}else{
				itemType = ChatMessageItem.MessageItemType.Chat_Send_Txt;
			}
			break;
		}
		
		case 2:
		{
			itemType = ChatMessageItem.MessageItemType.Chat_Receive_Pic;
			break;
		}
			
		case 3:
		{
			itemType = ChatMessageItem.MessageItemType.Chat_Send_Pic;
			break;
		}
			
		case 4:
		{
			itemType = ChatMessageItem.MessageItemType.Chat_Receive_Ptt;
			break;
		}
			
		case 5:
		{
			itemType = ChatMessageItem.MessageItemType.Chat_Send_Ptt;
			break;
		}
			
		case 6:
		{
			itemType = ChatMessageItem.MessageItemType.Chat_Receive_Video;
			break;
		}
			
		case 7:
		{
			itemType = ChatMessageItem.MessageItemType.Chat_Send_Video;
			break;
		}
			
		case 8:
		{
			itemType = ChatMessageItem.MessageItemType.Chat_Sys_Message;
			break;
		}
		
		case 12:
		{
			itemType = ChatMessageItem.MessageItemType.Chat_Discussion_Member_Changed;
			break;
		}
		default:
			// Other transfer types (9 to 11 and above) are shown as plain text rows.
			itemType = message.isSend() ? ChatMessageItem.MessageItemType.Chat_Send_Txt : ChatMessageItem.MessageItemType.Chat_Receive_Txt;
			break;
		}
		
		return itemType;
	}

	public ChatMessageItem.MessageItemType getItemType() {
		return itemType;
	}
	
	/**
	 * The first call seeds the list with the message's shown text, so two calls leave three
	 * entries: shown text, first content, second content.
	 */
	public void addContent(CharSequence content){
		if(contents == null){
			contents = new ArrayList();
			contents.add(message.getShownMsg());
		}
		
		contents.add(content);
	}

	public QQMessage getMessage() {
		return message;
	}

	public ChatHistoryDate getHistoryDate() {
		return historyDate;
	}

	/**
	 * viewType is the row's number. For 0 to 8 and 12 it matches the transfer type that maps to
	 * it. getMessageItemType never returns Chat_His_Date, so that type comes only from the
	 * date-row constructor.
	 */
	public enum MessageItemType {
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
		int viewType;
	
		private MessageItemType(int value){
			this.viewType = value;
		}
	}
}
