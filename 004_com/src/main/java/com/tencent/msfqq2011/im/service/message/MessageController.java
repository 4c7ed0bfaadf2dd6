package com.tencent.msfqq2011.im.service.message;

import android.os.RemoteException;

import com.tencent.msfqq2011.im.FlowActionBase;
import com.tencent.msfqq2011.im.interfaces.ServiceManagerInterface;
import com.tencent.padqq.app.constants.AppSetting;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the logged-in accounts' message pushes: each friend-message push, and its registration,
 * fetches the messages waiting for the account.
 */
public class MessageController {

	private static final String FLOW = FlowActionBase.FLOW_TYPE_DEFAULT;

	private ServiceManagerInterface serviceManager;
	private Set<String> accounts = new CopyOnWriteArraySet<String>();

	private BaseActionListener pushListener = new BaseActionListener() {
		public void onActionResult(FromServiceMsg msg) throws RemoteException {
			if ("MessageSvc.reqPushFriend".equals(msg.serviceCmd) && msg.resultCode == FromServiceMsg.CODE_SUCCESS) {
				reload(msg.uin);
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
		service().pushGroup(null, uin, AppSetting.APP_ID, FLOW);
		service().pushFriend(pushListener, uin, AppSetting.APP_ID, FLOW);
	}

	/**
	 * Fetches the account's waiting friend messages.
	 */
	public void reload(String uin) {
		service().getMsgV2(null, uin, FLOW);
	}

	public void startAll() {
		for (String uin : accounts) {
			onLoginSuccess(uin);
		}
	}

	public void stopAll() {
		for (String uin : accounts) {
			service().goOffline(null, uin, FLOW);
		}
	}
}
