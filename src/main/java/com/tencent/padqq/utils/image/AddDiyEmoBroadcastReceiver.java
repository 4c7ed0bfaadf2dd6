/*
 * Broadcast receiver tied to an add-item action string and an item-path extra key; onReceive
 * returns at once when the incoming intent has no action.
 */
package com.tencent.padqq.utils.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 添加自定义表情的广播接收器
 */
public class AddDiyEmoBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION_ADD_DIY_EMO_ITEM = "com.tencent.hd.qq.ChatEmotion.AddDiyEmo";
	public static final String DIY_EMO_ITEM_PATH = "diy_emo_item_path";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction() == null) {
			return;
		}
	}

}
