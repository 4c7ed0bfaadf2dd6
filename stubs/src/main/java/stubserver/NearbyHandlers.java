// Part of the in-process stand-in for the server: people nearby, chat with them and the black list
// (NeighborSvc.*, EncounterSvc.ReqGetEncounter, AccostSvc.*), answered from the data file's nearby records and what
// clients sent (kinds in stubserver.txt). Positions are "latitude,longitude" in degrees, as the location SDK gives them.
package stubserver;

import static stubserver.ContactHandlers.answer;
import static stubserver.ContactHandlers.face;
import static stubserver.ContactHandlers.nick;
import static stubserver.ContactHandlers.profile;
import static stubserver.ContactHandlers.rec;
import static stubserver.ContactHandlers.recs;
import static stubserver.ContactHandlers.req;
import static stubserver.ContactHandlers.str;
import static stubserver.MessageHandlers.live;

import AccostSvc.ClientMsg;
import AccostSvc.ReqDeleteBlackList;
import AccostSvc.ReqGetBlackList;
import AccostSvc.ReqInsertBlackList;
import AccostSvc.RespDeleteBlackList;
import AccostSvc.RespHeader;
import AccostSvc.RespInsertBlackList;
import AccostSvc.RespSvrMsg;
import AccostSvc.SvrMsg;

import EncounterSvc.ReqGetEncounterV2;
import EncounterSvc.RespEncounterInfo;

import NeighborSvc.ReqCheckIn;
import NeighborSvc.ReqGetNeighbors;
import NeighborSvc.ReqSetUserState;
import NeighborSvc.RespGetNeighbors;
import NeighborSvc.RespNeighborInfo;
import NeighborSvc.UserData;

import com.qq.taf.jce.HexUtil;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class NearbyHandlers implements HandlerSet {

	// people within this many metres count as near
	private static final int RADIUS = 10000;

	public void register(StubServer server) {
		server.register("NeighborSvc.ReqGetNeighbors", NearbyHandlers::neighbors);
		server.register("NeighborSvc.ReqCheckIn", NearbyHandlers::checkIn);
		server.register("NeighborSvc.ReqSetUserState", NearbyHandlers::setState);
		server.register("EncounterSvc.ReqGetEncounter", NearbyHandlers::encounters);
		server.register("AccostSvc.ClientMsg", NearbyHandlers::accost);
		server.register("AccostSvc.SvrMsg", NearbyHandlers::accostAck);
		server.register("AccostSvc.ReqInsertBlackList", NearbyHandlers::block);
		server.register("AccostSvc.ReqDeleteBlackList", NearbyHandlers::unblock);
		server.register("AccostSvc.ReqGetBlackList", NearbyHandlers::blackList);
	}

	// ---- positions: nearby|uin|latitude|longitude|nick|gender|age|summary

	private static double[] position(byte[] data) {
		try {
			String[] p = new String(data, StandardCharsets.UTF_8).split(",");
			return new double[] { Double.parseDouble(p[0]), Double.parseDouble(p[1]) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static int distance(double[] at, String[] f) {
		double lat = Double.parseDouble(f[1]), lon = Double.parseDouble(f[2]);
		double x = Math.toRadians(lon - at[1]) * Math.cos(Math.toRadians((lat + at[0]) / 2)), y = Math.toRadians(lat - at[0]);
		return (int) (Math.sqrt(x * x + y * y) * 6371000);
	}

	// The account is at the position from now on.
	private static void locate(StubServer s, String uin, double[] at) {
		String[] sig = rec(s, "signature", uin);
		s.records("nearby").removeAll(recs(s, "nearby", uin));
		s.records("nearby").add(new String[] { uin, String.valueOf(at[0]), String.valueOf(at[1]), nick(s, uin),
				str(profile(s, uin, 1)), str(profile(s, uin, 2)), sig == null ? "" : sig[1] });
	}

	// Everyone but uin near the position, nearest first.
	private static List<String[]> near(StubServer s, String uin, double[] at) {
		List<String[]> near = new ArrayList<String[]>();
		for (String[] f : s.records("nearby")) {
			if (!f[0].equals(uin) && distance(at, f) <= RADIUS) {
				near.add(f);
			}
		}
		near.sort(Comparator.comparingInt(f -> distance(at, f)));
		return near;
	}

	// Asking from a position also puts the account there. replyCode 1 without a position.
	private static void neighbors(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqGetNeighbors req = req(request, "ReqGetNeighbors", new ReqGetNeighbors());
		double[] at = position(req.userInfo.locationData);
		RespGetNeighbors resp = new RespGetNeighbors();
		resp.header = new NeighborSvc.RespHeader();
		resp.userData = new UserData();
		resp.neighbors = new ArrayList<RespNeighborInfo>();
		if (at == null) {
			resp.header.replyCode = 1;
		} else {
			locate(s, request.uin, at);
			for (String[] f : near(s, request.uin, at)) {
				if (req.maxCount < 0 || resp.neighbors.size() < req.maxCount) {
					RespNeighborInfo info = new RespNeighborInfo();
					info.uin = Long.parseLong(f[0]);
					resp.neighbors.add(info);
				}
			}
		}
		answer(reply, "RespGetNeighbors", resp);
	}

	// The position from the location data, else from the GPS (millionths of a degree); fails without either.
	private static void checkIn(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqCheckIn req = req(request, "ReqCheckIn", new ReqCheckIn());
		double[] at = req.userInfo.locationData != null ? position(req.userInfo.locationData)
				: req.userInfo.gps != null && (req.userInfo.gps.latitude != 0 || req.userInfo.gps.longitude != 0)
						? new double[] { req.userInfo.gps.latitude / 1e6, req.userInfo.gps.longitude / 1e6 } : null;
		if (at == null) {
			reply.setMsgFail();
		} else {
			locate(s, request.uin, at);
		}
	}

	// State 0 takes the account off the nearby list.
	private static void setState(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqSetUserState req = req(request, "ReqSetUserState", new ReqSetUserState());
		if (req.state == 0) {
			s.records("nearby").removeAll(recs(s, "nearby", request.uin));
		}
	}

	// The people near, with their distance (metres) and position (millionths of a degree); fails without a position.
	private static void encounters(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqGetEncounterV2 req = req(request, "ReqGetEncounterV2", new ReqGetEncounterV2());
		double[] at = position(req.userInfo.locationData);
		if (at == null) {
			reply.setMsgFail();
			return;
		}
		locate(s, request.uin, at);
		ArrayList<RespEncounterInfo> list = new ArrayList<RespEncounterInfo>();
		for (String[] f : near(s, request.uin, at)) {
			RespEncounterInfo info = new RespEncounterInfo();
			info.uin = Long.parseLong(f[0]);
			info.nick = f[3];
			info.faceId = face(s, f[0]);
			info.sex = Byte.parseByte(f[4]);
			info.age = Byte.parseByte(f[5]);
			info.distance = distance(at, f);
			info.summary = f[6];
			info.latitude = (int) (Double.parseDouble(f[1]) * 1e6);
			info.longitude = (int) (Double.parseDouble(f[2]) * 1e6);
			list.add(info);
		}
		answer(reply, "RespGetEncounterV2", list);
	}

	// ---- chat with people nearby: accost|to|from|seq|time|hex(RichMsg)|flag waits until acknowledged

	// Kept for an account (dropped when it has blacklisted the sender); a logged-in one gets it pushed as SvrMsg.
	// Flags 1 (a greeting to a stranger) reach the receiver as anonymous, which files them among its greetings.
	private static void accost(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ClientMsg req = req(request, "ClientMsg", new ClientMsg());
		String to = str(req.msg.toUin);
		if (s.account(to) == null) {
			reply.setMsgFail();
			return;
		}
		if (rec(s, "blacklist", to, request.uin) != null) {
			return;
		}
		String[] f = { to, request.uin, str(req.msg.msgSeq), String.valueOf(req.msg.sendTime), HexUtil.bytes2HexStr(req.msg.body),
				req.msg.flags == 1 ? "1" : "0" };
		s.records("accost").add(f);
		if (live(s, to)) {
			SvrMsg msg = new SvrMsg();
			msg.header = new RespHeader((short) 0, StubServer.decode(request).getRequestId(), 0, "");
			msg.accostMsg = MessageHandlers.accostMsg(f);
			FromServiceMsg push = new FromServiceMsg(to, "AccostSvc.SvrMsg");
			push.setMsgSuccess();
			answer(push, "SvrMsg", msg);
			s.push(to, "AccostSvc.SvrMsg", push);
		}
	}

	// The client's RespSvrMsg acknowledges a pushed message.
	private static void accostAck(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		RespSvrMsg req = req(request, "RespSvrMsg", new RespSvrMsg());
		for (String[] f : recs(s, "accost", request.uin, str(req.accostMsg.fromUin), str(req.accostMsg.msgSeq))) {
			MessageHandlers.remove(s, "accost", f);
		}
	}

	// ---- black list: blacklist|owner|uin; the owner gets no messages from uin

	private static RespHeader header(int replyCode, String message) {
		return new RespHeader((short) 0, 0, replyCode, message);
	}

	private static void block(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqInsertBlackList req = req(request, "ReqInsertBlackList", new ReqInsertBlackList());
		for (Long uin : req.uinList) {
			if (!str(uin).equals(request.uin) && rec(s, "blacklist", request.uin, str(uin)) == null) {
				s.records("blacklist").add(new String[] { request.uin, str(uin) });
			}
		}
		RespInsertBlackList resp = new RespInsertBlackList();
		resp.header = header(0, "");
		answer(reply, "RespInsertBlackList", resp);
	}

	private static void unblock(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqDeleteBlackList req = req(request, "ReqDeleteBlackList", new ReqDeleteBlackList());
		boolean removed = false;
		for (Long uin : req.uinList) {
			removed |= s.records("blacklist").removeAll(recs(s, "blacklist", request.uin, str(uin)));
		}
		RespDeleteBlackList resp = new RespDeleteBlackList();
		resp.header = removed ? header(0, "") : header(1, "not on the black list");
		answer(reply, "RespDeleteBlackList", resp);
	}

	// From entry nextMid, maxMid entries (0 or less: all); answers the header, the uins and the next entry (-1 at the end).
	private static void blackList(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ReqGetBlackList req = req(request, "ReqGetBlackList", new ReqGetBlackList());
		List<String[]> all = recs(s, "blacklist", request.uin);
		int from = (int) Math.min(req.nextMid, all.size()), to = req.maxMid > 0 ? Math.min(all.size(), from + req.maxMid) : all.size();
		ArrayList<Long> uins = new ArrayList<Long>();
		for (String[] f : all.subList(from, to)) {
			uins.add(Long.parseLong(f[1]));
		}
		answer(reply, "RespHeader", header(0, ""), "uinList", uins, "nextMid", to < all.size() ? (long) to : -1L);
	}
}
