// Stand-in for the video engine's service (com.tencent.qq.video.VcController): one call at a time between two accounts.
// Call signalling goes out through the app's net channel (which sends it through the server) and comes back in through
// AbstractNetChannel.receiveVideoCall; camera frames go raw, no codec, to the peer as a server push (VideoSvc.Frame).
// Events reach the listeners on the main thread. The channel of a call is ready once it is accepted and the local side
// has set its camera format.
package com.tencent.qq.video;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

public class VcController extends Service {

	// Signalling: 'V', 1, type (1 request, as the app's receiver expects at [2]), from uin, to uin.
	static final byte REQUEST = 1, ACCEPT = 2, REJECT = 3, CLOSE = 4, PAUSE = 5, RESUME = 6;
	private static final int IDLE = 0, REQUESTING = 1, CONNECTED = 2;
	private static final String FRAME_CMD = "VideoSvc.Frame";

	public final VcCapability mCapa = new VcCapability();
	private final IBinder binder = new LocalBinder();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<IVideoEventListener> listeners = new CopyOnWriteArrayList<IVideoEventListener>();
	private final Set<Long> incoming = new HashSet<Long>();
	private final Set<String> framesFor = new HashSet<String>();
	private AbstractNetChannel channel;
	private long self;
	private long peer;
	private int state = IDLE;
	private boolean localReady;
	private boolean readyFired;
	private int cameraFormat;
	private int speakerVolume = 255;
	private Runnable expiry;

	public class LocalBinder extends Binder {

		public VcController getService() {
			return VcController.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void setNetChannel(AbstractNetChannel c) {
		channel = c;
		c.engine = this;
	}

	public void addEventListener(IVideoEventListener l) {
		listeners.addIfAbsent(l);
	}

	public void initConfig(String appId, String productId, String lc, String imei) {
	}

	public void setConfig(Context context, String videoType) {
	}

	private interface Event {
		void fire(IVideoEventListener l);
	}

	private void post(final Event e) {
		main.post(new Runnable() {
			public void run() {
				for (IVideoEventListener l : listeners) {
					e.fire(l);
				}
			}
		});
	}

	private void send(byte type, long to) {
		AbstractNetChannel c = channel;
		if (c != null) {
			c.sendVideoCall(ByteBuffer.allocate(19).put((byte) 'V').put((byte) 1).put(type).putLong(self).putLong(to).array());
		}
	}

	private void end() {
		state = IDLE;
		localReady = readyFired = false;
		if (expiry != null) {
			main.removeCallbacks(expiry);
			expiry = null;
		}
	}

	private void readyIfBoth() {
		if (state == CONNECTED && localReady && !readyFired) {
			readyFired = true;
			final long uin = peer;
			post(l -> l.onChannelReady(uin));
		}
	}

	private void listenForFrames() {
		String uin = String.valueOf(self);
		if (framesFor.add(uin)) {
			StubServer.get().registerPush(uin, FRAME_CMD, new IBaseActionListener() {
				public void onActionResult(FromServiceMsg msg) {
					final long from = msg.extraData.getLong("from");
					final byte[] image = msg.extraData.getByteArray("image");
					final int rotation = msg.extraData.getInt("rotation");
					synchronized (VcController.this) {
						if (state != CONNECTED || peer != from) {
							return;
						}
					}
					if (channel != null) {
						channel.dataTransfered(1, image.length);
					}
					post(l -> l.onRecvVideoData(from, image, rotation));
				}
			});
		}
	}

	// Expire: the request ends unanswered after this many ms.
	public synchronized int requestVideo(long selfUin, final long peerUin, int type, byte[] extra, int netType, int expire) {
		if (state != IDLE) {
			return state == REQUESTING && peer == peerUin ? 0 : -1;
		}
		self = selfUin;
		peer = peerUin;
		state = REQUESTING;
		localReady = readyFired = false;
		listenForFrames();
		send(REQUEST, peerUin);
		expiry = new Runnable() {
			public void run() {
				synchronized (VcController.this) {
					if (state != REQUESTING || peer != peerUin) {
						return;
					}
					send(CLOSE, peerUin);
					end();
				}
				post(l -> l.onOperationTimeOut(peerUin));
			}
		};
		main.postDelayed(expiry, expire);
		return 0;
	}

	public synchronized int acceptVideo(long selfUin, long peerUin, int type, int netType) {
		if (state != IDLE || !incoming.remove(peerUin)) {
			return -1;
		}
		self = selfUin;
		peer = peerUin;
		state = CONNECTED;
		localReady = readyFired = false;
		listenForFrames();
		send(ACCEPT, peerUin);
		return 0;
	}

	public synchronized int rejectVideo(long selfUin, long peerUin) {
		incoming.remove(peerUin);
		self = selfUin;
		send(REJECT, peerUin);
		return 0;
	}

	public synchronized int closeVideo(long selfUin, long peerUin) {
		if (state == IDLE || peer != peerUin) {
			return -1;
		}
		send(CLOSE, peerUin);
		end();
		return 0;
	}

	public synchronized int pauseVideo(long peerUin) {
		if (state != CONNECTED || peer != peerUin) {
			return -1;
		}
		send(PAUSE, peerUin);
		return 0;
	}

	public synchronized int resumeVideo(long peerUin) {
		if (state != CONNECTED || peer != peerUin) {
			return -1;
		}
		send(RESUME, peerUin);
		return 0;
	}

	// The local side is set up for a call once its camera format is known.
	public synchronized void setCameraImageFromat(int format) {
		cameraFormat = format;
		localReady = true;
		readyIfBoth();
	}

	// Signalling for the account selfUin from the peer.
	synchronized boolean receive(long selfUin, byte[] data) {
		if (data == null || data.length < 19 || data[0] != 'V') {
			return false;
		}
		ByteBuffer in = ByteBuffer.wrap(data, 3, 16);
		final long from = in.getLong();
		long to = in.getLong();
		if (to != selfUin) {
			return false;
		}
		boolean current = state != IDLE && peer == from;
		switch (data[2]) {
		case REQUEST:
			if (!(current && state == REQUESTING) && incoming.add(from)) {
				post(l -> l.onRequestVideo(from));
			}
			break;
		case ACCEPT:
			if (current && state == REQUESTING) {
				state = CONNECTED;
				if (expiry != null) {
					main.removeCallbacks(expiry);
					expiry = null;
				}
				post(l -> l.onAcceptedVideo(from));
				readyIfBoth();
			}
			break;
		case REJECT:
			if (current && state == REQUESTING) {
				end();
				post(l -> l.onRejectVideo(from));
			}
			break;
		case CLOSE:
			if (incoming.remove(from)) {
				post(l -> l.onCancelRequest(from));
			} else if (current) {
				end();
				post(l -> l.onCloseVideo(from));
			}
			break;
		case PAUSE:
			if (current && state == CONNECTED) {
				post(l -> l.onPauseVideo(from));
			}
			break;
		case RESUME:
			if (current && state == CONNECTED) {
				post(l -> l.onResumeVideo(from));
			}
			break;
		default:
			return false;
		}
		return true;
	}

	// A camera frame to the peer of the call; toUin 0 means that peer.
	public int sendVideoData(long selfUin, long toUin, byte[] image, int format, int width, int height, int offset, long rotation) {
		long to;
		synchronized (this) {
			if (state != CONNECTED) {
				return -1;
			}
			to = toUin != 0 ? toUin : peer;
		}
		FromServiceMsg msg = new FromServiceMsg(String.valueOf(to), FRAME_CMD);
		msg.extraData.putLong("from", selfUin);
		msg.extraData.putByteArray("image", image);
		msg.extraData.putInt("rotation", (int) rotation);
		msg.setMsgSuccess();
		if (channel != null) {
			channel.dataTransfered(0, image.length);
		}
		return StubServer.get().push(String.valueOf(to), FRAME_CMD, msg) ? 0 : -1;
	}

	public int setAudioNSStatus(boolean on, int mode) {
		return 0;
	}

	public int setAudioECStatus(boolean on, int nlpMode, int ecMode) {
		return 0;
	}

	public int setAudioAGCStatus(boolean on, int mode) {
		return 0;
	}

	public int setAudioInputMute(boolean mute, long uin) {
		return 0;
	}

	public int setAudioOutputMute(boolean mute) {
		return 0;
	}

	public int setAudioLoudspeakerStatus(boolean on) {
		return 0;
	}

	public int setAudioSpeakerVolume(int volume) {
		speakerVolume = volume;
		return 0;
	}

	public int getAudioSpeakerVolume() {
		return speakerVolume;
	}

	public int setAudioMicVolume(int volume) {
		return 0;
	}
}
