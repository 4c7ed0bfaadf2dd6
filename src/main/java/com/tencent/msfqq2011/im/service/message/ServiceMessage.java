/*
 * Builds and sends the message service's requests, and passes service lifecycle events on to a
 * MessageController. Each public request method follows the same path. It checks some of its
 * identifiers, builds a ToServiceMsg for the "qqhd.service" target with selfUin as the account and
 * a command string, fills extraData under fixed keys, and hands the message to
 * serviceManager.getServiceController().sendRequest. All methods share one serviceManager, and
 * every request is routed through it. sendPacket takes a different path: it wraps a message in a
 * MessagePacket together with the sender and receiver factories built in the constructor.
 * clearFactories nulls those factories, so packets sent after that call get null factories.
 */
package com.tencent.msfqq2011.im.service.message;

import android.text.TextUtils;

import com.qq.taf.jce.HexUtil;
import com.tencent.msfqq2011.im.interfaces.ServiceManagerInterface;
import com.tencent.msfqq2011.im.service.ServiceGloabalController;
import com.tencent.padqq.app.constants.AppSetting;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.module.ptt.Ptt;
import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ServiceMessage extends ServiceGloabalController {
	/**
	 * Created once in the constructor, but public, so other code can replace it. onStart,
	 * startMessages and stopMessages check it for null first. onLogin, initController and
	 * refreshController call it directly, so if it is cleared they throw NullPointerException.
	 */
	public MessageController messageController;
	QQAppProxy appProxy;
	/**
	 * Both factories are created in the constructor, set to null by clearFactories, and read only
	 * by sendPacket.
	 */
	private MessageFactorySender sender = null;
	private MessageFactoryReceiver receiver = null;

	/**
	 * The route for every request method. Its getServiceController() is called fresh on each send
	 * rather than cached.
	 */
	private ServiceManagerInterface serviceManager = null;

	/**
	 * All four collaborators (the controller, the two factories and the stored manager) share the
	 * same ServiceManagerInterface instance.
	 */
	public ServiceMessage(QQAppProxy qQApp,
			ServiceManagerInterface serviceManagerInterface) {
		appProxy = qQApp;
		messageController = new MessageController(qQApp,
				serviceManagerInterface);
		serviceManager = serviceManagerInterface;
		receiver = new MessageFactoryReceiver(serviceManagerInterface);
		sender = new MessageFactorySender(serviceManagerInterface);
		// Only the receiver factory is given the app proxy. The sender factory is built from the
		// service manager alone.
		receiver.setAppProxy(qQApp);
	}

	@Override
	protected void onStart(String s) {
		if (messageController != null) {
			messageController.onServiceStart(s);
		}
	}

	/**
	 * The controller is told about the login first, then a sign request is sent for the same
	 * account. If s is null or empty, the controller is still notified, but getSign returns
	 * without sending anything. The log lines mark how far the sequence got.
	 */
	@Override
	protected void onLogin(final String s) {
		QQLog.logFile("CMD_STATSVCREGISTER start regist in onLoginSuc...1",
				"messageLog");
		QQLog.logFile("CMD_STATSVCREGISTER start regist in onLoginSuc...2",
				"messageLog");
		messageController.onLoginSuccess(s);
		QQLog.logFile("CMD_STATSVCREGISTER start regist in onLoginSuc...3",
				"messageLog");
		// Fixed arguments: no listener, ssover 1, the app's APP_ID, a2type 4, an empty a2 array
		// and the "flow_type_general" flow type.
		getSign(null, s, 1, AppSetting.APP_ID, (byte) 4, new byte[0],
				"flow_type_general");
		QQLog.i("onLoginSuc message?............");

	}

	public int getServiceType() {
		return 1;
	}

	public void startMessages() {
		if (messageController != null) {
			messageController.startAll();
		}
	}

	public void stopMessages() {
		if (messageController != null) {
			messageController.stopAll();
		}
	}

	/**
	 * Builds a reply shell carrying the request's app id, request id, uin and command, so the
	 * reply can be matched to its request. The request's extraData is not carried over.
	 */
	public FromServiceMsg createFromServiceMsg(final ToServiceMsg toMsg) {
		return new FromServiceMsg(toMsg.getAppId(), toMsg.getRequestId(),
				toMsg.getUin(), toMsg.getServiceCmd());
	}

	public String getServiceName() {
		return "MessageService";
	}

	/**
	 * After this call, sendPacket passes null sender and receiver factories into each new
	 * MessagePacket. Only the constructor creates them, and nothing here restores them.
	 */
	public void clearFactories() {
		sender = null;
		receiver = null;
	}

	/**
	 * Performs only the controller step of onLogin. It writes no log lines and sends no sign
	 * request.
	 */
	public void initController(String s) {
		messageController.onLoginSuccess(s);
	}

	public void refreshController(String s) {
		messageController.reload(s);
	}

	/**
	 * Apart from the selfUin check, the values go into extraData as given, including an empty or
	 * null a2. If sendRequest throws, the exception is swallowed, so the caller gets no error from
	 * this method.
	 */
	public void getSign(IBaseActionListener actionListener, String selfUin,
			int ssover, int app_id, byte a2type, byte[] a2,
			String request_flow_type) {
		// length() is never negative, so this test means null or empty. The same form recurs
		// throughout the file.
		if (selfUin == null || selfUin.length() <= 0)
			return;

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"TransService.ReqGetSign");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("selfuin", selfUin);
		toServiceMsg.extraData.putInt("ssover", ssover);
		toServiceMsg.extraData.putInt("app_id", app_id);
		toServiceMsg.extraData.putByte("a2type", a2type);
		toServiceMsg.extraData.putByteArray("a2", a2);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		// Swallowing exceptions here is the pattern for nearly every request method. Of the
		// senders with a try block, only sendTmpMsg and getConfMsg print the stack trace.
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
	}

	/**
	 * Both account ids must be non-empty, but filePath is not checked. Here the path is stored as
	 * a String, while the ReqOffFilePack methods store it as bytes.
	 */
	public void downloadPhoto(IBaseActionListener actionListener,
			String selfUin, String uin, String filePath,
			String request_flow_type) {
		if (selfUin == null || selfUin.length() <= 0 || uin == null
				|| uin.length() <= 0)
			return;

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"TransService.DownloadPhoto");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("selfuin", selfUin);
		toServiceMsg.extraData.putString("uin", uin);
		toServiceMsg.extraData.putString("filepath", filePath);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {
		}
		return;
	}

	public void uploadPhoto(IBaseActionListener actionListener, String selfUin,
			String uin, String filename, long filesize, byte[] filemd5,
			String request_flow_type, long id) {
		// This log runs before validation, so calls that are then rejected for an empty uin still
		// produce a log line. The MD5 bytes are turned into hex only for this log message.
		QQLog.v("photo", "sendOfflinePicture  selfuin: " + selfUin + " touin: "
				+ uin + " fileName: " + filename + " fileSize: " + filesize
				+ " vFileMD5: " + HexUtil.bytes2HexStr(filemd5));
		if (selfUin == null || selfUin.length() <= 0 || uin == null
				|| uin.length() <= 0)
			return;

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"TransService.UploadPhoto");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("selfuin", selfUin);
		toServiceMsg.extraData.putString("uin", uin);
		toServiceMsg.extraData.putString("filename", filename);
		toServiceMsg.extraData.putLong("filesize", filesize);
		toServiceMsg.extraData.putByteArray("filemd5", filemd5);
		// cmd_param_msgid carries the caller's message id. The same key is used by the stream,
		// voice, offline, temporary and group send methods, so any code that reads it can treat
		// all of them alike.
		toServiceMsg.extraData.putLong("cmd_param_msgid", id);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * Three methods share the TransService.ReqOffFilePack command and differ in offfile_type. This
	 * one sends 2, getOnlinePicture sends 0 and reqOffFileDownload sends 1. Only this variant also
	 * carries the "result" byte.
	 */
	public void reqOffFilePack(IBaseActionListener actionListener,
			String selfUin, String uin, byte b, String filePath,
			String request_flow_type) {
		if (selfUin == null || selfUin.length() <= 0 || uin == null
				|| uin.length() <= 0)
			return;

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"TransService.ReqOffFilePack");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("selfuin", selfUin);
		toServiceMsg.extraData.putString("uin", uin);
		// getBytes() uses the platform default charset. Because it runs before the try block, a
		// null filePath throws NullPointerException back to the caller.
		toServiceMsg.extraData.putByteArray("filepath", filePath.getBytes());
		toServiceMsg.extraData.putByte("result", b);
		toServiceMsg.extraData.putInt("offfile_type", 2);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * Same command as reqOffFilePack, with offfile_type 0 and no result byte. This log also runs
	 * before the uin checks.
	 */
	public void getOnlinePicture(IBaseActionListener actionListener,
			String selfUin, String uin, String filePath,
			String request_flow_type) {
		QQLog.v("photo", "getOnlinePicture  selfuin: " + selfUin + " touin: "
				+ uin + " filePath: " + filePath);
		if (selfUin == null || selfUin.length() <= 0 || uin == null
				|| uin.length() <= 0)
			return;

		ToServiceMsg toServiceMsg;

		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"TransService.ReqOffFilePack");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("selfuin", selfUin);
		toServiceMsg.extraData.putString("uin", uin);
		// As in reqOffFilePack, a null filePath fails here, outside the try block, and the
		// exception reaches the caller.
		toServiceMsg.extraData.putByteArray("filepath", filePath.getBytes());
		toServiceMsg.extraData.putInt("offfile_type", 0);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * Only selfUin is checked, so a null uin is put into extraData as-is. This variant sends no
	 * file path at all.
	 */
	public void reqOffFileDownload(IBaseActionListener actionListener,
			String selfUin, String uin, String request_flow_type) {
		if (selfUin == null || selfUin.length() <= 0)
			return;

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"TransService.ReqOffFilePack");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("selfuin", selfUin);
		toServiceMsg.extraData.putString("uin", uin);
		toServiceMsg.extraData.putInt("offfile_type", 1);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * Takes the concrete BaseActionListener rather than the interface, and sends no
	 * request_flow_type. The log line runs before the uin checks.
	 */
	public void sendStreamPPt(BaseActionListener actionListener,
			String selfUin, String uin, String filepath, short shPackSeq,
			long id) {
		QQLog.v("stream", "sendStreamPPt  selfuin: " + selfUin + " touin: "
				+ uin);
		if (selfUin == null || selfUin.length() <= 0 || uin == null
				|| uin.length() <= 0)
			return;

		ToServiceMsg toServiceMsg;

		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"StreamSvr.UploadStreamMsg");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("selfuin", selfUin);
		toServiceMsg.extraData.putString("uin", uin);
		toServiceMsg.extraData.putString("filepath", filepath);
		// PackSeq is the caller's short sequence number, passed through unchanged. The matching
		// response in respStreamPPt sends it back under the same key.
		toServiceMsg.extraData.putShort("PackSeq", shPackSeq);
		toServiceMsg.extraData.putLong("cmd_param_msgid", id);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * Carries the same payload keys as sendStreamPPt but uses the RespPushStreamMsg command.
	 * Unlike sendStreamPPt, it logs only after both uins pass the check.
	 */
	public void respStreamPPt(BaseActionListener actionListener,
			String selfUin, String uin, String filepath, short shPackSeq,
			long id) {
		if (selfUin == null || selfUin.length() <= 0 || uin == null
				|| uin.length() <= 0)
			return;
		QQLog.v("streamresp", "RespStreamPPt selfUin = " + selfUin
				+ "---toUin = " + uin + "---shPackSeq = " + shPackSeq);

		ToServiceMsg toServiceMsg;

		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"StreamSvr.RespPushStreamMsg");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("selfuin", selfUin);
		toServiceMsg.extraData.putString("uin", uin);
		toServiceMsg.extraData.putString("filepath", filepath);
		toServiceMsg.extraData.putShort("PackSeq", shPackSeq);
		toServiceMsg.extraData.putLong("cmd_param_msgid", id);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * Only selfUin is checked; uin and vMsg may be null or empty and are stored as given.
	 */
	public void sendVideoMsg(IBaseActionListener actionListener,
			String selfUin, String uin, int uDateTime, byte[] vMsg,
			String request_flow_type) {
		if (selfUin == null || selfUin.length() <= 0)
			return;

		ToServiceMsg toServiceMsg;

		// The verify type is always 0 here. It is boxed as a Byte, then unboxed by putByte.
		Byte cVerifyType = (byte) 0;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.SendVideoMsg");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("selfuin", selfUin);
		toServiceMsg.extraData.putString("uin", uin);
		toServiceMsg.extraData.putInt("uDateTime", uDateTime);
		toServiceMsg.extraData.putByte("cVerifyType", cVerifyType);
		toServiceMsg.extraData.putByteArray("vMsg", vMsg);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * No selfuin key is added, so the account appears only in the ToServiceMsg constructor. The
	 * roam group, begin and count values are forwarded unchanged under their extra_bundle keys.
	 */
	public void getGroupMsg(IBaseActionListener actionListener,
			String selfUin, String groupUin, String request_flow_type,
			int extra_bundle_get_chat_roam_group,
			long extra_bundle_get_chat_roam_begin,
			long extra_bundle_get_chat_roam_count) {
		if (selfUin == null || selfUin.length() <= 0)
			return;
		if (groupUin == null || groupUin.length() <= 0)
			return;

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.GetGroupMsg");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("groupuin", groupUin);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		toServiceMsg.extraData.putInt("extra_bundle_get_chat_roam_group",
				extra_bundle_get_chat_roam_group);
		toServiceMsg.extraData.putLong("extra_bundle_get_chat_roam_begin",
				extra_bundle_get_chat_roam_begin);
		toServiceMsg.extraData.putLong("extra_bundle_get_chat_roam_count",
				extra_bundle_get_chat_roam_count);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * No argument is checked; a null or empty selfUin goes straight into the ToServiceMsg
	 * constructor.
	 */
	public void getMsgV2(IBaseActionListener actionlistener, String selfUin,
			String request_flow_type) {
		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.GetMsgV2");
		toServiceMsg.actionListener = actionlistener;
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * No argument is checked. The time range and maximum count are sent exactly as passed, and
	 * firstTime is stored under download_firsttime.
	 */
	public void getRoamMsgByTime(IBaseActionListener actionListener,
			String selfUin, String uin, long lBeginTime, long lEndTime,
			short shMaxCnt, String request_flow_type, boolean firstTime) {
		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.GetRoamMsgByTime");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("selfuin", selfUin);
		toServiceMsg.extraData.putString("uin", uin);
		toServiceMsg.extraData.putLong("lBeginTime", lBeginTime);
		toServiceMsg.extraData.putLong("lEndTime", lEndTime);
		toServiceMsg.extraData.putShort("shMaxCnt", shMaxCnt);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		toServiceMsg.extraData.putBoolean("download_firsttime", firstTime);
		// A new formatter is created on each call and used only for the log line below, so no
		// formatter state is shared between calls. The timestamp it renders is the current local
		// time, not the requested range.
		SimpleDateFormat df = new SimpleDateFormat("yyyy MM-dd HH:mm:ss");

		QQLog.i("getRoamChatHistroy", "time: "
				+ df.format(new Date(System.currentTimeMillis()))
				+ " selfUin = " + selfUin + "=>beginTime = " + lBeginTime
				+ ";endTime = " + lEndTime + ";maxCnt =" + shMaxCnt);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * No checks. shType and cValue are forwarded as a short and a byte under their own names.
	 */
	public void setRoamMsgAllUser(IBaseActionListener actionListener,
			String selfUin, short shType, byte cValue, String request_flow_type) {
		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.SetRoamMsgAllUser");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("selfuin", selfUin);
		toServiceMsg.extraData.putShort("shType", shType);
		toServiceMsg.extraData.putByte("cValue", cValue);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * Only selfUin is checked. The two byte payloads are stored separately under vIMsg and
	 * vFtnMsg, and either may be null.
	 */
	public void sendVoiceReq(IBaseActionListener actionListener,
			String selfUin, String uin, byte[] vIMsg, byte[] vFtnMsg,
			String request_flow_type, long id) {
		if (selfUin == null || selfUin.length() <= 0)
			return;

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.SendVoiceReq");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("selfuin", selfUin);
		toServiceMsg.extraData.putString("uin", uin);
		toServiceMsg.extraData.putByteArray("vIMsg", vIMsg);

		toServiceMsg.extraData.putByteArray("vFtnMsg", vFtnMsg);
		toServiceMsg.extraData.putLong("cmd_param_msgid", id);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * Only selfUin is checked. cChannel and vMsg go through unchanged, next to the caller's
	 * message id.
	 */
	public void sendVoiceResp(IBaseActionListener actionListener,
			String selfUin, String uin, byte cChannel, byte[] vMsg,
			String request_flow_type, long id) {
		if (selfUin == null || selfUin.length() <= 0)
			return;
		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.SendVoiceResp");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("selfuin", selfUin);
		toServiceMsg.extraData.putString("uin", uin);
		toServiceMsg.extraData.putByte("cChannel", cChannel);
		toServiceMsg.extraData.putByteArray("vMsg", vMsg);
		toServiceMsg.extraData.putLong("cmd_param_msgid", id);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);

		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * Both ids must be non-empty. maxSeq is sent under the lower-case key maxseq, and, as in
	 * getGroupMsg, no selfuin key is added.
	 */
	public void delGroupMsg(IBaseActionListener actionListener,
			String selfUin, String groupUin, long maxSeq,
			String request_flow_type) {
		if (selfUin == null || selfUin.length() <= 0 || groupUin == null
				|| groupUin.length() <= 0)
			return;

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.DelGroupMsg");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("groupuin", groupUin);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		toServiceMsg.extraData.putLong("maxseq", maxSeq);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * No arguments are checked; null uins are stored as given.
	 */
	public void delRoamMsg(IBaseActionListener actionListener,
			String selfUin, String uin,String request_flow_type) {
		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.DelRoamMsg");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("selfuin", selfUin);
		toServiceMsg.extraData.putString("uin", uin);

		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {
		}

		return;
	}

	/**
	 * The status is stored as a short under login_status, the only payload besides the flow type.
	 */
	public void goOnline(IBaseActionListener actionListener, String selfUin,
			short ucLoginStatus,
			String request_flow_type) {

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.online");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putShort("login_status", ucLoginStatus);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * Sends only the flow type. The account travels in the ToServiceMsg constructor.
	 */
	public void goOffline(IBaseActionListener actionListener, String selfUin,
			String request_flow_type) {

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.offline");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * The flowType parameter is stored under the same request_flow_type key that the other methods
	 * use.
	 */
	public void sendHello(IBaseActionListener actionListener, String selfUin,
			String flowType) {
		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.hello");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * Only the message text is checked, so an empty text sends nothing. The uins are not checked.
	 * autoReply is forwarded as a boolean next to the message id.
	 */
	public void sendOfflineMsg(IBaseActionListener actionListener,
			String selfUin, String touin, String msgcontent, String flowType,
			long id, boolean autoReply) {
		if (msgcontent == null || msgcontent.length() <= 0)
			return;

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.offlinemsg");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("uin", touin);
		toServiceMsg.extraData.putString("msgcontent", msgcontent);
		toServiceMsg.extraData.putString("request_flow_type", flowType);
		toServiceMsg.extraData.putLong("cmd_param_msgid", id);
		toServiceMsg.extraData.putBoolean("autoReply", autoReply);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception ex) {
		}

		return;
	}

	/**
	 * All three values must be non-empty. Unlike sendOfflineMsg, no message id or autoReply flag
	 * is sent.
	 */
	public void sendCltMsg(IBaseActionListener actionListener,
			String selfUin, String touin, String msgcontent, String flowType) {
		if (selfUin == null || selfUin.length() <= 0 || touin == null
				|| touin.length() <= 0 || msgcontent == null
				|| msgcontent.length() <= 0)
			return;

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.cltmsg");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("uin", touin);
		toServiceMsg.extraData.putString("msgcontent", msgcontent);
		toServiceMsg.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception ex) {
		}

		return;
	}

	/**
	 * All three ids must be non-empty before anything is built. troopUin and touin must also be
	 * decimal numbers, because they are converted to longs.
	 */
	public void sendTmpMsg(BaseActionListener actionListener, String selfUin,
			String touin, String troopUin, String msgcontent, long id) {
		if (TextUtils.isEmpty(selfUin) || TextUtils.isEmpty(touin)
				|| TextUtils.isEmpty(troopUin))
			return;

		try {
			// The whole build is inside the try, so a parse failure is caught. For example,
			// troopUin "12a" makes Long.valueOf throw NumberFormatException; the stack trace is
			// printed and no request is sent.
			ToServiceMsg toServiceMsg = new ToServiceMsg(
					"qqhd.service", selfUin, "MessageSvc.SendMsg");
			toServiceMsg.extraData.putString("selfuin", selfUin);
			toServiceMsg.extraData.putLong("tmp_talk_troopuin",
					Long.valueOf(troopUin));
			toServiceMsg.extraData.putLong("tmp_talk_touin",
					Long.valueOf(touin));
			toServiceMsg.extraData.putString("tmp_talk_msg", msgcontent);
			toServiceMsg.extraData.putLong("cmd_param_msgid", id);
			toServiceMsg.actionListener = actionListener;

			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Nothing is checked and the send is outside any try, so exceptions from getServiceController
	 * or sendRequest reach the caller. The discuss id is a String here, while getConfMsg sends it
	 * as a long.
	 */
	public void sendDiscussMsg(IBaseActionListener l, String selfUin,
			String discussUin, String tmpTalkMsg, byte[] cValue) {
		ToServiceMsg msg = new ToServiceMsg("qqhd.service",
				selfUin, "MessageSvc.SendMsg");
		msg.actionListener = l;
		msg.extraData.putString("selfuin", selfUin);
		msg.extraData.putString("discussuin", discussUin);
		msg.extraData.putString("tmp_talk_msg", tmpTalkMsg);
		msg.extraData.putByteArray("cValue", cValue);

		serviceManager.getServiceController().sendRequest(msg);
	}

	/**
	 * All four text values must be non-empty; filePath is the only string left unchecked. Compared
	 * with sendGroupMsg, which uses the same SendGroupMsg command, this adds grouptype 1,
	 * grouppttime and groupcode.
	 */
	public void sendGroupVoiceMsg(IBaseActionListener actionListener,
			String selfUin, String groupUin, String groupCode,
			String groupMsg, String filePath, String request_flow_type, long id) {
		if (selfUin == null || selfUin.length() <= 0)
			return;
		if (groupUin == null || groupUin.length() <= 0)
			return;
		if (groupMsg == null || groupMsg.length() <= 0)
			return;
		if (groupCode == null || groupCode.length() <= 0)
			return;

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.SendGroupMsg");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("groupuin", groupUin);
		toServiceMsg.extraData.putString("group_msg", groupMsg);
		toServiceMsg.extraData.putInt("grouptype", 1);
		// The play time is read from the file before the send. filePath is not checked, and this
		// call is outside the try, so any exception from Ptt reaches the caller.
		int time = Ptt.getAmrFilePlayTime(filePath);
		toServiceMsg.extraData.putInt("grouppttime", time);
		toServiceMsg.extraData.putString("groupcode", groupCode);
		toServiceMsg.extraData.putLong("cmd_param_msgid", id);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * selfUin, groupUin and the text must be non-empty. No grouptype key is set.
	 */
	public void sendGroupMsg(IBaseActionListener actionListener,
			String selfUin, String groupUin, String groupMsg,
			String request_flow_type, long id) {
		if (selfUin == null || selfUin.length() <= 0)
			return;
		if (groupUin == null || groupUin.length() <= 0)
			return;
		if (groupMsg == null || groupMsg.length() <= 0)
			return;

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.SendGroupMsg");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("groupuin", groupUin);
		toServiceMsg.extraData.putString("group_msg", groupMsg);
		toServiceMsg.extraData.putLong("cmd_param_msgid", id);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * No checks. Only the peer uin and the flow type go into extraData.
	 */
	public void getChatHistory(IBaseActionListener actionListener,
			String selfUin, String uin, String request_flow_type) {
		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.GetChatHistroy");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("uin", uin);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * No checks. The caller's type is forwarded unchanged as an int.
	 */
	public void delChatHistory(IBaseActionListener actionListener,
			String selfUin, String uin, int type, String request_flow_type) {
		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.DelChatHistroy");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("uin", uin);
		toServiceMsg.extraData.putInt("type", type);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * Both ids must be non-empty. The shield flag is forwarded as a boolean.
	 */
	public void setGroupFilter(IBaseActionListener actionListener,
			String selfUin, String groupUin, boolean shield,
			String request_flow_type) {
		if (selfUin == null || selfUin.length() <= 0)
			return;
		if (groupUin == null || groupUin.length() <= 0)
			return;
		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.SetGroupFilter");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("groupuin", groupUin);
		toServiceMsg.extraData.putBoolean("shield", shield);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {
		}
		return;
	}
	/**
	 * The array must be non-null and non-empty, but its elements are not checked.
	 */
	public void getGroupUnRead(IBaseActionListener actionListener, String selfUin,
			String[] groupUinArray, String request_flow_type) {
		if (selfUin == null || selfUin.length() <= 0)
			return;
		if (groupUinArray == null || groupUinArray.length <= 0)
			return;

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin, "MessageSvc.GetGroupUnRead");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putStringArray("array_groupuin", groupUinArray);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {
		}
		return;
	}
	/**
	 * The array must be non-empty. The two extra ints are forwarded unchanged under their
	 * extra_bundle keys.
	 */
	public void getGroupMsgNum(IBaseActionListener actionListener, String selfUin,
			String[] groupUinArray, String request_flow_type,
			int extra_bundle_get_group_msgnum_online_type,
			int extra_bundle_get_group_msgnum_roming_sendcount) {

		if (selfUin == null || selfUin.length() <= 0)
			return;
		if (groupUinArray == null || groupUinArray.length <= 0)
			return;

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin, "MessageSvc.GetGroupMsgNum");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putStringArray("array_groupuin", groupUinArray);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);

		toServiceMsg.extraData.putInt("extra_bundle_get_group_msgnum_online_type", extra_bundle_get_group_msgnum_online_type);
		toServiceMsg.extraData.putInt("extra_bundle_get_group_msgnum_roming_sendcount", extra_bundle_get_group_msgnum_roming_sendcount);

		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * Both ids must be non-empty; only the group uin and the flow type are sent.
	 */
	public void getGroupFilter(IBaseActionListener actionListener,
			String selfUin, String groupUin, String request_flow_type) {
		if (selfUin == null || selfUin.length() <= 0)
			return;
		if (groupUin == null || groupUin.length() <= 0)
			return;
		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.GetGroupFilter");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putString("groupuin", groupUin);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}

	// wraps the message with the sender/receiver factories and sends it
	public void sendPacket(ToServiceMsg msg,
			final SendHandler sendPacketHandler) {
		// A new MessagePacket is built on each call with whatever factories the fields hold at
		// that moment. The packet sends itself; this method does not catch its exceptions.
		MessagePacket messagePacket = new MessagePacket(msg, sendPacketHandler,
				sender, receiver);
		messagePacket.sendRequest();
	}

	/**
	 * The discuss id and time bounds are sent as longs. The begin value reuses the roam-begin key
	 * that getGroupMsg also sends, and no flow type is set.
	 */
	public void getConfMsg(IBaseActionListener actionListener, String selfUin,
			long discussuin, long begintime, long endtime) {
		if (selfUin == null || selfUin.length() == 0)
			return;

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.GetConfMsg");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putLong("discussuin", discussuin);
		toServiceMsg.extraData.putLong("extra_bundle_get_chat_roam_begin",
				begintime);
		toServiceMsg.extraData.putLong("extra_bundle_get_chat_roam_end", endtime);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Same payload as pushGroup: the app id and the flow type. Only the command string differs.
	 */
	public void pushFriend(IBaseActionListener actionListener, String selfUin,
			int app_id, String request_flow_type) {
		if (selfUin == null || selfUin.length() <= 0)
			return;

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.reqPushFriend");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putInt("app_id", app_id);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * Same payload as pushFriend: the app id and the flow type. Only the command string differs.
	 */
	public void pushGroup(IBaseActionListener actionListener, String selfUin,
			int app_id, String request_flow_type) {
		if (selfUin == null || selfUin.length() <= 0)
			return;

		ToServiceMsg toServiceMsg;
		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.reqPushGroup");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putInt("app_id", app_id);
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * No checks; only the flow type is added to extraData.
	 */
	public void getMsgNum(IBaseActionListener actionlistener,
			String selfUin, String request_flow_type) {
		ToServiceMsg toServiceMsg;

		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.getmsgnum");
		toServiceMsg.actionListener = actionlistener;
		toServiceMsg.extraData.putString("request_flow_type", request_flow_type);
		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}

	/**
	 * The list must be non-empty. It is a raw ArrayList stored with putStringArrayList, so callers
	 * must fill it only with Strings. No flow type is sent.
	 */
	public void getConfMsgNum(IBaseActionListener actionListener,
			String selfUin, ArrayList discussuin, String request_flow_type) {
		if (selfUin == null || selfUin.length() <= 0)
			return;
		if (discussuin == null || discussuin.size() <= 0)
			return;
		ToServiceMsg toServiceMsg;

		toServiceMsg = new ToServiceMsg("qqhd.service", selfUin,
				"MessageSvc.GetConfMsgNum");
		toServiceMsg.actionListener = actionListener;
		toServiceMsg.extraData.putStringArrayList("discussuin", discussuin);

		try {
			serviceManager.getServiceController().sendRequest(toServiceMsg);
		} catch (Exception e) {

		}
		return;
	}
}
