// Part of the in-process stand-in for the server: friends, friend groups, friend requests, troops and discussions
// (friendlist.*, QQServiceDiscussSvc.*), answered from the data file's records (kinds documented in stubserver.txt)
// and what clients sent. Also the helpers the other handler sets of this area share.
package stubserver;

import QQService.AddDiscussMemberInfo;
import QQService.DiscussInfo;
import QQService.DiscussMemberInfo;
import QQService.DiscussRespHeader;
import QQService.ReqAddDiscussMember;
import QQService.ReqChangeDiscussName;
import QQService.ReqCreateDiscuss;
import QQService.ReqGetDiscussInfo;
import QQService.ReqQuitDiscuss;
import QQService.RespAddDiscussMember;
import QQService.RespChangeDiscussName;
import QQService.RespCreateDiscuss;
import QQService.RespGetDiscuss;
import QQService.RespGetDiscussInfo;
import QQService.RespQuitDiscuss;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.HexUtil;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import friendlist.AddFriendReq;
import friendlist.AddFriendResp;
import friendlist.AnswerAddedFriendReq;
import friendlist.AnswerAddedFriendResp;
import friendlist.CheckFriendReq;
import friendlist.CheckFriendResp;
import friendlist.DelFriendReq;
import friendlist.DelFriendResp;
import friendlist.FriendInfo;
import friendlist.GetFriendListReq;
import friendlist.GetFriendListResp;
import friendlist.GetFriendsVideoAbiResp;
import friendlist.GetMultiTroopInfoReq;
import friendlist.GetMultiTroopInfoResp;
import friendlist.GetSimpleOnlineFriendInfoReq;
import friendlist.GetSimpleOnlineFriendInfoResp;
import friendlist.GetTroopListResp;
import friendlist.GetTroopMemberListReq;
import friendlist.GetTroopMemberListResp;
import friendlist.GetTroopRemarkReq;
import friendlist.GetTroopRemarkResp;
import friendlist.GetUserAddFriendSettingReq;
import friendlist.GetUserAddFriendSettingResp;
import friendlist.GroupInfo;
import friendlist.MovGroupMemReq;
import friendlist.MovGroupMemResp;
import friendlist.SetGroupReq;
import friendlist.SetGroupResp;
import friendlist.SimpleOnlineFriendInfo;
import friendlist.UserVideoAbi;
import friendlist.stTroopInfoV2;
import friendlist.stTroopMemberInfo;
import friendlist.stTroopNum;
import friendlist.stTroopRemarkInfo;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContactHandlers implements HandlerSet {

	// status each account last registered (StatSvc.register): 0 offline, 40 and 41 invisible, else visible
	static final Map<String, Integer> status = new HashMap<String, Integer>();

	public void register(StubServer server) {
		server.register("friendlist.getFriendGroupList", ContactHandlers::friendList);
		server.register("friendlist.getOnlineFriend", ContactHandlers::onlineFriends);
		server.register("friendlist.addFriend", ContactHandlers::addFriend);
		server.register("friendlist.answerAddedFriend", ContactHandlers::answerAddedFriend);
		server.register("friendlist.delFriend", ContactHandlers::delFriend);
		server.register("friendlist.checkFriend", ContactHandlers::checkFriend);
		server.register("friendlist.getUserAddFriendSetting", ContactHandlers::addFriendSetting);
		server.register("friendlist.SetGroupReq", ContactHandlers::setGroup);
		server.register("friendlist.MovGroupMemReq", ContactHandlers::moveGroupMembers);
		server.register("friendlist.getTroopList", ContactHandlers::troopList);
		server.register("friendlist.getMultiTroopInfo", ContactHandlers::troopInfos);
		server.register("friendlist.getTroopMemberList", ContactHandlers::troopMembers);
		server.register("friendlist.getTroopRemark", ContactHandlers::troopRemarks);
		server.register("QQServiceDiscussSvc.ReqGetDiscuss", ContactHandlers::discussList);
		server.register("QQServiceDiscussSvc.ReqGetDiscussInfo", ContactHandlers::discussInfo);
		server.register("QQServiceDiscussSvc.ReqCreateDiscuss", ContactHandlers::createDiscuss);
		server.register("QQServiceDiscussSvc.ReqQuitDiscuss", ContactHandlers::quitDiscuss);
		server.register("QQServiceDiscussSvc.ReqChangeDiscussName", ContactHandlers::renameDiscuss);
		server.register("QQServiceDiscussSvc.ReqAddDiscussMember", ContactHandlers::addDiscussMembers);
	}

	// ---- shared helpers

	static <T> T req(ToServiceMsg request, String name, T proto) {
		return StubServer.decode(request).getByClass(name, proto);
	}

	// Puts name/value pairs into the reply's wup buffer.
	static void answer(FromServiceMsg reply, Object... pairs) {
		UniPacket packet = new UniPacket(true);
		packet.setEncodeName("utf-8");
		for (int i = 0; i < pairs.length; i += 2) {
			packet.put((String) pairs[i], pairs[i + 1]);
		}
		reply.putWupBuffer(packet.encode());
	}

	// Records of kind whose leading fields equal keys.
	static List<String[]> recs(StubServer s, String kind, String... keys) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] f : s.records(kind)) {
			if (Arrays.equals(keys, Arrays.copyOf(f, keys.length))) {
				found.add(f);
			}
		}
		return found;
	}

	static String[] rec(StubServer s, String kind, String... keys) {
		List<String[]> found = recs(s, kind, keys);
		return found.isEmpty() ? null : found.get(0);
	}

	// Number field i of the account's profile record (uin|gender|age|city|addSetting|video|level|vip), 0 without one.
	static int profile(StubServer s, String uin, int i) {
		String[] p = rec(s, "profile", uin);
		return p == null ? 0 : Integer.parseInt(p[i]);
	}

	static String nick(StubServer s, String uin) {
		StubServer.Account a = s.account(uin);
		return a == null ? uin : a.nick;
	}

	static short face(StubServer s, String uin) {
		StubServer.Account a = s.account(uin);
		return (short) (a == null ? 0 : a.face);
	}

	static boolean online(StubServer s, String uin) {
		Integer st = status.get(uin);
		return s.session(uin) != null && (st == null || (st != 0 && st / 10 != 4));
	}

	static String str(long uin) {
		return String.valueOf(uin);
	}

	// Unsigned 4-byte uin from a big-endian body.
	static String u32(ByteBuffer in) {
		return str(in.getInt() & 0xffffffffL);
	}

	// A troop by its uin or its code.
	static String[] troop(StubServer s, long uin, long code) {
		for (String[] t : s.records("troop")) {
			if (t[0].equals(str(uin)) || t[1].equals(str(code))) {
				return t;
			}
		}
		return null;
	}

	// A system message (friend requests 187-191, troop notices 35-87) for account to: kept as record
	// sysmsg|to|from|msgType|time|hex(content) until MessageSvc.GetMsgV2 hands it out; a logged-in account is told by push.
	static void sysMsg(StubServer s, String to, String from, int type, byte[] content) {
		String time = str(System.currentTimeMillis() / 1000L);
		s.records("sysmsg").add(new String[] { to, from, String.valueOf(type), time, HexUtil.bytes2HexStr(content) });
		FromServiceMsg push = new FromServiceMsg(to, "MessageSvc.PushNotify");
		push.setMsgSuccess();
		s.push(to, "MessageSvc.PushNotify", push);
	}

	// Version byte, length byte, text: the body of a friend request notice.
	static byte[] note(String text) {
		byte[] b = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
		int n = Math.min(b.length, 255);
		return ByteBuffer.allocate(2 + n).put((byte) 1).put((byte) n).put(b, 0, n).array();
	}

	// ---- friends and friend groups

	private static FriendInfo friendInfo(StubServer s, String owner, String[] f) {
		FriendInfo info = new FriendInfo();
		String[] remark = rec(s, "remark", owner, f[1]);
		info.friendUin = Long.parseLong(f[1]);
		info.nick = nick(s, f[1]);
		info.remark = remark != null ? remark[2] : info.nick;
		info.isRemark = (byte) (remark != null ? 1 : 0);
		info.faceId = face(s, f[1]);
		info.groupId = Byte.parseByte(f[2]);
		info.status = (byte) (online(s, f[1]) ? 10 : 20);
		return info;
	}

	private static void friendList(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		GetFriendListReq req = req(request, "FL", new GetFriendListReq());
		String self = str(req.uin);
		List<String[]> friends = recs(s, "friend", self);
		GetFriendListResp resp = new GetFriendListResp();
		resp.startIndex = req.startIndex;
		resp.totalFriendCount = (short) friends.size();
		resp.friendList = new ArrayList<FriendInfo>();
		for (int i = req.startIndex; i < friends.size() && i < req.startIndex + req.reqFriendCount; i++) {
			resp.friendList.add(friendInfo(s, self, friends.get(i)));
		}
		resp.friendCount = (short) resp.friendList.size();
		resp.groupList = new ArrayList<GroupInfo>();
		for (String[] g : req.ifGetGroupInfo == 1 ? recs(s, "group", self) : new ArrayList<String[]>()) {
			GroupInfo info = new GroupInfo();
			info.groupId = Byte.parseByte(g[1]);
			info.groupName = g[2];
			info.seqId = info.groupId;
			for (String[] f : friends) {
				if (f[2].equals(g[1])) {
					info.friendCount++;
					info.onlineFriendCount += online(s, f[1]) ? 1 : 0;
				}
			}
			resp.groupList.add(info);
		}
		answer(reply, "FLRESP", resp);
	}

	// Online friends; their video abilities follow as a push to the registered friendlist.getOnlineFriend.
	private static void onlineFriends(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		GetSimpleOnlineFriendInfoReq req = req(request, "FSOLREQ", new GetSimpleOnlineFriendInfoReq());
		String self = str(req.uin);
		GetSimpleOnlineFriendInfoResp resp = new GetSimpleOnlineFriendInfoResp();
		resp.onlineFriendInfos = new ArrayList<SimpleOnlineFriendInfo>();
		GetFriendsVideoAbiResp abilities = new GetFriendsVideoAbiResp();
		abilities.abilityList = new ArrayList<UserVideoAbi>();
		for (String[] f : recs(s, "friend", self)) {
			if (online(s, f[1])) {
				SimpleOnlineFriendInfo info = new SimpleOnlineFriendInfo();
				info.friendUin = Long.parseLong(f[1]);
				info.status = 10;
				resp.onlineFriendInfos.add(info);
			}
			UserVideoAbi abi = new UserVideoAbi();
			abi.uin = Long.parseLong(f[1]);
			abi.videoAbility = (byte) profile(s, f[1], 5);
			abilities.abilityList.add(abi);
		}
		answer(reply, "FSOLRESP", resp);
		if (req.ifGetVideoAbi == 1) {
			FromServiceMsg push = new FromServiceMsg(request.uin, "friendlist.getOnlineFriend");
			push.setMsgSuccess();
			answer(push, "VABRESP", abilities);
			s.push(request.uin, "friendlist.getOnlineFriend", push);
		}
	}

	private static void setFriend(StubServer s, String owner, String friend, String group) {
		String[] f = rec(s, "friend", owner, friend);
		if (f != null) {
			f[2] = group;
		} else {
			s.records("friend").add(new String[] { owner, friend, group });
		}
	}

	// Setting 0 adds at once (notice 187 to the other), 1 keeps a friendreq and sends notice 190, 2 refuses.
	private static void addFriend(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		AddFriendReq req = req(request, "AF", new AddFriendReq());
		String self = str(req.uin), to = str(req.friendUin);
		AddFriendResp resp = new AddFriendResp();
		resp.uin = req.uin;
		resp.addUin = req.friendUin;
		resp.groupId = req.groupId;
		if (s.account(to) == null) {
			resp.result = 1;
			resp.errorCode = 1;
		} else if ((resp.setting = profile(s, to, 4)) == 0) {
			setFriend(s, self, to, str(req.groupId));
			sysMsg(s, to, self, 187, note(req.msg));
		} else if (resp.setting == 1) {
			s.records("friendreq").removeAll(recs(s, "friendreq", self, to));
			s.records("friendreq").add(new String[] { self, to, str(req.groupId), req.msg });
			sysMsg(s, to, self, 190, note(req.msg));
		}
		answer(reply, "AFRESP", resp);
	}

	// allowFlag 0 accepts (both become friends, notice 188), else refuses (notice 189).
	private static void answerAddedFriend(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		AnswerAddedFriendReq req = req(request, "AnsAddF", new AnswerAddedFriendReq());
		String self = str(req.uin), from = str(req.friendUin);
		String[] pending = rec(s, "friendreq", from, self);
		AnswerAddedFriendResp resp = new AnswerAddedFriendResp();
		resp.addUin = req.friendUin;
		if (pending == null) {
			resp.result = 1;
		} else if (req.allowFlag == 0) {
			s.records("friendreq").remove(pending);
			setFriend(s, from, self, pending[2]);
			setFriend(s, self, from, "0");
			sysMsg(s, from, self, 188, new byte[0]);
		} else {
			s.records("friendreq").remove(pending);
			sysMsg(s, from, self, 189, note(req.msg));
		}
		answer(reply, "AnsAddFRESP", resp);
	}

	// delType 2 also takes the account off the other's list (notice 191).
	private static void delFriend(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		DelFriendReq req = req(request, "DF", new DelFriendReq());
		String self = str(req.uin), friend = str(req.friendUin);
		DelFriendResp resp = new DelFriendResp();
		resp.friendUin = req.friendUin;
		resp.result = s.records("friend").removeAll(recs(s, "friend", self, friend)) ? 0 : 1;
		if (req.delType == 2 && s.records("friend").removeAll(recs(s, "friend", friend, self))) {
			sysMsg(s, friend, self, 191, new byte[0]);
		}
		answer(reply, "DFRESP", resp);
	}

	private static void checkFriend(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		CheckFriendReq req = req(request, "CF", new CheckFriendReq());
		CheckFriendResp resp = new CheckFriendResp();
		resp.friendUin = req.friendUin;
		resp.checkResult = rec(s, "friend", str(req.uin), str(req.friendUin)) != null ? 0 : 1;
		answer(reply, "CFRESP", resp);
	}

	private static void addFriendSetting(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		GetUserAddFriendSettingReq req = req(request, "FS", new GetUserAddFriendSettingReq());
		GetUserAddFriendSettingResp resp = new GetUserAddFriendSettingResp();
		resp.queryUin = req.queryUin;
		resp.result = s.account(str(req.queryUin)) != null ? 0 : 1;
		resp.setting = profile(s, str(req.queryUin), 4);
		resp.questions = new ArrayList<String>();
		answer(reply, "FSRESP", resp);
	}

	// reqType 0 adds a group: data is sortId, name length, name; the answer's data int uin, int seq, byte groupId, byte sortId.
	private static void setGroup(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SetGroupReq req = req(request, "SetGroupReq", new SetGroupReq());
		SetGroupResp resp = new SetGroupResp();
		resp.reqType = req.reqType;
		if (req.reqType != 0) {
			resp.result = 1;
		} else {
			ByteBuffer in = ByteBuffer.wrap(req.data);
			byte sortId = in.get();
			byte[] name = new byte[in.get() & 0xff];
			in.get(name);
			List<String[]> groups = recs(s, "group", str(req.uin));
			int id = 0;
			for (String[] g : groups) {
				id = Math.max(id, Integer.parseInt(g[1]) + 1);
			}
			s.records("group").add(new String[] { str(req.uin), String.valueOf(id), new String(name, StandardCharsets.UTF_8) });
			resp.data = ByteBuffer.allocate(10).putInt((int) req.uin).putInt(groups.size() + 1).put((byte) id).put(sortId).array();
		}
		answer(reply, "SetGroupResp", resp);
	}

	// data: version, length, then (uin, group id) per friend.
	private static void moveGroupMembers(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		MovGroupMemReq req = req(request, "MovGroupMemReq", new MovGroupMemReq());
		ByteBuffer in = ByteBuffer.wrap(req.data);
		in.get();
		for (int n = in.getShort() / 5; n > 0; n--) {
			String[] f = rec(s, "friend", str(req.uin), u32(in));
			String group = String.valueOf(in.get());
			if (f != null) {
				f[2] = group;
			}
		}
		answer(reply, "MovGroupMemResp", new MovGroupMemResp());
	}

	// ---- troops (the client swaps uin and code back in the list, member and remark answers)

	private static void troopList(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		GetTroopListResp resp = new GetTroopListResp();
		resp.troopList = new ArrayList<stTroopNum>();
		for (String[] m : s.records("troopmember")) {
			String[] t = rec(s, "troop", m[0]);
			if (m[1].equals(request.uin) && t != null) {
				stTroopNum num = new stTroopNum();
				num.troopUin = Long.parseLong(t[1]);
				num.troopCode = Long.parseLong(t[0]);
				resp.troopList.add(num);
			}
		}
		answer(reply, "GTLRESP", resp);
	}

	private static void troopInfos(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		GetMultiTroopInfoReq req = req(request, "GMTIREQ", new GetMultiTroopInfoReq());
		GetMultiTroopInfoResp resp = new GetMultiTroopInfoResp();
		resp.troopInfoList = new ArrayList<stTroopInfoV2>();
		for (Long uin : req.troopUinList) {
			String[] t = rec(s, "troop", str(uin));
			if (t != null) {
				stTroopInfoV2 info = new stTroopInfoV2();
				info.troopUin = uin;
				info.troopCode = Long.parseLong(t[1]);
				info.troopName = t[3];
				info.troopMemo = t[4];
				resp.troopInfoList.add(info);
			}
		}
		answer(reply, "GMTIRESP", resp);
	}

	private static void troopMembers(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		GetTroopMemberListReq req = req(request, "GTML", new GetTroopMemberListReq());
		String[] t = troop(s, req.troopUin, req.troopCode);
		GetTroopMemberListResp resp = new GetTroopMemberListResp();
		resp.troopMembers = new ArrayList<stTroopMemberInfo>();
		if (t == null) {
			resp.result = 1;
		} else {
			resp.troopUin = Long.parseLong(t[1]);
			resp.troopCode = Long.parseLong(t[0]);
			for (String[] m : recs(s, "troopmember", t[0])) {
				stTroopMemberInfo info = new stTroopMemberInfo();
				info.memberUin = Long.parseLong(m[1]);
				info.nick = nick(s, m[1]);
				info.faceId = face(s, m[1]);
				info.gender = (byte) profile(s, m[1], 1);
				info.age = (byte) profile(s, m[1], 2);
				info.status = (byte) (online(s, m[1]) ? 10 : 20);
				resp.troopMembers.add(info);
			}
		}
		answer(reply, "GTMLRESP", resp);
	}

	// Each member's card in the troop and the asking account's remark for the member.
	private static void troopRemarks(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		GetTroopRemarkReq req = req(request, "GTR", new GetTroopRemarkReq());
		String[] t = troop(s, req.troopUin, req.troopCode);
		GetTroopRemarkResp resp = new GetTroopRemarkResp();
		resp.troopRemarks = new ArrayList<stTroopRemarkInfo>();
		if (t == null) {
			resp.result = 1;
		} else {
			resp.troopUin = Long.parseLong(t[1]);
			resp.troopCode = Long.parseLong(t[0]);
			for (String[] m : recs(s, "troopmember", t[0])) {
				String[] remark = rec(s, "remark", request.uin, m[1]);
				stTroopRemarkInfo info = new stTroopRemarkInfo();
				info.memberUin = Long.parseLong(m[1]);
				info.nick = m[2];
				info.remark = remark != null ? remark[2] : "";
				resp.troopRemarks.add(info);
			}
		}
		answer(reply, "GTRRESP", resp);
	}

	// ---- discussions (record discuss|uin|owner|name|createTime|infoSeq; infoSeq goes up on each change)

	private static String[] discuss(StubServer s, long uin, String member) {
		String[] d = rec(s, "discuss", str(uin));
		return d != null && rec(s, "discussmember", d[0], member) != null ? d : null;
	}

	private static void changed(String[] d) {
		d[4] = String.valueOf(Long.parseLong(d[4]) + 1);
	}

	private static void discussAnswer(FromServiceMsg reply, boolean ok, String name, Object resp) {
		DiscussRespHeader header = new DiscussRespHeader();
		header.result = ok ? 0 : 1;
		if (!ok) {
			reply.setMsgFail();
		}
		answer(reply, "DiscussRespHeader", header, name, resp);
	}

	// Adds the accounts among members to discussion d; memberResults 0 for each added, 1 for an unknown uin.
	private static Map<Long, Integer> addMembers(StubServer s, String[] d, List<AddDiscussMemberInfo> members) {
		Map<Long, Integer> results = new HashMap<Long, Integer>();
		for (AddDiscussMemberInfo m : members) {
			boolean known = s.account(str(m.memberUin)) != null;
			if (known && rec(s, "discussmember", d[0], str(m.memberUin)) == null) {
				s.records("discussmember").add(new String[] { d[0], str(m.memberUin) });
			}
			results.put(m.memberUin, known ? 0 : 1);
		}
		changed(d);
		return results;
	}

	private static void discussList(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		RespGetDiscuss resp = new RespGetDiscuss();
		resp.discussList = new ArrayList<DiscussInfo>();
		for (String[] d : s.records("discuss")) {
			if (rec(s, "discussmember", d[0], request.uin) != null) {
				DiscussInfo info = new DiscussInfo();
				info.discussUin = Long.parseLong(d[0]);
				info.infoSeq = Long.parseLong(d[4]);
				resp.discussList.add(info);
			}
		}
		discussAnswer(reply, true, "RespGetDiscuss", resp);
	}

	private static void discussInfo(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqGetDiscussInfo req = req(request, "ReqGetDiscussInfo", new ReqGetDiscussInfo());
		String[] d = discuss(s, req.discussUin, request.uin);
		RespGetDiscussInfo resp = new RespGetDiscussInfo();
		resp.members = new ArrayList<DiscussMemberInfo>();
		if (d != null) {
			resp.discussUin = req.discussUin;
			resp.ownerUin = Long.parseLong(d[1]);
			resp.name = d[2];
			resp.createTime = Long.parseLong(d[3]);
			resp.infoSeq = Long.parseLong(d[4]);
			for (String[] m : recs(s, "discussmember", d[0])) {
				DiscussMemberInfo member = new DiscussMemberInfo();
				member.memberUin = Long.parseLong(m[1]);
				resp.members.add(member);
			}
		}
		discussAnswer(reply, d != null, "RespGetDiscussInfo", resp);
	}

	private static void createDiscuss(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqCreateDiscuss req = req(request, "ReqCreateDiscuss", new ReqCreateDiscuss());
		long uin = 4000001L;
		for (String[] d : s.records("discuss")) {
			uin = Math.max(uin, Long.parseLong(d[0]) + 1);
		}
		String[] d = { str(uin), request.uin, req.name, str(System.currentTimeMillis() / 1000L), "0" };
		s.records("discuss").add(d);
		s.records("discussmember").add(new String[] { d[0], request.uin });
		RespCreateDiscuss resp = new RespCreateDiscuss();
		resp.discussUin = uin;
		resp.memberResults = addMembers(s, d, req.members);
		discussAnswer(reply, true, "RespCreateDiscuss", resp);
	}

	// The last member to leave ends the discussion.
	private static void quitDiscuss(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqQuitDiscuss req = req(request, "ReqQuitDiscuss", new ReqQuitDiscuss());
		String[] d = discuss(s, req.discussUin, request.uin);
		if (d != null) {
			s.records("discussmember").removeAll(recs(s, "discussmember", d[0], request.uin));
			changed(d);
			if (recs(s, "discussmember", d[0]).isEmpty()) {
				s.records("discuss").remove(d);
			}
		}
		RespQuitDiscuss resp = new RespQuitDiscuss();
		resp.discussUin = req.discussUin;
		discussAnswer(reply, d != null, "RespQuitDiscuss", resp);
	}

	private static void renameDiscuss(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqChangeDiscussName req = req(request, "ReqChangeDiscussName", new ReqChangeDiscussName());
		String[] d = discuss(s, req.discussUin, request.uin);
		if (d != null) {
			d[2] = req.name;
			changed(d);
		}
		RespChangeDiscussName resp = new RespChangeDiscussName();
		resp.discussUin = req.discussUin;
		discussAnswer(reply, d != null, "RespChangeDiscussName", resp);
	}

	private static void addDiscussMembers(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqAddDiscussMember req = req(request, "ReqAddDiscussMember", new ReqAddDiscussMember());
		String[] d = discuss(s, req.discussUin, request.uin);
		RespAddDiscussMember resp = new RespAddDiscussMember();
		resp.discussUin = req.discussUin;
		resp.memberResults = d != null ? addMembers(s, d, req.members) : new HashMap<Long, Integer>();
		discussAnswer(reply, d != null, "RespAddDiscussMember", resp);
	}
}
