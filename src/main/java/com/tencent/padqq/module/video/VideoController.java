/*
 * Runs one-to-one video calls on top of a video engine controller and also acts as that engine's
 * network channel and event listener. getVcController fetches and configures the engine the first
 * time it is used and registers this object with it, so engine callbacks (the on* methods) and
 * outgoing signaling (sendVideoCall) come back through here. User actions such as request, accept,
 * pause, resume, reject and close are forwarded to the engine, while callbacks update callStates
 * and close the call through closeSession and closeVideoSession. Pending incoming requests live in
 * requestParams, and a record for each connected peer lives in requestParamSaves; each close path
 * removes them and adds a chat message. setAccount must run before any call that parses the
 * account, and setVideoInterface creates the frame queue and bitmap that resetVideoData and
 * releaseResources later drop.
 */
package com.tencent.padqq.module.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;

import com.tencent.padqq.app.constants.AppSetting;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.frame.VideoMiniModeController;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.httputils.PkgTools;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qq.video.AbstractNetChannel;
import com.tencent.qq.video.IVideoEventListener;
import com.tencent.qq.video.VcController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;
import com.tencent.padqq.R;

public class VideoController extends AbstractNetChannel implements IVideoSession, VideoRequestInterface,
        IVideoEventListener {
    Context context;
    private QQAppProxy appProxy;
    /**
     * Pending incoming requests, at most one per friendUin when entries come through
     * addRequestParam; an emptied list arms a delayed RequestTimeoutTask in removeRequestParam.
     */
    private Vector requestParams = new Vector();
    /**
     * One record per peer whose channel became ready; onChannelReady replaces any older record,
     * and the close paths remove it and pass it on to the chat message.
     */
    private Vector requestParamSaves = new Vector();
    private VcController vcController = null;
    VideoInterface videoInterface = null;
    private boolean paused = false;
    SurfaceHolder surfaceHolder;
    VcCamera camera;
    byte[] frameData = null;
    int frameCount = 0;
    Bitmap frameBitmap;
    // also serves as the lock guarding videoInterface while a session is closed
    int[] remoteFrameSizes = new int[0];
    /**
     * Index 0 holds the current call state (one of the VIDEO_* values) and index 1 the previous
     * one, which onPauseVideo and onResumeVideo fill in.
     */
    int[] callStates = new int[2];
    /**
     * Received frames waiting for updateRunnable; null after a reset until setVideoInterface
     * creates a new queue, and onRecvVideoData drops frames while it is null.
     */
    Vector frameQueue;
    private int surfaceType;
    public static int requestTimeFromQC = 0;
    String account = null;
    private static final String TAG = "VideoController";
    /**
     * Peer of the current call; set by request, accept, pause, resume and channel-ready, and used
     * by sendVideoCall as its default target.
     */
    private long peerUin;
    private int requestStatus;
    boolean requestAborted = false;
    /**
     * cancelling and cancelUin form a one-shot redirect: cancelVideoChat sets them, and the next
     * sendVideoCall sends to cancelUin and then clears both.
     */
    boolean cancelling = false;
    private long cancelUin = 0L;
    BaseActionListener actionListener = new VideoCallActionListener(this);
    private Runnable updateRunnable = new VideoUpdateRunnable(this);
    public static final int WAIT_FOR_VIDEO_REMOTE = 3;
    public static final int INIT_VIDEO_REMOTE_OK = 0;
    public static final int DATA_OK_VIDEO_REMOTE = 1;
    public static final int DATA_NULL_VIDEO_REMOTE = 2;
    public static final int SEND_TIEMOUT_VIDEO_REMOTE = 4;
    public static final int SEND_PAUSE_VIDEO_REMOTE = 5;
    public static final int FROM_VIDEOACTIVITY = 1;
    public static final int FROM_OTHERACTIVITY = 2;
    public static final int VIDEO_REQST = 5;
    public static final int VIDEO_ACTIV = 1;
    public static final int VIDEO_CONNT = 2;
    public static final int VIDEO_PAUSE = 3;
    public static final int VIDEO_CLOSE = 4;
    public static final int VIDEO_ACPTD = 6;
    public static final int VIDEO_CHAT_SHOW = 0;
    public static final int VIDEO_MINI_SHOW = 1;
    public static final int VIDEO_INITL = 0;
    Timer timeoutTimer;
    boolean pendingSwitch = false;
    int videoWidth = 0;
    int videoHeight = 0;
    private VideoNotificationInterface notificationListener = null;
    private static final long REQUEST_TIMEOUT_TIME = 60000L;
    private static final int REQUEST_TIMEOUT_TIME_SYSTEM = 7200000;
    /**
     * Static, so isInVideoing() reports it for every instance; onChannelReady sets it and
     * resetVideoData clears it.
     */
    private static boolean isInVideoing = false;

    public VideoController(QQAppProxy appProxy) {
        this.appProxy = appProxy;
        context = appProxy.getApplication().getApplicationContext();
        camera = new VcCamera(this);
        frameQueue = new Vector();
    }

    // TelephonyManager.getDefault() is hidden, so it is reached through reflection
    private String getDeviceId() {
        String str = null;
        try {
            Class<TelephonyManager> cls = TelephonyManager.class;
            // getMethod is called on the class and invoke gets a null receiver because the method
            // is static; any exception leaves the result null.
            TelephonyManager telephonyManager = (TelephonyManager) cls.getMethod("getDefault").invoke(cls,
                    (Object[]) null);
            str = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }
        return str;
    }

    private String getLanguageCode() {
        return AppSetting.getLC();
    }

    /**
     * Sets up the engine lazily, and only once the app proxy can supply it. If the proxy returns
     * null, the field stays null and the next call tries again, so each engine-backed method
     * returns -1 or does nothing until a service exists. On success it registers this object as
     * both net channel and event listener before initConfig, so engine signaling and callbacks
     * already reach this class during configuration.
     */
    private VcController getVcController() {
        if (appProxy != null) {
            if (vcController == null) {
                VcController videoService = appProxy.getVideoService();
                vcController = videoService;
                if (videoService == null) {
                    return vcController;
                }
                vcController.setNetChannel(this);
                vcController.addEventListener(this);

                QQLog.e("", "getVcCtrl  ..  ==  String.valueOf(AppSetting.APP_ID) = " + String.valueOf(AppSetting.APP_ID)
                        + ";getLc() = " + getLanguageCode()
                        + ";getDeviceIMEI()= " + getDeviceId()
                        + ";ProductID()= " + "130");

                vcController.initConfig(String.valueOf(AppSetting.APP_ID), "130", getLanguageCode(), getDeviceId());

                // The decoder and encoder both get the same format byte and a 320x240 size;
                // getStateOf and getInterruptCode set them again before each call.
                vcController.mCapa.setDecoder((byte) 4, 320, 240, true);
                vcController.mCapa.setEncoder((byte) 4, 320, 240, true);
            }
        }
        return vcController;
    }

    /**
     * Marks the interface with state 4, asks the engine to close the call with peerUin, and
     * records an "ended" message without a request record.
     */
    private void endCurrentCall() {
        if (videoInterface != null) {
            videoInterface.setVideoState(4);
        }
        closeVideo(peerUin);
        String string = BaseApplication.getContext().getResources().getString(R.string.video_msg_ended);
        addVideoMessage(peerUin, string, null);
    }

    /**
     * Local teardown after a call. It marks the state as closed and clears the static in-call
     * flag. It switches the loudspeaker off, which goes through the engine. It drops the frame
     * queue and recycles the bitmap, so later frames are discarded until setVideoInterface runs
     * again, and finally releases the camera.
     */
    private void resetVideoData() {
        QQLog.i(TAG, "self:video jdoe  closeVideoData....." + "peerUin = ");
        callStates[0] = VIDEO_CLOSE;
        isInVideoing = false;
        // setLoudspeakerStatus reaches the engine through getVcController, so this step can also
        // start the engine's lazy setup.
        setLoudspeakerStatus(false);
        if (frameQueue != null) {
            frameQueue.clear();
            frameQueue = null;
        }
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        frameData = null;
        frameCount = 0;
        if (camera != null) {
            camera.releaseCamera();
        }
    }

    private void addVideoMessage(long j, String str, VideoRequestParamSave videoRequestParamSave) {
        VideoAddMessage.addMessage(videoRequestParamSave, j, str, account);
    }

    private void setRequestStatus(int i) {
        requestStatus = i;
    }

    /**
     * Long.parseLong throws NumberFormatException for null or non-numeric text, so callers that
     * pass account depend on setAccount having run.
     */
    private long parseUin(String str) {
        return Long.parseLong(str);
    }

    /**
     * Appends one line to a fixed log file and ignores any I/O error.
     */
    private void writeDebugLog(String str) {
        try {
            PrintWriter printWriter = new PrintWriter(new FileOutputStream(new File("/mnt/sdcard/com.tencent" +
                    ".qq.videochat.log"), true));
            printWriter.println(str);
            printWriter.flush();
            printWriter.close();
        } catch (Exception e) {
        }
    }

    public static boolean isInVideoing() {
        return isInVideoing;
    }

    public int getCallState() {
        return callStates[0];
    }

    /**
     * Runs the update runnable directly on the calling thread; it is not posted to a handler.
     */
    public void fireUpdate() {
        if (updateRunnable != null) {
            updateRunnable.run();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void releaseInterface() {
        if (videoInterface != null) {
            videoInterface.stopVideo();
        }
    }

    @Override
    public int getState() {
        return requestStatus;
    }

    /**
     * Starts an outgoing request to frmUin despite its name. It returns -1 when no account is set
     * or no engine exists, -2 when the application reports no network support, and otherwise the
     * engine's requestVideo result. Only a result of 0 moves both the call state and requestStatus
     * to VIDEO_ACTIV.
     */
    @Override
    public int getStateOf(long frmUin) {
        QQLog.i(TAG, "video jdoe  request......");
        int returnL = -1;
        if (account != null) {
            // peerUin is set before any check passes, so a failed request still changes the target
            // that sendVideoCall uses.
            peerUin = frmUin;
            requestAborted = false;
            if (!BaseApplication.isNetSupport()) {
                returnL = -2;
            } else {
                VcController vcController = getVcController();
                if (vcController != null) {
                    vcController.mCapa.setEncoder((byte) 4, 320, 240, true);
                    vcController.mCapa.setDecoder((byte) 4, 320, 240, true);
                    int mNetWorkType = getNetworkType();
                    // The request expiry is 60000 ms, the same value as REQUEST_TIMEOUT_TIME.
                    int mExpiredIntval = 60000;
                    returnL = vcController.requestVideo(parseUin(account), frmUin, 0, new byte[0], mNetWorkType, mExpiredIntval);
                    if (returnL == 0) {
                        callStates[0] = VIDEO_ACTIV;
                        setRequestStatus(VIDEO_ACTIV);
                    }
                }
            }
        }
        return returnL;
    }

    /**
     * Each audio setter below follows the same pattern: ensure the engine exists, return -1
     * without it, otherwise return the engine's own result code.
     */
    public int setAudioNsStatus(boolean isOn, int nsMode) {
        VcController vcController = getVcController();
        if (vcController == null) {
            return -1;
        }
        return vcController.setAudioNSStatus(isOn, nsMode);
    }

    public int setAudioEcStatus(boolean isOn, int nNlpMode, int nEcMode) {
        VcController vcController = getVcController();
        if (vcController == null) {
            return -1;
        }
        return vcController.setAudioECStatus(isOn, nNlpMode, nEcMode);
    }

    public int setAudioInputMute(boolean isMute, long frmUin) {
        VcController vcController = getVcController();
        if (vcController == null) {
            return -1;
        }
        return vcController.setAudioInputMute(isMute, frmUin);
    }

    @Override
    public int getNotifyCode() {
        return 0;
    }

    @Override
    public int getRoomState() {
        return 0;
    }

    public int setLoudspeakerStatus(boolean isSpeaker) {
        VcController vcController = getVcController();
        if (vcController == null) {
            return -1;
        }
        return vcController.setAudioLoudspeakerStatus(isSpeaker);
    }

    public int setSpeakerVolume(int volume) {
        VcController vcController = getVcController();
        if (vcController == null) {
            return -1;
        }
        return vcController.setAudioSpeakerVolume(volume);
    }

    public int setMicVolume(int volume) {
        VcController vcController = getVcController();
        if (vcController == null) {
            return -1;
        }
        return vcController.setAudioMicVolume(volume);
    }

    /**
     * Hands a signaling buffer from the network to the base channel's receiveVideoCall, using our
     * own uin. getVcController runs first so the engine is registered on this channel before the
     * buffer arrives. It returns 0 unless the receive result is something other than OK.
     */
    public int receiveVideoData(byte[] pDataBuffer) {
        QQLog.i(TAG, "self:video jdoe start onRecvVideoCallData....");
        getVcController();
        boolean isCallSuccess = true;
        try {
            if (receiveVideoCall(parseUin(account), pDataBuffer, null) != AbstractNetChannel.Recv.OK) {
                isCallSuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCallSuccess ? 0 : -1;
    }

    /**
     * Accepts an incoming call from frmUin despite its name. The pending request is removed before
     * the network check, so a -2 return still consumes it. On an accept result of 0, both current
     * and previous states become VIDEO_ACTIV and ChannelStartTask runs on a new thread, so it does
     * not block the caller.
     */
    @Override
    public int getInterruptCode(long frmUin) {
        QQLog.i(TAG, "video jdoe  ackRequest......dwToUin = " + frmUin);
        if (account == null) {
            return -1;
        }
        requestAborted = false;
        peerUin = frmUin;
        removeRequestParam(String.valueOf(frmUin));
        if (!BaseApplication.isNetSupport()) {
            return -2;
        }
        VcController vcController = getVcController();
        if (vcController == null) {
            return -1;
        }
        vcController.mCapa.setEncoder((byte) 4, 320, 240, true);
        vcController.mCapa.setDecoder((byte) 4, 320, 240, true);
        int nwkMode = getNetworkType();
        int ret = vcController.acceptVideo(parseUin(account), frmUin, 0, nwkMode);
        QQLog.i(TAG, "video jdoe  ackRequest......result = " + ret);
        if (ret == 0) {
            callStates[0] = VIDEO_ACTIV;
            callStates[1] = VIDEO_ACTIV;
            new Thread(new ChannelStartTask(this)).start();
        }
        return ret;
    }

    public int setOutputMute(boolean isMute) {
        VcController vcController = getVcController();
        if (vcController == null) {
            return -1;
        }
        return vcController.setAudioOutputMute(isMute);
    }

    /**
     * Chooses one of four reactions to an incoming request. On a device from the unsupported list,
     * the request is rejected at once. With no interface, or an interface whose incoming-call mode
     * is not 0, a notification activity is started unless the notification manager already reports
     * an active notification. If the interface is already in a room with the same uin, the session
     * is closed as recalled. Otherwise the interface is moved to the new uin.
     */
    @Override
    public void onRequestVideo(long frmUin) {
        QQLog.i(TAG, "video jdoe...onRequestVideo ...frmUin = " + frmUin);
        if (!isDeviceSupported()) {
            cancelVideoChat(frmUin, 0);
        } else if (videoInterface == null || videoInterface.getIncomingCallMode() != 0) {
            if (GlobalFrameManager.getInstance().getNotificationManager() == null
                    || !GlobalFrameManager.getInstance().getNotificationManager().isNotificationActive()) {
                Intent intent = new Intent(context, VideoingNotifyActivity.class);
                intent.setFlags(268435456);
                intent.putExtra("senderUin", frmUin);
                intent.putExtra("account", account);
                context.startActivity(intent);
            }
        } else if (videoInterface.getRoomId() == frmUin) {
            closeSession(frmUin, context.getString(R.string.video_msg_recalled));
        } else {
            videoInterface.setRoomId(frmUin);
        }
    }

    /**
     * Saves the current state as previous and marks the call paused; for example [2, x] becomes
     * [3, 2]. Queued frames are discarded, and onRecvVideoData queues nothing while paused.
     */
    @Override
    public void onPauseVideo(long frmUin) {
        QQLog.i(TAG, "video jdoe onPauseVideo arg0=" + frmUin);
        // tmp is the same array as callStates, so index 1 must be copied before index 0 is
        // overwritten.
        int tmp[] = callStates;
        tmp[1] = callStates[0];
        tmp[0] = VIDEO_PAUSE;
        if (frameQueue != null) {
            frameQueue.clear();
        }
        fireUpdate();
    }

    @Override
    public void onResumeVideo(long frmUin) {
        QQLog.i(TAG, "video jdoe onResumeVideo arg0=" + frmUin);
        callStates[1] = VIDEO_PAUSE;
        callStates[0] = VIDEO_CONNT;
    }

    /**
     * Marks the peer's acceptance and tells the interface state 3; the call becomes VIDEO_CONNT
     * only later, in onChannelReady.
     */
    @Override
    public void onAcceptedVideo(long frmUin) {
        QQLog.i(TAG, "video jdoe...onAcceptedVideo ...frmUin = " + frmUin);
        callStates[0] = VIDEO_ACPTD;
        peerUin = frmUin;
        if (videoInterface != null) {
            videoInterface.setVideoState(3);
        }
    }

    @Override
    public void onRejectVideo(long frmUin) {
        QQLog.i(TAG, "video jdoe...onRejectVideo ...frmUin = " + frmUin);
        closeSession(frmUin, context.getString(R.string.video_msg_rejected));
    }

    @Override
    public void onApptypeNotSuit(long frmUin) {
        QQLog.i(TAG, "video jdoe onApptypeNotSuit arg0=" + frmUin);
        closeSession(frmUin, context.getString(R.string.video_msg_not_supported));
    }

    @Override
    public void onNotSupportVersion(long frmUin) {
        QQLog.i(TAG, "video jdoe...onNotSupportVersion ...frmUin = " + frmUin);
        closeSession(frmUin, context.getString(R.string.video_msg_not_supported));
    }

    @Override
    public void onVideoConflict(long frmUin) {
        QQLog.i(TAG, "video jdoe...onVideoConflict ...frmUin = " + frmUin);
        closeSession(frmUin, context.getString(R.string.video_msg_conflict));
    }

    @Override
    public void onFriendOffline(long frmUin) {
        QQLog.i(TAG, "video jdoe...onFriendOffline ...frmUin = " + frmUin);
        closeSession(frmUin, context.getString(R.string.video_msg_offline));
    }

    /**
     * Unlike the other failure callbacks, this one skips closeVideo and only does the local
     * cleanup in closeVideoSession.
     */
    @Override
    public void onCancelRequest(long frmUin) {
        QQLog.i(TAG, "video jdoe...onCancelRequest ...frmUin = " + frmUin);
        closeVideoSession(frmUin, context.getString(R.string.video_msg_cancelled));
    }

    @Override
    public void onRequestAudio(long frmUin) {
        QQLog.i(TAG, "video jdoe onRequestAudio arg0=" + frmUin);
    }

    /**
     * A zero uin is only logged and changes nothing. Otherwise the call becomes connected and
     * requestStatus becomes VIDEO_REQST. With an interface, video starts, state 0 is set, and the
     * peer's record is replaced by a fresh one holding seconds and milliseconds from the same
     * clock; for example 5,000,123 ms gives msgTime 5,000. Without an interface there is nothing
     * to show the call in, so the session is closed as interrupted.
     */
    @Override
    public void onChannelReady(long frmUin) {
        QQLog.i(TAG, "video jdoe...onChannelReady ...frmUin = " + frmUin);
        if (frmUin == 0L) {
            QQLog.e(TAG, "video jdoe...onChannelReady ...frmUin = " + frmUin);
        } else {
            callStates[0] = VIDEO_CONNT;
            isInVideoing = true;
            peerUin = frmUin;
            setRequestStatus(VIDEO_REQST);
            if (videoInterface != null) {
                videoInterface.startVideo();
                if (videoInterface != null) {
                    videoInterface.setVideoState(0);
                }
                Iterator iterator = requestParamSaves.iterator();
                // The loop breaks right after the removal because the iterator must not be
                // advanced once the vector has changed.
                while (true) {
                    if (iterator.hasNext()) {
                        VideoRequestParamSave videoRequestParamSave = (VideoRequestParamSave) iterator.next();
                        if (videoRequestParamSave.friendUin.equals(String.valueOf(String.valueOf(frmUin)))) {
                            requestParamSaves.remove(videoRequestParamSave);
                            break;
                        }
                    } else {
                        break;
                    }
                }
                requestParamSaves.add(new VideoRequestParamSave(String.valueOf(frmUin), (int) (System.currentTimeMillis() / 1000L), System.currentTimeMillis()));
                fireUpdate();
            } else {
                closeSession(frmUin, context.getString(R.string.video_msg_interrupted));
            }
        }
    }

    /**
     * Called for a pending request by uin string. It drops that request, which may arm the
     * empty-list timeout, notifies the listener with the parsed uin, and then calls switchCamera
     * on the interface.
     */
    @Override
    public void onVideoRequestEvent(String frdUin, int msgTime, long sysTime) {
        QQLog.i(TAG, "video jdoe refresh friendUin=" + frdUin + ";msgtime = "
                + msgTime + ";systime = " + sysTime);
        removeRequestParam(frdUin);
        if (notificationListener != null) {
            notificationListener.onVideoRequestChanged(Long.parseLong(frdUin));
        }
        if (videoInterface != null) {
            videoInterface.switchCamera();
        }
    }

    @Override
    public void onCloseVideo(long frmUin) {
        QQLog.i(TAG, "video jdoe...onCloseVideo ...frmUin = " + frmUin);
        closeSession(frmUin, context.getString(R.string.video_msg_closed_by_peer));
    }

    @Override
    public void onNetworkBufferFull(long frmUin, long reason) {
        QQLog.i(TAG, "video jdoe...onNetworkBufferFull ...frmUin = " + frmUin + ";reason = " + reason);
    }

    @Override
    public void onNetworkTimeOut(long frmUin) {
        QQLog.i(TAG, "video jdoe...onNetworkTimeOut ...frmUin = " + frmUin);
        closeSession(frmUin, context.getString(R.string.video_msg_timeout));
    }

    @Override
    public void onOperationTimeOut(long frmUin) {
        QQLog.i(TAG, "video jdoe...onOperationTimeOut ...frmUin = " + frmUin);
        closeSession(frmUin, context.getString(R.string.video_msg_no_answer));
    }

    @Override
    public void onUnknownReasonClosed(long frmUin) {
        QQLog.i(TAG, "video jdoe...onUnknownReasonClosed ...frmUin = " + frmUin);
        closeSession(frmUin, context.getString(R.string.video_msg_closed_unknown));
    }

    @Override
    public void onNetworkDisconnect(long frmUin) {
        QQLog.i(TAG, "video jdoe onNetworkDisconnect arg0=" + frmUin);
    }

    @Override
    public void onNetworkError(long frmUin, long error) {
        QQLog.i(TAG, "video jdoe...onNetworkError ...frmUin = " + frmUin + ";errorCode = " + error);
        closeSession(frmUin, context.getString(R.string.video_msg_interrupted));
    }

    /**
     * Queues a received frame with a rotation built from the frame's quarter-turn count and the
     * camera orientation. For example, with camera orientation 90 and imageFormat 1, the front
     * camera gives (360-90-90+90)%360 = 270 and the back camera gives (360-90+90)%360 = 0. The
     * frame is dropped when drawing is disabled, the data is empty, the queue is null or the call
     * is paused.
     */
    @Override
    public void onRecvVideoData(long frmUin, byte[] imageData, int imageFormat) {
        if (imageData != null && imageData.length > 0 && VideoMiniModeController.draw) {
            int deviceOrientation = imageFormat * 90;
            // This first value is always overwritten by tempOrientation below.
            int rotation = ((360 - camera.getOrientation()) + deviceOrientation) % 360;
            int tempOrientation = 0;
            if (camera.isFrontCamera()) {
                tempOrientation = ((360 - camera.getOrientation() - 90) + deviceOrientation) % 360;
            } else {
                tempOrientation = ((360 - camera.getOrientation()) + deviceOrientation) % 360;
            }
            rotation = tempOrientation;
            synchronized (imageData) {
                if (frameQueue != null && callStates[0] != VIDEO_PAUSE) {
                    frameQueue.add(new VideoFrameTask(this, imageData, rotation));
                } else {
                    return;
                }
            }
            fireUpdate();
        }
    }

    /**
     * Detaches the interface and frees the frame buffers; it does not change the call state or
     * contact the engine.
     */
    public void releaseResources() {
        if (frameQueue != null) {
            frameQueue.clear();
            frameQueue = null;
        }
        if (frameBitmap != null) {
            frameBitmap.recycle();
        }
        videoInterface = null;
    }

    /**
     * VIDEO_PAUSE counts as idle here, and isActiveState does not include it, so a paused call is
     * idle but not active.
     */
    public boolean isIdleState() {
        return callStates[0] == VIDEO_INITL || callStates[0] == VIDEO_CLOSE || callStates[0] == VIDEO_PAUSE;
    }

    public boolean isActiveState() {
        return (callStates[0] == VIDEO_ACTIV || callStates[0] == VIDEO_CONNT || callStates[0] == VIDEO_REQST || callStates[0] ==
                VIDEO_ACPTD);
    }

    public boolean isConnected() {
        return (VIDEO_CONNT == callStates[0]);
    }

    /**
     * Engine callback for outgoing signaling. While a cancel is pending, the buffer goes to
     * cancelUin and the redirect is cleared; otherwise it goes to peerUin and is dropped when that
     * is 0. The timestamp is in seconds and includes the message cache's correction interval; for
     * example 2,000 ms added to 10,000,000 ms gives 10,002.
     */
    @Override
    public void sendVideoCall(byte[] msgBuffer) {
        long toUin = 0;
        QQLog.i(TAG, "video jdoe...sendVideoCall=> toUin = " + peerUin);
        if (!cancelling) {
            if (peerUin != 0L) {
                toUin = this.peerUin;
            } else {
                return;
            }
        } else {
            toUin = cancelUin;
            cancelUin = 0L;
            cancelling = false;
        }
        int vTime = (int) ((QQAppProxy.QQCore.getDBData(account).getMessageCache().getMessageCorrectInterval()
                + System.currentTimeMillis()) / 1000L);
        QQLog.i(TAG, "video jdoe...sendVideoCall=> toUin = " + toUin + ";time = " + vTime);
        QQAppProxy.QQCore.sendVideoMessage(actionListener, account, String.valueOf(toUin), vTime, msgBuffer);
    }

    @Override
    public void sendSessionLog(String logFileName) {
    }

    public void resetCameraDefault() {
        VcController controller = getVcController();
        if (controller != null) {
            controller.mCapa.resetDefault();
        }
    }

    public int getSpeakerVolume() {
        VcController controller = getVcController();
        if (controller == null) {
            return -1;
        }
        return controller.getAudioSpeakerVolume();
    }

    /**
     * Maps the active connection to a code for requestVideo and acceptVideo. No manager, no active
     * network or no APN name gives 0, and connection type 1 (Wi-Fi) gives 1. For the eight known
     * APN names, the case-insensitive "net" name of each pair returns one more than its "wap" name
     * (3/2, 7/6, 5/4, 9/8), and any other name gives 0.
     */
    public int getNetworkType() {
        ConnectivityManager cnnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cnnManager == null) {
            return 0;
        }
        NetworkInfo allNetInfo = cnnManager.getActiveNetworkInfo();
        if (allNetInfo == null) {
            return 0;
        }
        if (allNetInfo.getType() == 1) {
            return 1;
        }
        String apn = allNetInfo.getExtraInfo();
        if (apn == null) {
            return 0;
        }
        if (apn.equalsIgnoreCase(PkgTools.APN_TYPE_CMNET)) {
            return 3;
        }
        if (apn.equalsIgnoreCase(PkgTools.APN_TYPE_CMWAP)) {
            return 2;
        }
        if (apn.equalsIgnoreCase(PkgTools.APN_TYPE_CTNET)) {
            return 7;
        }
        if (apn.equalsIgnoreCase(PkgTools.APN_TYPE_CTWAP)) {
            return 6;
        }
        if (apn.equalsIgnoreCase(PkgTools.APN_TYPE_UNINET)) {
            return 5;
        }
        if (apn.equalsIgnoreCase(PkgTools.APN_TYPE_UNIWAP)) {
            return 4;
        }
        if (apn.equalsIgnoreCase(PkgTools.APN_TYPE_3GNET)) {
            return 9;
        }
        if (apn.equalsIgnoreCase(PkgTools.APN_TYPE_3GWAP)) {
            return 8;
        }
        return 0;
    }

    public BaseActionListener getActionListener() {
        return actionListener;
    }

    public void clearRequestParams() {
        requestParams.clear();
    }

    public boolean isRequestParamsEmpty() {
        return requestParams == null ? true : requestParams.isEmpty();
    }

    /**
     * Asks the engine to close the call first, then removes the records, writes the message and
     * tears down the interface through closeVideoSession.
     */
    public void closeSession(long frmUin, String msg) {
        QQLog.i(TAG, "self:video jdoe...closeSession ...msg = " + msg);
        closeVideo(frmUin);
        closeVideoSession(frmUin, msg);
    }

    /**
     * Returns the oldest pending request, or null when there is none.
     */
    public VideoRequestParam getRequestParam() {
        if (requestParams == null || requestParams.size() <= 0) {
            return null;
        }
        return (VideoRequestParam) requestParams.firstElement();
    }

    /**
     * Removes only the first record for the uin and breaks at once, because continuing the
     * for-each loop over a changed vector would throw ConcurrentModificationException.
     */
    public void removeRequestParamSave(String account) {
        for (VideoRequestParamSave next : (Vector<VideoRequestParamSave>) requestParamSaves) {
            if (next.friendUin.equals(account)) {
                requestParamSaves.removeElement(next);
                break;
            }
        }
    }

    /**
     * Removes the peer's pending request and saved record, then records the close message exactly
     * once. It goes through the notification-listener branch when a listener exists, otherwise
     * through the room-match branch, and otherwise through the final fallback. An interface bound
     * to another room is kept and only gets switchCamera.
     */
    public void closeVideoSession(long frienduin, String msg) {
        removeRequestParam(String.valueOf(frienduin));
        VideoRequestParamSave videoRequestParamSave = null;
        Iterator it = requestParamSaves.iterator();
        while (it.hasNext()) {
            VideoRequestParamSave videoRequestParamSave2 = (VideoRequestParamSave) it.next();
            if (videoRequestParamSave2.friendUin.equals(String.valueOf(frienduin))) {
                videoRequestParamSave = videoRequestParamSave2;
                break;
            }
        }
        boolean closeVideo = false;
        if (videoRequestParamSave != null) {
            requestParamSaves.remove(videoRequestParamSave);
        }
        if (notificationListener != null) {
            addVideoMessage(frienduin, msg, videoRequestParamSave);
            notificationListener.onVideoRequestChanged(frienduin);
            closeVideo = true;
        }
        // The interface is torn down under the remoteFrameSizes lock in this order: data reset,
        // pause, finish, then null. The message is recorded here only when the closed uin is the
        // current room and it was not already recorded above.
        synchronized (remoteFrameSizes) {
            if (videoInterface != null) {
                if (frienduin == videoInterface.getRoomId()) {
                    if (!closeVideo) {
                        addVideoMessage(frienduin, msg, videoRequestParamSave);
                    }
                    resetVideoData();
                    videoInterface.pauseVideo();
                    videoInterface.finish();
                    videoInterface = null;
                    closeVideo = true;
                } else {
                    videoInterface.switchCamera();
                }
            }
        }
        if (!closeVideo) {
            addVideoMessage(frienduin, msg, videoRequestParamSave);
        }
    }

    @Override
    public void setRecordingEnabled(boolean isRecordingAllowed) {
    }

    @Override
    public void dataTransfered(int action, long price) {
        QQLog.i(TAG, "video jdoe dataTransfered direction=" + action + ";size = " + price);
    }

    public void setVcConfig(Context context, String videoType) {
        VcController vcController = getVcController();
        if (vcController != null) {
            vcController.setConfig(context, videoType);
        }
    }

    /**
     * Along with the interface, this creates a new frame queue and a 320x240 RGB_565 bitmap, which
     * restores what resetVideoData and releaseResources removed; replaceVideoInterface swaps only
     * the reference.
     */
    public void setVideoInterface(VideoInterface videoInterface) {
        this.videoInterface = videoInterface;
        frameQueue = new Vector();
        frameBitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
    }

    public void setNotificationListener(VideoNotificationInterface notificationInterface) {
        notificationListener = notificationInterface;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Keeps one entry per friendUin: a repeat request only refreshes its two times, while a new
     * one gets this controller as listener and goes to the end of the list, behind older requests.
     */
    public void addRequestParam(String str, int i, long j) {
        Iterator it = requestParams.iterator();
        while (it.hasNext()) {
            VideoRequestParam videoRequestParam = (VideoRequestParam) it.next();
            if (videoRequestParam.friendUin.equals(str)) {
                videoRequestParam.msgTime = i;
                videoRequestParam.sysTime = j;
                return;
            }
        }
        VideoRequestParam videoRequestParam2 = new VideoRequestParam(str, i, j);
        videoRequestParam2.setListener(this);
        requestParams.add(videoRequestParam2);
    }

    public int setAgcStatus(boolean isOn, int nAGCMode) {
        VcController vcController = getVcController();
        if (vcController == null) {
            return -1;
        }
        return vcController.setAudioAGCStatus(isOn, nAGCMode);
    }

    /**
     * Frames are sent only while the call is connected or paused. Format and size come from
     * VideoChatSettings, and the target uin is passed as 0.
     */
    public void sendVideoFrame(byte[] image, int offset, long orientation) {
        if (callStates[0] == VIDEO_CONNT || callStates[0] == VIDEO_PAUSE) {
            VcController vcController = getVcController();
            if (vcController != null) {
                long selfUin = parseUin(account);
                long toUin = 0L;
                int format = VideoChatSettings.getFormat();
                int width = VideoChatSettings.getWidth();
                int height = VideoChatSettings.getHeight();
                vcController.sendVideoData(selfUin, toUin, image, format, width, height, offset, orientation);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public Context getContext() {
        return context;
    }

    public VcCamera getCamera() {
        return camera;
    }

    public boolean hasCamera() {
        return camera != null;
    }

    public boolean isCameraBusy() {
        if (camera == null) {
            return false;
        }
        return camera.isBusy();
    }

    public boolean isCameraReady() {
        if (camera == null) {
            return false;
        }
        return camera.isReady();
    }

    /**
     * Rejects a fixed list of three manufacturer and model pairs, compared case-insensitively;
     * onRequestVideo rejects incoming calls on these devices at once.
     */
    public boolean isDeviceSupported() {
        String model = Build.MODEL;
        String manu = Build.MANUFACTURER;
        if ((manu.equalsIgnoreCase("HUAWEI") && model.equalsIgnoreCase("C8500"))
                || (manu.equalsIgnoreCase("Samsung") && model.equalsIgnoreCase("GT-I5508"))
                || (manu.equalsIgnoreCase("FIH") && model.equalsIgnoreCase("SH8128U"))) {
            return false;
        }
        return true;
    }

    /**
     * Calling this also starts the engine's lazy setup when the engine is not set up yet.
     */
    public boolean isInitialized() {
        return getVcController() != null;
    }

    public boolean isRequestAborted() {
        return requestAborted;
    }

    public void resumeCamera() {
        camera.resumeCapture();
    }

    /**
     * Closes the call with peerUin at engine level. Only a 0 result goes on to remove the peer's
     * saved record and record a switched-off message. Neither the call state nor the interface is
     * changed here.
     */
    public void switchVideoClose() {
        VideoRequestParamSave videoRequestParamSave = null;
        QQLog.i(TAG, "self:video jdoe  switchVideoClose......");
        VcController vcController = getVcController();
        if (vcController != null) {
            int ret = vcController.closeVideo(parseUin(account), peerUin);
            if (ret != 0) {
                return;
            }
            Iterator it = requestParamSaves.iterator();
            while (it.hasNext()) {
                VideoRequestParamSave videoRequestParamSave2 = (VideoRequestParamSave) it.next();
                if (videoRequestParamSave2.friendUin.equals(String.valueOf(peerUin))) {
                    videoRequestParamSave = videoRequestParamSave2;
                    break;
                }
            }
            if (videoRequestParamSave != null) {
                requestParamSaves.remove(videoRequestParamSave);
            }
            addVideoMessage(peerUin, BaseApplication.getContext().getResources().getString(R.string.video_msg_switched_off),
                    videoRequestParamSave);
        }
    }

    public boolean hasRequestParam(String uin) {
        return findRequestParam(uin) != null;
    }

    public VideoRequestParam findRequestParam(String account) {
        for (VideoRequestParam videoRequestParam : (Vector<VideoRequestParam>) requestParams) {
            if (videoRequestParam.friendUin.equals(account)) {
                return videoRequestParam;
            }
        }
        return null;
    }

    /**
     * Cancels the matched request's expiry before removing it, and returns right away so the
     * for-each loop never advances over the changed vector. When this removal empties the list, a
     * new Timer runs RequestTimeoutTask for that request after 180,000 ms. The timeoutTimer field
     * is replaced, so only the newest timer is referenced.
     */
    public void removeRequestParam(String account) {
        for (VideoRequestParam videoRequestParam : (Vector<VideoRequestParam>) requestParams) {
            if (videoRequestParam.friendUin.equals(account)) {
                videoRequestParam.cancelExpiry();
                requestParams.removeElement(videoRequestParam);
                if (requestParams.isEmpty()) {
                    timeoutTimer = new Timer();
                    RequestTimeoutTask task = new RequestTimeoutTask(this, videoRequestParam);
                    timeoutTimer.schedule(task, 180000L);
                }
                return;
            }
        }
    }

    public void setCameraMirror(boolean isMirror) {
        camera.setMirror(isMirror);
    }

    /**
     * An index past the last element returns null instead of throwing; for example, index 2 on a
     * two-element list gives null.
     */
    public VideoRequestParam getRequestParamAt(int index) {
        if (index > requestParams.size() - 1) {
            return null;
        }
        return (VideoRequestParam) requestParams.elementAt(index);
    }

    public void setSurface(int surfaceType, SurfaceHolder holder) {
        this.surfaceType = surfaceType;
        surfaceHolder = holder;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Rejects the peer's call. The one-shot redirect is set before rejectVideo, so any
     * sendVideoCall made during the reject goes to this peer and not to peerUin; a nonzero result
     * clears the redirect. The pending request, the saved record and a declined message are
     * handled whatever the reject returns, but only when an account and an engine exist.
     */
    public void cancelVideoChat(long peerUin, int type) {
        QQLog.i(TAG, "self:video jdoe  cancelVideoChat......peerUin = " + peerUin + ";type = " + type);
        if (account != null) {
            VcController vcController = getVcController();
            if (vcController != null) {
                cancelUin = peerUin;
                cancelling = true;
                int result = vcController.rejectVideo(parseUin(account), peerUin);
                if (result != 0) {
                    cancelUin = 0L;
                    cancelling = false;
                }
                QQLog.i(TAG, "self:video jdoe  cancelVideoChat......result = " + result + "getSelfUin(mAccount) = " + parseUin(account));
                removeRequestParam(String.valueOf(peerUin));
                removeRequestParamSave(String.valueOf(peerUin));
                addVideoMessage(peerUin, BaseApplication.getContext().getResources().getString(R.string.video_msg_declined), null);
            }
        }
    }

    /**
     * The camera capture is paused only when the engine accepts the pause with 0; the paused flag
     * is left to toggleVideoPause.
     */
    public void pauseVideoCall(long peerUin) {
        QQLog.i(TAG, "self:video jdoe  pauseVideo.....");
        this.peerUin = peerUin;
        VcController vcController = getVcController();
        if (vcController != null && vcController.pauseVideo(peerUin) == 0) {
            camera.pauseCapture();
        }
    }

    public boolean startPreview(SurfaceHolder h) {
        if (camera == null || !camera.canStartPreview()) {
            return false;
        }
        return drawPreview(h);
    }

    public void setPreviewHolder(SurfaceHolder surfaceholder) {
        camera.setPreviewDisplay(surfaceholder);
    }

    public boolean drawPreview(SurfaceHolder surfaceholder) {
        if (camera == null) {
            return false;
        }
        return camera.startPreview(surfaceholder);
    }

    public void setPendingSwitch(boolean isPendingSwitch) {
        pendingSwitch = isPendingSwitch;
    }

    /**
     * getVcController is called only for its setup side effect; the call then goes through the
     * field it filled.
     */
    public void setCameraFormat(int format) {
        if (getVcController() != null)
            vcController.setCameraImageFromat(format);
    }

    /**
     * Flips the paused flag and returns the new value. Pausing tells the engine to pause, detaches
     * the preview display and stops the preview. Resuming only redraws the preview when the camera
     * allows it, and does not call resumeVideoCall. Without a camera it returns true and leaves
     * the flag unchanged.
     */
    public boolean toggleVideoPause(long peerUin, SurfaceHolder holder) {
        if (camera != null) {
            boolean z;
            if (paused) {
                z = false;
            } else {
                z = true;
            }
            paused = z;
            if (paused) {
                pauseVideoCall(peerUin);
                camera.setPreviewDisplay(null);
                camera.stopPreview();
            } else if (camera.canResumePreview()) {
                drawPreview(holder);
            }
            return paused;
        }
        return true;
    }

    public void replaceVideoInterface(VideoInterface videoInterface) {
        this.videoInterface = videoInterface;
    }

    public void resumePreview(SurfaceHolder surfaceholder) {
        if (camera.needsPreviewRestart()) {
            drawPreview(surfaceholder);
        }
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public String getAccount() {
        return account;
    }

    public long getPeerUin() {
        return peerUin;
    }

    /**
     * Returns the live array, so callers see later state changes and their writes change this
     * controller's state.
     */
    public int[] getCallStates() {
        return callStates;
    }

    /**
     * Updates peerUin before calling the engine; capture resumes only when the engine returns 0.
     */
    public void resumeVideoCall(long frmUin) {
        QQLog.i(TAG, "self:video jdoe  resumeVideo.....peerUin = " + frmUin);
        peerUin = frmUin;
        VcController vcController = getVcController();
        if (vcController != null && vcController.resumeVideo(frmUin) == 0) {
            QQLog.i(TAG, "self:video jdoe  resumeVideo.....ctrl.resumeVideo() == 0 ");
            camera.resumeCapture();
        }
    }

    /**
     * Only the engine is told to close, and its result is only logged; local state, records and
     * the interface stay as they are unless the caller tears them down, as closeSession does.
     */
    public void closeVideo(long frmUin) {
        QQLog.i(TAG, "self:video jdoe  closeVideo......  ;peerUin = " + frmUin);
        VcController vcController = getVcController();
        if (vcController != null) {
            int ret = vcController.closeVideo(parseUin(this.account), frmUin);
            QQLog.i(TAG, "self:video jdoe  closeVideo......" + "result " + ret);
        }
    }

}
