/*
 * A process-wide singleton that keeps sessions in a map keyed by own uin and peer uin. It is fed
 * by SessionMessageListener, which the constructor registers with the global dispatcher. Incoming
 * replies go through onServiceMsg into loaded sessions and then out to the UI dispatcher, the
 * notification manager and the banner manager. Lookups ignore the chat type, so each peer has at
 * most one session per account whatever type it is opened with; switchSessionType changes that
 * type in place.
 */
package com.tencent.padqq.global;

import android.content.res.Resources;

import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.padqq.app.constants.MsgConstants;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.chat.session.Session;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.qphone.base.remote.FromServiceMsg;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps one Session per account and peer uin, and appends received messages to the sessions that
 * are loaded.
 */
public class SessionManager {
	private static SessionManager instance;

	/**
	 * Raw map from key() strings to Session, guarded by this object's monitor in the synchronized
	 * methods.
	 */
	private HashMap sessions = new HashMap();

	private SessionManager() {
		// Registered only once, because the constructor runs only from the synchronized
		// getInstance.
		GloabalUiMsgDispatcher.getInstance().registerListener(new SessionMessageListener(this));
	}

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	private static String key(String selfUin, String uin) {
		// For example, self 10001 and peer 20002 give the key 10001_20002.
		return selfUin + "_" + uin;
	}

	/** The loaded session of this peer, or null; the chat type is not compared. */
	public synchronized Session getSession(String selfUin, String uin, int type) {
		return (Session) sessions.get(key(selfUin, uin));
	}

	/** Loads the session from the database when it is not loaded yet. */
	public synchronized Session getOrCreateSession(String selfUin, String uin, int type) {
		Session session = getSession(selfUin, uin, type);
		if (session == null) {
			// An existing session is returned with whatever type it already has; the type argument
			// reaches only a newly built session.
			session = new Session(selfUin, uin, type);
			sessions.put(key(selfUin, uin), session);
		}
		return session;
	}

	/**
	 * Moves a loaded session to the chat type it is opened with (a stranger who became a friend, a
	 * troop member talked to privately ...). extras[0] is the troop uin of a type 1000 chat.
	 */
	public synchronized void switchSessionType(String selfUin, String uin, int type, int reason, Object[] extras) {
		Session session = getSession(selfUin, uin, type);
		if (session == null) {
			return;
		}
		session.changeType(selfUin, type);
		if (type == 1000 && extras != null && extras.length > 0 && extras[0] != null) {
			// This applies only to type 1000 with a non-null first extra, and that extra must be a
			// String or the cast throws.
			session.setSenderUin((String) extras[0]);
		}
	}

	/**
	 * Does nothing when the peer's session is not loaded.
	 */
	public void setSessionMsgStatus(String selfUin, String uin, int type, long id, int status) {
		Session session = getSession(selfUin, uin, type);
		if (session != null) {
			session.updateMessageStatus(id, status);
		}
	}

	/** Text of the chat's newest message, or null. */
	private String newestMessage(String selfUin, String uin, int type) {
		Session session = getSession(selfUin, uin, type);
		if (session == null || session.getMessages().size() == 0) {
			return null;
		}
		// The newest message is the last one in the session's list.
		return ((QQMessage) session.getMessages().get(session.getMessages().size() - 1)).getMsg();
	}

	/** True when the chat's newest message wishes a happy new year. */
	public boolean hasNewYearBlessing(String selfUin, String uin, int type, Resources res) {
		String msg = newestMessage(selfUin, uin, type);
		return msg != null && ToolUtils.containNewYearBlessing(msg, res);
	}

	/** True when the chat's newest message is a new-year's-eve midnight blessing. */
	public boolean hasFinalRelBlessing(String selfUin, String uin, int type, Resources res) {
		String msg = newestMessage(selfUin, uin, type);
		return msg != null && ToolUtils.containFinalRelBlessing(msg, res);
	}

	public synchronized void clearSessions() {
		sessions.clear();
	}

	/**
	 * Received records (the core puts them in "extra_bundle_put_list_messagerecord") go into the
	 * loaded sessions of their peers; the account's screens and the in-app banner are told, and the
	 * notification manager hears of them unless the reply says ignoreNotify.
	 */
	final void onServiceMsg(FromServiceMsg msg) {
		ArrayList records = msg.extraData.getParcelableArrayList("extra_bundle_put_list_messagerecord");
		// Without records the whole method returns early, so neither notifier hears anything.
		if (records == null || records.size() == 0) {
			return;
		}
		ArrayList newMessages = new ArrayList();
		for (int i = 0; i < records.size(); i++) {
			MessageRecord record = (MessageRecord) records.get(i);
			// Records this account sent itself are skipped.
			if (record.issend) {
				continue;
			}
			Session session = getSession(record.selfuin, record.frienduin, record.istroop);
			// A loaded session turns the record into a message itself and may return null, which
			// leaves the record out; a record for an unloaded peer is only wrapped and is not
			// stored anywhere.
			QQMessage message = (session != null) ? session.addRecord(record) : new QQMessage(record);
			if (message != null) {
				newMessages.add(message);
			}
		}
		if (!newMessages.isEmpty()) {
			// the account's screens (recent list, greetings) show them
			GloabalUiMsgDispatcher.getInstance().sendUiMessage(msg.getUin(),
					GloabalUiMsgDispatcher.getInstance().obtainUiMessage(MsgConstants.MSG_WHAT_SESSION_MANAGER_SEND_FRIEND));
		}
		// Either spelling of the flag set to true suppresses the notification manager; the banner
		// below is fed regardless.
		boolean ignore = msg.extraData.getBoolean("ignoreNotify") || msg.extraData.getBoolean("bIngnoreNotify");
		QQNotificationManager notifier = GlobalFrameManager.getInstance().getNotificationManager();
		if (!ignore && notifier != null) {
			// Both managers are called even when every record was skipped, so in that case they
			// receive an empty list.
			notifier.onNewMessages(newMessages);
		}
		// the in-app banner of the screen on view
		QQInsideNotifyManager banner = GlobalFrameManager.getInstance().getInsideNotifyManager();
		if (banner != null) {
			banner.addMessages(newMessages);
		}
	}
}
