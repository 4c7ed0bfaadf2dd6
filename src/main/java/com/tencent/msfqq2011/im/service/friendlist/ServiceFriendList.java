/*
 * Turns friend, troop, discussion and log-upload operations into UniPacket requests, and turns the
 * replies into database updates and listener callbacks. Each public entry method packs its
 * arguments into the extras of a ToServiceMsg and passes it to the service controller's
 * sendRequest. dispatchRequest routes it by serviceCmd to a private send method, which encodes the
 * packet and sends it with a ServiceResultListener wrapping the original message. The matching
 * decode method later receives that original message with the reply, unpacks it through decodeWup,
 * writes results through DBData and calls the original listener. Paged fetches re-send from their
 * decode step and carry their cursor and timestamp in the same extras. nextRequestId and
 * pendingFlags are state shared across calls.
 */
package com.tencent.msfqq2011.im.service.friendlist;

import QQService.AddDiscussMemberInfo;
import QQService.DiscussInfo;
import QQService.DiscussMemberInfo;
import QQService.DiscussReqHeader;
import QQService.DiscussRespHeader;
import QQService.ReqAddDiscussMember;
import QQService.ReqChangeDiscussName;
import QQService.ReqCreateDiscuss;
import QQService.ReqGetDiscuss;
import QQService.ReqGetDiscussInfo;
import QQService.ReqQuitDiscuss;
import QQService.RespAddDiscussMember;
import QQService.RespChangeDiscussName;
import QQService.RespCreateDiscuss;
import QQService.RespGetDiscuss;
import QQService.RespGetDiscussInfo;
import QQService.RespQuitDiscuss;

import android.os.Bundle;
import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.tencent.msfqq2011.im.DBData;
import com.tencent.msfqq2011.im.FlowActionListenerAddFriendOnline;
import com.tencent.msfqq2011.im.interfaces.ServiceManagerInterface;
import com.tencent.msfqq2011.im.service.ServiceGloabalController;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.Groups;
import com.tencent.msfqq2011.im.struct.TroopSelfInfo;
import com.tencent.msfqq2011.im.temp.TempUtils;
import com.tencent.msfqq2011.utils.MQQUtils;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.httputils.PkgTools;
import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.report.StrupBuff;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import friendlist.AddFriendReq;
import friendlist.AddFriendResp;
import friendlist.AddGroupResp;
import friendlist.AnswerAddedFriendReq;
import friendlist.AnswerAddedFriendResp;
import friendlist.CheckFriendReq;
import friendlist.CheckFriendResp;
import friendlist.DelFriendReq;
import friendlist.DelFriendResp;
import friendlist.EResponseResult;
import friendlist.GetFriendListReq;
import friendlist.GetFriendListResp;
import friendlist.GetFriendsVideoAbiResp;
import friendlist.GetMultiTroopInfoReq;
import friendlist.GetMultiTroopInfoResp;
import friendlist.GetSimpleOnlineFriendInfoReq;
import friendlist.GetSimpleOnlineFriendInfoResp;
import friendlist.GetTroopListReq;
import friendlist.GetTroopListResp;
import friendlist.GetTroopMemberListReq;
import friendlist.GetTroopMemberListResp;
import friendlist.GetTroopRemarkReq;
import friendlist.GetTroopRemarkResp;
import friendlist.GetUserAddFriendSettingReq;
import friendlist.GetUserAddFriendSettingResp;
import friendlist.MovGroupMemReq;
import friendlist.MovGroupMemResp;
import friendlist.SetGroupReq;
import friendlist.SetGroupResp;
import friendlist.SimpleOnlineFriendInfo;
import friendlist.stTroopNum;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.tencent.padqq.R;

public class ServiceFriendList extends ServiceGloabalController {
	/**
	 * Page size used when a friend-list page asks for zero friends: buildGetFriendListPacket puts
	 * 200 in place of a zero count. Every follow-up page from decodeGetFriendList asks for zero,
	 * so later pages ask for 200 friends each.
	 */
	private static final int GET_COUNT_PER = 200;// 每一次拉好友的数量限制
	/**
	 * Request id for the next UniPacket. Every builder reads it and increments it, so packets from
	 * one instance get ids 1, 2, 3 and so on in build order.
	 */
	private int nextRequestId = 1;
	private static final String TAG = "FriendListService";
	/**
	 * Source of the per-account DBData and of the service controller. Decode methods check it for
	 * null before any database write; the public entry methods call through it directly.
	 */
	private ServiceManagerInterface serviceManager = null;
	/**
	 * Maps the sso sequence number returned by sendMsg in sendAnswerAddedFriend to the allow flag
	 * sent in that request. decodeAnswerAddedFriend looks the flag up again with the reply's
	 * getRequestSsoSeq, because the reply body does not carry it.
	 */
	private Map pendingFlags;
	/**
	 * Per-account login controller. It is built from the same serviceManager, and the account
	 * added and removed hooks pass work to it.
	 */
	private LoginController loginController;

	/**
	 * The pending map is created before anything else, so the first answer-added-friend reply
	 * finds an empty map rather than null.
	 */
	public ServiceFriendList(ServiceManagerInterface servicemanager) {
		pendingFlags = new HashMap();
		serviceManager = servicemanager;
		loginController = new LoginController(serviceManager);
	}

	/**
	 * Decodes a raw reply as UTF-8 and returns the object stored under key s, with defaultInstance
	 * giving the type to read. Any exception thrown while decoding the packet yields null, and
	 * every caller treats null as a failed reply. This lets a single buffer be probed under
	 * different keys, as decodeCreateDiscuss and decodeGetOnlineFriend do.
	 */
	private Object decodeWup(byte[] buffer, String s, Object defaultInstance) {
		Object obj = null;
		UniPacket uniPacket = new UniPacket(true);
		try {
			uniPacket.setEncodeName("utf-8");
			uniPacket.decode(buffer);
		} catch (RuntimeException e) {
			return obj;
		} catch (Exception e) {
			return obj;
		}
		obj = uniPacket.getByClass(s, defaultInstance);
		return obj;
	}

	/**
	 * Sends the request's listener a fresh reply with the same uin and command and result code
	 * 1001. It serves both the send methods that reject input before any network call and the
	 * decode methods that cannot read a reply. A RemoteException from the listener is swallowed,
	 * so the caller carries on as if the notice was delivered.
	 */
	private void notifyFailure(ToServiceMsg servicemsg) {
		final FromServiceMsg fsm = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd);
		fsm.resultCode = 1001;
		try {
			servicemsg.actionListener.onActionResult(fsm);
		} catch (RemoteException e) {
		}
	}

	/**
	 * Handles the reply to an answer-added-friend request. A null or eFail body produces a
	 * failure. Otherwise the allow flag recorded at send time decides whether the local friend
	 * data changes. The listener always gets a success that carries that flag and the friend uin
	 * taken from the original request.
	 */
	void decodeAnswerAddedFriend(ToServiceMsg servicemsg, FromServiceMsg fromservicemsg) {
		byte[] buffer = fromservicemsg.getWupBuffer();
		AnswerAddedFriendResp ansRes = (AnswerAddedFriendResp) decodeWup(buffer, "AnsAddFRESP", new AnswerAddedFriendResp());
		if (ansRes == null) {
			notifyFailure(servicemsg);
		} else if (ansRes.result == EResponseResult.eFail.value()) {
			notifyFailure(servicemsg);
		} else {
			int ssoSeq = fromservicemsg.getRequestSsoSeq();
			Integer v = new Integer(ssoSeq);
			// The sso sequence of the request this reply answers is the key that
			// sendAnswerAddedFriend stored the flag under after sendMsg returned.
			Integer AllowFlag = (Integer) pendingFlags.get(v);

			// Local state changes only when the recorded flag is 0, and only if the database
			// accepts the answer through handleAnswerAddedFriend.
			if (AllowFlag == 0 && serviceManager!= null) {
				DBData dbData = serviceManager.getServiceController().getDBData(fromservicemsg.uin);
				if (dbData != null && dbData.handleAnswerAddedFriend(ansRes)) {
					// When local group data exists, only the online status is fetched, through
					// getOnlineFriend with a flow listener for the added uin. When no groups are
					// stored, a forced full friend-list refresh runs instead.
					boolean needFlow = dbData.getGroups(null, null, null) != null;
					if (needFlow) {
						String flowTypeStr = servicemsg.extraData.getString("request_flow_type");
						FlowActionListenerAddFriendOnline flowListener = new FlowActionListenerAddFriendOnline(null, serviceManager, String.valueOf(ansRes.addUin), flowTypeStr);
						getOnlineFriend(flowListener, servicemsg.uin, flowTypeStr);
					} else {
						serviceManager.getServiceController().refreshFriendList(null, servicemsg.uin, true);
					}
				}
			}

			// The reply is rebuilt from the original request rather than from the network reply.
			// Its type field echoes the stored flag, so the caller learns which answer succeeded.
			fromservicemsg = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd);
			Bundle result = new Bundle();
			result.putInt("type", AllowFlag);
			result.putString("friendUin", servicemsg.extraData.getString("uin"));
			fromservicemsg.uin = servicemsg.uin;
			fromservicemsg.extraData = result;
			fromservicemsg.setMsgSuccess();
			try {
				servicemsg.actionListener.onActionResult(fromservicemsg);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Handles one page of troop members. A failed or unreadable page reports 1001 with the troop
	 * uin from the request. A good page is saved, and if the server gives a next cursor the same
	 * request is sent again. Only after the last page are stale members pruned, the troop-member
	 * refresh triggered and the listener told of success.
	 */
	void decodeGetTroopMemberList(ToServiceMsg servicemsg, FromServiceMsg fromservicemsg, SendHandler sendhandler) {
		byte[] buffer = fromservicemsg.getWupBuffer();
		GetTroopMemberListResp mgidRes = (GetTroopMemberListResp) decodeWup(buffer, "GTMLRESP",
				new GetTroopMemberListResp());
		boolean ifHasMore = false;
		if (mgidRes == null || mgidRes.result == EResponseResult.eFail.value()) {
			fromservicemsg = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd);
			// On failure the troop is identified from the request extras, because the response may
			// be null.
			final long troopUin = servicemsg.extraData.getLong("troop_uin");
			String siTroopuin = MQQUtils.convertUin(troopUin);
			fromservicemsg.extraData.putString("troopuin", siTroopuin);
			fromservicemsg.resultCode = 1001;
			// The pending nick marker for this troop is cleared on failure just as on success, so
			// no marker outlives a fetch that has ended.
			if (TempUtils.ifTroopMemberInfoNickExist(siTroopuin)) {
				TempUtils.delTroopMemberNickInfo(siTroopuin);
			}
			try {
				servicemsg.actionListener.onActionResult(fromservicemsg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		} else {
			// troop uin and troop code come back in each other's fields
			long tmpUin = mgidRes.troopUin;
			mgidRes.troopUin = mgidRes.troopCode;
			mgidRes.troopCode = tmpUin;
			// Seq time supplied by getTroopMemberList. Each page is saved with this same value
			// because every page reuses the original extras, and deleteStaleTroopMembers later
			// receives the same number.
			long datatime = servicemsg.extraData.getLong("troop_seq_time");

			if (mgidRes != null && mgidRes.result != EResponseResult.eFail.value()) {
				if (serviceManager != null) {
					DBData dbData = serviceManager.getServiceController().getDBData(fromservicemsg.uin);
					if (dbData != null) {
						dbData.saveTroopMembers(mgidRes, datatime);
					}
				}
				// A non-zero nextUin means the member list is not complete. The cursor and force
				// flag are written into the original extras and the same message is sent again, so
				// sendGetTroopMemberList places the cursor in the request. For example, nextUin
				// 12345 becomes extras nextuin 12345 and then request nextUin 12345. The return
				// skips the success callback until the final page.
				if (mgidRes.nextUin != 0) {
					QQLog.d("", "decodeTroopGetMemberList resp.NextUin != 0 do not get all");
					ifHasMore = true;
					servicemsg.extraData.putBoolean("force_refresh", ifHasMore);
					servicemsg.extraData.putLong("nextuin", mgidRes.nextUin);
					sendGetTroopMemberList(servicemsg, sendhandler);
					return;
				}
			}
			// These strings are made after the swap, so troopUin here holds the value the server
			// sent in its code field.
			String troopUin = MQQUtils.convertUin(mgidRes.troopUin);
			String troopCode = MQQUtils.convertUin(mgidRes.troopCode);
			// Pruning and the follow-up refresh run only while a nick marker exists for this
			// troop. The troop's self info gets seqnick set to 1, members older than datatime are
			// deleted, and refreshTroopMemberList is started with the same seq time.
			if (serviceManager != null && TempUtils.ifTroopMemberInfoNickExist(troopUin)) {
				DBData dbData = serviceManager.getServiceController().getDBData(fromservicemsg.uin);
				TroopSelfInfo troopSelf = dbData != null ? dbData.getTroopSelfInfo(troopUin) : null;
				if (troopSelf!=null){
					troopSelf.seqnick=1;
					dbData.saveTroopSelfInfo(troopSelf);
				}
				if (dbData != null) {
					dbData.deleteStaleTroopMembers(troopUin, datatime);
				}
				serviceManager.getServiceController().refreshTroopMemberList(null,fromservicemsg.uin, true, troopUin, troopCode, datatime);
			}
			// The marker is removed after the final page even when serviceManager is null, so the
			// next fetch starts without one.
			if (TempUtils.ifTroopMemberInfoNickExist(troopUin)) {
				TempUtils.delTroopMemberNickInfo(troopUin);
			}

			// The success reply names the troop by its corrected uin string.
			fromservicemsg = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd);
			fromservicemsg.extraData.putString("troopuin", troopUin);
			fromservicemsg.setMsgSuccess();
			try {
				servicemsg.actionListener.onActionResult(fromservicemsg);

			} catch (RemoteException e) {
			}
		}

	}

	/**
	 * Encodes one friend-list page request under key FL. A zero friend count becomes
	 * GET_COUNT_PER. A zero value for the last flag is replaced by a fixed non-zero constant, so
	 * callers that pass 0 never send 0 there. Each call uses up one request id.
	 */
	private byte[] buildGetFriendListPacket(int mGroupIndex, byte mFlag1, long mUin, short mStartIndex, short mReqFriendCount, byte mGroupIndex2,
			byte mIfGetGroupInfo, byte mGroupCount, byte mIfGetMSF) {
		// 拉取好友列表包;
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setRequestId(nextRequestId++);
		uniPacket.setServantName("mqq.IMService.FriendListServiceServantObj");
		uniPacket.setFuncName("GetFriendListReq");
		// For example, a follow-up page built with count 0 goes out asking for 200 friends.
		if (mReqFriendCount == 0) {
			mReqFriendCount = GET_COUNT_PER;
		}
		if (mIfGetMSF == 0) {
			mIfGetMSF = -56;
		}
		GetFriendListReq mFrom = new GetFriendListReq(mGroupIndex, mFlag1, mUin, mStartIndex, mReqFriendCount, mGroupIndex2, mIfGetGroupInfo, mGroupCount, mIfGetMSF);
		uniPacket.put("FL", mFrom);
		return uniPacket.encode();
	}

	/**
	 * Builds a follow-up page that starts at startIndex with the group-info flag set to 0, so only
	 * the first page asks for group data. Long.valueOf throws NumberFormatException if the self
	 * uin is not numeric.
	 */
	private byte[] buildGetFriendListPageRequest(final String mSelfUin, short startIndex, short pageCount) {
		long selfUin = Long.valueOf(mSelfUin);
		return buildGetFriendListPacket(3, (byte) 1, selfUin, startIndex, pageCount, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
	}

	/**
	 * Encodes an answer to an incoming friend request. A zero own uin or friend uin fails at once.
	 * After a successful send, the allow flag is stored under the returned sso sequence for
	 * decodeAnswerAddedFriend. If sendMsg throws, nothing is stored and no callback is made.
	 */
	private void sendAnswerAddedFriend(ToServiceMsg servicemsg, SendHandler sendhandler) {
		long uin = MQQUtils.convertUin(servicemsg.uin);
		long friendUin = MQQUtils.convertUin(servicemsg.extraData.getString("uin"));
		if (uin == 0 || friendUin == 0) {
			notifyFailure(servicemsg);
			return;
		}
		int myAllowFlag = servicemsg.extraData.getInt("myAllowFlag");
		String validateStr = servicemsg.extraData.getString("refuseReason");
		byte ValidateUseUTF8 = 0;

		// The size field holds the refuse reason's length in bytes under the platform default
		// charset, narrowed to a byte. A null reason gives size 0 and sends a null string.
		byte ValidateSize = 0;
		if (validateStr != null) {
			ValidateSize = (byte) validateStr.getBytes().length;
		}

		AnswerAddedFriendReq mCmd = new AnswerAddedFriendReq(uin, friendUin, myAllowFlag, ValidateUseUTF8, ValidateSize, validateStr);
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setRequestId(nextRequestId++);
		uniPacket.setServantName("mqq.IMService.FriendListServiceServantObj");
		uniPacket.setFuncName("AnswerAddedFriendReq");
		uniPacket.put("AnsAddF", mCmd);
		byte[] mWupbuff = uniPacket.encode();

		ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", servicemsg.uin, "friendlist.answerAddedFriend");
		toservicemsg.actionListener = new ServiceResultListener(this, servicemsg, sendhandler);
		toservicemsg.putWupBuffer(mWupbuff);
		try {
			// This sequence number is the only link between the request and its reply, so the map
			// entry must be written here, after sendMsg returns.
			int ssoSeq = sendhandler.sendMsg(toservicemsg);
			pendingFlags.put(new Integer(ssoSeq), new Integer(myAllowFlag));
		} catch (Exception e) {
		}
	}

	/**
	 * Handles an add-discussion-member reply. Success is decided by the transport result code
	 * 1000, not by any field in the body. On success the per-member result map is saved under the
	 * discussion uin. The reply names the discussion in both outcomes.
	 */
	void decodeAddDiscussMember(ToServiceMsg servicemsg, FromServiceMsg fromservicemsg) {
		byte[] buffer = fromservicemsg.getWupBuffer();
		RespAddDiscussMember dms = (RespAddDiscussMember) decodeWup(buffer, "RespAddDiscussMember", new RespAddDiscussMember());
		if (dms == null) {
			notifyFailure(servicemsg);
		} else {
			FromServiceMsg fromsr = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd);
			fromsr.extraData.putString("discussUin", String.valueOf(dms.discussUin));
			if (fromservicemsg.resultCode == 1000) {
				fromsr.setMsgSuccess();
				if (serviceManager != null && serviceManager.getServiceController().getDBData(servicemsg.uin) != null) {
					serviceManager.getServiceController().getDBData(servicemsg.uin).saveDiscussionMembersMap(String.valueOf(dms.discussUin), dms.memberResults);
				}
			} else {
				fromsr.setMsgFail();
			}
			try {
				servicemsg.actionListener.onActionResult(fromsr);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Handles one page of troop remarks with the same pattern as the member list: eFail fails, the
	 * uin and code fields are swapped, the page is saved with the caller's seq time, and a
	 * non-zero nextUin resends the original message with the cursor in its extras. The success
	 * callback with the troop uin is sent only after the last page, and no stale rows are pruned
	 * here.
	 */
	final void decodeGetTroopRemark(ToServiceMsg toService, FromServiceMsg fromService, SendHandler sendHandler) {
		byte[] buffer = fromService.getWupBuffer();
		GetTroopRemarkResp mRmkr = (GetTroopRemarkResp) decodeWup(buffer, "GTRRESP", new GetTroopRemarkResp());
		if (mRmkr == null) {
			notifyFailure(toService);
		} else {
			if (mRmkr.result == EResponseResult.eFail.value()) {
				notifyFailure(toService);
				return;
			}
			// troop uin and troop code come back in each other's fields
			long tmpUin = mRmkr.troopUin;
			mRmkr.troopUin = mRmkr.troopCode;
			mRmkr.troopCode = tmpUin;
			String troopuin = MQQUtils.convertUin(mRmkr.troopUin);
			long datatime = toService.extraData.getLong("troop_seq_time");

			if (serviceManager != null) {
				DBData dbData = serviceManager.getServiceController().getDBData(fromService.uin);
				if (dbData != null) {
					dbData.saveTroopRemarks(mRmkr, datatime);
				}
			}
			if (mRmkr.nextUin != 0) {
				toService.extraData.putBoolean("force_refresh", true);
				toService.extraData.putLong("nextuin", mRmkr.nextUin);
				sendGetTroopRemark(toService, sendHandler);
			} else {
				FromServiceMsg tmp = new FromServiceMsg(toService.uin, toService.serviceCmd);
				tmp.extraData.putString("troopuin", troopuin);
				tmp.setMsgSuccess();
				try {
					toService.actionListener.onActionResult(tmp);
				} catch (RemoteException e) {
				}
			}
		}
	}

	/**
	 * Asks for the account's troop list; the request carries only the own uin, under key GTL. A
	 * zero uin fails before any packet is built.
	 */
	private void sendGetTroopList(ToServiceMsg servicemsg, SendHandler sendhandler) {
		long uin = MQQUtils.convertUin(servicemsg.uin);
		if (uin == 0) {
			notifyFailure(servicemsg);
		} else {
			GetTroopListReq mReq = new GetTroopListReq();
			mReq.uin = uin;
			UniPacket uniPacket = new UniPacket(true);
			uniPacket.setEncodeName("utf-8");
			uniPacket.setRequestId(nextRequestId++);
			uniPacket.setServantName("mqq.IMService.FriendListServiceServantObj");
			uniPacket.setFuncName("GetTroopListReq");
			uniPacket.put("GTL", mReq);
			byte[] mWupbuff = uniPacket.encode();
			ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", servicemsg.uin, "friendlist.getTroopList");
			toservicemsg.actionListener = new ServiceResultListener(this, servicemsg, sendhandler);
			toservicemsg.putWupBuffer(mWupbuff);
			try {
				sendhandler.sendMsg(toservicemsg);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Handles a rename reply. The new name is taken from the original request extras because the
	 * body carries only the discussion uin. The name is saved locally only when the transport
	 * result code is 1000, and it is echoed to the listener in both cases.
	 */
	void decodeChangeDiscussName(ToServiceMsg servicemsg, FromServiceMsg fromservicemsg) {
		QQLog.d(TAG, "start decodeChangeDiscussionName");
		byte[] buffer = fromservicemsg.getWupBuffer();
		RespChangeDiscussName mResp = (RespChangeDiscussName) decodeWup(buffer, "RespChangeDiscussName", new RespChangeDiscussName());
		if (mResp == null) {
			notifyFailure(servicemsg);
		} else {
			FromServiceMsg tmp = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd);
			String discuss_uin = MQQUtils.convertUin(mResp.discussUin);
			String discuss_name = servicemsg.extraData.getString("discuss_name");
			tmp.extraData.putString("discuss_uin", discuss_uin);
			tmp.extraData.putString("discuss_name", discuss_name);
			if (fromservicemsg.resultCode == 1000) {
				tmp.setMsgSuccess();
				if (serviceManager != null && serviceManager.getServiceController().getDBData(servicemsg.uin) != null) {
					serviceManager.getServiceController().getDBData(servicemsg.uin).saveDiscussionName(discuss_uin, discuss_name);
				}
			} else {
				tmp.setMsgFail();
			}
			try {

				servicemsg.actionListener.onActionResult(tmp);
			} catch (RemoteException e) {
			}
		}

	}

	/**
	 * Handles one page of the friend list. Every page is saved with one fetch timestamp, and the
	 * listener gets a success for each page. While the page end is below the total, the next page
	 * is requested and complete is false. On the last page the stale groups and friends are
	 * deleted and complete is true.
	 */
	final void decodeGetFriendList(ToServiceMsg servicemsg, FromServiceMsg fromservicemsg, SendHandler sendhandler) {
		byte[] buffer = fromservicemsg.getWupBuffer();
		GetFriendListResp resp = (GetFriendListResp) decodeWup(buffer, "FLRESP", new GetFriendListResp());
		if (resp == null) {
			notifyFailure(servicemsg);
		} else {
			short current_count = resp.startIndex;// 以获取此次拉的数目
			short wantCount = resp.friendCount;// 每一次拉的数目

			// Each account's fetch keeps its own stamp, on the request that runs through all its pages.
			if (current_count == 0) {
				servicemsg.extraData.putLong("friend_list_update_time", System.currentTimeMillis());
			}
			// Later pages read back the stamp written when the page at index 0 arrived, because
			// their replies are matched to this same original message. A fetch whose first reply
			// has a non-zero start would read the Bundle default of 0.
			long friendListUpdateTime = servicemsg.extraData.getLong("friend_list_update_time");

			if (this.serviceManager != null) {
				DBData dbData = serviceManager.getServiceController().getDBData(fromservicemsg.uin);
				if (dbData != null) {
					// Each page is stored with the same stamp that deleteStaleGroupsAndFriends
					// gets after the last page, which ties every page of this fetch to one value.
					dbData.saveFriendLists(resp.friendList, resp.groupList, friendListUpdateTime);
				}

			}

			FromServiceMsg result = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd);
			result.setMsgSuccess();
			// For example, with a total of 450 and responses that report the count asked for,
			// pages run 0+20, 20+200 and 220+200 each below 450. The page at 420 gives 620, which
			// is not below 450, so that page finishes the fetch.
			if (current_count + wantCount < resp.totalFriendCount) {
				// The next page starts where this one ended. Its count of 0 becomes 200 in
				// buildGetFriendListPacket.
				byte[] nextbuff = buildGetFriendListPageRequest(servicemsg.uin, (short) (current_count + wantCount), (short) 0);
				ToServiceMsg nextpackage = new ToServiceMsg("MAIN_SERVICE", servicemsg.uin, "friendlist.getFriendGroupList");
				// The listener wraps the original message, not nextpackage, so the next reply is
				// decoded with the same extras, timestamp and caller listener.
				nextpackage.actionListener = new ServiceResultListener(this, servicemsg, sendhandler);
				nextpackage.putWupBuffer(nextbuff);
				try {
					sendhandler.sendMsg(nextpackage);
				} catch (Exception e) {
					QLog.e(TAG, "getfriendlist RemoteException");
				}

				result.extraData.putBoolean("complete", false);
			} else {
				if (this.serviceManager != null) {
					DBData dbData = serviceManager.getServiceController().getDBData(fromservicemsg.uin);
					if (dbData != null) {
						// Stale rows are deleted only after the last page, so entries from earlier
						// pages of the same fetch are already saved with the current stamp.
						dbData.deleteStaleGroupsAndFriends(friendListUpdateTime);
					}

				}

				result.extraData.putBoolean("complete", true);
			}

			try {
				servicemsg.actionListener.onActionResult(result);
			} catch (RemoteException e) {
			}
		}

	}

	/**
	 * The first page starts at index 0, asks for only 20 friends and sets the group-info flag, so
	 * group data arrives with it.
	 */
	private byte[] buildFriendListFirstPage(String mSelfUin) {
		// 首页：20个好友，同时拉取分组信息
		return buildGetFriendListPacket(3, (byte) 1, Long.valueOf(mSelfUin), (short) 0, (short) 20, (byte) 0, (byte) 1, (byte) 0, (byte) 0);
	}

	/**
	 * Requests the account's discussion list from the discussion servant. The packet holds the
	 * request under its own name plus an empty DiscussReqHeader, the same two-part layout used by
	 * every discussion command here.
	 */
	private void sendGetDiscuss(ToServiceMsg servicemsg, SendHandler sendhandler) {
		long uin = MQQUtils.convertUin(servicemsg.uin);
		if (uin == 0) {
			notifyFailure(servicemsg);
		} else {
			final boolean force = servicemsg.extraData.getBoolean("force_refresh");
			ReqGetDiscuss mReq = new ReqGetDiscuss(uin);
			DiscussReqHeader mDicHead = new DiscussReqHeader();
			UniPacket uniPacket = new UniPacket(true);
			uniPacket.setEncodeName("utf-8");
			uniPacket.setRequestId(nextRequestId++);
			uniPacket.setServantName("QQServiceDiscussSvc");
			uniPacket.setFuncName("ReqGetDiscuss");
			uniPacket.put("ReqGetDiscuss", mReq);
			uniPacket.put("DiscussReqHeader", mDicHead);
			byte[] mWupbuff = uniPacket.encode();
			ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", servicemsg.uin, "QQServiceDiscussSvc.ReqGetDiscuss");
			toservicemsg.actionListener = new ServiceResultListener(this, servicemsg, sendhandler);
			toservicemsg.putWupBuffer(mWupbuff);
			try {
				sendhandler.sendMsg(toservicemsg);
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Handles a quit-discussion reply. Success follows the transport result code 1000. The local
	 * discussion is deleted only on success and only when the reply names a non-zero discussion
	 * uin, and the listener gets that uin as a string either way.
	 */
	void decodeQuitDiscuss(ToServiceMsg servicemsg, FromServiceMsg fromservicemsg) {
		QQLog.d(TAG, "start decodeQuitDiscussion");
		byte[] buffer = fromservicemsg.getWupBuffer();
		RespQuitDiscuss mRmkr = (RespQuitDiscuss) decodeWup(buffer, "RespQuitDiscuss", new RespQuitDiscuss());
		if (mRmkr == null) {
			notifyFailure(servicemsg);
		} else {
			String discussUin = MQQUtils.convertUin(mRmkr.discussUin);

			FromServiceMsg fromsr = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd);
			fromsr.extraData.putString("uin", discussUin);

			if (fromservicemsg.resultCode == 1000) {
				fromsr.setMsgSuccess();
				if (serviceManager != null && mRmkr.discussUin != 0 && serviceManager.getServiceController().getDBData(servicemsg.uin) != null) {
					serviceManager.getServiceController().getDBData(servicemsg.uin).deleteDiscussion(discussUin);
				}
			} else {
				fromsr.setMsgFail();
			}
			try {
				servicemsg.actionListener.onActionResult(fromsr);
			} catch (RemoteException e) {
			}
		}

	}

	/**
	 * Requests details for one discussion. Unlike the other senders it does not check the own uin.
	 * The discussion uin is read as a long, matching getDiscussInfo, and it is 0 if the extra is
	 * absent.
	 */
	private void sendGetDiscussInfo(ToServiceMsg servicemsg, SendHandler sendhandler) {
		long uin = servicemsg.extraData.getLong("discuss_uin");
		ReqGetDiscussInfo mReq = new ReqGetDiscussInfo(uin);
		DiscussReqHeader mDicHead = new DiscussReqHeader();
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setRequestId(nextRequestId++);
		uniPacket.setServantName("QQServiceDiscussSvc");
		uniPacket.setFuncName("ReqGetDiscussInfo");
		uniPacket.put("ReqGetDiscussInfo", mReq);
		uniPacket.put("DiscussReqHeader", mDicHead);
		byte[] mWupbuff = uniPacket.encode();
		ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", servicemsg.uin, "QQServiceDiscussSvc.ReqGetDiscussInfo");
		toservicemsg.actionListener = new ServiceResultListener(this, servicemsg, sendhandler);
		toservicemsg.putWupBuffer(mWupbuff);
		try {
			sendhandler.sendMsg(toservicemsg);
		} catch (Exception e) {

		}
	}

	/**
	 * Handles the troop list. A failure result or a null list fails. Each entry's uin and code are
	 * swapped in place before saving, so the database and the two returned string arrays both see
	 * the corrected values in response order.
	 */
	void decodeGetTroopList(ToServiceMsg servicemsg, FromServiceMsg fromservicemsg) {
		byte[] buffer = fromservicemsg.getWupBuffer();
		GetTroopListResp resp = (GetTroopListResp) decodeWup(buffer, "GTLRESP", new GetTroopListResp());
		if (resp == null) {
			notifyFailure(servicemsg);
		} else {
			if (resp.result == EResponseResult.eFail.value() || resp.troopList == null) {
				notifyFailure(servicemsg);
			} else {
				String[] troops = new String[resp.troopList.size()];
				String[] troopcodes = new String[resp.troopList.size()];
				FromServiceMsg result = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd);
				for (int i = 0; i < resp.troopList.size(); i++) {

					stTroopNum num = (stTroopNum) resp.troopList.get(i);
					// troop uin and troop code come back in each other's fields
					long tmp = num.troopUin;
					num.troopUin = num.troopCode;
					num.troopCode = tmp;
					troops[i] = MQQUtils.convertUin(num.troopUin);
					troopcodes[i] = MQQUtils.convertUin(num.troopCode);
				}
				// One timestamp is shared by the save and the delete-by-time call, so troops
				// written in this reply are told apart from rows left by earlier fetches.
				long datatime = System.currentTimeMillis();
				if (serviceManager != null) {
					DBData dbData = serviceManager.getServiceController().getDBData(fromservicemsg.uin);
					if (dbData != null) {
						dbData.saveTroopSelfInfos(resp.troopList, datatime);
						dbData.deleteTroopSelfInfosByTime(datatime);
					}
				}

				result.setMsgSuccess();
				result.extraData.putStringArray("troopuin", troops);
				result.extraData.putStringArray("troopcode", troopcodes);
				try {
					servicemsg.actionListener.onActionResult(result);
				} catch (RemoteException e) {
				}
			}
		}

	}

	/**
	 * Encodes a rename. The discussion uin extra is a string and is parsed with Long.valueOf,
	 * which throws if it is absent or not numeric.
	 */
	private void sendChangeDiscussName(ToServiceMsg servicemsg, SendHandler sendhandler) {
		long uin = MQQUtils.convertUin(servicemsg.uin);
		if (uin == 0) {
			notifyFailure(servicemsg);
		} else {
			String discuss_uin = servicemsg.extraData.getString("discuss_uin");
			String discuss_name = servicemsg.extraData.getString("discuss_name");

			ReqChangeDiscussName mReq = new ReqChangeDiscussName(Long.valueOf(discuss_uin), discuss_name);
			DiscussReqHeader mReqHead = new DiscussReqHeader();
			UniPacket uniPacket = new UniPacket(true);
			uniPacket.setEncodeName("utf-8");
			uniPacket.setRequestId(nextRequestId++);
			uniPacket.setServantName("QQServiceDiscussSvc");
			uniPacket.setFuncName("ReqChangeDiscussName");
			uniPacket.put("ReqChangeDiscussName", mReq);
			uniPacket.put("DiscussReqHeader", mReqHead);
			byte[] mWupbuff = uniPacket.encode();
			ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", servicemsg.uin, "QQServiceDiscussSvc.ReqChangeDiscussName");
			toservicemsg.actionListener = new ServiceResultListener(this, servicemsg, sendhandler);
			toservicemsg.putWupBuffer(mWupbuff);
			try {
				sendhandler.sendMsg(toservicemsg);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Handles the discussion list. It builds parallel arrays of discussion uins and info sequences
	 * in response order. It also lists uins not yet known locally, compared as decimal strings.
	 * For example, with local uins 100 and 200 and a response of 100 and 300, newDiscussUinList
	 * holds only 300. infoSeqFlag is whatever saveDiscussionInfos returns, or null without a
	 * database.
	 */
	void decodeGetDiscuss(ToServiceMsg servicemsg, FromServiceMsg fromservicemsg) {
		byte[] buffer = fromservicemsg.getWupBuffer();
		RespGetDiscuss resp = (RespGetDiscuss) decodeWup(buffer, "RespGetDiscuss", new RespGetDiscuss());
		if (resp == null) {
			notifyFailure(servicemsg);
		} else {
			List<String> newGroups = new ArrayList();
			// The known uins are read before saveDiscussionInfos runs, so the comparison is made
			// against the state from before this reply.
			DBData commonDb = serviceManager != null ? serviceManager.getServiceController().getDBData(fromservicemsg.uin) : null;
			ArrayList common = commonDb != null ? commonDb.getDiscussUins() : null;
			if (common == null) {
				common = new ArrayList();
			}
			ArrayList<DiscussInfo> list = resp.discussList;
			long[] uins = new long[list.size()];
			long[] infoSeqs = new long[list.size()];
			for (int i = 0; i < list.size(); i++) {
				long uin;
				infoSeqs[i] = ((DiscussInfo) list.get(i)).infoSeq;
				uin = ((DiscussInfo) list.get(i)).discussUin;
				uins[i] = uin;
				String suin = Long.toString(uin);
				if (common != null) {
					if (!common.contains(suin)) {
						newGroups.add(suin);
					}
				}
			}

			FromServiceMsg result = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd);
			DBData dbData = null;
			int[] infoSeqFalgs = null;
			if (serviceManager != null) {
				dbData = serviceManager.getServiceController().getDBData(fromservicemsg.uin);
				if (dbData != null) {
					infoSeqFalgs = dbData.saveDiscussionInfos(list);
				}
			}

			result.setMsgSuccess();
			result.extraData.putLongArray("discussUinList", uins);
			result.extraData.putLongArray("infoSeqList", infoSeqs);
			result.extraData.putIntArray("infoSeqFlag", infoSeqFalgs);
			// The new-uin list is put into the reply only when it is not empty, so readers must
			// allow for the key being absent.
			if (newGroups.size() > 0) {
				result.extraData.putStringArrayList("newDiscussUinList", (ArrayList<String>) newGroups);
			}
			try {
				servicemsg.actionListener.onActionResult(result);
			} catch (RemoteException e) {
			}
		}

	}

	/**
	 * Encodes a quit request for the discussion uin string in the extras, parsed with
	 * Long.valueOf. A zero own uin fails first.
	 */
	private void sendQuitDiscuss(ToServiceMsg servicemsg, SendHandler sendhandler) {
		long uin = MQQUtils.convertUin(servicemsg.uin);
		if (uin == 0) {
			notifyFailure(servicemsg);
		} else {
			String discuss_uin = servicemsg.extraData.getString("discuss_uin");
			ReqQuitDiscuss mReq = new ReqQuitDiscuss(Long.valueOf(discuss_uin));
			DiscussReqHeader mReqHead = new DiscussReqHeader();
			UniPacket uniPacket = new UniPacket(true);
			uniPacket.setEncodeName("utf-8");
			uniPacket.setRequestId(nextRequestId++);
			uniPacket.setServantName("QQServiceDiscussSvc");
			uniPacket.setFuncName("ReqQuitDiscuss");
			uniPacket.put("ReqQuitDiscuss", mReq);
			uniPacket.put("DiscussReqHeader", mReqHead);
			byte[] mWupbuff = uniPacket.encode();
			ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", servicemsg.uin, "QQServiceDiscussSvc.ReqQuitDiscuss");
			toservicemsg.actionListener = new ServiceResultListener(this, servicemsg, sendhandler);
			toservicemsg.putWupBuffer(mWupbuff);
			try {
				sendhandler.sendMsg(toservicemsg);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Handles a create-discussion reply. The same buffer is decoded twice: first for the response
	 * header, whose absence fails, and then for the body. Any member whose result in the map is
	 * non-zero is listed in errorList and the whole call fails without saving. For example, a map
	 * of 111 to 0 and 222 to 5 fails with errorList holding 222. Otherwise the discussion is saved
	 * with the requested name and member uins.
	 */
	void decodeCreateDiscuss(ToServiceMsg toService, FromServiceMsg fromService) {
		String groupName = toService.extraData.getString("groupname");
		String[] uins = toService.extraData.getStringArray("uin");

		byte[] buffer = fromService.getWupBuffer();
		DiscussRespHeader mResp = (DiscussRespHeader) decodeWup(buffer, "DiscussRespHeader", new DiscussRespHeader());
		if (mResp == null) {
			notifyFailure(toService);
			return;
		}
		int reseqtmp = mResp.result;
		String msg = mResp.message;

		RespCreateDiscuss resp = (RespCreateDiscuss) decodeWup(buffer, "RespCreateDiscuss", new RespCreateDiscuss());
		if (resp == null) {
			notifyFailure(toService);
		} else {
			// key:long value:int
			Iterator iterator = resp.memberResults.keySet().iterator();
			ArrayList<String> incomplete = new ArrayList();
			while (iterator.hasNext()) {
				long key = (Long) iterator.next();
				if ((Integer) resp.memberResults.get(key) != 0) {
					incomplete.add(String.valueOf(key));
				}
			}
			FromServiceMsg fromsr = new FromServiceMsg(toService.uin, toService.serviceCmd);
			if (incomplete.size() > 0) {
				fromsr.setMsgFail();
				fromsr.extraData.putStringArrayList("errorList", incomplete);
			} else {
				if (serviceManager != null) {
					DBData dbData = serviceManager.getServiceController().getDBData(fromService.uin);
					if (dbData != null) {
						// The members saved are the uins requested by the caller, taken from the
						// extras, since all results were zero.
						dbData.saveDiscussionWithMembers(toService.uin, String.valueOf(resp.discussUin), groupName, uins);
					}

				}

				fromsr.setMsgSuccess();
				fromsr.extraData.putLong("discussUin", resp.discussUin);
				fromsr.extraData.putString("discussName", groupName);
			}
			try {
				toService.actionListener.onActionResult(fromsr);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Encodes an add-member request. Each member becomes an AddDiscussMemberInfo with zeroed extra
	 * fields. The uin array must be present and each entry and the discussion uin must parse as a
	 * long, or Long.parseLong throws.
	 */
	private void sendAddDiscussMember(ToServiceMsg servicemsg, SendHandler sendhandler) {
		long uin = MQQUtils.convertUin(servicemsg.uin);

		if (uin == 0) {
			notifyFailure(servicemsg);
		} else {
			String discuss_uin = servicemsg.extraData.getString("discuss_uin");
			String[] uins = servicemsg.extraData.getStringArray("uin");
			ArrayList<AddDiscussMemberInfo> dms = new ArrayList(uins.length);
			for (String uin1 : uins) {
				dms.add(new AddDiscussMemberInfo(Long.parseLong(uin1), 0, 0L, null));
			}
			ReqAddDiscussMember mReq = new ReqAddDiscussMember(Long.parseLong(discuss_uin), dms);
			DiscussReqHeader mReqHead = new DiscussReqHeader();
			UniPacket uniPacket = new UniPacket(true);
			uniPacket.setEncodeName("utf-8");
			uniPacket.setRequestId(nextRequestId++);
			uniPacket.setServantName("QQServiceDiscussSvc");
			uniPacket.setFuncName("ReqAddDiscussMember");
			uniPacket.put("ReqAddDiscussMember", mReq);
			uniPacket.put("DiscussReqHeader", mReqHead);
			byte[] mWupbuff = uniPacket.encode();
			ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", servicemsg.uin, "QQServiceDiscussSvc.ReqAddDiscussMember");
			toservicemsg.actionListener = new ServiceResultListener(this, servicemsg, sendhandler);
			toservicemsg.putWupBuffer(mWupbuff);
			try {
				sendhandler.sendMsg(toservicemsg);
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Handles discussion details. A discussion uin of 0 skips everything and replies with an empty
	 * name and null member array. Otherwise the member uins are gathered in list order and the
	 * info and members are saved. The listener always gets a success.
	 */
	void decodeGetDiscussInfo(ToServiceMsg servicemsg, FromServiceMsg fromservicemsg) {
		byte[] buffer = fromservicemsg.getWupBuffer();
		RespGetDiscussInfo dif = (RespGetDiscussInfo) decodeWup(buffer, "RespGetDiscussInfo", new RespGetDiscussInfo());
		if (dif == null) {
			notifyFailure(servicemsg);
		} else {
			long discussUin;
			String discussName = "";
			long[] membersUin = null;
			
			if ((discussUin = dif.discussUin) != 0) {
				long ownerUin = dif.ownerUin;
				// An empty name is replaced in the response object itself with the localized
				// default, so the saved record and the reply both carry the default.
				if ("".equals(dif.name)) {
					dif.name = BaseApplication.getContext().getString(R.string.create_discussion_default_name);
				}
				discussName = dif.name;
				ArrayList<DiscussMemberInfo> dms = dif.members;
				membersUin = new long[dms.size()];
				for (int i = 0; i < dms.size(); i++) {
					long uin = ((DiscussMemberInfo) dms.get(i)).memberUin;
					membersUin[i] = uin;
				}

				// save info
				if (serviceManager != null) {
					DBData dbData = serviceManager.getServiceController().getDBData(fromservicemsg.uin);
					if (dbData != null) {
						dbData.saveDiscussionInfo(dif);
						dbData.saveDiscussionMemberInfos(dif);
					}

				}

			}
			fromservicemsg = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd);
			fromservicemsg.setMsgSuccess();
			fromservicemsg.extraData.putLong("discussUin", discussUin);
			fromservicemsg.extraData.putString("discussName", discussName);
			fromservicemsg.extraData.putLongArray("membersUin", membersUin);
			try {
				servicemsg.actionListener.onActionResult(fromservicemsg);
			} catch (RemoteException e) {
			}
		}

	}

	/**
	 * Encodes one troop-member page. The cursor is read with a default of 0, so the first call
	 * asks from the start and the resends from decodeGetTroopMemberList pass the stored cursor.
	 */
	private void sendGetTroopMemberList(ToServiceMsg servicemsg, SendHandler sendhandler) {
		long uin = MQQUtils.convertUin(servicemsg.uin);
		if (uin == 0) {
			notifyFailure(servicemsg);
		} else {
			Bundle data = servicemsg.extraData;
			GetTroopMemberListReq mReq = new GetTroopMemberListReq();
			mReq.uin = uin;
			mReq.troopUin = data.getLong("troop_uin");
			mReq.troopCode = data.getLong("troop_code");
			mReq.nextUin = data.getLong("nextuin", 0);

			UniPacket uniPacket = new UniPacket(true);
			uniPacket.setEncodeName("utf-8");
			uniPacket.setRequestId(nextRequestId++);
			uniPacket.setServantName("mqq.IMService.FriendListServiceServantObj");
			uniPacket.setFuncName("GetTroopMemberListReq");
			uniPacket.put("GTML", mReq);

			byte[] wupBuff = uniPacket.encode();

			ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", servicemsg.uin, "friendlist.getTroopMemberList");
			toservicemsg.actionListener = new ServiceResultListener(this, servicemsg, sendhandler);
			toservicemsg.putWupBuffer(wupBuff);
			try {

				sendhandler.sendMsg(toservicemsg);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Handles replies to the online-friend command. One buffer may hold either an online-friend
	 * list or a video-ability list, so it is decoded under both keys. Both missing, or either
	 * marked eFail, fails. The online list wins when present. The video-ability reply goes out
	 * under the command name with .VideoAbility appended.
	 */
	void decodeGetOnlineFriend(ToServiceMsg servicemsg, FromServiceMsg fromservicemsg) {
		final byte[] buffer = fromservicemsg.getWupBuffer();
		GetSimpleOnlineFriendInfoResp resp = (GetSimpleOnlineFriendInfoResp) decodeWup(buffer, "FSOLRESP", new GetSimpleOnlineFriendInfoResp());

		GetFriendsVideoAbiResp abi_resp = (GetFriendsVideoAbiResp) decodeWup(buffer, "VABRESP", new GetFriendsVideoAbiResp());

		if (resp == null && abi_resp == null) {
			notifyFailure(servicemsg);
		} else if ((resp != null && resp.result == EResponseResult.eFail.value())
				|| (abi_resp != null && abi_resp.result == EResponseResult.eFail.value())) {
			notifyFailure(servicemsg);
		} else if (resp != null) {
			FromServiceMsg result = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd);
			DBData dbData = null;
			int count = 0;
			if (serviceManager != null) {
				dbData = serviceManager.getServiceController().getDBData(fromservicemsg.uin);
				if (dbData != null) {
					// The count returned by saveOnlineFriendInfo sets how many leading entries of
					// onlineFriendInfos are reported. When it is 0 or no database is found, the
					// reply is sent without setMsgSuccess and without the uin array.
					count = dbData.saveOnlineFriendInfo(resp);
				}

				if (count > 0) {
					String[] onlines = new String[count];
					for (int i = 0; i < count; i++) {
						SimpleOnlineFriendInfo info = (SimpleOnlineFriendInfo) resp.onlineFriendInfos.get(i);
						onlines[i] = MQQUtils.convertUin(info.friendUin);
					}
					result.setMsgSuccess();
					result.extraData.putStringArray("online_uin", onlines);
				}
			}
			try {

				servicemsg.actionListener.onActionResult(result);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (abi_resp != null) {
			// A video-ability reply is saved through saveVideoAbilities and reported as a plain
			// success with no payload.
			final FromServiceMsg fs = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd + ".VideoAbility");
			final ArrayList mResp = abi_resp.abilityList;
			DBData dbData = null;
			if (serviceManager != null) {
				dbData = serviceManager.getServiceController().getDBData(fromservicemsg.uin);
				if (dbData != null) {
					dbData.saveVideoAbilities((List) mResp);
				}
			}
			fs.setMsgSuccess();
			try {
				servicemsg.actionListener.onActionResult(fs);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			QQLog.e("", "what happen ?? ,in decodeGetOnlineFriend");
		}
	}

	/**
	 * Encodes one troop-remark page. A zero own uin, troop uin or troop code fails before
	 * encoding. The sequence is always 0, and the cursor defaults to 0 for the first page and is
	 * set by decodeGetTroopRemark for later ones.
	 */
	private void sendGetTroopRemark(ToServiceMsg servicemsg, SendHandler sendhandler) {
		long uin = MQQUtils.convertUin(servicemsg.uin);
		if (uin == 0) {
			notifyFailure(servicemsg);
		} else {
			Bundle data = servicemsg.extraData;
			GetTroopRemarkReq mReq = new GetTroopRemarkReq();
			mReq.uin = uin;
			mReq.troopUin = data.getLong("troop_uin");
			mReq.troopCode = data.getLong("troop_code");
			if (mReq.troopUin == 0 || mReq.troopCode == 0) {
				notifyFailure(servicemsg);
				return;
			}
			mReq.nextUin = data.getLong("nextuin", 0);
			mReq.seq = 0;
			final boolean force = data.getBoolean("force_refresh");
			UniPacket uniPacket = new UniPacket(true);
			uniPacket.setEncodeName("utf-8");
			uniPacket.setRequestId(nextRequestId++);
			uniPacket.setServantName("mqq.IMService.FriendListServiceServantObj");
			uniPacket.setFuncName("GetTroopRemarkReq");
			uniPacket.put("GTR", mReq);
			byte[] wupBuff = uniPacket.encode();
			ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", servicemsg.uin, "friendlist.getTroopRemark");
			toservicemsg.actionListener = new ServiceResultListener(this, servicemsg, sendhandler);
			toservicemsg.putWupBuffer(wupBuff);
			try {

				sendhandler.sendMsg(toservicemsg);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Reads the reply buffer and sends no callback, so a listener attached to such a command never
	 * hears back.
	 */
	void ignoreResponse(ToServiceMsg servicemsg, FromServiceMsg fromservicemsg) {
		fromservicemsg.getWupBuffer();
	}

	/**
	 * Asks for the online status of all friends. The same ServiceResultListener is registered with
	 * the push manager under this command for this uin before sending, so later messages under
	 * that command reach the same listener. The push registration stays even if sendMsg throws.
	 */
	private void sendGetOnlineFriend(ToServiceMsg servicemsg, SendHandler sendhandler) {
		// 检查所有好友的在线状况 ,可接收视频聊天 的好友列表
		long uin = MQQUtils.convertUin(servicemsg.uin);
		if (uin == 0) {
			notifyFailure(servicemsg);
		} else {
			GetSimpleOnlineFriendInfoReq mCmd = new GetSimpleOnlineFriendInfoReq(uin, (byte) 1, (byte) 0, null);
			UniPacket uniPacket = new UniPacket(true);
			uniPacket.setEncodeName("utf-8");
			uniPacket.setRequestId(nextRequestId++);
			uniPacket.setServantName("mqq.IMService.FriendListServiceServantObj");
			uniPacket.setFuncName("GetSimpleOnlineFriendInfoReq");
			uniPacket.put("FSOLREQ", mCmd);
			byte[] mWupbuff = uniPacket.encode();
			ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", servicemsg.uin, "friendlist.getOnlineFriend");
			toservicemsg.actionListener = new ServiceResultListener(this, servicemsg, sendhandler);
			serviceManager.getServiceController().getPushManager().registerPush(servicemsg.uin, "friendlist.getOnlineFriend", toservicemsg.actionListener);
			toservicemsg.putWupBuffer(mWupbuff);
			try {
				sendhandler.sendMsg(toservicemsg);
			} catch (Exception e) {
				QLog.e(TAG, "check friend RemoteException");
			}
		}

	}

	/**
	 * Handles a friendship check. A result of 0 means success. Then a check result of 0 sets
	 * isfriend to true and any other value sets it to false. A non-zero result fails but still
	 * reports the uin.
	 */
	void decodeCheckFriend(ToServiceMsg servicemsg, FromServiceMsg fromservicemsg) {
		byte[] buffer = fromservicemsg.getWupBuffer();
		CheckFriendResp resp = (CheckFriendResp) decodeWup(buffer, "CFRESP", new CheckFriendResp());
		if (resp == null) {
			notifyFailure(servicemsg);
		} else {

			fromservicemsg = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd);
			String uin = MQQUtils.convertUin(resp.friendUin);
			fromservicemsg.extraData.putString("uin", uin);
			if (resp.result == 0) {
				fromservicemsg.setMsgSuccess();
				boolean isfriend = false;
				if (resp.checkResult == 0) {
					isfriend = true;
				} else {
					isfriend = false;
				}
				fromservicemsg.extraData.putBoolean("isfriend", isfriend);
			} else {
				fromservicemsg.setMsgFail();
			}

			try {
				servicemsg.actionListener.onActionResult(fromservicemsg);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Uploads one log entry. The request maps the tag to a single-element list holding the content
	 * as UTF-8 bytes, with an empty prefix. If the UTF-8 conversion throws, the method returns
	 * with no packet and no callback.
	 */
	private void sendUploadLog(ToServiceMsg servicemsg, SendHandler sendhandler) {
		long uin = MQQUtils.convertUin(servicemsg.uin);
		if (uin == 0) {
			notifyFailure(servicemsg);
		} else {
			StrupBuff mreq = new StrupBuff();
			String tag = servicemsg.extraData.getString("tag");
			mreq.prefix = "";
			String content = servicemsg.extraData.getString("content");
			ArrayList<byte[]> list = new ArrayList();
			try {
				list.add(content.getBytes("utf-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return;
			}
			HashMap<String, ArrayList<byte[]>> map = new HashMap();
			map.put(tag, list);
			// The log map is copied into a new HashMap before it is given to the request.
			mreq.logstring = new HashMap(map);
			mreq.encoding = 2;
			UniPacket uniPacket = new UniPacket(true);
			uniPacket.setEncodeName("utf-8");
			uniPacket.setRequestId(nextRequestId++);
			uniPacket.setServantName("QQService.CliLogSvc.MainServantObj");
			uniPacket.setFuncName("UploadReq");
			uniPacket.put("Data", mreq);
			byte[] mWupbuff = uniPacket.encode();
			ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", servicemsg.uin, "CliLogSvc.UploadReq");
			toservicemsg.actionListener = new ServiceResultListener(this, servicemsg, sendhandler);
			toservicemsg.putWupBuffer(mWupbuff);
			try {

				sendhandler.sendMsg(toservicemsg);
			} catch (Exception e) {
				QLog.e(TAG, "check friend RemoteException");
			}
		}
	}

	/**
	 * Handles a delete-friend reply. A result of 0 deletes the friend named by the reply, not the
	 * uin from the request, and reports success. Any other result fails. The uin is reported in
	 * both cases.
	 */
	void decodeDelFriend(ToServiceMsg servicemsg, FromServiceMsg fromservicemsg) {
		byte[] buffer = fromservicemsg.getWupBuffer();
		DelFriendResp resp = (DelFriendResp) decodeWup(buffer, "DFRESP", new DelFriendResp());
		if (resp == null) {
			notifyFailure(servicemsg);
		} else {
			fromservicemsg = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd);
			String uin = MQQUtils.convertUin(resp.friendUin);
			fromservicemsg.extraData.putString("uin", uin);
			if (resp.result == 0) {
				fromservicemsg.setMsgSuccess();
				if (serviceManager != null) {
					DBData dbData = serviceManager.getServiceController().getDBData(servicemsg.uin);
					if (dbData != null) {
						dbData.deleteFriend(MQQUtils.convertUin(resp.friendUin));
					}

				}

			} else {
				fromservicemsg.setMsgFail();
			}
			try {
				servicemsg.actionListener.onActionResult(fromservicemsg);
			} catch (RemoteException e) {
			}
		}

	}

	/**
	 * Encodes a friendship check. The own uin and the target uin must both convert to non-zero
	 * values, or the listener gets a failure without any request being sent.
	 */
	private void sendCheckFriend(ToServiceMsg servicemsg, SendHandler sendhandler) {
		long uin = MQQUtils.convertUin(servicemsg.uin);
		if (uin == 0) {
			notifyFailure(servicemsg);
		} else {
			String friendStr = servicemsg.getExtraData().getString("uin");
			long friendUin = MQQUtils.convertUin(friendStr);
			if (friendUin == 0) {
				notifyFailure(servicemsg);
			} else {
				CheckFriendReq mCmd = new CheckFriendReq();
				mCmd.uin = uin;
				mCmd.friendUin = friendUin;

				UniPacket uniPacket = new UniPacket(true);
				uniPacket.setEncodeName("utf-8");
				uniPacket.setRequestId(nextRequestId++);
				uniPacket.setServantName("mqq.IMService.FriendListServiceServantObj");
				uniPacket.setFuncName("CheckFriendReq");
				uniPacket.put("CF", mCmd);

				byte[] mWupbuff = uniPacket.encode();
				ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", servicemsg.uin, "friendlist.checkFriend");
				toservicemsg.actionListener = new ServiceResultListener(this, servicemsg, sendhandler);
				toservicemsg.putWupBuffer(mWupbuff);
				try {

					sendhandler.sendMsg(toservicemsg);
				} catch (Exception e) {
					QLog.e(TAG, "check friend RemoteException");
				}
			}
		}

	}

	/**
	 * Handles an add-friend reply. Only settings 0 and 3 change local data: the friend is
	 * recorded, a nickname is returned when the database supplies one, and then the online status
	 * or the full list is refreshed. Other settings only report the added uin and setting. A
	 * non-success result fails with the server error code.
	 */
	void decodeAddFriend(ToServiceMsg servicemsg, FromServiceMsg fromservicemsg) {
		byte[] buffer = fromservicemsg.getWupBuffer();
		AddFriendResp mResp = (AddFriendResp) decodeWup(buffer, "AFRESP", new AddFriendResp());
		if (mResp == null) {
			notifyFailure(servicemsg);
		} else {
			FromServiceMsg tmp = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd);
			if (mResp.result == EResponseResult.eSucc.value()) {

				String ansUin = fromservicemsg.uin;

				if (mResp.setting == 0 || mResp.setting == 3) {
					try {
						// The database is looked up by the uin in the response rather than by the
						// reply's own uin.
						ansUin = String.valueOf(mResp.uin);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// needFlow starts as true, so without a serviceManager or database the
					// online-friend path is taken.
					boolean needFlow = true;
					if (serviceManager != null) {
						DBData dbData = serviceManager.getServiceController().getDBData(ansUin);
						if (dbData != null) {
							String nick = dbData.addFriendResult(mResp);
							if (nick != null) {
								tmp.extraData.putString("nickname", nick);
							}
							needFlow = dbData.getGroups(null, null, null) != null;
						}
					}

					if (needFlow) {
						String flowTypeStr = servicemsg.extraData.getString("request_flow_type");
						FlowActionListenerAddFriendOnline flowListener = new FlowActionListenerAddFriendOnline(null, serviceManager, String.valueOf(mResp.addUin), flowTypeStr);
						getOnlineFriend(flowListener, servicemsg.uin, flowTypeStr);
					} else {
						serviceManager.getServiceController().refreshFriendList(null, servicemsg.uin, true);
					}

				}
				String uin = MQQUtils.convertUin(mResp.addUin);
				tmp.extraData.putString("uin", uin);
				tmp.extraData.putInt("setting", mResp.setting);
				tmp.setMsgSuccess();
			} else {
				tmp.setMsgFail();
				tmp.extraData.putShort("error_code", mResp.errorCode);
			}
			try {
				servicemsg.actionListener.onActionResult(tmp);
			} catch (RemoteException e) {
			}
		}

	}

	/**
	 * Handles the add-friend setting query. On eSucc the setting and the question list are
	 * returned. The queried uin is returned in both outcomes.
	 */
	void decodeGetUserAddFriendSetting(ToServiceMsg servicemsg, FromServiceMsg fromservicemsg) {
		byte[] buffer = fromservicemsg.getWupBuffer();
		GetUserAddFriendSettingResp mResp = (GetUserAddFriendSettingResp) decodeWup(buffer, "FSRESP", new GetUserAddFriendSettingResp());
		if (mResp == null) {
			notifyFailure(servicemsg);
		} else {
			FromServiceMsg fs = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd);
			String uin = MQQUtils.convertUin(mResp.queryUin);
			fs.extraData.putString("uin", uin);
			if (mResp.result == EResponseResult.eSucc.value()) {
				fs.setMsgSuccess();
				fs.extraData.putInt("setting", mResp.setting);
				fs.extraData.putStringArrayList("user_question", mResp.questions);
			} else {
				fs.setMsgFail();
			}

			try {
				servicemsg.actionListener.onActionResult(fs);
			} catch (RemoteException e) {
			}
		}

	}

	/**
	 * Encodes a friend deletion. A zero own uin or friend uin fails, and so does deleting oneself.
	 * A missing delete type reads as 0 from the Bundle and is sent as 1.
	 */
	private void sendDelFriend(ToServiceMsg servicemsg, SendHandler sendhandler) {

		long uin = MQQUtils.convertUin(servicemsg.uin);
		if (uin == 0) {
			notifyFailure(servicemsg);
		} else {
			Bundle extras = servicemsg.getExtraData();
			String friendStr = extras.getString("uin");
			long friendUin = MQQUtils.convertUin(friendStr);
			if (friendUin == 0) {
				notifyFailure(servicemsg);
			} else {
				// 自己不能删除自己好友
				if (uin == friendUin) {
					notifyFailure(servicemsg);
					return;
				}
				byte delType = extras.getByte("del_type");
				// 只接受1或2，其他值按1处理
				if (delType != 1 && delType != 2) {
					delType = 1;
				}

				DelFriendReq mCmd = new DelFriendReq();
				mCmd.uin = uin;
				mCmd.friendUin = friendUin;
				mCmd.delType = delType;
				UniPacket uniPacket = new UniPacket(true);
				uniPacket.setEncodeName("utf-8");
				uniPacket.setRequestId(nextRequestId++);
				uniPacket.setServantName("mqq.IMService.FriendListServiceServantObj");
				uniPacket.setFuncName("DelFriendReq");
				uniPacket.put("DF", mCmd);

				byte[] mWupbuff = uniPacket.encode();
				ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", servicemsg.uin, "friendlist.delFriend");
				toservicemsg.actionListener = new ServiceResultListener(this, servicemsg, sendhandler);
				toservicemsg.putWupBuffer(mWupbuff);
				try {
					sendhandler.sendMsg(toservicemsg);
				} catch (Exception e) {
					QLog.e(TAG, "delete friend RemoteException");
				}
			}
		}
	}

	/**
	 * Encodes a friend request. A zero uin or a request to add oneself fails at once. The allow
	 * flag is sent as 1 or 0, and the group id and setting are passed on from the extras
	 * unchanged.
	 */
	private void sendAddFriend(ToServiceMsg servicemsg, SendHandler sendhandler) {
		// 就是加好友包;
		long uin = MQQUtils.convertUin(servicemsg.uin);
		if (uin == 0) {
			notifyFailure(servicemsg);
		} else {
			Bundle extras = servicemsg.getExtraData();
			String friendStr = extras.getString("uin");
			long friendUin = MQQUtils.convertUin(friendStr);
			if (friendUin == 0) {
				notifyFailure(servicemsg);
			} else {
				// 加好友不能加自己
				if (uin == friendUin) {
					notifyFailure(servicemsg);
				} else {
					int friendSetting = extras.getInt("friend_setting");
					boolean allow_added = extras.getBoolean("allow_added");

					byte groupId = extras.getByte("group_id");
					String msg = extras.getString("msg");
					byte strLen = 0;
					if (msg != null && msg.length() > 0) {
						// A message of 127 characters or more is cut to its first 126 characters.
						// For example, 200 characters become 126. The length field then holds the
						// byte count of that text in the platform default charset, narrowed to a
						// byte.
						if (msg.length() >= 127) {
							msg = msg.substring(0, 126);
						}
						strLen = (byte) msg.getBytes().length;
					}

					AddFriendReq mCmd = new AddFriendReq();
					mCmd.uin = uin;
					mCmd.friendUin = friendUin;
					mCmd.friendSetting = friendSetting;
					mCmd.allowAdded = (byte) (allow_added ? 1 : 0);
					mCmd.msgLength = strLen;
					// A null message leaves the request's msg field at its default. An empty
					// message is sent as empty with length 0.
					if (msg != null) {
						mCmd.msg = msg;
					}
					mCmd.groupId = groupId;

					UniPacket uniPacket = new UniPacket(true);
					uniPacket.setEncodeName("utf-8");
					uniPacket.setRequestId(nextRequestId++);
					uniPacket.setServantName("mqq.IMService.FriendListServiceServantObj");
					uniPacket.setFuncName("AddFriendReq");
					uniPacket.put("AF", mCmd);

					byte[] mWupbuff = uniPacket.encode();
					ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", servicemsg.uin, "friendlist.addFriend");
					toservicemsg.actionListener = new ServiceResultListener(this, servicemsg, sendhandler);
					toservicemsg.putWupBuffer(mWupbuff);
					try {

						sendhandler.sendMsg(toservicemsg);
					} catch (Exception e) {
						QLog.e(TAG, "add friend RemoteException");
					}
				}
			}
		}
	}

	/**
	 * 移动组成员
	 */
	private void sendMovGroupMember(ToServiceMsg msg, SendHandler sendhandler) {
		// Moves friends between groups. Missing arrays, arrays of unequal length or an empty list
		// return with no callback. A zero own uin or member uin fails on the first member checked.
		long selfUin = MQQUtils.convertUin(msg.uin);
		Bundle data = msg.getExtraData();
		String[] dataUins = data.getStringArray("uin");
		int[] dataGroupIds = data.getIntArray("group_id");
		if (dataUins == null || dataGroupIds == null || dataGroupIds.length != dataUins.length || dataUins.length == 0) {
			return;
		}

		long[] uin = new long[dataUins.length];
		for (int i = 0; i < dataUins.length; i++) {
			uin[i] = MQQUtils.convertUin(dataUins[i]);
			if (selfUin == 0 || uin[i] == 0) {
				notifyFailure(msg);
				return;
			}
		}

		// build data: version, length, (uin, group id) per member, trailing word
		int packetLen = uin.length * 5;
		byte[] buf = new byte[3 + packetLen + 2];
		byte version = 1;
		buf[0] = version;
		PkgTools.Word2Byte(buf, 1, (short) packetLen);
		int index = 3;
		for (int i = 0; i < uin.length; i++) {
			long uinOne = uin[i];
			int groupId = dataGroupIds[i];
			PkgTools.DWord2Byte(buf, index, uinOne);
			index += 4;
			// Only the low byte of each group id is sent.
			buf[index++] = (byte) groupId;
		}
		PkgTools.Word2Byte(buf, index, (short) 0);

		// make wup
		MovGroupMemReq mCmd = new MovGroupMemReq(selfUin, (byte) 1, buf);
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setRequestId(nextRequestId++);
		uniPacket.setServantName("mqq.IMService.FriendListServiceServantObj");
		uniPacket.setFuncName("MovGroupMemReq");
		uniPacket.put("MovGroupMemReq", mCmd);
		byte[] wupBuffer = uniPacket.encode();

		ToServiceMsg toServiceMsg = new ToServiceMsg("MAIN_SERVICE", msg.uin, "friendlist.MovGroupMemReq");
		toServiceMsg.actionListener = new ServiceResultListener(this, msg, sendhandler);
		toServiceMsg.putWupBuffer(wupBuffer);
		try {
			sendhandler.sendMsg(toServiceMsg);
		} catch (Exception e) {
		}
	}

	/**
	 * Handles a move reply. A non-zero result fails. The members and targets are read again from
	 * the original request. Only members found locally with a group id of 0 or more are moved, and
	 * the friend list and target list are kept in parallel order for moveFriendsToGroups.
	 */
	void decodeMovGroupMember(ToServiceMsg toService, FromServiceMsg fromService) {
		byte[] buffer = fromService.getWupBuffer();
		MovGroupMemResp mResp = (MovGroupMemResp) decodeWup(buffer, "MovGroupMemResp", new MovGroupMemResp());
		if (mResp == null || mResp.result != 0) {
			notifyFailure(toService);
			return;
		}

		String[] dataUins = toService.getExtraData().getStringArray("uin");
		int[] dataGroupIds = toService.getExtraData().getIntArray("group_id");

		// The same input checks as at send time, but here a bad request reports failure instead of
		// returning silently.
		if (dataUins == null || dataGroupIds == null || dataGroupIds.length != dataUins.length || dataUins.length == 0) {
			notifyFailure(toService);
			return;
		}

		if (serviceManager != null) {
			DBData dbData = serviceManager.getServiceController().getDBData(fromService.uin);

			if (dbData != null) {
				List<Friends> mListFriend = new ArrayList<Friends>();
				List<Integer> mListAfterIndex = new ArrayList<Integer>();
				for (int i = 0; i < dataUins.length; i++) {
					String memberUin = dataUins[i];
					int index = dataGroupIds[i];
					Friends friend = dbData.getFriends(memberUin);

					if (friend != null && friend.groupid >= 0) {
						mListFriend.add(friend);
						mListAfterIndex.add(index);
					}

				}

				if (mListFriend != null && mListFriend.size() > 0) {
					dbData.moveFriendsToGroups(mListFriend, mListAfterIndex);
				}

			}

		}

		fromService = new FromServiceMsg(toService.uin, toService.serviceCmd);
		fromService.uin = toService.uin;
		fromService.setMsgSuccess();

		try {
			toService.actionListener.onActionResult(fromService);
		} catch (RemoteException e) {
		}
	}

	/**
	 * 获得用户设置加我为好友的方式
	 */
	private void sendGetUserAddFriendSetting(ToServiceMsg msg, SendHandler sendhandler) {
		// Asks how another user accepts friend requests. The own uin and the queried uin must both
		// be non-zero, or the listener gets a failure.
		long uin = MQQUtils.convertUin(msg.uin);
		if (uin == 0) {
			notifyFailure(msg);
		} else {
			long userId = MQQUtils.convertUin(msg.getExtraData().getString("uin"));
			if (userId == 0) {
				notifyFailure(msg);

			} else {
				GetUserAddFriendSettingReq mCmd = new GetUserAddFriendSettingReq();
				mCmd.uin = uin;
				mCmd.queryUin = userId;
				UniPacket uniPacket = new UniPacket(true);
				uniPacket.setEncodeName("utf-8");
				uniPacket.setRequestId(nextRequestId++);
				uniPacket.setServantName("mqq.IMService.FriendListServiceServantObj");
				uniPacket.setFuncName("GetUserAddFriendSettingReq");
				uniPacket.put("FS", mCmd);

				byte[] mWupbuff = uniPacket.encode();
				ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", msg.uin, "friendlist.getUserAddFriendSetting");
				toservicemsg.actionListener = new ServiceResultListener(this, msg, sendhandler);
				toservicemsg.putWupBuffer(mWupbuff);
				try {
					sendhandler.sendMsg(toservicemsg);
				} catch (Exception e) {
					QLog.e(TAG, "check friend RemoteException");
				}
			}
		}

	}

	/**
	 * 获取群详细信息
	 */
	private void sendGetMultiTroopInfo(ToServiceMsg servicemsg, SendHandler sendhandler) {
		// Requests details for several troops. Entries that are null, empty, the text null in any
		// case, not numeric, or zero are dropped. For example, 123, null, abc and 0 leave only
		// 123. If nothing is left, or the array is missing, the method returns without a callback.
		long uin = MQQUtils.convertUin(servicemsg.uin);
		if (uin == 0) {
			notifyFailure(servicemsg);
		} else {
			String[] troopUins = servicemsg.extraData.getStringArray("cmd_param_troopinfo_list_params");
			GetMultiTroopInfoReq mCmd = new GetMultiTroopInfoReq();
			mCmd.uin = uin;
			if (troopUins == null || troopUins.length == 0) {
				return;
			}

			ArrayList<Long> list = new ArrayList<Long>();
			for (int i = 0; i < troopUins.length; i++) {
				String uin1 = troopUins[i];
				if (uin1 == null || uin1.equalsIgnoreCase("") || uin1.equalsIgnoreCase("null")) {
					continue;
				}

				long troopUin = 0;
				try {
					troopUin = Long.parseLong(uin1);
				} catch (Exception e) {
				}

				if (troopUin != 0) {
					list.add(troopUin);
				}

			}
			if (list == null || list.size() == 0) {
				return;
			}
			mCmd.troopUinList = list;
			UniPacket uniPacket = new UniPacket(true);
			uniPacket.setEncodeName("utf-8");
			uniPacket.setRequestId(nextRequestId++);
			uniPacket.setServantName("mqq.IMService.FriendListServiceServantObj");
			uniPacket.setFuncName("GetMultiTroopInfoReq");
			uniPacket.put("GMTIREQ", mCmd);

			byte[] mWupbuff = uniPacket.encode();
			ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", servicemsg.uin, "friendlist.getMultiTroopInfo");
			toservicemsg.actionListener = new ServiceResultListener(this, servicemsg, sendhandler);
			toservicemsg.putWupBuffer(mWupbuff);
			try {

				sendhandler.sendMsg(toservicemsg);
			} catch (Exception e) {
				QLog.e(TAG, "delete friend RemoteException");
			}
		}

	}

	/**
	 * Handles the multi-troop reply. The list returned by saveTroopInfos is passed back, and it is
	 * null when no database is available.
	 */
	void decodeGetMultiTroopInfo(ToServiceMsg servicemsg, FromServiceMsg fromservicemsg) {
		byte[] buffer = fromservicemsg.getWupBuffer();
		GetMultiTroopInfoResp mResp = (GetMultiTroopInfoResp) decodeWup(buffer, "GMTIRESP", new GetMultiTroopInfoResp());
		if (mResp == null) {
			notifyFailure(servicemsg);
		} else {
			if (mResp.result == EResponseResult.eFail.value()) {
				notifyFailure(servicemsg);
			} else {
				FromServiceMsg result = new FromServiceMsg(servicemsg.uin, servicemsg.serviceCmd);
				ArrayList infoList = null;
				if (serviceManager != null) {
					DBData dbData = serviceManager.getServiceController().getDBData(fromservicemsg.uin);
					if (dbData != null) {
						infoList = dbData.saveTroopInfos(mResp.troopInfoList);
					}

				}

				result.setMsgSuccess();
				result.extraData.putParcelableArrayList("cmd_param_friend_multi_troopinflist_back", infoList);
				result.uin = servicemsg.uin;
				try {
					servicemsg.actionListener.onActionResult(result);
				} catch (RemoteException e) {
				}
			}
		}

	}

	/**
	 * Answers a single-friend lookup from local data only. When not forced and the friend exists
	 * in the database, the listener gets result code 1000 with the friend attached. In every other
	 * case no request is sent and no callback is made.
	 */
	private void handleGetSingleFriendInfo(ToServiceMsg msg, SendHandler sendhandler) {
		Bundle data = msg.getExtraData();
		boolean force = data.getBoolean("force_refresh");
		String uinStr = data.getString("friend_uin");
		if (!force) {
			if (serviceManager != null) {
				DBData dbData = serviceManager.getServiceController().getDBData(msg.uin);
				if (dbData != null) {
					Friends friend = dbData.getFriends(uinStr);
					if (friend != null) {
						FromServiceMsg fromservicemsg = new FromServiceMsg(msg.uin, "friendlist.getSingleFriendInfo");
						fromservicemsg.resultCode = 1000;// 表示本地已经有了
						fromservicemsg.addAttribute("friend_info", friend);
						try {
							msg.actionListener.onActionResult(fromservicemsg);
						} catch (RemoteException e) {
						}
					}
				}

			}

		}
	}

	/**
	 * Handles a group change reply. For type 0 the data holds a four-byte uin, a four-byte
	 * sequence, a group id byte and a sort id byte, read big-endian, so at least 10 bytes are
	 * needed. The new group is added locally under the name from the request. Other types just
	 * report success with group id 0.
	 */
	void decodeSetGroup(ToServiceMsg toService, FromServiceMsg fromService) {
		byte[] buffer = fromService.getWupBuffer();
		SetGroupResp mResp = (SetGroupResp) decodeWup(buffer, "SetGroupResp", new SetGroupResp());
		if (mResp == null) {
			notifyFailure(toService);
			return;
		}
		if (mResp.result != 0) {
			notifyFailure(toService);
			return;
		}
		FromServiceMsg result = new FromServiceMsg(toService.uin, toService.serviceCmd);
		byte groupId = 0;
		switch (mResp.reqType) {
		case 0:// add
			byte[] buffer1 = mResp.getData();
			if (buffer1 == null || buffer1.length == 0) {
				notifyFailure(toService);
				return;
			}

			String groupName = toService.extraData.getString("cmd_param_add_friends_group_name");

			int complete = 0;
			long uinl = 0;
			byte after = 0;
			byte act_count = 0;
			AddGroupResp resp = new AddGroupResp();
			ByteBuffer byteBuffer = ByteBuffer.wrap(buffer1);
			int negativeInt = byteBuffer.getInt();
			// The signed int is widened as unsigned. For example, -1 becomes 4294967295.
			uinl = negativeInt & 0x00000000FFFFFFFFL;
			String uinStr = String.valueOf(uinl);
			complete = byteBuffer.getInt();
			after = byteBuffer.get();
			act_count = byteBuffer.get();
			groupId = after;
			resp.groupId = after;
			resp.sortId = act_count;
			resp.seq = complete;
			resp.uin = Long.parseLong(uinStr);
			if (serviceManager != null) {
				DBData dbData = serviceManager.getServiceController().getDBData(fromService.uin);
				if (dbData != null) {
					Groups group = dbData.addGroup(resp, groupName);
					result.extraData.putParcelable("cmd_param_add_friends_group_back", group);
				}

			}

			break;
		case 1:
			break;
		case 2:

			break;
		default:
			break;
		}
		result.uin = toService.uin;
		result.extraData.putByte("groupid", groupId);
		result.setMsgSuccess();
		try {
			toService.actionListener.onActionResult(result);
		} catch (RemoteException e) {
		}
	}

	/**
	 * Starts a friend-list fetch. Unless forced, an account that already has a stored friend list
	 * gets result code 1000 at once with no network traffic. Otherwise the first page is sent
	 * under the same command name, and decodeGetFriendList then sends the later pages under that
	 * name.
	 */
	private void sendGetFriendGroupList(ToServiceMsg serviceMsg, SendHandler sendHandler) {
		Bundle data = serviceMsg.getExtraData();
		boolean force = data.getBoolean("force_refresh");
		short friendIndex = data.getShort("friend_index");
		short friendCount = data.getShort("friend_count");
		byte groupIndex = data.getByte("group_index");
		byte groupCount = data.getByte("group_count");
		if (!force) {
			if (serviceManager != null) {
				final DBData dbData = serviceManager.getServiceController().getDBData(serviceMsg.uin);
				if (dbData != null) {
					if (dbData.hasFriendList()) {
						FromServiceMsg fs = new FromServiceMsg(serviceMsg.uin, serviceMsg.serviceCmd);
						fs.resultCode = 1000;// 表示本地已经有了
						try {
							serviceMsg.actionListener.onActionResult(fs);
							return;
						} catch (RemoteException e) {
							e.printStackTrace();
							return;
						}
					}

				}

			}

		}

		final byte[] buffer = buildFriendListFirstPage(serviceMsg.uin);
		ToServiceMsg nextpackage = new ToServiceMsg("MAIN_SERVICE", serviceMsg.uin, serviceMsg.serviceCmd);
		nextpackage.actionListener = new ServiceResultListener(this, serviceMsg, sendHandler);
		nextpackage.putWupBuffer(buffer);
		try {
			sendHandler.sendMsg(nextpackage);
		} catch (Exception e) {
			QLog.e(TAG, "getfriendlist RemoteException");
		}
	}

	/**
	 * Encodes a create-discussion request from the member uin strings and the name. It has no
	 * own-uin check, and each member uin must parse as a long.
	 */
	private void sendCreateDiscuss(ToServiceMsg servicemsg, SendHandler sendhandler) {

		String[] uins = servicemsg.extraData.getStringArray("uin");
		String groupName = servicemsg.extraData.getString("groupname");
		ArrayList<AddDiscussMemberInfo> dms = new ArrayList(uins.length);
		for (String uin : uins) {
			dms.add(new AddDiscussMemberInfo(Long.parseLong(uin), 0, 0L, null));
		}
		ReqCreateDiscuss mReq = new ReqCreateDiscuss(groupName, dms);
		DiscussReqHeader mReqHead = new DiscussReqHeader();
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setRequestId(nextRequestId++);
		uniPacket.setServantName("QQServiceDiscussSvc");
		uniPacket.setFuncName("ReqCreateDiscuss");
		uniPacket.put("ReqCreateDiscuss", mReq);
		uniPacket.put("DiscussReqHeader", mReqHead);
		byte[] mWupbuff = uniPacket.encode();
		ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", servicemsg.uin, "QQServiceDiscussSvc.ReqCreateDiscuss");
		toservicemsg.actionListener = new ServiceResultListener(this, servicemsg, sendhandler);
		toservicemsg.putWupBuffer(mWupbuff);
		try {
			sendhandler.sendMsg(toservicemsg);
		} catch (Exception e) {

		}
	}

	/**
	 * 设置好友组
	 */
	private void sendSetGroup(ToServiceMsg serviceMsg, SendHandler sendHandler) {
		// Encodes an add-group request, type 0, which matches the add case in decodeSetGroup. A
		// zero own uin fails first.
		long selfUin = MQQUtils.convertUin(serviceMsg.uin);
		if (selfUin == 0) {
			notifyFailure(serviceMsg);
		} else {
			Bundle data = serviceMsg.getExtraData();
			String groupName = data.getString("cmd_param_add_friends_group_name");
			int groupIndex = data.getInt("cmd_param_add_friends_group_sortid");

			byte[] pData = new byte[0];
			byte[] grName = PkgTools.convertUnicode2UTF8Byte(groupName);
			if (grName != null && grName.length > 0) {
				pData = grName;
			}

			// sort id, name length, name bytes
			byte[] dataPkg = new byte[1 + 1 + pData.length];
			int index = 0;
			dataPkg[index++] = (byte) groupIndex;
			dataPkg[index++] = (byte) pData.length; // 长度;
			PkgTools.copyData(dataPkg, index, pData, pData.length);

			SetGroupReq mCmd = new SetGroupReq();
			mCmd.reqType = 0; // 操作：0是添加
			mCmd.uin = selfUin; // uin
			mCmd.data = dataPkg;
			UniPacket uniPacket = new UniPacket(true);
			uniPacket.setEncodeName("utf-8");
			uniPacket.setRequestId(nextRequestId++);
			uniPacket.setServantName("mqq.IMService.FriendListServiceServantObj");
			uniPacket.setFuncName("SetGroupReq");
			uniPacket.put("SetGroupReq", mCmd);
			byte[] mWupbuff = uniPacket.encode();
			ToServiceMsg toservicemsg = new ToServiceMsg("MAIN_SERVICE", serviceMsg.uin, "friendlist.SetGroupReq");
			toservicemsg.actionListener = new ServiceResultListener(this, serviceMsg, sendHandler);
			toservicemsg.putWupBuffer(mWupbuff);
			try {

				sendHandler.sendMsg(toservicemsg);
			} catch (Exception e) {
				QLog.e(TAG, "delete friend RemoteException");
			}
		}
	}

	/**
	 * Exposes the controller built in the constructor, which the account hooks also use.
	 */
	public LoginController getLoginController() {
		return loginController;
	}

	@Override
	protected void onAccountRemoved(final String uin) {
		loginController.removeAccountController(uin);
	}

	@Override
	protected void onAccountAdded(final String uin) {
		if (uin != null && uin.length() > 0) {
			loginController.addAccountController(uin);
			loginController.requestTroopList(uin);
			loginController.requestDiscussionList(uin, true);
		}
	}

	// external interface
	public void getDiscussInfo(IBaseActionListener actionListener, String uin, long discussUin, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", uin, "QQServiceDiscussSvc.ReqGetDiscussInfo");
		toService.actionListener = actionListener;
		toService.extraData.putLong("discuss_uin", discussUin);
		toService.extraData.putString("request_flow_type", flowType);

		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}
	}

	/**
	 * Queues an online-status fetch. It is also called after adding a friend or accepting a friend
	 * request, with a flow listener that receives the result.
	 */
	public void getOnlineFriend(IBaseActionListener actionListener, String uin, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", uin, "friendlist.getOnlineFriend");
		toService.actionListener = actionListener;
		toService.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}
	}

	/**
	 * 删除好友
	 * 
	 * @param uin
	 * @param friendUin
	 * @param delType
	 * @param flowType
	 */
	public void delFriend(IBaseActionListener actionListener, String uin, String friendUin, byte delType, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", uin, "friendlist.delFriend");
		toService.actionListener = actionListener;
		toService.extraData.putString("uin", friendUin);
		toService.extraData.putByte("del_type", delType);
		toService.extraData.putString("request_flow_type", flowType);
		try {

			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}
	}

	/**
	 * 设置好友组
	 */
	public void setGroup(IBaseActionListener actionListener, String uin, String groupName, int groupIndex, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", uin, "friendlist.SetGroupReq");
		toService.extraData.putString("cmd_param_add_friends_group_name", groupName);
		toService.extraData.putInt("cmd_param_add_friends_group_sortid", groupIndex);
		toService.actionListener = actionListener;
		toService.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}
	}

	/**
	 * Queues an answer to a friend request. The flag sent here comes back in the reply, through
	 * pendingFlags, as its type.
	 */
	public void answerAddedFriend(IBaseActionListener actionListener, String uin, String friendUin, int myAllowFlag, String refuseReason, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", uin, "friendlist.answerAddedFriend");
		toService.extraData.putString("uin", friendUin);
		toService.extraData.putInt("myAllowFlag", myAllowFlag);
		toService.extraData.putString("refuseReason", refuseReason);
		toService.actionListener = actionListener;
		toService.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}
	}

	/**
	 * Queues a friend request. The message goes through the length check in sendAddFriend before
	 * it is encoded.
	 */
	public void addFriend(IBaseActionListener actionListener, String uin, String friendUin, int friendSetting, boolean allowAdded, byte groupId,
			String msg, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", uin, "friendlist.addFriend");
		toService.extraData.putString("uin", friendUin);
		toService.extraData.putInt("friend_setting", friendSetting);
		toService.extraData.putBoolean("allow_added", allowAdded);
		toService.extraData.putByte("group_id", groupId);
		toService.extraData.putString("msg", msg);
		toService.actionListener = actionListener;
		toService.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}
	}

	/**
	 * Queues a query of another user's add-friend setting, keyed by that user's uin.
	 */
	public void getUserAddFriendSetting(IBaseActionListener actionListener, String uin, String friendUin, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", uin, "friendlist.getUserAddFriendSetting");
		toService.extraData.putString("uin", friendUin);
		toService.actionListener = actionListener;
		toService.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}
	}

	/**
	 * Queues a rename. The name is kept in the extras because decodeChangeDiscussName reads it
	 * from there to save and echo it.
	 */
	public void changeDiscussName(IBaseActionListener actionListener, String uin, String discussUin, String discussName, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", uin, "QQServiceDiscussSvc.ReqChangeDiscussName");
		toService.actionListener = actionListener;
		toService.extraData.putString("discuss_uin", discussUin);
		toService.extraData.putString("discuss_name", discussName);
		toService.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}
	}

	/**
	 * Queues a discussion creation. There is no try block, so exceptions from sendRequest reach
	 * the caller. The member uins and name are read again when the reply is decoded.
	 */
	public void createDiscuss(IBaseActionListener actionListener, String uin, String groupName, String[] uins) {
		ToServiceMsg servicemsg = new ToServiceMsg("qqhd.service", uin, "QQServiceDiscussSvc.ReqCreateDiscuss");
		servicemsg.actionListener = actionListener;
		servicemsg.extraData.putString("selfuin", uin);
		servicemsg.extraData.putStringArray("uin", uins);
		servicemsg.extraData.putString("groupname", groupName);

		serviceManager.getServiceController().sendRequest(servicemsg);
	}

	/**
	 * 获得好友组列表
	 * 
	 * @param uin
	 *            帐号
	 * @param forceRefresh
	 *            是否强制刷新：有可能数据库有且最新
	 * @param flowType
	 *            流程控制id
	 */
	public void getFriendGroupList(IBaseActionListener actionListener, String uin, boolean forceRefresh, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", uin, "friendlist.getFriendGroupList");
		toService.extraData.putBoolean("force_refresh", forceRefresh);
		toService.actionListener = actionListener;
		toService.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}
	}

	/**
	 * Queues a single-friend lookup. The friend is keyed under friend_uin because uin holds the
	 * own account.
	 */
	public void getSingleFriendInfo(IBaseActionListener actionListener, String uin, boolean forceRefresh, String friendUin, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", uin, "friendlist.getSingleFriendInfo");
		toService.extraData.putBoolean("force_refresh", forceRefresh);
		toService.extraData.putString("uin", uin);
		toService.extraData.putString("friend_uin", friendUin);
		toService.actionListener = actionListener;
		toService.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}

	}

	/**
	 * Queues a troop-member fetch. The uin, troop uin and troop code are parsed with
	 * Long.parseLong before the try, so a bad number throws to the caller. The seq time stays with
	 * every page of the fetch.
	 */
	public void getTroopMemberList(IBaseActionListener actionListener, String uin, boolean forceRefresh, String troopUin, String troopCode, long seqTime, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", uin, "friendlist.getTroopMemberList");
		toService.extraData.putBoolean("force_refresh", forceRefresh);
		toService.extraData.putLong("uin", Long.parseLong(uin));
		toService.extraData.putLong("troop_uin", Long.parseLong(troopUin));
		toService.extraData.putLong("troop_code", Long.parseLong(troopCode));
		toService.extraData.putLong("troop_seq_time", seqTime);
		toService.actionListener = actionListener;
		toService.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a troop-info request with the troop uin and code parsed before the try, so parse
	 * errors reach the caller.
	 */
	public void getTroopInfo(IBaseActionListener actionListener, String uin, boolean forceRefresh, String troopUin, String troopCode, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", uin, "friendlist.getTroopInfo");
		toService.extraData.putBoolean("force_refresh", forceRefresh);
		toService.extraData.putLong("uin", Long.parseLong(uin));
		toService.extraData.putLong("troop_uin", Long.parseLong(troopUin));
		toService.extraData.putLong("troop_code", Long.parseLong(troopCode));
		toService.actionListener = actionListener;
		toService.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}
	}

	/**
	 * Queues a multi-troop fetch. Invalid entries in the array are dropped by
	 * sendGetMultiTroopInfo.
	 */
	public void getMultiTroopInfo(IBaseActionListener actionListener, String uin, String[] troopuins, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", uin, "friendlist.getMultiTroopInfo");
		toService.extraData.putStringArray("cmd_param_troopinfo_list_params", troopuins);
		toService.extraData.putString("request_flow_type", flowType);
		toService.actionListener = actionListener;
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}

	}

	/**
	 * Queues a group move. The member and target arrays must have the same length, and the group
	 * ids at matching indexes are the target groups.
	 */
	public void moveGroupMember(IBaseActionListener actionListener, String uin, String[] memberUin, int[] memberAfterGroupId, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", uin, "friendlist.MovGroupMemReq");
		toService.extraData.putStringArray("uin", memberUin);
		toService.extraData.putIntArray("group_id", memberAfterGroupId);
		toService.actionListener = actionListener;
		toService.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}
	}

	/**
	 * Routes a queued request to its send method by a case-insensitive comparison of serviceCmd. A
	 * command that matches none of the branches is ignored with no callback.
	 */
	public void dispatchRequest(ToServiceMsg servicemsg, SendHandler sendhandler) {
		if (servicemsg.serviceCmd.equalsIgnoreCase("friendlist.getFriendGroupList")) {
			sendGetFriendGroupList(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("friendlist.getSingleFriendInfo")) {
			handleGetSingleFriendInfo(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("friendlist.delFriend")) {
			sendDelFriend(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("friendlist.addFriend")) {
			sendAddFriend(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("friendlist.checkFriend")) {
			sendCheckFriend(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("friendlist.getUserAddFriendSetting")) {
			sendGetUserAddFriendSetting(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("friendlist.getTroopList")) {
			sendGetTroopList(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("friendlist.getTroopMemberList")) {
			sendGetTroopMemberList(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("friendlist.getTroopRemark")) {
			sendGetTroopRemark(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("friendlist.getOnlineFriend")) {
			sendGetOnlineFriend(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("friendlist.answerAddedFriend")) {
			sendAnswerAddedFriend(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("QQServiceDiscussSvc.ReqGetDiscuss")) {
			sendGetDiscuss(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("QQServiceDiscussSvc.ReqCreateDiscuss")) {
			sendCreateDiscuss(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("QQServiceDiscussSvc.ReqGetDiscussInfo")) {
			sendGetDiscussInfo(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("QQServiceDiscussSvc.ReqChangeDiscussName")) {
			sendChangeDiscussName(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("QQServiceDiscussSvc.ReqQuitDiscuss")) {
			sendQuitDiscuss(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("QQServiceDiscussSvc.ReqAddDiscussMember")) {
			sendAddDiscussMember(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("friendlist.MovGroupMemReq")) {
			sendMovGroupMember(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("friendlist.SetGroupReq")) {
			sendSetGroup(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("friendlist.getMultiTroopInfo")) {
			sendGetMultiTroopInfo(servicemsg, sendhandler);
		} else if (servicemsg.serviceCmd.equalsIgnoreCase("CliLogSvc.UploadReq")) {
			sendUploadLog(servicemsg, sendhandler);
		}
	}

	/**
	 * Queues a log upload. The tag and content keys are read by sendUploadLog.
	 */
	public void uploadLog(BaseActionListener actionListener, String uin, String tag, String content, String flowType) {
		ToServiceMsg servicemsg = new ToServiceMsg("qqhd.service", uin, "CliLogSvc.UploadReq");
		servicemsg.actionListener = actionListener;
		servicemsg.extraData.putString("request_flow_type", flowType);
		servicemsg.extraData.putString("tag", tag);
		servicemsg.extraData.putString("content", content);
		try {
			serviceManager.getServiceController().sendRequest(servicemsg);
		} catch (Exception e) {
		}
	}

	/**
	 * Queues a member addition. There is no try block, so exceptions reach the caller.
	 */
	public void addDiscussMember(IBaseActionListener actionListener, String uin, String discussUin, String[] uins) {
		ToServiceMsg servicemsg = new ToServiceMsg("qqhd.service", uin, "QQServiceDiscussSvc.ReqAddDiscussMember");
		servicemsg.actionListener = actionListener;
		servicemsg.extraData.putString("selfuin", uin);
		servicemsg.extraData.putStringArray("uin", uins);
		servicemsg.extraData.putString("discuss_uin", discussUin);
		serviceManager.getServiceController().sendRequest(servicemsg);
	}

	/**
	 * Queues a discussion quit. The discussion uin is kept as a string and parsed at send time.
	 */
	public void quitDiscuss(IBaseActionListener actionListener, String uin, String discussUin, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", uin, "QQServiceDiscussSvc.ReqQuitDiscuss");
		toService.actionListener = actionListener;
		toService.extraData.putString("discuss_uin", discussUin);
		toService.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}
	}

	public void getGroupList(IBaseActionListener actionListener, String selfUin, boolean forceRefresh, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", selfUin, "friendlist.getGroupList");
		toService.extraData.putBoolean("force_refresh", forceRefresh);
		toService.actionListener = actionListener;
		toService.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}
	}

	/**
	 * Queues a troop-remark fetch. The numeric arguments are parsed before the try, and the seq
	 * time is passed to every saved page.
	 */
	public void getTroopRemark(IBaseActionListener actionListener, String uin, boolean forceRefresh, String troopUin, String troopCode, long seqTime, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", uin, "friendlist.getTroopRemark");
		toService.extraData.putBoolean("force_refresh", forceRefresh);
		toService.extraData.putLong("uin", Long.parseLong(uin));
		toService.extraData.putLong("troop_uin", Long.parseLong(troopUin));
		toService.extraData.putLong("troop_code", Long.parseLong(troopCode));
		toService.extraData.putLong("troop_seq_time", seqTime);
		toService.actionListener = actionListener;
		toService.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}
	}

	public void getFriendList(IBaseActionListener actionListener, String selfUin, boolean forceRefresh, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", selfUin, "friendlist.getFriendList");
		toService.extraData.putBoolean("force_refresh", false);
		toService.actionListener = actionListener;
		toService.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}
	}

	/**
	 * Queues a troop-list fetch. The reply replaces the stored troops using a fresh timestamp.
	 */
	public void getTroopList(IBaseActionListener actionListener, String uin, boolean forceRefresh, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", uin, "friendlist.getTroopList");
		toService.actionListener = actionListener;
		toService.extraData.putBoolean("force_refresh", forceRefresh);
		toService.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}

	}

	/**
	 * Queues a discussion-list fetch. The reply is compared with the locally known discussion
	 * uins.
	 */
	public void getDiscuss(IBaseActionListener actionListener, String selfUin, boolean forceRefresh, String flowType) {
		ToServiceMsg toService = new ToServiceMsg("qqhd.service", selfUin, "QQServiceDiscussSvc.ReqGetDiscuss");
		toService.actionListener = actionListener;
		toService.extraData.putBoolean("force_refresh", forceRefresh);
		toService.extraData.putString("request_flow_type", flowType);
		try {
			serviceManager.getServiceController().sendRequest(toService);
		} catch (Exception e) {
		}
	}
}
