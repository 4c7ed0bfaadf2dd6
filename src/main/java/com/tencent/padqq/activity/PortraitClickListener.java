/*
 * Opens one photo of the profile wall in ImagePreviewActivity, with the uins, the key and the
 * local 640 path. The answer comes back to ProfileActivity under PORTRAIT_PREVIEW_REQUEST.
 */
package com.tencent.padqq.activity;

import android.content.Intent;
import android.view.View;

import com.qq.taf.jce.HexUtil;
import com.tencent.padqq.module.friendinfo.LbsPortraitUtil;
import com.tencent.padqq.utils.image.ImagePreviewActivity;
import com.tencent.padqq.utils.image.ImagePreviewConstant;

/**
 * A picture of the photo wall opens large; on the own wall the preview may delete it.
 */
class PortraitClickListener implements View.OnClickListener {
	private final ProfileActivity activity;
	private final String fileKey;

	PortraitClickListener(ProfileActivity activity, String fileKey) {
		this.activity = activity;
		this.fileKey = fileKey;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ImagePreviewActivity.class);
		// Both uins must be numeric strings, or Long.parseLong throws.
		intent.putExtra("selfUin", Long.parseLong(activity.profileInfo.selfUin));
		intent.putExtra("revUin", Long.parseLong(activity.profileInfo.uin));
		intent.putExtra("type", ImagePreviewConstant.REQUEST_CODE_PORTRAIT_PREVIEW);
		// The key is held as a hex string and passed on as bytes.
		intent.putExtra("filekey", HexUtil.hexStr2Bytes(fileKey));
		intent.putExtra("imgPath", LbsPortraitUtil.getPortrailPath(activity.profileInfo.selfUin, fileKey,
				LbsPortraitUtil.IMG_SCALE_640));
		// isMe lets the preview know this is the user's own wall.
		intent.putExtra("isMe", activity.isMe);
		activity.startActivityForResult(intent, ProfileActivity.PORTRAIT_PREVIEW_REQUEST);
	}
}
