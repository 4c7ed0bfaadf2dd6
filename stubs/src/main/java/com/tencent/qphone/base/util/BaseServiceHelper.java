// Stand-in for the local-service SDK's client helper (com.tencent.qphone.base.util.BaseServiceHelper): sends requests
// (BaseConstants.MAIN_SERVICE ones to the server stand-in, others to the app's SyncService), logs accounts in and keeps
// the logged-in accounts of this device in the SharedPreferences file "baseSdk.accounts" (keys nick.UIN, sid.UIN); checks
// for an upgrade of the app after a log-in.
package com.tencent.qphone.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.sync.SyncService;

import java.util.ArrayList;

import stubserver.StubServer;
import stubserver.UpgradeHandlers;

public class BaseServiceHelper implements SendHandler {

	private static final long UPGRADE_CHECK_DELAY = 2000;

	private final HelperCallbacker callbacker;

	public BaseServiceHelper(HelperCallbacker callbacker) {
		this.callbacker = callbacker;
	}

	private static SharedPreferences accounts() {
		return BaseApplication.getContext().getSharedPreferences("baseSdk.accounts", Context.MODE_PRIVATE);
	}

	// Returns the sequence number of a server request, 0 for a sub-service request, -1 when no sub-service runs.
	public int sendMsg(ToServiceMsg msg) {
		if (BaseConstants.MAIN_SERVICE.equals(msg.serviceName)) {
			if (msg.getWupBuffer() != null) {
				BaseApplication.addDataCount(msg.getWupBuffer().length);
			}
			return StubServer.get().send(msg);
		}
		if (!SyncService.dispatch(msg, this)) {
			Log.w("BaseServiceHelper", "no sub-service runs for " + msg.serviceCmd);
			return -1;
		}
		return 0;
	}

	// Logs uin in with the MD5 of its password; the reply goes to the HelperCallbacker, carrying the account
	// (attribute BaseConstants.ATTR_SIMPLE_USER) on success, which is then stored on the device.
	public void changeUinAndLogin(final String uin, byte[] passwordMd5, long timeout, boolean flag, int type) {
		UniPacket packet = new UniPacket(true);
		packet.setEncodeName("utf-8");
		packet.put("pwd", passwordMd5);
		ToServiceMsg msg = new ToServiceMsg(BaseConstants.MAIN_SERVICE, uin, BaseConstants.CMD_LOGIN);
		msg.putWupBuffer(packet.encode());
		msg.setTimeout(timeout);
		msg.actionListener = new IBaseActionListener() {
			public void onActionResult(FromServiceMsg reply) {
				if (reply.getResultCode() == FromServiceMsg.CODE_SUCCESS) {
					UniPacket answer = new UniPacket(true);
					answer.setEncodeName("utf-8");
					answer.decode(reply.getWupBuffer());
					String nick = (String) answer.get("nick");
					String sid = (String) answer.get("sid");
					accounts().edit().putString("nick." + uin, nick).putString("sid." + uin, sid).commit();
					reply.addAttribute(BaseConstants.ATTR_SIMPLE_USER, new SimpleAccount(uin, nick, sid));
					// in real time, as the service process does it (the app has gone on from its log-in screen by then)
					Thread check = new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(UPGRADE_CHECK_DELAY);
							} catch (InterruptedException e) {
								return;
							}
							checkUpgrade(uin);
						}
					}, "sdk-upgrade-check");
					check.setDaemon(true);
					check.start();
				}
				callbacker.onRecvMsg(reply);
			}
		};
		sendMsg(msg);
	}

	// A while after a log-in the server is asked for a newer version of the app; its answer (a list of AppUpdateInfo
	// under the command) goes to the HelperCallbacker.
	private void checkUpgrade(String uin) {
		ToServiceMsg msg = new ToServiceMsg(BaseConstants.MAIN_SERVICE, uin, UpgradeHandlers.CMD_CHECK_UPGRADE);
		msg.actionListener = new IBaseActionListener() {
			public void onActionResult(FromServiceMsg reply) {
				callbacker.onRecvMsg(reply);
			}
		};
		sendMsg(msg);
	}

	private static SimpleAccount storedAccount(String uin) {
		SharedPreferences prefs = accounts();
		if (!prefs.contains("nick." + uin)) {
			return null;
		}
		return new SimpleAccount(uin, prefs.getString("nick." + uin, ""), prefs.getString("sid." + uin, ""));
	}

	// The device's account uin under attribute BaseConstants.ATTR_SIMPLE_USER (absent when not stored).
	public FromServiceMsg getSimpleUser(String uin) throws RemoteException {
		FromServiceMsg msg = new FromServiceMsg(uin, BaseConstants.ATTR_SIMPLE_USER);
		SimpleAccount account = storedAccount(uin);
		if (account != null) {
			msg.addAttribute(BaseConstants.ATTR_SIMPLE_USER, account);
		}
		msg.setMsgSuccess();
		return msg;
	}

	// All accounts stored on the device, as an ArrayList of SimpleAccount under BaseConstants.ATTR_ALL_SIMPLE_USER.
	public FromServiceMsg getUserList() {
		ArrayList<SimpleAccount> list = new ArrayList<SimpleAccount>();
		for (String key : accounts().getAll().keySet()) {
			if (key.startsWith("nick.")) {
				list.add(storedAccount(key.substring(5)));
			}
		}
		FromServiceMsg msg = new FromServiceMsg(null, BaseConstants.ATTR_ALL_SIMPLE_USER);
		msg.addAttribute(BaseConstants.ATTR_ALL_SIMPLE_USER, list);
		msg.setMsgSuccess();
		return msg;
	}

	public void removeUser(String uin) {
		accounts().edit().remove("nick." + uin).remove("sid." + uin).commit();
	}

	// The server list is not needed: the server stand-in runs in this process.
	public void referUploadServiceList(int type) {
	}
}
