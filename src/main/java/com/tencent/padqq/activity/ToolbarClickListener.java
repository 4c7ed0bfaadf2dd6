/*
 * Dispatches by view id, and each button checks its own precondition. The camera needs external
 * storage and location needs GPS, while video, doodle and gallery open directly.
 */
package com.tencent.padqq.activity;

import android.content.Intent;
import android.view.View;

import com.tencent.padqq.R;
import com.tencent.padqq.module.lbs.LBSController;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.widget.PadQQToast;

/**
 * Buttons of the chat toolbar: camera, video, doodle, location and gallery.
 */
class ToolbarClickListener implements View.OnClickListener {
    private final ChatWindowActivity activity;

    ToolbarClickListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.chat_camera:
            // Without external storage, a toast is shown and no photo is started.
            if (ToolUtils.isExtStorageAvailable()) {
                activity.takePhoto();
            } else {
                PadQQToast.makeText(activity, R.string.chat_no_sdcard, 0).showOnMainThread();
            }
            break;
        case R.id.chat_video:
            activity.openVideoChat();
            break;
        case R.id.chat_doodle:
            activity.openDoodle();
            break;
        case R.id.chat_location:
            // With GPS off the user is sent to location settings instead, and no chooser opens.
            if (activity.isGpsEnabled()) {
                // the chooser opens at the device's position (its own default when there is none yet)
                activity.startActivityForResult(new Intent(activity, ChooseLocationActivity.class).putExtra("lbs_position",
                        LBSController.getInstance(null).refreshPosition()), ChatWindowActivity.CHOOSE_LOCATION_CODE);
            } else {
                activity.openLocationSettings();
            }
            break;
        case R.id.chat_photo:
            // The gallery pick is made with UPLOAD_LOCALPHOTO_REQUEST as its request code.
            ChatWindowActivity.callPickImage(activity, ChatWindowActivity.UPLOAD_LOCALPHOTO_REQUEST);
            break;
        // Clicks from any other view id are ignored.
        default:
            break;
        }
    }
}
