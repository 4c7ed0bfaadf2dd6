// Part of the in-process stand-in for the server: profiles, signatures, remarks, troop management, recent list,
// troop message filters, avatars, resources, presence, session sign and cards (ProfileService.*, MessageSvc.Batch*GroupFilter,
// AvatarInfoSvr, ConfigService, StatSvc, TransService.ReqGetSign, MCardSvc.*), answered from the data file's records
// (kinds documented in stubserver.txt) and what clients sent.
package stubserver;

import static stubserver.ContactHandlers.answer;
import static stubserver.ContactHandlers.face;
import static stubserver.ContactHandlers.nick;
import static stubserver.ContactHandlers.profile;
import static stubserver.ContactHandlers.rec;
import static stubserver.ContactHandlers.recs;
import static stubserver.ContactHandlers.req;
import static stubserver.ContactHandlers.str;
import static stubserver.ContactHandlers.sysMsg;
import static stubserver.ContactHandlers.u32;

import AvatarInfo.DestUserInfo;
import AvatarInfo.GetAvatarUrlReq;
import AvatarInfo.GetAvatarUrlResp;
import AvatarInfo.UserAvatarInfo;
import KQQ.ChangeFriendNameReq;
import KQQ.ChangeFriendNameRes;
import KQQ.FriendUinInfo;
import KQQ.GroupMngReq;
import KQQ.GroupMngRes;
import KQQ.ProfFriendInfoReq;
import KQQ.ProfFriendInfoRes;
import KQQ.ProfFullUsrQryReq;
import KQQ.ProfGroupInfoReq;
import KQQ.ProfGroupInfoRes;
import KQQ.ProfIncInfoReq;
import KQQ.ProfIncInfoRes;
import KQQ.ProfRecentRes;
import KQQ.ProfSigSetReq;
import KQQ.ProfSigSetResp;
import KQQ.ProfSmpInfoRes;
import KQQ.ProfUsrFullInfoRes;
import KQQ.ProfUsrQryReq;
import KQQ.ProfVipqqInfoReq;
import KQQ.ProfVipqqInfoRes;
import KQQ.WeatherInfoRes;
import KQQConfig.GetResourceReq;
import KQQConfig.GetResourceReqInfo;
import KQQConfig.GetResourceResp;
import KQQConfig.GetResourceRespInfo;
import MessageSvcPack.GroupFilterInfo;
import MessageSvcPack.SvcRequestBatchGetGroupFilter;
import MessageSvcPack.SvcRequestBatchSetGroupFilter;
import MessageSvcPack.SvcResponseBatchGetGroupFilter;
import MessageSvcPack.SvcResponseBatchSetGroupFilter;
import QQService.CommonCard;
import QQService.FaceInfo;
import QQService.MakeFriendsCard;
import QQService.ReqAddFace;
import QQService.ReqDelFace;
import QQService.ReqFaceInfo;
import QQService.ReqGetSign;
import QQService.ReqHYCommonCard;
import QQService.ReqHYMakeFriendsCard;
import QQService.ReqPicSafetyCheck;
import QQService.RespCommonCard;
import QQService.RespGetSign;
import QQService.RespHYCommonCard;
import QQService.RespHYMakeFriendsCard;
import QQService.RespHead;
import QQService.RespPicSafetyCheck;
import QQService.RichInfo;
import QQService.protocol.SvcReqRegister;
import QQService.protocol.SvcRespRegister;

import com.qq.taf.jce.HexUtil;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class ProfileHandlers implements HandlerSet {

	// recent records carry no time: they count as recent from the server's start
	private static final long START = System.currentTimeMillis() / 1000L;
	private static final Map<String, Long> registered = new HashMap<String, Long>();

	public void register(StubServer server) {
		server.register("ProfileService.GetSignature", ProfileHandlers::signatures);
		server.register("ProfileService.SetSignature", ProfileHandlers::setSignature);
		server.register("ProfileService.GetSimpleInfo", ProfileHandlers::simpleInfo);
		server.register("ProfileService.GetSglUsrFullInfo", ProfileHandlers::fullInfo);
		server.register("ProfileService.ChangeFriendName", ProfileHandlers::changeRemark);
		server.register("ProfileService.getFriendInfoReq", ProfileHandlers::friendInfo);
		server.register("ProfileService.getGroupInfoReq", ProfileHandlers::troopInfo);
		server.register("ProfileService.GroupMngReq", ProfileHandlers::troopManagement);
		server.register("ProfileService.GetRecentReq", ProfileHandlers::recent);
		server.register("ProfileService.GetProfIncInfo", ProfileHandlers::level);
		server.register("ProfileService.ProfVipqqInfo", ProfileHandlers::vip);
		server.register("ProfileService.GetWeatherInfo", (s, request, reply) -> answer(reply, "res", new WeatherInfoRes()));
		server.register("MessageSvc.BatchSetGroupFilter", ProfileHandlers::setFilters);
		server.register("MessageSvc.BatchGetGroupFilter", ProfileHandlers::filters);
		server.register("AvatarInfoSvr.GetAvatarUrlReq", ProfileHandlers::avatars);
		server.register("ConfigService.GetResourceReq", ProfileHandlers::resources);
		server.register("StatSvc.register", ProfileHandlers::presence);
		server.register("TransService.ReqGetSign", ProfileHandlers::sign);
		server.register("MCardSvc.ReqCommonCard", ProfileHandlers::ownCard);
		server.register("MCardSvc.ReqHYCommonCard", ProfileHandlers::card);
		server.register("MCardSvc.ReqHYMakeFriendsCard", ProfileHandlers::makeFriendsCard);
		server.register("MCardSvc.ReqFaceInfo", ProfileHandlers::faces);
		server.register("MCardSvc.ReqAddFace", ProfileHandlers::addFace);
		server.register("MCardSvc.ReqDelFace", ProfileHandlers::delFace);
		server.register("MCardSvc.ReqPicSafetyCheck", ProfileHandlers::picReport);
	}

	private static String signature(StubServer s, String uin) {
		String[] sig = rec(s, "signature", uin);
		return sig == null ? "" : sig[1];
	}

	// Replaces the record of kind whose leading fields are keys by keys + value (none when value is empty).
	private static void put(StubServer s, String kind, String value, String... keys) {
		s.records(kind).removeAll(recs(s, kind, keys));
		if (value.length() > 0) {
			String[] f = Arrays.copyOf(keys, keys.length + 1);
			f[keys.length] = value;
			s.records(kind).add(f);
		}
	}

	// ---- profile

	private static void signatures(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ProfUsrQryReq req = req(request, "req", new ProfUsrQryReq());
		HashMap<Long, String> res = new HashMap<Long, String>();
		for (Long uin : req.uins) {
			if (s.account(str(uin)) != null) {
				res.put(uin, signature(s, str(uin)));
			}
		}
		answer(reply, "res", res);
	}

	private static void setSignature(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ProfSigSetReq req = req(request, "req", new ProfSigSetReq());
		put(s, "signature", req.sign, str(req.uin));
		ProfSigSetResp resp = new ProfSigSetResp();
		resp.resultMap = new HashMap<Long, Integer>();
		resp.resultMap.put(req.uin, 0);
		answer(reply, "res1", resp);
	}

	private static void simpleInfo(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ProfUsrQryReq req = req(request, "req", new ProfUsrQryReq());
		ArrayList<ProfSmpInfoRes> res = new ArrayList<ProfSmpInfoRes>();
		for (Long uin : req.uins) {
			if (s.account(str(uin)) != null) {
				ProfSmpInfoRes info = new ProfSmpInfoRes();
				info.uin = uin;
				info.name = nick(s, str(uin));
				info.faceId = face(s, str(uin));
				info.sex = (byte) profile(s, str(uin), 1);
				info.age = (byte) profile(s, str(uin), 2);
				info.exist = 1;
				res.add(info);
			}
		}
		answer(reply, "res", res);
	}

	// The asking account's remarks (comments) for the uins.
	private static void fullInfo(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ProfFullUsrQryReq req = req(request, "req", new ProfFullUsrQryReq());
		ProfUsrFullInfoRes res = new ProfUsrFullInfoRes();
		res.comments = new HashMap<Long, String>();
		for (Long uin : req.uins) {
			String[] remark = rec(s, "remark", str(req.uin), str(uin));
			res.comments.put(uin, remark == null ? "" : remark[2]);
		}
		answer(reply, "res", res);
	}

	private static void changeRemark(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ChangeFriendNameReq req = req(request, "req", new ChangeFriendNameReq());
		ChangeFriendNameRes res = new ChangeFriendNameRes();
		if (s.account(str(req.uin)) == null) {
			res.result = 1;
		} else {
			put(s, "remark", req.name, request.uin, str(req.uin));
		}
		answer(reply, "res", res);
	}

	// Field ids: 20002 nick, 20009 gender, 20015 face (2 bytes), 20020 city; others come empty.
	private static void friendInfo(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ProfFriendInfoReq req = req(request, "req", new ProfFriendInfoReq());
		String uin = str(req.friendUin);
		String[] p = rec(s, "profile", uin);
		ProfFriendInfoRes res = new ProfFriendInfoRes();
		res.uin = req.friendUin;
		res.result = s.account(uin) != null ? 0 : 1;
		res.profileFields = new HashMap<Short, byte[]>();
		for (Short id : req.fieldIds) {
			byte[] value = new byte[0];
			if (id == 20002) {
				value = nick(s, uin).getBytes(StandardCharsets.UTF_8);
			} else if (id == 20009) {
				value = new byte[] { (byte) profile(s, uin, 1) };
			} else if (id == 20015) {
				value = ByteBuffer.allocate(2).putShort(face(s, uin)).array();
			} else if (id == 20020 && p != null) {
				value = p[3].getBytes(StandardCharsets.UTF_8);
			}
			res.profileFields.put(id, value);
		}
		answer(reply, "res", res);
	}

	// ---- troops (record troop|uin|code|owner|name|memo|joinOption, 1 anyone joins, 2 owner approves, 3 closed)

	private static void troopInfo(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ProfGroupInfoReq req = req(request, "req", new ProfGroupInfoReq());
		String[] t = rec(s, "troop", str(req.troopUin));
		ProfGroupInfoRes res = new ProfGroupInfoRes();
		if (t == null) {
			res.result = 1;
		} else {
			res.groupUin = req.troopUin;
			res.groupCode = Long.parseLong(t[1]);
			res.ownerUin = Long.parseLong(t[2]);
			res.groupName = t[3];
			res.groupMemo = t[4];
			res.fingerGroupMemo = t[4];
		}
		answer(reply, "res", res);
	}

	private static byte[] text(ByteBuffer in, int length) {
		byte[] b = new byte[length];
		in.get(b);
		return b;
	}

	// Search answer: code, uin, then tag/length/value: 1 type, 4 owner, 5 join option, 13 name, 16 memo, 18 members.
	private static byte[] searchBody(StubServer s, String[] t) {
		byte[] name = t[3].getBytes(StandardCharsets.UTF_8), memo = t[4].getBytes(StandardCharsets.UTF_8);
		return ByteBuffer.allocate(33 + name.length + memo.length).putInt((int) Long.parseLong(t[1])).putInt((int) Long.parseLong(t[0]))
				.put((byte) 1).put((byte) 1).put((byte) 1).put((byte) 4).put((byte) 4).putInt((int) Long.parseLong(t[2]))
				.put((byte) 5).put((byte) 1).put(Byte.parseByte(t[5])).put((byte) 13).put((byte) name.length).put(name)
				.put((byte) 16).put((byte) memo.length).put(memo).put((byte) 18).put((byte) 2)
				.putShort((short) recs(s, "troopmember", t[0]).size()).array();
	}

	// Troop notice to an account: troop uin, type, uin (requester for 84, manager for 85/86), message, then for 84 the
	// requester as auth, for 85 the requester.
	private static void troopNotice(StubServer s, String to, String[] t, int type, String uin, String msg, String requester) {
		byte[] m = msg.getBytes(StandardCharsets.UTF_8);
		ByteBuffer body = ByteBuffer.allocate(22 + m.length).putInt((int) Long.parseLong(t[0])).put((byte) 1)
				.putInt((int) Long.parseLong(uin)).put((byte) m.length).put(m);
		if (type == 84) {
			body.putShort((short) 0).putShort((short) 4).putInt((int) Long.parseLong(requester));
		} else if (type == 85) {
			body.putInt((int) Long.parseLong(requester));
		}
		sysMsg(s, to, t[1], type, Arrays.copyOf(body.array(), body.position()));
	}

	private static void join(StubServer s, String[] t, String uin) {
		if (s.account(uin) != null && rec(s, "troopmember", t[0], uin) == null) {
			s.records("troopmember").add(new String[] { t[0], uin, "" });
		}
	}

	// reqType 0 search, 1 apply, 2 resign (not the owner), 3 the owner removes members, 4/6 approve and 5/7 refuse an
	// application, 8 a member adds the invited accounts.
	private static void troopManagement(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		GroupMngReq req = req(request, "GroupMngReq", new GroupMngReq());
		ByteBuffer in = ByteBuffer.wrap(req.body);
		String self = str(req.uin);
		GroupMngRes res = new GroupMngRes();
		res.reqType = req.reqType;
		res.body = new byte[0];
		String[] t;
		if (req.reqType == 2) {
			in.getInt();
		}
		t = rec(s, "troop", u32(in));
		if (t == null) {
			res.result = 1;
		} else if (req.reqType == 0) {
			res.body = searchBody(s, t);
		} else if (req.reqType == 1) {
			in.getInt();
			String msg = new String(text(in, in.get() & 0xff), StandardCharsets.UTF_8);
			if (t[5].equals("1")) {
				join(s, t, self);
			} else if (t[5].equals("2")) {
				s.records("troopreq").removeAll(recs(s, "troopreq", t[0], self));
				s.records("troopreq").add(new String[] { t[0], self, msg });
				troopNotice(s, t[2], t, 84, self, msg, self);
			} else {
				res.result = 1;
			}
		} else if (req.reqType == 2) {
			res.result = (byte) (t[2].equals(self) || !s.records("troopmember").removeAll(recs(s, "troopmember", t[0], self)) ? 1 : 0);
		} else if (req.reqType == 3 || req.reqType == 8) {
			in.getInt();
			res.result = (byte) ((req.reqType == 3 ? t[2].equals(self) : rec(s, "troopmember", t[0], self) != null) ? 0 : 1);
			for (int n = req.reqType == 8 ? in.getShort() : in.remaining() / 4; n > 0 && res.result == 0; n--) {
				String uin = u32(in);
				if (req.reqType == 8) {
					join(s, t, uin);
				} else if (!uin.equals(self)) {
					s.records("troopmember").removeAll(recs(s, "troopmember", t[0], uin));
				}
			}
		} else {
			String requester = u32(in);
			text(in, in.getShort());
			String msg = new String(text(in, in.get() & 0xff), StandardCharsets.UTF_8);
			String[] pending = rec(s, "troopreq", t[0], requester);
			if (pending == null) {
				res.result = 1;
			} else {
				s.records("troopreq").remove(pending);
				if (req.reqType == 4 || req.reqType == 6) {
					join(s, t, requester);
					troopNotice(s, requester, t, 85, self, "", requester);
				} else {
					troopNotice(s, requester, t, 86, self, msg, requester);
				}
			}
		}
		answer(reply, "GroupMngRes", res);
	}

	// The account's recent conversations (type 0 a friend, 1 a troop by its code).
	private static void recent(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ProfRecentRes res = new ProfRecentRes();
		res.friendUinInfos = new ArrayList<FriendUinInfo>();
		for (String[] r : recs(s, "recent", request.uin)) {
			FriendUinInfo info = new FriendUinInfo();
			info.uin = Long.parseLong(r[1]);
			info.type = Integer.parseInt(r[2]);
			info.time = START;
			res.friendUinInfos.add(info);
		}
		answer(reply, "res", res);
	}

	// Level from the profile, online time since the account registered, the active days the next level takes over this one.
	private static void level(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ProfIncInfoReq req = req(request, "req", new ProfIncInfoReq());
		ProfIncInfoRes res = new ProfIncInfoRes();
		Long since = registered.get(str(req.uin));
		res.level = (short) profile(s, str(req.uin), 6);
		res.onlineTime = since == null ? 0 : (int) (System.currentTimeMillis() / 1000L - since);
		res.remainTime = 2 * res.level + 5;
		answer(reply, "res", res);
	}

	private static void vip(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ProfVipqqInfoReq req = req(request, "req", new ProfVipqqInfoReq());
		ProfVipqqInfoRes res = new ProfVipqqInfoRes();
		res.level = (short) profile(s, str(req.uin), 7);
		answer(reply, "res", res);
	}

	// ---- troop message filters (record groupfilter|uin|troop|filterType)

	private static void setFilters(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestBatchSetGroupFilter req = req(request, "req_BatchSetGroupFilter", new SvcRequestBatchSetGroupFilter());
		for (GroupFilterInfo info : req.filterList) {
			put(s, "groupfilter", String.valueOf(info.filterType), str(req.uin), str(info.groupUin));
		}
		answer(reply, "resp_BatchSetGroupFilter", new SvcResponseBatchSetGroupFilter());
	}

	private static void filters(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcRequestBatchGetGroupFilter req = req(request, "req_BatchGetGroupFilter", new SvcRequestBatchGetGroupFilter());
		SvcResponseBatchGetGroupFilter resp = new SvcResponseBatchGetGroupFilter();
		resp.filterList = new ArrayList<GroupFilterInfo>();
		for (Long troop : req.groupUinList) {
			String[] f = rec(s, "groupfilter", str(req.uin), str(troop));
			GroupFilterInfo info = new GroupFilterInfo();
			info.groupUin = troop;
			info.filterType = f == null ? 0 : Byte.parseByte(f[2]);
			resp.filterList.add(info);
		}
		answer(reply, "resp_BatchGetGroupFilter", resp);
	}

	// ---- avatars, resources (record resource|pkgName|version|url), presence, session sign

	// The accounts have system faces only: no user-defined avatar url.
	private static void avatars(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		GetAvatarUrlReq req = req(request, "GetAvatarUrlReq", new GetAvatarUrlReq());
		GetAvatarUrlResp resp = new GetAvatarUrlResp();
		resp.avatarList = new ArrayList<UserAvatarInfo>();
		for (DestUserInfo user : req.destUsers) {
			if (s.account(str(user.uin)) != null) {
				UserAvatarInfo info = new UserAvatarInfo();
				info.uin = user.uin;
				resp.avatarList.add(info);
			}
		}
		answer(reply, "GetAvatarUrlResp", resp);
	}

	// A newer version of a package when the data has one, else result 1.
	private static void resources(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		GetResourceReq req = req(request, "req", new GetResourceReq());
		GetResourceResp resp = new GetResourceResp();
		resp.infoList = new ArrayList<GetResourceRespInfo>();
		for (GetResourceReqInfo info : req.infoList) {
			String[] r = rec(s, "resource", info.pkgName);
			GetResourceRespInfo out = new GetResourceRespInfo();
			out.result = r != null && Long.parseLong(r[1]) > info.version ? 0 : 1;
			out.version = out.result == 0 ? Long.parseLong(r[1]) : info.version;
			out.url = out.result == 0 ? r[2] : "";
			resp.infoList.add(out);
		}
		answer(reply, "res", resp);
	}

	private static void presence(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		SvcReqRegister req = req(request, "SvcReqRegister", new SvcReqRegister());
		ContactHandlers.status.put(str(req.uin), req.status);
		if (!registered.containsKey(str(req.uin))) {
			registered.put(str(req.uin), System.currentTimeMillis() / 1000L);
		}
		SvcRespRegister resp = new SvcRespRegister();
		resp.interval = 300;
		answer(reply, "SvcRespRegister", resp);
	}

	// key: the session id; sign: MD5 of uin and session.
	private static void sign(StubServer s, ToServiceMsg request, FromServiceMsg reply) throws Exception {
		ReqGetSign req = req(request, "ReqGetSign", new ReqGetSign());
		String sid = s.session(str(req.uin));
		RespGetSign resp = new RespGetSign();
		resp.replyCode = sid == null ? 1 : 0;
		if (sid != null) {
			resp.key = sid.getBytes(StandardCharsets.UTF_8);
			resp.sign = MessageDigest.getInstance("MD5").digest((req.uin + "/" + sid).getBytes(StandardCharsets.UTF_8));
		}
		answer(reply, "RespGetSign", resp);
	}

	// ---- cards and face photos (record face|uin|hex(fileKey))

	private static RespHead head(StubServer s, String uin) {
		RespHead head = new RespHead();
		head.result = s.account(uin) != null ? 0 : 1;
		return head;
	}

	private static CommonCard commonCard(StubServer s, String uin) {
		String[] p = rec(s, "profile", uin);
		CommonCard card = new CommonCard();
		card.nick = nick(s, uin);
		card.faceId = face(s, uin);
		card.gender = (short) profile(s, uin, 1);
		card.age = (short) profile(s, uin, 2);
		card.city = p == null ? "" : p[3];
		return card;
	}

	private static void ownCard(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		RespCommonCard resp = new RespCommonCard();
		resp.head = head(s, request.uin);
		resp.card = commonCard(s, request.uin);
		resp.extInfo = new byte[0];
		answer(reply, "RespCommonCard", resp);
	}

	private static void card(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqHYCommonCard req = req(request, "ReqHYCommonCard", new ReqHYCommonCard());
		RespHYCommonCard resp = new RespHYCommonCard();
		resp.head = head(s, str(req.friendUin));
		resp.card = commonCard(s, str(req.friendUin));
		answer(reply, "RespHYCommonCard", resp);
	}

	// The rich info is the signature as text (type 1).
	private static void makeFriendsCard(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqHYMakeFriendsCard req = req(request, "ReqHYMakeFriendsCard", new ReqHYMakeFriendsCard());
		String uin = str(req.friendUin);
		RespHYMakeFriendsCard resp = new RespHYMakeFriendsCard();
		resp.head = head(s, uin);
		resp.card = new MakeFriendsCard();
		resp.card.nick = nick(s, uin);
		resp.card.faceId = face(s, uin);
		resp.card.gender = (short) profile(s, uin, 1);
		resp.card.age = (short) profile(s, uin, 2);
		resp.card.richInfo = new RichInfo();
		resp.card.richInfo.type = 1;
		resp.card.richInfo.content = signature(s, uin).getBytes(StandardCharsets.UTF_8);
		answer(reply, "RespHYMakeFriendsCard", resp);
	}

	// The account's face photos, by their file keys.
	private static void faces(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqFaceInfo req = req(request, "ReqFaceInfo", new ReqFaceInfo());
		ArrayList<FaceInfo> faces = new ArrayList<FaceInfo>();
		for (String[] f : recs(s, "face", str(req.uin))) {
			faces.add(new FaceInfo(HexUtil.hexStr2Bytes(f[1])));
		}
		answer(reply, "RespFaceInfo", faces);
	}

	private static void addFace(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqAddFace req = req(request, "ReqAddFace", new ReqAddFace());
		for (FaceInfo face : req.faces) {
			s.records("face").add(new String[] { str(req.head.uin), HexUtil.bytes2HexStr(face.fileKey) });
		}
	}

	private static void delFace(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqDelFace req = req(request, "ReqDelFace", new ReqDelFace());
		for (FaceInfo face : req.faces) {
			s.records("face").removeAll(recs(s, "face", str(req.head.uin), HexUtil.bytes2HexStr(face.fileKey)));
		}
	}

	// A reported picture is kept as record picreport|reporter|uin|scene.
	private static void picReport(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqPicSafetyCheck req = req(request, "ReqPicSafetyCheck", new ReqPicSafetyCheck());
		s.records("picreport").add(new String[] { request.uin, str(req.uin), String.valueOf(req.scene) });
		answer(reply, "RespPicSafetyCheck", new RespPicSafetyCheck());
	}
}
