/*
 * Keeps the set of accounts that have message pushes and drives their fetches. onLoginSuccess
 * registers the group and friend pushes. A successful friend-push reply triggers reload, which
 * fetches waiting messages and then asks for the discussions' counts. confListener turns those
 * counts into one fetch per discussion. For accounts at their first log-in, the discussion fetch
 * waits until onRecentList is called. startAll registers every known account again, and stopAll
 * takes each one offline without removing it from the set.
 */
package com.tencent.msfqq2011.im.service.message;

import android.os.RemoteException;

import com.tencent.msfqq2011.im.DBData;
import com.tencent.msfqq2011.im.FlowActionBase;
import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.msfqq2011.im.interfaces.ServiceManagerInterface;
import com.tencent.padqq.app.constants.AppSetting;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the logged-in accounts' message pushes: each message push, and its registration,
 * fetches the messages waiting for the account and the new messages of its discussions.
 */
public class MessageController {

	private static final String FLOW = FlowActionBase.FLOW_TYPE_DEFAULT;

	private ServiceManagerInterface serviceManager;
	/**
	 * Copy-on-write sets let startAll and stopAll iterate while accounts are added. Adding a uin
	 * twice has no effect.
	 */
	private Set<String> accounts = new CopyOnWriteArraySet<String>();
	/**
	 * Accounts at their first log-in on the device: the first recent list replaces the recent rows, and
	 * discussions are not on it, so their messages are fetched once it is saved.
	 */
	private Set<String> awaitingRecentList = new CopyOnWriteArraySet<String>();

	private BaseActionListener pushListener = new BaseActionListener() {
		public void onActionResult(FromServiceMsg msg) throws RemoteException {
			if ("MessageSvc.reqPushFriend".equals(msg.serviceCmd) && msg.resultCode == FromServiceMsg.CODE_SUCCESS) {
				reload(msg.uin);
			}
			// Every push reply, successful or not, is also passed to the default listener after
			// any reload.
			serviceManager.getServiceController().getDefaultListener().onActionResult(msg);
		}
	};

	/**
	 * The discussions' message counts: each discussion with unread messages gets them fetched.
	 */
	private BaseActionListener confListener = new BaseActionListener() {
		public void onActionResult(FromServiceMsg msg) throws RemoteException {
			long[] discussUins = msg.extraData.getLongArray("discussuin");
			long[] readSeqs = msg.extraData.getLongArray("memberSeq");
			long[] confSeqs = msg.extraData.getLongArray("confSeq");
			// The three arrays are indexed together, so readSeqs and confSeqs must be at least as
			// long as discussUins. A missing discussuin array means no fetch at all.
			for (int i = 0; discussUins != null && i < discussUins.length; i++) {
				service().getConfMsg(null, msg.uin, discussUins[i], readSeqs[i], confSeqs[i]);
			}
			serviceManager.getServiceController().getDefaultListener().onActionResult(msg);
		}
	};

	public MessageController(QQAppProxy appProxy, ServiceManagerInterface serviceManager) {
		this.serviceManager = serviceManager;
	}

	private ServiceMessage service() {
		return serviceManager.getServiceController().messageService;
	}

	public void onServiceStart(String uin) {
		accounts.add(uin);
	}

	public void onLoginSuccess(String uin) {
		accounts.add(uin);
		// A zero or missing first_login_tag marks a first log-in on this device.
		if (new MsfQQSharedPre(uin).getSharePreInt("first_login_tag", 0) == 0) {
			awaitingRecentList.add(uin);
		}
		service().pushGroup(null, uin, AppSetting.APP_ID, FLOW);
		service().pushFriend(pushListener, uin, AppSetting.APP_ID, FLOW);
	}

	/**
	 * Fetches the account's waiting friend messages and its discussions' new messages.
	 */
	public void reload(String uin) {
		service().getMsgV2(null, uin, FLOW);
		DBData data = serviceManager.getServiceController().getDBData(uin);
		if (data != null) {
			// When getDBData returns null, only the friend messages are fetched.
			getConfMsgs(uin, data.getDiscussUins());
		}
	}

	/**
	 * The message counts of the discussions, then their unread messages.
	 */
	public void getConfMsgs(String uin, ArrayList discussUins) {
		// At a first log-in the discussion fetch is skipped here and is done from onRecentList
		// instead.
		if (!awaitingRecentList.contains(uin)) {
			service().getConfMsgNum(confListener, uin, discussUins, FLOW);
		}
	}

	/**
	 * The first recent list is saved, or could not be had: the discussions' messages that waited for it are fetched.
	 */
	public void onRecentList(String uin) {
		// The uin is removed first so that the getConfMsgs call just below is no longer skipped.
		awaitingRecentList.remove(uin);
		DBData data = serviceManager.getServiceController().getDBData(uin);
		if (data != null) {
			getConfMsgs(uin, data.getDiscussUins());
		}
	}

	public void startAll() {
		for (String uin : accounts) {
			onLoginSuccess(uin);
		}
	}

	public void stopAll() {
		for (String uin : accounts) {
			// Accounts stay in the set, so a later startAll registers them again.
			service().goOffline(null, uin, FLOW);
		}
	}
}
