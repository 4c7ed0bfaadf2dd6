/*
 * Maps a tapped view's id to one action on the activity: toggling the microphone, camera or video,
 * or ending the call through callCloseVideo with the user-close text. Every view not matched, for
 * example the video surface, falls through to refreshBars.
 */
package com.tencent.padqq.module.video;

import android.view.View;

import com.tencent.padqq.R;

/**
 * Buttons of the call screen: microphone, camera, video pause and hang up; a tap elsewhere shows
 * the tool bar.
 */
class ChatVideoClickListener implements View.OnClickListener {
    private final ChatVideoActivity activity;

    ChatVideoClickListener(ChatVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_audio_btn_container) {
            activity.toggleMicrophone();
        } else if (id == R.id.video_camera_btn_container) {
            activity.toggleCamera();
        } else if (id == R.id.video_speaker_btn_container) {
            activity.toggleVideo();
        } else if (id == R.id.video_hangup_btn_container || id == R.id.callee_panel) {
            ChatVideoActivity.callCloseVideo(activity, activity.getString(R.string.text_netvideo_close_by_user));
        } else {
            // Any other view this listener is set on only brings the bars back, with no change to
            // the call.
            activity.refreshBars();
        }
    }
}
