/*
 * Sits at the centre of the client. The constructor publishes this instance through MsfQQBox,
 * builds the service helper whose messages pass through onHelperMsg, and creates the four services
 * that startAccount and clearAccount notify for each account. Most public methods forward to one
 * of those services with the default flow type, and sendRequest fills in defaultListener so that
 * replies with no listener reach CoreNotice. Per-account state lives in three maps guarded
 * separately: startedAccounts and sigInfos by their own monitors, and dbDatas by the instance
 * monitor. Login settings are read through a new MsfQQSharedPre on every call, and nothing here
 * caches the LoginParam.
 */
package com.tencent.msfqq2011.im;

import android.content.Context;
import android.os.RemoteException;

import com.tencent.msfqq2011.im.bean.GetSigBatchReq;
import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.msfqq2011.im.bean.SigInfo;
import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.msfqq2011.im.interfaces.ServiceManagerInterface;
import com.tencent.msfqq2011.im.service.ServiceGloabalController;
import com.tencent.msfqq2011.im.service.friendlist.ServiceFriendList;
import com.tencent.msfqq2011.im.service.lbs.ServiceLBS;
import com.tencent.msfqq2011.im.service.message.ServiceMessage;
import com.tencent.msfqq2011.im.service.profile.ServiceProfile;
import com.tencent.msfqq2011.im.struct.TroopSelfInfo;
import com.tencent.msfqq2011.im.temp.TempUtils;
import com.tencent.padqq.app.constants.AppConstants;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.utils.httputils.HttpCommunicator;
import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.HelperCallbacker;
import com.tencent.qphone.base.util.PushHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The client core: holds the four services, each account's database and login settings, sends the
 * app's requests to the local service and hands replies without a listener of their own to the app.
 */
public class MsfQQ implements ServiceManagerInterface {

	/**
	 * Flow type passed by every forwarding method that does not take one from its caller.
	 */
	private static final String FLOW = FlowActionBase.FLOW_TYPE_DEFAULT;
	/**
	 * Every profile field the friend-info reply is stored from.
	 */
	private static final short[] PROFILE_FIELDS = { 20002, 20003, 20004, 20005, 20006, 20007, 20009, 20011, 20012, 20013,
			20015, 20019, 20020, 20021, 20022, 20023, 20024, 20031 };

	/**
	 * Supplies the video controller, the application for the HTTP communicator and the app's
	 * helper callback.
	 */
	private QQAppProxy appProxy;
	/**
	 * Receives every reply that reaches defaultListener.
	 */
	private CoreNotice coreNotice;
	private BaseServiceHelper serviceHelper;
	private PushHelper pushHelper = new PushHelper();
	/**
	 * One open DBData per account uin, created lazily by getDBData and removed and closed by
	 * clearAccount; guarded by this.
	 */
	private HashMap<String, DBData> dbDatas = new HashMap<String, DBData>();
	/**
	 * Built lazily by getHttpCommunicator under the instance lock.
	 */
	private HttpCommunicator httpCommunicator;
	/**
	 * Latest transfer signature per account, written by defaultListener and read by getSigInfo; a
	 * new successful sign reply replaces the entry, and this class never removes one.
	 */
	private HashMap<String, SigInfo> sigInfos = new HashMap<String, SigInfo>();
	/**
	 * Accounts already started, so that loginAccount skips them; startAccount adds a uin and
	 * clearAccount removes it.
	 */
	private HashSet<String> startedAccounts = new HashSet<String>();

	public final ServiceMessage messageService;
	public final ServiceFriendList friendListService;
	public final ServiceProfile profileService;
	public final ServiceLBS lbsService;
	/**
	 * The same four services in a fixed order; startAccount and clearAccount notify them in this
	 * order.
	 */
	private final ServiceGloabalController[] services;

	/**
	 * Replies nobody asked for: the account's transfer signature is kept, everything goes to the app.
	 */
	private BaseActionListener defaultListener = new BaseActionListener() {
		public void onActionResult(FromServiceMsg msg) {
			// Only a successful sign reply is stored; any other command or a failure goes straight
			// on to the app.
			if ("TransService.ReqGetSign".equals(msg.serviceCmd) && msg.resultCode == FromServiceMsg.CODE_SUCCESS) {
				SigInfo sigInfo = new SigInfo();
				sigInfo.signature = msg.extraData.getByteArray("vSign");
				sigInfo.sessionKey = msg.extraData.getByteArray("vKey");
				// The length field mirrors the signature array and is 0 when the reply carries no
				// signature.
				sigInfo.wSignatureLen = (short) (sigInfo.signature == null ? 0 : sigInfo.signature.length);
				// Locked with the same monitor getSigInfo uses.
				synchronized (sigInfos) {
					sigInfos.put(msg.uin, sigInfo);
				}
			}
			// Every reply, stored or not, reaches the app, so coreNotice must be set before any
			// reply arrives.
			coreNotice.onReceiveServiceMsg(msg);
		}
	};

	/**
	 * Publishes itself in MsfQQBox before the services exist, because ServiceRequestTask looks the
	 * core up there; the services array is built last, once all four final fields are set.
	 */
	public MsfQQ(QQAppProxy appProxy, CoreNotice coreNotice) {
		this.appProxy = appProxy;
		this.coreNotice = coreNotice;
		MsfQQBox.serviceManager = this;
		// Every message the helper receives goes through onHelperMsg, which may start the account
		// before the app sees the reply.
		serviceHelper = new BaseServiceHelper(new HelperCallbacker() {
			public void onRecvMsg(FromServiceMsg msg) {
				onHelperMsg(msg);
			}
		});
		messageService = new ServiceMessage(appProxy, this);
		friendListService = new ServiceFriendList(this);
		profileService = new ServiceProfile(this);
		lbsService = new ServiceLBS(this);
		services = new ServiceGloabalController[] { messageService, friendListService, profileService, lbsService };
	}

	/**
	 * A successful log-in registers the account in its saved status, starts every service for it
	 * and fetches its friend list; the reply then goes on to the app's own callback.
	 */
	private void onHelperMsg(FromServiceMsg msg) {
		// Starting comes before the app callback, so the services have been notified by the time
		// the app handles the login reply; this path does not check startedAccounts, so each
		// successful login reply runs startAccount again.
		if (BaseConstants.CMD_LOGIN.equals(msg.serviceCmd) && msg.resultCode == FromServiceMsg.CODE_SUCCESS) {
			startAccount(msg.uin);
		}
		// The app's callback is fetched for every message; when it is null the message is not
		// passed on.
		HelperCallbacker callbacker = appProxy.getHelperCallbacker();
		if (callbacker != null) {
			callbacker.onRecvMsg(msg);
		}
	}

	@Override
	public MsfQQ getServiceController() {
		return this;
	}

	public BaseServiceHelper getServiceHelper() {
		return serviceHelper;
	}

	public PushHelper getPushManager() {
		return pushHelper;
	}

	public BaseActionListener getDefaultListener() {
		return defaultListener;
	}

	/**
	 * The account as stored on the device after its log-in, or null.
	 */
	public SimpleAccount getAccount(String uin) {
		// A RemoteException from the local service becomes null, so callers must handle null.
		try {
			return (SimpleAccount) serviceHelper.getSimpleUser(uin).getAttribute(BaseConstants.ATTR_SIMPLE_USER);
		} catch (RemoteException e) {
			return null;
		}
	}

	public void switchAccount(String uin, boolean initAccount, boolean isSwitchActivity) {
		appProxy.switchAccount(uin, initAccount, isSwitchActivity);
	}

	/**
	 * Opens the account's local database.
	 */
	public void registerAccount(String uin) {
		// Nothing is opened for a null or empty uin, because getDBData returns null for it.
		getDBData(uin);
	}

	/**
	 * An account the local service keeps logged in (saved password, automatic log-in, switch) starts
	 * as after its log-in, unless it has started already.
	 */
	public void loginAccount(String uin) {
		// Only the membership check holds the lock; startAccount takes the lock again to add the
		// uin.
		synchronized (startedAccounts) {
			if (startedAccounts.contains(uin)) {
				return;
			}
		}
		startAccount(uin);
	}

	/**
	 * Marks the uin started, points the video controller at it, registers the account in its saved
	 * status, notifies every service of the login, then asks the login controller for a forced
	 * friend list refresh.
	 */
	private void startAccount(String uin) {
		synchronized (startedAccounts) {
			startedAccounts.add(uin);
		}
		// video signalling among the account's first messages needs the account
		appProxy.getVideoController().setAccount(uin);
		// The saved status is reused, so an account saved as 41 (invisible, per LoginParam)
		// registers as 41 again; the long is narrowed to int and the service flag is 1.
		changeStatus(null, uin, (int) getStatus(uin), 1);
		for (ServiceGloabalController service : services) {
			service.notifyLogin(uin);
		}
		// Sent only after every service has been notified of the login.
		friendListService.getLoginController().refreshFriendList(uin, true, 0L);
	}

	/**
	 * The services stop for the account and its database is closed.
	 */
	public void clearAccount(String uin) {
		synchronized (startedAccounts) {
			// The uin leaves startedAccounts first, so a later loginAccount starts it again.
			startedAccounts.remove(uin);
		}
		for (ServiceGloabalController service : services) {
			service.notifyLogout(uin);
		}
		// The entry is removed under the instance lock that getDBData also uses, and the database
		// is closed after that lock is released.
		DBData data;
		synchronized (this) {
			data = dbDatas.remove(uin);
		}
		// An account that never opened a database has nothing to close.
		if (data != null) {
			data.close();
		}
	}

	public long getStatus(String uin) {
		// Reads the saved settings through getLoginParam on every call.
		return getLoginParam(uin).loginStatus;
	}

	/**
	 * Changes only the saved setting; the server learns a status through changeStatus.
	 */
	public void setStatus(String uin, long status) {
		LoginParam loginParam = getLoginParam(uin);
		loginParam.loginStatus = status;
		saveLoginParam(uin, loginParam);
	}

	/**
	 * Registers the account with the server in the given status.
	 */
	public void changeStatus(IBaseActionListener l, String uin, int status, int serviceFlag) {
		// status and serviceFlag pass unchanged to the profile service's register request, with
		// the default flow type.
		profileService.requestRegister(l, uin, status, FLOW, serviceFlag);
	}

	/**
	 * Created once, on first use, with its workers started before it is returned; the same
	 * instance monitor also guards dbDatas.
	 */
	public synchronized HttpCommunicator getHttpCommunicator() {
		if (httpCommunicator == null) {
			httpCommunicator = new HttpCommunicator(appProxy.getApplication(), 2, 20);
			httpCommunicator.startWorkers();
		}
		return httpCommunicator;
	}

	/**
	 * Sends a request to the local service; a request without a listener reports to the app.
	 */
	public void sendRequest(ToServiceMsg msg) {
		// A listener the caller set is kept, and only a missing one is replaced, so that reply
		// reaches defaultListener and then the app.
		if (msg.actionListener == null) {
			msg.actionListener = defaultListener;
		}
		serviceHelper.sendMsg(msg);
	}

	/**
	 * Opens and caches the database on first use, so later calls for the same uin share one
	 * instance until clearAccount; a null or empty uin returns null and opens nothing.
	 */
	public synchronized DBData getDBData(String uin) {
		if (uin == null || uin.length() == 0) {
			return null;
		}
		DBData data = dbDatas.get(uin);
		if (data == null) {
			data = new DBData();
			data.open(uin);
			dbDatas.put(uin, data);
		}
		return data;
	}

	/**
	 * The account's transfer signature from its last sign request, or null.
	 */
	public SigInfo getSigInfo(String uin) {
		synchronized (sigInfos) {
			return sigInfos.get(uin);
		}
	}

	public boolean hasFriendList(String uin) {
		// Opens the account's database as a side effect if it is not open yet.
		DBData data = getDBData(uin);
		return data != null && data.hasFriendList();
	}

	public LoginParam getLoginParam(String uin) {
		// Callers change the returned object and then store it through saveLoginParam, as
		// setStatus does.
		return new MsfQQSharedPre(uin).getLoginParam();
	}

	public void saveLoginParam(LoginParam loginParam) {
		// Stores under loginParam.uin, which must be set; the two-argument form below uses the
		// given uin instead.
		new MsfQQSharedPre(loginParam.uin).saveLoginParam(loginParam);
	}

	public void saveLoginParam(String uin, LoginParam loginParam) {
		new MsfQQSharedPre(uin).saveLoginParam(loginParam);
	}

	/**
	 * The last signature batch of a round is out: the account's nickname is kept with its login
	 * settings.
	 */
	public void saveSigFinishedTime(String uin, long time, String nickName) {
		// time is not stored; only a non-empty nickname updates the settings, so a null or empty
		// one leaves the saved nickname as it is.
		if (nickName != null && nickName.length() > 0) {
			LoginParam loginParam = getLoginParam(uin);
			loginParam.nickname = nickName;
			saveLoginParam(uin, loginParam);
		}
	}

	public boolean isTroopMsgEnabled(String uin, String troopUin) {
		// Kept in the account's own preferences under uin followed by troopUin (uin 100 with troop
		// 200 gives key 100200); a missing key reads as 1, so troop messages are on until another
		// value is saved.
		return BaseApplication.getContext().getSharedPreferences(uin, Context.MODE_PRIVATE).getLong(uin + troopUin, 1) == 1;
	}

	public String getAutoReplyText(String uin) {
		// Returns an empty text when no auto-reply body has been saved for the account.
		return BaseApplication.getContext().getSharedPreferences(AppConstants.AutoReply.SHARED_PREFERENCES_AUTO_REPLY, Context.MODE_PRIVATE)
				.getString(AppConstants.AutoReply.KEY_AUTO_REPLY_BODY + uin, "");
	}

	// friend list, troops and discussions

	public void requestFriendList(IBaseActionListener l, String uin, boolean force) {
		friendListService.getFriendGroupList(l, uin, force, FLOW);
	}

	public void refreshFriendList(BaseActionListener l, String uin, boolean force) {
		// Goes through the login controller's non-login request, not the refresh that startAccount
		// sends.
		friendListService.getLoginController().requestNonLoginFriendList(l, uin, force);
	}

	public void requestOnlineFriends(IBaseActionListener l, String uin) {
		requestOnlineFriends(l, uin, FLOW);
	}

	public void requestOnlineFriends(IBaseActionListener l, String uin, String flowType) {
		friendListService.getOnlineFriend(l, uin, flowType);
	}

	public void requestTroopList(IBaseActionListener l, String uin, boolean force) {
		friendListService.getTroopList(l, uin, force, FLOW);
	}

	public void requestMultiTroopInfo(IBaseActionListener l, String uin, String[] troopUins) {
		friendListService.getMultiTroopInfo(l, uin, troopUins, FLOW);
	}

	public void requestTroopInfo(IBaseActionListener l, String uin, boolean force, String troopUin) {
		profileService.requestGroupInfo(l, uin, force, troopUin, FLOW);
	}

	/**
	 * The members of each troop of a fresh troop list.
	 */
	public void processTroopUins(IBaseActionListener l, String uin, String[] troopUins) {
		// A null array sends nothing; otherwise every troop gets a forced member request.
		if (troopUins != null) {
			for (String troopUin : troopUins) {
				requestTroopMembers(l, uin, true, troopUin);
			}
		}
	}

	public void requestTroopMembers(IBaseActionListener l, String uin, boolean force, String troopUin) {
		// The request needs the troop code from the stored troop, so a troop missing from the
		// database, or an empty uin, sends nothing.
		DBData data = getDBData(uin);
		TroopSelfInfo troop = data == null ? null : data.getTroopSelfInfo(troopUin);
		if (troop != null) {
			// The current time in milliseconds is sent as the request's sequence time.
			friendListService.getTroopMemberList(l, uin, force, troopUin, String.valueOf(troop.troopCode), System.currentTimeMillis(), FLOW);
		}
	}

	public void refreshTroopMemberList(IBaseActionListener l, String uin, boolean force, String troopUin, String troopCode, long seqTime) {
		// Sends the troop remark request, passing troopCode and seqTime through unchanged.
		friendListService.getTroopRemark(l, uin, force, troopUin, troopCode, seqTime, FLOW);
	}

	public void requestDiscussionList(IBaseActionListener l, String uin, boolean force) {
		friendListService.getDiscuss(l, uin, force, FLOW);
	}

	public void requestDiscussionInfo(IBaseActionListener l, String uin, long discussUin) {
		friendListService.getDiscussInfo(l, uin, discussUin, FLOW);
	}

	/**
	 * Discussions not stored yet: their messages are fetched.
	 */
	public void processNewDiscussUins(IBaseActionListener l, String uin, ArrayList discussUins) {
		// Goes straight to the message controller with the account and the discussion list,
		// without a flow type.
		messageService.messageController.getConfMsgs(uin, discussUins);
	}

	// profile

	public void requestFriendInfo(IBaseActionListener l, String uin, String friendUin, boolean force, String flowType) {
		profileService.requestSimpleInfo(l, uin, friendUin, force, flowType);
	}

	public void requestMemberInfo(String groupUin, String memberUin, String uin) {
		profileService.requestSimpleInfo(null, uin, memberUin, true, FLOW);
	}

	public void requestSignatures(IBaseActionListener l, String uin, String[] uins, GetSigBatchReq req) {
		requestSignatures(l, uin, uins, req, FLOW);
	}

	public void requestSignatures(IBaseActionListener l, String uin, String[] uins, GetSigBatchReq req, String flowType) {
		profileService.requestSigBatch(l, uin, uins, req, flowType);
	}

	public void requestRecentList(IBaseActionListener l, String uin, String timeStamp) {
		profileService.requestRecent(l, uin, timeStamp, FLOW);
	}

	public void requestUserInfo(IBaseActionListener l, String uin, String friendUin, boolean force) {
		// Always asks for the full PROFILE_FIELDS set.
		profileService.requestFriendInfo(l, uin, force, friendUin, PROFILE_FIELDS, FLOW);
	}

	public void requestStrangerInfo(IBaseActionListener l, String uin, String strangerUin, String discussUin) {
		profileService.requestStrangerSimpleInfo(l, uin, strangerUin, discussUin);
	}

	public void searchFriend(IBaseActionListener l, String uin, String friendUin, boolean force) {
		// Sends the same request as requestFriendInfo with the default flow type.
		profileService.requestSimpleInfo(l, uin, friendUin, force, FLOW);
	}

	/**
	 * Level, online time and time to the next level of the account.
	 */
	public void requestAccountInfo(IBaseActionListener l, String uin) {
		sendProfileRequest(l, uin, "ProfileService.GetProfIncInfo");
	}

	/**
	 * The account's own card (nick, gender, age, place, signature), saved under its uin.
	 */
	public void requestSelfInfo(BaseActionListener l, String uin) {
		// The caller's listener is wrapped in a FlowActionListenerGeneral together with this core
		// before it reaches the LBS service; the card, nearby-card and portrait requests below do
		// the same.
		lbsService.requestCommonCard(new FlowActionListenerGeneral(l, this), uin, FLOW);
	}

	private void sendProfileRequest(IBaseActionListener l, String uin, String cmd) {
		// Built here instead of by a service: service name qqhd.service, the account as both
		// sender and uin extra, the default flow type, and the caller's listener, which
		// sendRequest replaces with defaultListener when it is null.
		ToServiceMsg msg = new ToServiceMsg("qqhd.service", uin, cmd);
		msg.extraData.putString("uin", uin);
		msg.extraData.putString("request_flow_type", FLOW);
		msg.actionListener = l;
		sendRequest(msg);
	}

	public void setSignature(IBaseActionListener l, String uin, String signature) {
		profileService.requestSignatureSet(l, uin, signature, FLOW);
	}

	public void requestCard(BaseActionListener l, String uin, String friendUin, byte reqType) {
		lbsService.requestHYCommonCard(new FlowActionListenerGeneral(l, this), uin, friendUin, reqType, FLOW);
	}

	public void requestNearbyCard(BaseActionListener l, String uin, String friendUin, byte reqType, int faceTimeStamp) {
		lbsService.requestHYMakeFriendsCard(new FlowActionListenerGeneral(l, this), uin, friendUin, reqType, faceTimeStamp, FLOW);
	}

	public void requestPortraitList(BaseActionListener l, String uin, String friendUin, int timeStamp) {
		lbsService.requestFaceInfo(new FlowActionListenerGeneral(l, this), uin, friendUin, timeStamp, FLOW);
	}

	// adding friends, troops and discussions from the screens

	/**
	 * Adding a friend starts with the friend's add setting (anyone, verify, refuse).
	 */
	public void requestAddFriend(IBaseActionListener l, String uin, String friendUin) {
		friendListService.getUserAddFriendSetting(l, uin, friendUin, FLOW);
	}

	/**
	 * A shielded friend goes to the black list, whose messages are dropped.
	 */
	public void setFriendMsgShield(IBaseActionListener l, String uin, String friendUin, boolean shield) {
		// Shielding and unshielding differ in both command and extra key: insertUin adds the
		// friend to the black list and deleteUin removes it.
		ToServiceMsg msg = new ToServiceMsg("qqhd.service", uin, shield ? "AccostSvc.ReqInsertBlackList" : "AccostSvc.ReqDeleteBlackList");
		msg.extraData.putString(shield ? "insertUin" : "deleteUin", friendUin);
		msg.actionListener = l;
		sendRequest(msg);
	}

	/**
	 * One page of the black list from entry nextMid: attribute "uinList", extra "nextMid" (-1 after the last page).
	 */
	public void requestBlackList(IBaseActionListener l, String uin, long nextMid) {
		ToServiceMsg msg = new ToServiceMsg("qqhd.service", uin, "AccostSvc.ReqGetBlackList");
		msg.extraData.putLong("lNextMid", nextMid);
		msg.actionListener = l;
		sendRequest(msg);
	}

	public void searchTroop(IBaseActionListener l, String uin, String troopUin) {
		profileService.requestSearchGroup(l, uin, troopUin);
	}

	public void requestJoinTroop(IBaseActionListener l, String uin, String troopUin, String message) {
		profileService.requestApplyJoinGroup(l, uin, troopUin, message);
	}

	public void setTroopMask(IBaseActionListener l, String uin, String troopUin, boolean mask) {
		messageService.setGroupFilter(l, uin, troopUin, mask, FLOW);
	}

	public void requestTroopMask(IBaseActionListener l, String uin, String troopUin) {
		messageService.getGroupFilter(l, uin, troopUin, FLOW);
	}

	public void requestTroopMasks(IBaseActionListener l, String uin, String[] troopUins) {
		profileService.requestBatchGetGroupFilter(l, uin, troopUins, FLOW);
	}

	/**
	 * A troop's members, then their nicknames in the troop.
	 */
	public void requestTroopMembers(String troopUin, String troopCode, String uin) {
		// Unlike the four-argument form, this takes the troop code from the caller rather than the
		// database, and it tells TempUtils about the troop before the forced member request goes
		// out without a listener.
		TempUtils.addTroopMemberNickInfo(troopUin);
		friendListService.getTroopMemberList(null, uin, true, troopUin, troopCode, System.currentTimeMillis(), FLOW);
	}

	public void fetchDiscussionInfo(IBaseActionListener l, String uin, String discussUin) {
		// discussUin must be a decimal number; Long.parseLong throws NumberFormatException for
		// text such as 12a.
		requestDiscussionInfo(l, uin, Long.parseLong(discussUin));
	}

	public void createDiscussion(IBaseActionListener l, String uin, String name, String[] memberUins) {
		friendListService.createDiscuss(l, uin, name, memberUins);
	}

	public void addDiscussionMembers(IBaseActionListener l, String uin, String discussUin, String[] memberUins) {
		friendListService.addDiscussMember(l, uin, discussUin, memberUins);
	}

	public void modifyDiscussionName(String uin, String discussUin, String name) {
		friendListService.changeDiscussName(null, uin, discussUin, name, FLOW);
	}

	public void quitDiscussion(String uin, String discussUin) {
		friendListService.quitDiscuss(null, uin, discussUin, FLOW);
	}

	// messages

	public void setRoamMsgAllUser(IBaseActionListener l, String uin, short type, byte value) {
		messageService.setRoamMsgAllUser(l, uin, type, value, FLOW);
	}

	public void requestGroupMsgNum(IBaseActionListener l, String uin, String[] groupUins, int onlineType, int roamCount) {
		messageService.getGroupMsgNum(l, uin, groupUins, FLOW, onlineType, roamCount);
	}

	public void loadRoamMessages(IBaseActionListener l, String uin, String peerUin, long beginTime, long endTime, short maxCount, boolean firstTime) {
		messageService.getRoamMsgByTime(l, uin, peerUin, beginTime, endTime, maxCount, FLOW, firstTime);
	}

	public void sendFriendMessage(IBaseActionListener l, String uin, String friendUin, String text, long id, boolean autoReply) {
		messageService.sendOfflineMsg(l, uin, friendUin, text, FLOW, id, autoReply);
	}

	public void sendTempMessage(BaseActionListener l, String uin, String toUin, String troopUin, String text, long id) {
		messageService.sendTmpMsg(l, uin, toUin, troopUin, text, id);
	}

	public void sendTroopMessage(IBaseActionListener l, String uin, String troopUin, String text, long id) {
		messageService.sendGroupMsg(l, uin, troopUin, text, FLOW, id);
	}

	public void sendGroupPicMsg(IBaseActionListener l, String uin, String troopUin, String text, long id) {
		// Makes the same call as sendTroopMessage.
		messageService.sendGroupMsg(l, uin, troopUin, text, FLOW, id);
	}

	public void sendGroupPttMsg(IBaseActionListener l, String uin, String troopUin, String troopCode, String text, String filePath, long id) {
		messageService.sendGroupVoiceMsg(l, uin, troopUin, troopCode, text, filePath, FLOW, id);
	}

	public void sendDiscussMsg(IBaseActionListener l, String uin, String discussUin, String text, byte[] value) {
		messageService.sendDiscussMsg(l, uin, discussUin, text, value);
	}

	/**
	 * A message to a nearby person, first sent as a greeting.
	 */
	public void sendSayHelloMessage(IBaseActionListener l, String uin, String toUin, String text, byte type, boolean hello, String nick,
			String description, String faceInfo, long seq) {
		lbsService.requestSayHello(l, uin, toUin, text, type, hello, nick, description, faceInfo, seq);
	}

	public void sendVideoMessage(IBaseActionListener l, String uin, String toUin, int time, byte[] data) {
		messageService.sendVideoMsg(l, uin, toUin, time, data, FLOW);
	}

	/**
	 * Up to 30 troop messages before the given seq (or the latest, for 0).
	 */
	public void requestHistory(IBaseActionListener l, String uin, String troopUin, int seq) {
		messageService.getGroupMsg(l, uin, troopUin, FLOW, 1, seq, 30);
	}

	/**
	 * The troop's unread messages, or its latest ones when roaming.
	 */
	public void syncTroopMessages(IBaseActionListener l, String uin, String troopUin, boolean roam) {
		// roam selects mode 1 and otherwise mode 0; both ask from seq 0 for up to 30 messages.
		messageService.getGroupMsg(l, uin, troopUin, FLOW, roam ? 1 : 0, 0, 30);
	}

	/**
	 * Marks the troop's messages read up to the last one seen.
	 */
	public void markRead(IBaseActionListener l, String uin, String troopUin) {
		DBData data = getDBData(uin);
		// The seq comes from the account's message cache; an empty uin has no database, and seq 0
		// is sent.
		long seq = data == null ? 0L : data.getMessageCache().getGroupMsgSeq(troopUin);
		messageService.delGroupMsg(l, uin, troopUin, seq, FLOW);
	}

	// files, pictures and voice

	public void requestPhotoUpload(IBaseActionListener l, String uin, String peerUin, String fileName, long fileSize, byte[] md5, long id) {
		messageService.uploadPhoto(l, uin, peerUin, fileName, fileSize, md5, FLOW, id);
	}

	public void requestPhotoDownload(IBaseActionListener l, String uin, String peerUin, String serverPath) {
		messageService.downloadPhoto(l, uin, peerUin, serverPath, FLOW);
	}

	public void requestFileDownload(IBaseActionListener l, String uin, String peerUin, String serverPath) {
		messageService.getOnlinePicture(l, uin, peerUin, serverPath, FLOW);
	}

	public void reportFileEvent(IBaseActionListener l, String uin, String peerUin, byte result, String filePath) {
		messageService.reqOffFilePack(l, uin, peerUin, result, filePath, FLOW);
	}

	public void sendFileMessage(IBaseActionListener l, String uin, String peerUin, byte channel, byte[] body, long id) {
		messageService.sendVoiceResp(l, uin, peerUin, channel, body, FLOW, id);
	}

	public void requestPttUpload(IBaseActionListener l, String uin, String peerUin, byte[] body, byte[] fileBody, long id) {
		messageService.sendVoiceReq(l, uin, peerUin, body, fileBody, FLOW, id);
	}

	/**
	 * The signature for sending a file to the peer.
	 */
	public void requestSignature(IBaseActionListener l, String uin, String peerUin) {
		messageService.reqOffFileDownload(l, uin, peerUin, FLOW);
	}

	/**
	 * The account's own signature and session key for transfers.
	 */
	public void requestSignature(IBaseActionListener l, String uin, int ssoVersion, int appId, byte a2Type, byte[] a2) {
		// defaultListener stores a successful TransService.ReqGetSign reply for getSigInfo only
		// when the reply reaches it, which sendRequest arranges for requests sent without a
		// listener.
		messageService.getSign(l, uin, ssoVersion, appId, a2Type, a2, FLOW);
	}
}
