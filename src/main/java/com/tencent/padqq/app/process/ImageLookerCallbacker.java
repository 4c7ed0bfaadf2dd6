/*
 * Helper callback for the image viewer's process; onRecvMsg discards every message it is given.
 */
package com.tencent.padqq.app.process;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.HelperCallbacker;

/**
 * The image viewer's process logs no account in, so no helper reply reaches it.
 */
public class ImageLookerCallbacker extends HelperCallbacker {

	private ImageLookerAppProxy appProxy;

	public ImageLookerCallbacker(ImageLookerAppProxy appProxy) {
		this.appProxy = appProxy;
	}

	@Override
	public void onRecvMsg(FromServiceMsg msg) {
	}
}
