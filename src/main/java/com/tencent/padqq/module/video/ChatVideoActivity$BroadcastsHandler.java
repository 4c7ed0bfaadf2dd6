/*
 * Handles headset-plug and screen-off broadcasts for one video call screen. A headset change sets
 * the platform speakerphone and the controller's loudspeaker flag together, and screen-off closes
 * the call only when a controller exists.
 */
package com.tencent.padqq.module.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.padqq.R;

public class ChatVideoActivity$BroadcastsHandler extends BroadcastReceiver
{
  final ChatVideoActivity activity;

  public ChatVideoActivity$BroadcastsHandler(ChatVideoActivity videoActivity)
  {
	  activity = videoActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String str = intent.getAction();
    // Headset state 1 routes audio to the earpiece, and any other value routes it to the
    // loudspeaker.
    if (str.equalsIgnoreCase("android.intent.action.HEADSET_PLUG"))
    {
      // A missing state extra defaults to 0, which counts as unplugged and turns the loudspeaker
      // on.
      int i = intent.getIntExtra("state", 0);
      if (i == 1)
      {
        this.activity.audioManager.setSpeakerphoneOn(false);
        this.activity.controller.setLoudspeakerStatus(false);
      }
      else
      {
        this.activity.audioManager.setSpeakerphoneOn(true);
        this.activity.controller.setLoudspeakerStatus(true);
      }
    }
    else if (str.equalsIgnoreCase("android.intent.action.SCREEN_OFF") && this.activity.controller != null)
    {
    	// closeVideo is private, so the static helper is used, and its isClosing flag makes
    	// repeated screen-off broadcasts close only once.
    	ChatVideoActivity.callCloseVideo(this.activity, BaseApplication.getContext().getResources().getString(R.string.video_msg_interrupted));
    }
  }
}
