// Part of the in-process stand-in for the server: messages between accounts, in troops and in discussions, roaming
// history and presence (MessageSvc.*, OnlinePush.RespPush). Every message is kept (kinds documented in stubserver.txt):
// one for an account waits as offmsg until the account acknowledges it, and a logged-in account is told by the push
// its client registered; troop and discussion messages stay in their history, each member reading up to its own seq.
package stubserver;

import static stubserver.ContactHandlers.answer;
import static stubserver.ContactHandlers.rec;
import static stubserver.ContactHandlers.recs;
import static stubserver.ContactHandlers.req;
import static stubserver.ContactHandlers.str;
import static stubserver.ContactHandlers.troop;

import MessageSvcPack.AccostMsg;
import MessageSvcPack.GroupInfo;
import MessageSvcPack.MsgRecord;
import MessageSvcPack.SvcDelMsgInfo;
import MessageSvcPack.SvcGetMsgInfo;
import MessageSvcPack.SvcGetMsgNumInfo;
import MessageSvcPack.SvcRequestBatchGetGroupOfflineMsgNum;
import MessageSvcPack.SvcRequestCltMsg;
import MessageSvcPack.SvcRequestDelGroupMsg;
import MessageSvcPack.SvcRequestDelMsgV2;
import MessageSvcPack.SvcRequestDelRoamMsg;
import MessageSvcPack.SvcRequestGetConfMsg;
import MessageSvcPack.SvcRequestGetConfMsgNum;
import MessageSvcPack.SvcRequestGetGroupFilter;
import MessageSvcPack.SvcRequestGetGroupMsg;
import MessageSvcPack.SvcRequestGetGroupMsgNum;
import MessageSvcPack.SvcRequestGetMsgV2;
import MessageSvcPack.SvcRequestGetRoamMsgByTime;
import MessageSvcPack.SvcRequestGroupInfo;
import MessageSvcPack.SvcRequestOfflineMsg;
import MessageSvcPack.SvcRequestOnline;
import MessageSvcPack.SvcRequestSendGroupMsg;
import MessageSvcPack.SvcRequestSendMsg;
import MessageSvcPack.SvcRequestSendVideoMsg;
import MessageSvcPack.SvcRequestSetConfMsgRead;
import MessageSvcPack.SvcRequestSetGroupFilter;
import MessageSvcPack.SvcRequestSetRoamMsgAllUser;
import MessageSvcPack.SvcResponseBatchGetGroupOfflineMsgNum;
import MessageSvcPack.SvcResponseCltMsg;
import MessageSvcPack.SvcResponseDelGroupMsg;
import MessageSvcPack.SvcResponseDelMsg;
import MessageSvcPack.SvcResponseDelRoamMsg;
import MessageSvcPack.SvcResponseGetConfMsg;
import MessageSvcPack.SvcResponseGetConfMsgNum;
import MessageSvcPack.SvcResponseGetGroupFilter;
import MessageSvcPack.SvcResponseGetGroupMsg;
import MessageSvcPack.SvcResponseGetGroupMsgNum;
import MessageSvcPack.SvcResponseGetMsgNum;
import MessageSvcPack.SvcResponseGetMsgV2;
import MessageSvcPack.SvcResponseGetRoamMsg;
import MessageSvcPack.SvcResponseGroupInfo;
import MessageSvcPack.SvcResponseHello;
import MessageSvcPack.SvcResponseOffline;
import MessageSvcPack.SvcResponseOfflineMsg;
import MessageSvcPack.SvcResponseOnline;
import MessageSvcPack.SvcResponseSendGroupMsg;
import MessageSvcPack.SvcResponseSendMsg;
import MessageSvcPack.SvcResponseSetConfMsgRead;
import MessageSvcPack.SvcResponseSetGroupFilter;
import MessageSvcPack.SvcResponseSetRoamMsg;
import MessageSvcPack.stConfMsgRecord;
import MessageSvcPack.stConfNumInfo;
import MessageSvcPack.stGroupMsgRecord;

import OnlinePushPack.DelMsgInfo;
import OnlinePushPack.SvcRespPushMsg;

import PushNotifyPack.RequestPushGroupMsg;

import com.qq.taf.jce.HexUtil;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MessageHandlers implements HandlerSet {

	// waiting messages already handed out, with the session they went to: each session gets one once
	private static final Map<String[], String> handed = new IdentityHashMap<String[], String>();
	private static int lastSeq;

	public void register(StubServer server) {
		lastSeq = top(server.records("offmsg"), 6);
		server.register("MessageSvc.offlinemsg", MessageHandlers::offlineMsg);
		server.register("MessageSvc.cltmsg", MessageHandlers::cltMsg);
		server.register("MessageSvc.SendMsg", MessageHandlers::sendMsg);
		server.register("MessageSvc.SendVideoMsg", MessageHandlers::videoMsg);
		server.register("MessageSvc.GetMsgV2", MessageHandlers::getMsgs);
		server.register("MessageSvc.DelMsgV2", MessageHandlers::delMsgs);
		server.register("OnlinePush.RespPush", MessageHandlers::pushAck);
		server.register("MessageSvc.getmsgnum", MessageHandlers::msgNum);
		server.register("MessageSvc.SendGroupMsg", MessageHandlers::sendGroupMsg);
		server.register("MessageSvc.GetGroupUnRead", MessageHandlers::groupUnread);
		server.register("MessageSvc.GetGroupMsgNum", MessageHandlers::groupMsgNum);
		server.register("MessageSvc.GetGroupMsg", MessageHandlers::groupMsgs);
		server.register("MessageSvc.DelGroupMsg", MessageHandlers::groupRead);
		server.register("MessageSvc.SetGroupFilter", MessageHandlers::setFilter);
		server.register("MessageSvc.GetGroupFilter", MessageHandlers::filter);
		server.register("MessageSvc.GetConfMsgNum", MessageHandlers::confMsgNum);
		server.register("MessageSvc.GetConfMsg", MessageHandlers::confMsgs);
		server.register("MessageSvc.SetConfMsgRead", MessageHandlers::confRead);
		server.register("MessageSvc.SetRoamMsgAllUser", MessageHandlers::setRoam);
		server.register("MessageSvc.GetRoamMsgByTime", MessageHandlers::roamMsgs);
		server.register("MessageSvc.DelRoamMsg", MessageHandlers::delRoam);
		server.register("MessageSvc.online", MessageHandlers::online);
		server.register("MessageSvc.offline", MessageHandlers::offline);
		server.register("MessageSvc.hello", MessageHandlers::hello);
	}

	// ---- helpers shared with the other handler sets of this area

	static String now() {
		return str(System.currentTimeMillis() / 1000L);
	}

	static byte[] utf8(String text) {
		return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
	}

	// Highest number in field i of the records, 0 without any.
	static int top(List<String[]> records, int i) {
		int top = 0;
		for (String[] f : records) {
			top = Math.max(top, Integer.parseInt(f[i]));
		}
		return top;
	}

	// Logged in and not gone offline (MessageSvc.offline, StatSvc.register status 0).
	static boolean live(StubServer s, String uin) {
		Integer st = ContactHandlers.status.get(uin);
		return s.session(uin) != null && (st == null || st != 0);
	}

	// Tells a logged-in account that messages wait for it; its client fetches them with GetMsgV2.
	static void notifyNew(StubServer s, String uin) {
		if (live(s, uin)) {
			FromServiceMsg push = new FromServiceMsg(uin, "MessageSvc.PushNotify");
			push.setMsgSuccess();
			s.push(uin, "MessageSvc.PushNotify", push);
		}
	}

	// Keeps a message from one account for another until it is acknowledged (dropped when to has blacklisted from);
	// false when to is no account.
	static boolean deliver(StubServer s, String to, String from, int type, int flag, byte[] content) {
		if (s.account(to) == null) {
			return false;
		}
		if (rec(s, "blacklist", to, from) == null) {
			String hex = content == null ? "" : HexUtil.bytes2HexStr(content);
			s.records("offmsg").add(new String[] { to, from, String.valueOf(type), now(), hex, String.valueOf(flag), String.valueOf(++lastSeq) });
			notifyNew(s, to);
		}
		return true;
	}

	static void remove(StubServer s, String kind, String[] f) {
		s.records(kind).remove(f);
		handed.remove(f);
	}

	// ---- messages to one account

	private static void offlineMsg(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestOfflineMsg req = req(request, "req_offlinemsg", new SvcRequestOfflineMsg());
		String from = str(req.fromUin), to = str(req.toUin);
		byte[] content = req.decodedContent != null ? req.decodedContent : utf8(req.content);
		SvcResponseOfflineMsg resp = new SvcResponseOfflineMsg();
		resp.uin = req.uin;
		if (deliver(s, to, from, req.msgType, req.autoReply, content)) {
			roam(s, from, to, from, req.msgType, content);
			roam(s, to, from, from, req.msgType, content);
		} else {
			resp.replyCode = 1;
			resp.errorMsg = "no such account";
		}
		answer(reply, "resp_offlinemsg", resp);
	}

	private static void cltMsg(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestCltMsg req = req(request, "req_cltmsg", new SvcRequestCltMsg());
		SvcResponseCltMsg resp = new SvcResponseCltMsg();
		resp.replyCode = deliver(s, str(req.toUin), str(req.fromUin), req.msgType, 0, utf8(req.content)) ? 0 : 1;
		answer(reply, "resp_cltmsg", resp);
	}

	// Type 2 a troop temp talk to toUin (delivered as type 8), type 3 a message to discussion toUin.
	private static void sendMsg(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestSendMsg req = req(request, "req_SendMsg", new SvcRequestSendMsg());
		String to = str(req.toUin);
		boolean sent = req.msgType == 2 ? deliver(s, to, request.uin, 8, 0, req.msgBody)
				: req.msgType == 3 && discussMsg(s, to, request.uin, req.msgBody);
		SvcResponseSendMsg resp = new SvcResponseSendMsg();
		if (!sent) {
			resp.replyCode = 1;
			resp.errMsg = utf8("no such recipient");
		}
		answer(reply, "resp_SendMsg", resp);
	}

	// A video chat request or answer, delivered as type 193.
	private static void videoMsg(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestSendVideoMsg req = req(request, "req_SendVideoMsg", new SvcRequestSendVideoMsg());
		if (!deliver(s, str(req.peerUin), str(req.uin), 193, 0, req.msgData)) {
			reply.setMsgFail();
		}
	}

	// Waiting messages: sysmsg|to|from|type|time|hex and offmsg|to|from|type|time|hex|flag|seq.
	private static SvcGetMsgInfo msgInfo(String[] f) {
		SvcGetMsgInfo info = new SvcGetMsgInfo();
		info.fromUin = Long.parseLong(f[1]);
		info.msgType = Integer.parseInt(f[2]);
		info.msgTime = info.realTime = Integer.parseInt(f[3]);
		info.msgContent = HexUtil.hexStr2Bytes(f[4]);
		if (f.length > 5) {
			info.msgFlag = Byte.parseByte(f[5]);
			info.msgSeq = Integer.parseInt(f[6]);
			info.shMsgSeq = (short) info.msgSeq;
		}
		return info;
	}

	// Waiting nearby chat message: accost|to|from|seq|time|hex(body)|flag (1: a stranger's greeting).
	static AccostMsg accostMsg(String[] f) {
		AccostMsg msg = new AccostMsg();
		msg.toUin = Long.parseLong(f[0]);
		msg.fromUin = Long.parseLong(f[1]);
		msg.msgSeq = Long.parseLong(f[2]);
		msg.time = Integer.parseInt(f[3]);
		msg.msgType = 5;
		msg.body = HexUtil.hexStr2Bytes(f[4]);
		msg.anonymousFlag = Byte.parseByte(f[5]);
		return msg;
	}

	// One page of the messages waiting for the account that this session has not had yet.
	private static void getMsgs(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestGetMsgV2 req = req(request, "req_GetMsgV2", new SvcRequestGetMsgV2());
		String uin = str(req.uin), sid = String.valueOf(s.session(uin));
		SvcResponseGetMsgV2 resp = new SvcResponseGetMsgV2();
		resp.uin = req.uin;
		resp.msgInfos = new ArrayList<SvcGetMsgInfo>();
		resp.accostMsgs = new ArrayList<AccostMsg>();
		resp.syncTime = System.currentTimeMillis();
		int room = req.pageSize > 0 ? req.pageSize : Integer.MAX_VALUE;
		page: for (String kind : new String[] { "sysmsg", "offmsg", "accost" }) {
			for (String[] f : recs(s, kind, uin)) {
				if (sid.equals(handed.get(f))) {
					continue;
				}
				if (room-- == 0) {
					resp.moreFlag = 1;
					break page;
				}
				handed.put(f, sid);
				if (kind.equals("accost")) {
					resp.accostMsgs.add(accostMsg(f));
				} else {
					resp.msgInfos.add(msgInfo(f));
					// the conversation is a recent one of the account's now (notices are the system's, 10000)
					String peer = kind.equals("sysmsg") ? "10000" : f[1];
					if (rec(s, "recent", uin, peer) == null) {
						s.records("recent").add(new String[] { uin, peer, "0" });
					}
				}
			}
		}
		answer(reply, "resp_GetMsgV2", resp);
	}

	// The account acknowledges messages: they wait no longer.
	private static void delMsgs(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestDelMsgV2 req = req(request, "req_DelMsgV2", new SvcRequestDelMsgV2());
		String uin = str(req.uin);
		for (SvcDelMsgInfo d : req.delInfos) {
			for (String kind : new String[] { "sysmsg", "offmsg" }) {
				for (String[] f : recs(s, kind, uin, str(d.fromUin))) {
					if (msgInfo(f).msgTime == d.time && msgInfo(f).msgSeq == d.msgSeq) {
						remove(s, kind, f);
					}
				}
			}
		}
		for (AccostMsg a : req.accostMsgs) {
			for (String[] f : recs(s, "accost", uin, str(a.fromUin), str(a.msgSeq))) {
				remove(s, "accost", f);
			}
		}
		answer(reply, "resp_DelMsgV2", new SvcResponseDelMsg());
		// messages that came while the account fetched these: it is told of them again
		String sid = String.valueOf(s.session(uin));
		for (String kind : new String[] { "sysmsg", "offmsg", "accost" }) {
			for (String[] f : recs(s, kind, uin)) {
				if (!sid.equals(handed.get(f))) {
					notifyNew(s, uin);
					return;
				}
			}
		}
	}

	// Acknowledgement of pushed messages (sender, seq, time): they wait no longer.
	private static void pushAck(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRespPushMsg resp = req(request, "resp", new SvcRespPushMsg());
		for (DelMsgInfo d : resp.delMsgInfoList) {
			for (String[] f : recs(s, "offmsg", str(resp.uin), str(d.fromUin))) {
				if (msgInfo(f).msgTime == d.msgTime && msgInfo(f).shMsgSeq == d.msgSeq) {
					remove(s, "offmsg", f);
				}
			}
		}
	}

	// The number of messages waiting for the account, by sender.
	private static void msgNum(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		Map<Long, SvcGetMsgNumInfo> counts = new LinkedHashMap<Long, SvcGetMsgNumInfo>();
		for (String kind : new String[] { "sysmsg", "offmsg" }) {
			for (String[] f : recs(s, kind, request.uin)) {
				SvcGetMsgNumInfo info = counts.get(Long.parseLong(f[1]));
				if (info == null) {
					info = new SvcGetMsgNumInfo();
					info.fromUin = Long.parseLong(f[1]);
					counts.put(info.fromUin, info);
				}
				info.msgNum++;
			}
		}
		SvcResponseGetMsgNum resp = new SvcResponseGetMsgNum();
		resp.uin = Long.parseLong(request.uin);
		resp.numInfos = new ArrayList<SvcGetMsgNumInfo>(counts.values());
		answer(reply, "resp_getmsgnum", resp);
	}

	// ---- troops: troopmsg|troopUin|seq|sender|type|time|hex, troopread|uin|troopUin|seq. Clients name a troop by
	// its code or its uin; messages carry the uin (the client's conversation) as groupCode and as groupUin.

	private static String[] memberTroop(StubServer s, long id, String uin) {
		String[] t = troop(s, id, id);
		return t != null && rec(s, "troopmember", t[0], uin) != null ? t : null;
	}

	private static long readSeq(StubServer s, String kind, String uin, String id) {
		String[] r = rec(s, kind, uin, id);
		return r == null ? 0 : Long.parseLong(r[2]);
	}

	private static void setRead(StubServer s, String kind, String uin, String id, long seq) {
		s.records(kind).removeAll(recs(s, kind, uin, id));
		s.records(kind).add(new String[] { uin, id, String.valueOf(seq) });
	}

	private static stGroupMsgRecord groupRecord(String[] t, String[] m) {
		stGroupMsgRecord r = new stGroupMsgRecord();
		r.groupCode = Long.parseLong(t[0]);
		r.senderUin = Long.parseLong(m[2]);
		r.groupType = Byte.parseByte(m[3]);
		r.msgSeq = Long.parseLong(m[1]);
		r.msgTime = Integer.parseInt(m[4]);
		r.msgContent = HexUtil.hexStr2Bytes(m[5]);
		r.msgText = new String(r.msgContent, StandardCharsets.UTF_8);
		return r;
	}

	// Codes 1: no such troop or not a member. Members logged in get the message pushed.
	private static void sendGroupMsg(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestSendGroupMsg req = req(request, "req_SendGroupMsg", new SvcRequestSendGroupMsg());
		String self = str(req.uin);
		String[] t = memberTroop(s, req.groupUin, self);
		SvcResponseSendGroupMsg resp = new SvcResponseSendGroupMsg();
		if (t == null) {
			resp.replyCode = 1;
			resp.result = "not a member";
		} else {
			byte[] content = req.decodedContent != null ? req.decodedContent : utf8(req.content);
			String[] m = { t[0], String.valueOf(top(recs(s, "troopmsg", t[0]), 1) + 1), self, String.valueOf(req.groupType), now(),
					HexUtil.bytes2HexStr(content) };
			s.records("troopmsg").add(m);
			resp.msgSeq = Long.parseLong(m[1]);
			stGroupMsgRecord r = groupRecord(t, m);
			for (String[] member : recs(s, "troopmember", t[0])) {
				if (!member[1].equals(self) && live(s, member[1])) {
					RequestPushGroupMsg msg = new RequestPushGroupMsg();
					msg.uin = Long.parseLong(member[1]);
					msg.groupUin = Long.parseLong(t[0]);
					msg.groupCode = r.groupCode;
					msg.groupType = r.groupType;
					msg.senderUin = r.senderUin;
					msg.msgSeq = msg.groupSeq = r.msgSeq;
					msg.msgTime = r.msgTime;
					msg.groupCard = rec(s, "troopmember", t[0], self)[2];
					msg.msgContent = r.msgContent;
					FromServiceMsg push = new FromServiceMsg(member[1], "MessageSvc.PushGroupMsg");
					push.setMsgSuccess();
					answer(push, "req_PushGroupMsg", msg);
					s.push(member[1], "MessageSvc.PushGroupMsg", push);
				}
			}
		}
		answer(reply, "resp_SendGroupMsg", resp);
	}

	private static void groupUnread(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestBatchGetGroupOfflineMsgNum req = req(request, "req_GetGroupUnRead", new SvcRequestBatchGetGroupOfflineMsgNum());
		SvcResponseBatchGetGroupOfflineMsgNum resp = new SvcResponseBatchGetGroupOfflineMsgNum();
		resp.groupInfos = new ArrayList<GroupInfo>();
		for (Long id : req.groupUinList) {
			String[] t = memberTroop(s, id, request.uin);
			if (t != null) {
				GroupInfo info = new GroupInfo();
				info.groupCode = Long.parseLong(t[0]);
				info.maxSeq = top(recs(s, "troopmsg", t[0]), 1);
				info.userSeq = readSeq(s, "troopread", request.uin, t[0]);
				resp.groupInfos.add(info);
			}
		}
		answer(reply, "resp_GetGroupUnRead", resp);
	}

	// The mask is the account's message filter for the troop.
	private static void groupMsgNum(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestGetGroupMsgNum req = req(request, "req_GetGroupMsgNum", new SvcRequestGetGroupMsgNum());
		SvcResponseGetGroupMsgNum resp = new SvcResponseGetGroupMsgNum();
		resp.uin = req.uin;
		resp.groupInfos = new ArrayList<SvcResponseGroupInfo>();
		for (SvcRequestGroupInfo group : req.groupInfoList) {
			String[] t = memberTroop(s, group.groupUin, str(req.uin));
			if (t != null) {
				String[] filter = rec(s, "groupfilter", str(req.uin), str(group.groupUin));
				SvcResponseGroupInfo info = new SvcResponseGroupInfo();
				info.groupCode = Long.parseLong(t[0]);
				info.maxSeq = top(recs(s, "troopmsg", t[0]), 1);
				info.userSeq = readSeq(s, "troopread", str(req.uin), t[0]);
				info.mask = filter == null ? 0 : Byte.parseByte(filter[2]);
				resp.groupInfos.add(info);
			}
		}
		answer(reply, "resp_GetGroupMsgNum", resp);
	}

	private static void groupMsgs(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestGetGroupMsg req = req(request, "req_GetGroupMsg", new SvcRequestGetGroupMsg());
		String[] t = memberTroop(s, req.groupUin, str(req.uin));
		SvcResponseGetGroupMsg resp = new SvcResponseGetGroupMsg();
		resp.uin = req.uin;
		resp.groupUin = req.groupUin;
		resp.records = new ArrayList<stGroupMsgRecord>();
		if (t == null) {
			resp.replyCode = 1;
			resp.result = "not a member";
		} else {
			for (String[] m : recs(s, "troopmsg", t[0])) {
				long seq = Long.parseLong(m[1]);
				if (seq >= req.beginSeq && seq <= req.endSeq) {
					resp.records.add(groupRecord(t, m));
				}
			}
		}
		answer(reply, "resp_GetGroupMsg", resp);
	}

	// The account has read the troop's messages up to maxSeq.
	private static void groupRead(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestDelGroupMsg req = req(request, "req_DelGroupMsg", new SvcRequestDelGroupMsg());
		String[] t = memberTroop(s, req.groupUin, str(req.uin));
		SvcResponseDelGroupMsg resp = new SvcResponseDelGroupMsg();
		if (t == null) {
			resp.replyCode = 1;
		} else {
			setRead(s, "troopread", str(req.uin), t[0], Math.min(req.maxSeq, top(recs(s, "troopmsg", t[0]), 1)));
		}
		answer(reply, "resp_DelGroupMsg", resp);
	}

	// The same groupfilter records as MessageSvc.BatchSetGroupFilter (ProfileHandlers).
	private static void setFilter(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestSetGroupFilter req = req(request, "req_SetGroupFilter", new SvcRequestSetGroupFilter());
		SvcResponseSetGroupFilter resp = new SvcResponseSetGroupFilter();
		if (memberTroop(s, req.groupUin, str(req.uin)) == null) {
			resp.replyCode = 1;
			resp.result = "not a member";
		} else {
			setRead(s, "groupfilter", str(req.uin), str(req.groupUin), req.shield);
		}
		answer(reply, "resp_SetGroupFilter", resp);
	}

	private static void filter(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestGetGroupFilter req = req(request, "req_GetGroupFilter", new SvcRequestGetGroupFilter());
		SvcResponseGetGroupFilter resp = new SvcResponseGetGroupFilter();
		resp.groupUin = req.groupUin;
		resp.filterType = (byte) readSeq(s, "groupfilter", str(req.uin), str(req.groupUin));
		answer(reply, "resp_GetGroupFilter", resp);
	}

	// ---- discussions: discussmsg|discussUin|seq|sender|time|hex(body), discussread|uin|discussUin|seq

	private static String[] memberDiscuss(StubServer s, String uin, String member) {
		String[] d = rec(s, "discuss", uin);
		return d != null && rec(s, "discussmember", uin, member) != null ? d : null;
	}

	// Keeps a message for the discussion; its other members logged in are told.
	private static boolean discussMsg(StubServer s, String uin, String sender, byte[] body) {
		if (memberDiscuss(s, uin, sender) == null) {
			return false;
		}
		s.records("discussmsg").add(new String[] { uin, String.valueOf(top(recs(s, "discussmsg", uin), 1) + 1), sender, now(),
				HexUtil.bytes2HexStr(body) });
		for (String[] m : recs(s, "discussmember", uin)) {
			if (!m[1].equals(sender)) {
				notifyNew(s, m[1]);
			}
		}
		return true;
	}

	private static void confMsgNum(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestGetConfMsgNum req = req(request, "req_GetConfMsgNum", new SvcRequestGetConfMsgNum());
		SvcResponseGetConfMsgNum resp = new SvcResponseGetConfMsgNum();
		resp.numInfos = new ArrayList<stConfNumInfo>();
		for (Long uin : req.confUinList) {
			if (memberDiscuss(s, str(uin), request.uin) != null) {
				stConfNumInfo info = new stConfNumInfo();
				info.confUin = uin;
				info.confSeq = top(recs(s, "discussmsg", str(uin)), 1);
				info.memberSeq = readSeq(s, "discussread", request.uin, str(uin));
				resp.numInfos.add(info);
			}
		}
		answer(reply, "resp_GetConfMsgNum", resp);
	}

	// Messages beginSeq..endSeq (0: the last); endSeq answers the last seq covered.
	private static void confMsgs(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestGetConfMsg req = req(request, "req_GetConfMsg", new SvcRequestGetConfMsg());
		String uin = str(req.confUin);
		String[] d = memberDiscuss(s, uin, request.uin);
		SvcResponseGetConfMsg resp = new SvcResponseGetConfMsg();
		resp.confUin = req.confUin;
		resp.beginSeq = req.beginSeq;
		resp.records = new ArrayList<stConfMsgRecord>();
		if (d == null) {
			resp.replyCode = 1;
		} else {
			List<String[]> history = recs(s, "discussmsg", uin);
			resp.endSeq = req.endSeq > 0 ? Math.min(req.endSeq, top(history, 1)) : top(history, 1);
			for (String[] m : history) {
				stConfMsgRecord r = new stConfMsgRecord();
				r.msgSeq = Long.parseLong(m[1]);
				if (r.msgSeq >= req.beginSeq && r.msgSeq <= resp.endSeq) {
					r.confUin = r.groupUin = req.confUin;
					r.senderUin = r.fromUin = Long.parseLong(m[2]);
					r.toUin = Long.parseLong(request.uin);
					r.msgTime = Long.parseLong(m[3]);
					r.infoSeq = Long.parseLong(d[4]);
					r.msgContent = HexUtil.hexStr2Bytes(m[4]);
					resp.records.add(r);
				}
			}
			resp.msgNum = resp.records.size();
		}
		answer(reply, "resp_GetConfMsg", resp);
	}

	private static void confRead(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestSetConfMsgRead req = req(request, "req_SetConfMsgRead", new SvcRequestSetConfMsgRead());
		String uin = str(req.confUin);
		SvcResponseSetConfMsgRead resp = new SvcResponseSetConfMsgRead();
		resp.confUin = req.confUin;
		if (memberDiscuss(s, uin, request.uin) == null) {
			resp.replyCode = 1;
			resp.result = "not a member";
		} else {
			resp.confMsgSeq = top(recs(s, "discussmsg", uin), 1);
			resp.memberMsgSeq = Math.min(req.lastReadSeq, resp.confMsgSeq);
			setRead(s, "discussread", request.uin, uin, resp.memberMsgSeq);
		}
		answer(reply, "resp_SetConfMsgRead", resp);
	}

	// ---- roaming history: roam|owner|peer|sender|type|time|hex|seq, kept unless roamset|uin|0

	private static void roam(StubServer s, String owner, String peer, String sender, int type, byte[] content) {
		String[] set = rec(s, "roamset", owner);
		if (s.account(owner) != null && (set == null || !set[1].equals("0"))) {
			s.records("roam").add(new String[] { owner, peer, sender, String.valueOf(type), now(), HexUtil.bytes2HexStr(content),
					String.valueOf(top(recs(s, "roam", owner, peer), 6) + 1) });
		}
	}

	private static void setRoam(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestSetRoamMsgAllUser req = req(request, "req_SetRoamMsgAllUser", new SvcRequestSetRoamMsgAllUser());
		s.records("roamset").removeAll(recs(s, "roamset", str(req.uin)));
		s.records("roamset").add(new String[] { str(req.uin), String.valueOf(req.settingValue) });
		answer(reply, "resp_SetRoamMsg", new SvcResponseSetRoamMsg());
	}

	// Messages with the peer from beginTime to endTime (0: now), the last maxCount of them (0: all).
	private static void roamMsgs(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestGetRoamMsgByTime req = req(request, "req_GetRoamMsgByTime", new SvcRequestGetRoamMsgByTime());
		SvcResponseGetRoamMsg resp = new SvcResponseGetRoamMsg();
		resp.uin = req.uin;
		resp.peerUin = req.peerUin;
		resp.msgList = new ArrayList<MsgRecord>();
		for (String[] m : recs(s, "roam", str(req.uin), str(req.peerUin))) {
			MsgRecord r = new MsgRecord();
			r.senderUin = Long.parseLong(m[2]);
			r.msgType = Integer.parseInt(m[3]);
			r.msgTime = Long.parseLong(m[4]);
			r.msgContent = HexUtil.hexStr2Bytes(m[5]);
			r.msgSeq = Integer.parseInt(m[6]);
			r.shMsgSeq = (short) r.msgSeq;
			if (r.msgTime >= req.beginTime && (req.endTime == 0 || r.msgTime <= req.endTime)) {
				resp.msgList.add(r);
			}
		}
		if (req.maxCount > 0 && resp.msgList.size() > req.maxCount) {
			resp.msgList = new ArrayList<MsgRecord>(resp.msgList.subList(resp.msgList.size() - req.maxCount, resp.msgList.size()));
		}
		answer(reply, "resp_GetRoamMsg", resp);
	}

	private static void delRoam(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestDelRoamMsg req = req(request, "req_DelRoamMsg", new SvcRequestDelRoamMsg());
		s.records("roam").removeAll(recs(s, "roam", str(req.uin), str(req.peerUin)));
		answer(reply, "resp_DelRoamMsg", new SvcResponseDelRoamMsg());
	}

	// ---- presence (the status ContactHandlers reports to friends)

	private static void online(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestOnline req = req(request, "req_online", new SvcRequestOnline());
		ContactHandlers.status.put(str(req.uin), (int) req.status);
		answer(reply, "resp_online", new SvcResponseOnline());
	}

	private static void offline(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ContactHandlers.status.put(request.uin, 0);
		answer(reply, "resp_offline", new SvcResponseOffline());
	}

	// Code 1 when the account has no session.
	private static void hello(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcResponseHello resp = new SvcResponseHello();
		resp.replyCode = s.session(request.uin) == null ? 1 : 0;
		answer(reply, "resp_hello", resp);
	}
}
