/*
 * Base listener whose onActionResult, called on whatever thread delivers a reply, passes the
 * message's fields to onUIRequestAction on the main thread. Dispatch type and account decide which
 * replies a dispatcher hands it, and getPriority lets subclasses rank commands. The discussion
 * callbacks are empty hooks for subclasses.
 */
package com.tencent.padqq.app;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;

/**
 * Receives service replies from GloabalUiMsgDispatcher: type 1 hears every reply, type 2 those of
 * its account. Subclasses override the callbacks they need; onUIRequestAction runs on the UI thread.
 */
public abstract class UIRequestActionListener implements IBaseActionListener {

	public static final short PRIORITY_LEVEL_EXCLUSIVE = 1;
	public static final short PRIORITY_LEVEL_NORMAL = 4;

	/**
	 * Priority levels, highest first; a listener of priority p is served from bucket p - 1.
	 */
	public static final short[] priorityArray = new short[] { 1, 2, 3, 4 };

	/**
	 * One static handler on the main looper, shared by every listener, so posting works from any
	 * thread.
	 */
	private static Handler uiHandler = new Handler(Looper.getMainLooper());

	private short dispatchType;
	private String account;

	public UIRequestActionListener(short dispatchType) {
		this.dispatchType = dispatchType;
	}

	public UIRequestActionListener(short dispatchType, String account) {
		this.dispatchType = dispatchType;
		this.account = account;
	}

	public short getDispatchType() {
		return dispatchType;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * Priority for replies of the given service command.
	 */
	public short getPriority(String serviceCmd) {
		// Every command gets level 4 unless a subclass overrides this; by the bucket rule above,
		// that is bucket 3.
		return PRIORITY_LEVEL_NORMAL;
	}

	/**
	 * Called on the replying thread; hands the reply to onUIRequestAction on the UI thread.
	 */
	public void onActionResult(final FromServiceMsg msg) throws RemoteException {
		runOnUiThread(new Runnable() {
			public void run() {
				// The request's SSO sequence becomes actionId, and the whole message is passed
				// again as data, so subclasses cast data back to FromServiceMsg.
				onUIRequestAction(msg.getRequestSsoSeq(), msg.getResultCode(), msg.getServiceCmd(), msg);
			}
		});
	}

	public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
	}

	public void onGetMemberFaceOk(String key) {
	}

	public void onGetDiscussionNameOk(String discussUin, String discussName) {
	}

	public void onRemoveDiscussionOk(String discussUin) {
	}

	public void onGetDiscussionMemberNameOk(String memberUin, String memberName, int flag) {
	}

	/**
	 * Runs at once on the UI thread, otherwise posts there.
	 */
	public void runOnUiThread(Runnable task) {
		// On the main thread the task runs before this method returns; on any other thread it runs
		// later, so callers must not assume it has already run.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			uiHandler.post(task);
		}
	}
}
