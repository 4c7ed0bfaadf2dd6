// Stand-in for the video engine's event callbacks (com.tencent.qq.video.IVideoEventListener); the peer is given by uin.
package com.tencent.qq.video;

public interface IVideoEventListener {

	void onRequestVideo(long uin);

	void onAcceptedVideo(long uin);

	void onRejectVideo(long uin);

	void onCancelRequest(long uin);

	void onChannelReady(long uin);

	void onCloseVideo(long uin);

	void onPauseVideo(long uin);

	void onResumeVideo(long uin);

	void onRequestAudio(long uin);

	void onApptypeNotSuit(long uin);

	void onNotSupportVersion(long uin);

	void onVideoConflict(long uin);

	void onFriendOffline(long uin);

	void onNetworkBufferFull(long uin, long reason);

	void onNetworkTimeOut(long uin);

	void onOperationTimeOut(long uin);

	void onUnknownReasonClosed(long uin);

	void onNetworkDisconnect(long uin);

	void onNetworkError(long uin, long error);

	// A frame from the peer: raw camera bytes in the format and size the sender's capability names, turned by
	// rotation quarter turns.
	void onRecvVideoData(long uin, byte[] image, int rotation);
}
