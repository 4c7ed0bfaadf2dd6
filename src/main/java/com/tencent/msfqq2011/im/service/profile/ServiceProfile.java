/*
 * Turns client requests for profiles, signatures, group management, group filters, avatars,
 * weather, resources and status registration into JCE UniPacket calls, and turns the replies into
 * FromServiceMsg results. A public request method or static helper stores its arguments in a
 * ToServiceMsg's extraData under fixed keys. dispatchRequest then picks a send method by
 * serviceCmd; that method validates the keys, may answer from the account's DBData, and sends an
 * encoded MAIN_SERVICE message whose listener is a ResponseDispatcher holding the original
 * request. A handle method decodes the reply, updates DBData and reports to the original listener.
 * Two in-memory maps cache troop names and memos.
 */
package com.tencent.msfqq2011.im.service.profile;

import AvatarInfo.DestUserInfo;
import AvatarInfo.GetAvatarUrlReq;
import AvatarInfo.GetAvatarUrlResp;
import AvatarInfo.UserAvatarInfo;

import KQQ.ChangeFriendNameReq;
import KQQ.ChangeFriendNameRes;
import KQQ.GroupMngReq;
import KQQ.GroupMngRes;
import KQQ.ProfFriendInfoReq;
import KQQ.ProfFriendInfoRes;
import KQQ.ProfFullUsrQryReq;
import KQQ.ProfGroupInfoReq;
import KQQ.ProfGroupInfoRes;
import KQQ.ProfIncInfoReq;
import KQQ.ProfIncInfoRes;
import KQQ.ProfRecentReq;
import KQQ.ProfRecentRes;
import KQQ.ProfSigSetReq;
import KQQ.ProfSigSetResp;
import KQQ.ProfSmpInfoRes;
import KQQ.ProfUsrFullInfoRes;
import KQQ.ProfUsrQryReq;
import KQQ.ProfVipqqInfoReq;
import KQQ.ProfVipqqInfoRes;
import KQQ.WeatherInfoReq;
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

import QQService.protocol.SvcReqRegister;
import QQService.protocol.SvcRespRegister;

import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.tencent.msfqq2011.im.DBData;
import com.tencent.msfqq2011.im.FlowActionListenerGeneral;
import com.tencent.msfqq2011.im.bean.GetSigBatchReq;
import com.tencent.msfqq2011.im.interfaces.ServiceManagerInterface;
import com.tencent.msfqq2011.im.service.ServiceGloabalController;
import com.tencent.msfqq2011.im.struct.FriendInfo;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.TroopInfo;
import com.tencent.msfqq2011.utils.MQQUtils;
import com.tencent.padqq.app.constants.AppSetting;
import com.tencent.padqq.content.Profile;
import com.tencent.padqq.utils.QLog;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.httputils.PkgTools;
import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseServiceHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Besides the network paths, the class keeps per-instance troop name and memo caches and two
 * request counters, none of them synchronized; the two account hooks at the end of the class are
 * empty, so switching accounts clears nothing held here.
 */
public class ServiceProfile extends ServiceGloabalController implements Profile
{
	private static final String TAG = "ServiceProfile";
	/**
	 * Maps a troop uin string to its name. It is filled by cacheTroopName, from
	 * handleGroupInfoResponse and from getTroopName's database fallback; nothing in this class
	 * removes entries, so a renamed troop keeps its old name here until a group-info reply
	 * overwrites it.
	 */
	private HashMap troopNameCache = new HashMap();
	/**
	 * Maps a troop uin string to its memo. It is filled the same way as troopNameCache, through
	 * cacheTroopMemo, and nothing here removes entries.
	 */
	private HashMap troopMemoCache = new HashMap();
	/**
	 * Request id stamped on packets built by sendWupRequest only; it starts at the int default 0
	 * and is post-incremented per call, so the first avatar request carries 0, the next 1, and so
	 * on.
	 */
	int requestId;
	/**
	 * Counter passed as the first WeatherInfoReq argument; encodeWeatherRequest post-increments
	 * it, so successive weather requests carry 0, 1, 2 and so on.
	 */
	private int weatherRequestId = 0;
	/**
	 * Source of the service controller, used both to send requests and to look up per-account
	 * DBData. The handle and send paths check it for null before any database work; the public
	 * request methods call through it inside a try that catches Exception.
	 */
	private ServiceManagerInterface serviceManager = null;
	
	/**
	 * Only stores the manager; the two caches start empty and both counters start at 0.
	 */
	public ServiceProfile(ServiceManagerInterface serviceManagerinterface)
	{
		serviceManager = serviceManagerinterface;
	}

	/**
	 * Builds a group-management request with groupreqtype 3, which sendGroupMngRequest routes to
	 * encodeFireGroup. The member list goes under "frie_uins", the key that encoder reads. Any
	 * exception from sendMsg is swallowed, so the caller learns of a send failure only if the
	 * listener is told elsewhere.
	 */
	public static void FireGroup(BaseServiceHelper helper, BaseActionListener listener, String selfUin, String troopUin, ArrayList memberUins)
	{
		ToServiceMsg message1 = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.GroupMngReq");
		message1.actionListener = listener;
		message1.extraData.putInt("groupreqtype", 3);
		message1.extraData.putString("troop_uin", troopUin);
		message1.extraData.putString("uin", selfUin);
		message1.extraData.putStringArrayList("frie_uins", memberUins);
		try
		{
			helper.sendMsg(message1);
			return;
		}
		catch(Exception exception)
		{
			return;
		}
	}
	
	/**
	 * Builds groupreqtype 8 for encodeInviteGroup. inviteeUins and inviteMessage are stored under
	 * "Invite_uins" and "back_msg". The encoder calls size() and getBytes() on them, so both must
	 * be non-null by the time the request is encoded.
	 */
	public static void InviteGroup(BaseServiceHelper helper, BaseActionListener listener, String selfUin, String troopUin, ArrayList inviteeUins, String inviteMessage)
	{
		ToServiceMsg message1 = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.GroupMngReq");
		message1.actionListener = listener;
		message1.extraData.putInt("groupreqtype", 8);
		message1.extraData.putString("troop_uin", troopUin);
		message1.extraData.putString("uin", selfUin);
		message1.extraData.putStringArrayList("Invite_uins", inviteeUins);
		message1.extraData.putString("back_msg", inviteMessage);
		try
		{
			helper.sendMsg(message1);
			return;
		}
		catch(Exception exception)
		{
			return;
		}
	}
	
	/**
	 * Builds groupreqtype 6, encoded by encodeMemberAgreeJoinGroup. auth and replyMessage must be
	 * non-null, because that encoder reads auth.length and replyMessage.getBytes() to size its
	 * buffer.
	 */
	public static void MemberAgreeJoinGroup(BaseServiceHelper helper, BaseActionListener listener, String selfUin, String troopUin, String requesterUin, byte auth[], String replyMessage)
	{
		ToServiceMsg message1 = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.GroupMngReq");
		message1.actionListener = listener;
		message1.extraData.putInt("groupreqtype", 6);
		message1.extraData.putString("troop_uin", troopUin);
		message1.extraData.putString("uin", selfUin);
		message1.extraData.putString("Request_uin", requesterUin);
		message1.extraData.putByteArray("Auth", auth);
		message1.extraData.putString("back_msg", replyMessage);
		try
		{
			helper.sendMsg(message1);
			return;
		}
		catch(Exception exception)
		{
			return;
		}
	}
	
	/**
	 * Builds groupreqtype 7, encoded by encodeMemberRefuseJoinGroup. It uses the same keys and the
	 * same non-null needs for auth and replyMessage as MemberAgreeJoinGroup; only the type number
	 * differs.
	 */
	public static void MemberRefuseJoinGroup(BaseServiceHelper helper, BaseActionListener listener, String selfUin, String troopUin, String requesterUin, byte auth[], String replyMessage)
	{
		ToServiceMsg message1 = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.GroupMngReq");
		message1.actionListener = listener;
		message1.extraData.putInt("groupreqtype", 7);
		message1.extraData.putString("troop_uin", troopUin);
		message1.extraData.putString("uin", selfUin);
		message1.extraData.putString("Request_uin", requesterUin);
		message1.extraData.putByteArray("Auth", auth);
		message1.extraData.putString("back_msg", replyMessage);
		try
		{
			helper.sendMsg(message1);
			return;
		}
		catch(Exception exception)
		{
			return;
		}
	}
	
	/**
	 * Builds groupreqtype 4, encoded by encodeMngerAgreeJoinGroup. It uses the requester, auth and
	 * reply-message keys shared by groupreqtypes 4 to 7.
	 */
	public static void MngerAgreeJoinGroup(BaseServiceHelper helper, BaseActionListener listener, String selfUin, String troopUin, String requesterUin, byte auth[], String replyMessage)
	{
		ToServiceMsg message1 = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.GroupMngReq");
		message1.actionListener = listener;
		message1.extraData.putInt("groupreqtype", 4);
		message1.extraData.putString("troop_uin", troopUin);
		message1.extraData.putString("uin", selfUin);
		message1.extraData.putString("Request_uin", requesterUin);
		message1.extraData.putByteArray("Auth", auth);
		message1.extraData.putString("back_msg", replyMessage);
		try
		{
			helper.sendMsg(message1);
			return;
		}
		catch(Exception exception)
		{
			return;
		}
	}
	
	/**
	 * Builds groupreqtype 5, encoded by encodeMngerRefuseJoinGroup. The fields and body layout
	 * match groupreqtype 4; only the request type written into GroupMngReq differs.
	 */
	public static void MngerRefuseJoinGroup(BaseServiceHelper helper, BaseActionListener listener, String selfUin, String troopUin, String requesterUin, byte auth[], String replyMessage)
	{
		ToServiceMsg message1 = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.GroupMngReq");
		message1.actionListener = listener;
		message1.extraData.putInt("groupreqtype", 5);
		message1.extraData.putString("troop_uin", troopUin);
		message1.extraData.putString("uin", selfUin);
		message1.extraData.putString("Request_uin", requesterUin);
		message1.extraData.putByteArray("Auth", auth);
		message1.extraData.putString("back_msg", replyMessage);
		try
		{
			helper.sendMsg(message1);
			return;
		}
		catch(Exception exception)
		{
			return;
		}
	}
	
	/**
	 * Builds groupreqtype 2 for encodeResignGroup. Only the self uin and troop uin are needed,
	 * because that body carries no list or message.
	 */
	public static void ResignGroup(BaseServiceHelper helper, BaseActionListener listener, String selfUin, String troopUin)
	{
		ToServiceMsg message1 = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.GroupMngReq");
		message1.actionListener = listener;
		message1.extraData.putInt("groupreqtype", 2);
		message1.extraData.putString("troop_uin", troopUin);
		message1.extraData.putString("uin", selfUin);
		try
		{
			helper.sendMsg(message1);
			return;
		}
		catch(Exception exception)
		{
			return;
		}
	}

	/**
	 * Decodes a UniPacket and pulls out the field named packetKey, using prototype as a type prototype. Any
	 * decode exception yields null, and callers treat null as a failed reply.
	 */
	private Object decodePacket(byte buffer[], String packetKey, Object prototype)
	{
		UniPacket uniPkt = new UniPacket(true);
		try
		{
			uniPkt.setEncodeName("utf-8");
			uniPkt.decode(buffer);
		}
		catch(RuntimeException runtimeException)
		{
			return null;
		}
		catch(Exception exception)
		{
			return null;
		}
		return uniPkt.getByClass(packetKey, prototype);
	}

	/**
	 * Decimal text of a uin taken from a reply, so 12345L gives "12345"; it is used when echoing
	 * uins back to listeners.
	 */
	private String longToString(long l)
	{
		return String.valueOf(l);
	}

	/**
	 * Sends a failed reply tagged with the request's own uin and serviceCmd, so the listener can
	 * tell which call failed. A RemoteException from the listener is ignored, and the request's
	 * actionListener must be non-null.
	 */
	private void notifyFailure(ToServiceMsg request)
	{
		FromServiceMsg fromservicemsg = new FromServiceMsg(request.uin, request.serviceCmd);
		fromservicemsg.setMsgFail();
		try
		{
			request.actionListener.onActionResult(fromservicemsg);
			return;
		}
		catch(RemoteException remoteexception)
		{
			return;
		}
	}

	/**
	 * Parses a search-group reply body. It holds two big-endian 32-bit words, troop code then
	 * troop uin, followed by tag, length and value records that fill a TroopInfo. The listener
	 * then gets that TroopInfo and the server's result byte.
	 */
	private void handleSearchGroupResult(ToServiceMsg request, GroupMngRes groupmngres)
	{
		byte body[] = groupmngres.getBody();
		TroopInfo troopinfo = new TroopInfo();
        try
        {
        // ByteBuffer.wrap reads big-endian by default, which matches how the encode methods write
        // uins with putInt.
        ByteBuffer bytebuffer = ByteBuffer.wrap(body);
        int i = bytebuffer.getInt();
        // Masking with 0xffffffffL reads the word as unsigned; for example the bytes FF FF FF FF
        // give getInt -1, which becomes 4294967295 rather than "-1".
        troopinfo.troopcode = String.valueOf(i & 0xffffffffL);
        i = bytebuffer.getInt();
        troopinfo.troopuin = String.valueOf(i & 0xffffffffL);
		// Each record is one tag byte, one length byte and then the value. The loop runs until the
		// buffer is exhausted, and a truncated record ends it through BufferUnderflowException.
		while(bytebuffer.remaining() > 0) 
		{
			// Masked with 0xff so tags above 127 compare as positive numbers instead of negative
			// bytes.
			int j = 0xff & bytebuffer.get();
			int k = bytebuffer.remaining();
			byte abyte1[];
			switch(j)
			{
			case 1:  
				// In the fixed-width cases the length byte is read into j only to step past it;
				// the value is then read at the width the case expects, here one byte.
				j = 0xff & bytebuffer.get();
				troopinfo.trooptype = 0xff & bytebuffer.get();
				break;

			case 2:  
				j = 0xff & bytebuffer.get();
				// Unsigned 32-bit value widened to long, so times past 2^31 do not come out
				// negative.
				troopinfo.troopCreateTime = 0xffffffffL & (long)bytebuffer.getInt();
				break;

			case 3: 
				j = 0xff & bytebuffer.get();
				troopinfo.dwGroupFlag = 0xffffffffL & (long)bytebuffer.getInt();
				break;

			case 4: 
				j = 0xff & bytebuffer.get();
				troopinfo.troopowneruin = String.valueOf(0xffffffffL & (long)bytebuffer.getInt());
				break;

			case 5:  
				j = 0xff & bytebuffer.get();
				troopinfo.cGroupOption = (short)(0xff & bytebuffer.get());
				break;

			case 8: 
				j = 0xff & bytebuffer.get();
				// getShort masked with 0xffff reads the count as unsigned, so the bytes 0x8000
				// give 32768 and not -32768.
				troopinfo.wMemberMax = 0xffff & (int)bytebuffer.getShort();
				break;

			case 9: 
				j = 0xff & bytebuffer.get();
				troopinfo.wMemberMax = 0xffff & (int)bytebuffer.getShort();
				break;

			case 11: 
				j = 0xff & bytebuffer.get();
				troopinfo.cGroupLevel = (short)(0xff & bytebuffer.get());
				break;

			// Variable-length text: j bytes are copied out and decoded as UTF-8. For example a
			// length byte of 6 followed by six bytes gives a six-byte troop name.
			case 13: 
				j = 0xff & bytebuffer.get();
				abyte1 = new byte[j];
				bytebuffer.get(abyte1, 0, j);
				troopinfo.troopname = PkgTools.utf8Byte2String(abyte1, 0, j);
				break;

			case 14:
				j = 0xff & bytebuffer.get();
				troopinfo.troopface = (short)(0xffff & (int)bytebuffer.getShort());
				break;

			case 16:
				j = 0xff & bytebuffer.get();
		        abyte1 = new byte[j];
		        bytebuffer.get(abyte1, 0, j);
		        troopinfo.fingertroopmemo = PkgTools.utf8Byte2String(abyte1, 0, j);
		        break;

			case 18: 
				j = 0xff & bytebuffer.get();
				troopinfo.wMemberNum = 0xffff & (int)bytebuffer.getShort();
				break;

			// Tags with no field here, including ones not listed, are skipped by reading their
			// length byte and then that many bytes, so an unknown tag does not break the parsing
			// of later records.
			case 7:
			case 10:
			case 12:
			case 15:
			case 17:
			default:
				j = 0xff & bytebuffer.get();
				abyte1 = new byte[j];
				bytebuffer.get(abyte1, 0, j);
				break;
			}
		}
        }catch(BufferUnderflowException bufferunderflowexception)
        {
        }
        // Success here means only that the reply decoded; the server's own outcome goes out
        // separately in "searchgroup_result".
        FromServiceMsg fromservicemsg = new FromServiceMsg(request.uin, request.serviceCmd);
        fromservicemsg.setMsgSuccess();
        fromservicemsg.addAttribute("TroopInfo", troopinfo);
        fromservicemsg.extraData.putByte("searchgroup_result", groupmngres.result);
        try
        {
        	request.actionListener.onActionResult(fromservicemsg);
        }
        catch (RemoteException remoteexception)
        {
        }
	}

	/**
	 * Encodes payload under the key packetKey and sends it as command serviceCmd. Every call takes a fresh requestId.
	 * The reply is handed to ResponseDispatcher together with the original request, so it can
	 * reach that request's listener.
	 */
	private void sendWupRequest(ToServiceMsg request, SendHandler sendHandler, String servantName, String funcName, String packetKey, Object payload, String serviceCmd)
	{
		// Shared helper for the avatar request; the other send methods build their packets inline
		// and set no request id.
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		// Post-increment: the packet gets the current value, and the field advances for the next
		// call.
		uniPacket.setRequestId(requestId++);
		uniPacket.setServantName(servantName);
		uniPacket.setFuncName(funcName);
		uniPacket.put(packetKey, payload);
		byte buffer[] = uniPacket.encode();
		// The encoded packet travels in a new MAIN_SERVICE message; the caller's request is kept
		// only inside the ResponseDispatcher so the reply can be matched back to it.
		ToServiceMsg wupRequest = new ToServiceMsg("MAIN_SERVICE", request.uin, serviceCmd);
		wupRequest.actionListener = new ResponseDispatcher(this, request);
		wupRequest.putWupBuffer(buffer);
		
		try
		{
			// Send exceptions are swallowed, so if sending fails the caller's listener gets no
			// callback from here.
			sendHandler.sendMsg(wupRequest);
		}
		catch(Exception exception)
		{
		}
	}

	/**
	 * Search request body is four bytes, the troop uin only. uinToLong turns an empty, non-numeric
	 * or below-10000 troop uin into 0, which is then sent as is.
	 */
	private boolean encodeSearchGroup(ToServiceMsg request, UniPacket uniPacket)
	{
		long l = uinToLong(request.extraData.getString("uin"));
		GroupMngReq groupMngReq = new GroupMngReq();
		groupMngReq.setReqType(0);
		groupMngReq.setUin(l);
		long l1 = uinToLong(request.extraData.getString("troop_uin"));
		ByteBuffer bytebuffer = ByteBuffer.allocate(4);
		// The (int) cast keeps the low 32 bits, so a uin such as 3000000000 is written as its
		// unsigned 32-bit pattern and read back the same way by the masking in
		// handleSearchGroupResult.
		bytebuffer.putInt((int)l1);
		groupMngReq.setBody(bytebuffer.array());
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
		uniPacket.setFuncName("GroupMngReq");
		uniPacket.put("GroupMngReq", groupMngReq);
		return true;
	}

	/**
	 * Builds the GetSimpleInfo packet for a list of Long uins; sendSimpleInfoRequest passes a
	 * one-element list.
	 */
	private byte[] encodeSimpleInfoRequest(ArrayList arraylist)
	{
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
		uniPacket.setFuncName("GetSimpleInfo");
		uniPacket.put("req", new ProfUsrQryReq(0, "", arraylist, 1, 1));
		return uniPacket.encode();
	}

	/**
	 * Handles the StatSvc.register reply. Success needs a decoded reply with result 0. The
	 * request's "service_flag" is copied into the reply on both paths, so the listener can tell
	 * which registration finished.
	 */
	void handleRegisterResponse(ToServiceMsg request, FromServiceMsg fromservicemsg)
	{
		SvcRespRegister svcrespregister = (SvcRespRegister)decodePacket(fromservicemsg.getWupBuffer(), "SvcRespRegister", new SvcRespRegister());
		if(svcrespregister != null && svcrespregister.result == 0)
		{
			if(serviceManager != null)
			{
				DBData dbdata = serviceManager.getServiceController().getDBData(request.getUin());
				// The server interval is multiplied by 1000 before it is stored, for example 300
				// becomes 300000. It is stored only when a DBData exists for the account.
				if(dbdata != null)
					dbdata.getMessageCache().setRegisterInterval(1000L * svcrespregister.interval);
			}
			FromServiceMsg fromservicemsg1 = new FromServiceMsg(request.uin, request.serviceCmd);
			int flag = request.extraData.getInt("service_flag");
			fromservicemsg1.extraData.putInt("service_flag", flag);
			fromservicemsg1.setMsgSuccess();
			try
			{
				request.actionListener.onActionResult(fromservicemsg1);
			}
			catch(RemoteException remoteexception)
			{
			}
		}
        else
        {
			FromServiceMsg fromservicemsg2 = new FromServiceMsg(request.uin, request.serviceCmd);
			fromservicemsg2.setMsgFail();
			int flag = request.extraData.getInt("service_flag");
			fromservicemsg2.extraData.putInt("service_flag", flag);
			try
			{
				request.actionListener.onActionResult(fromservicemsg2);
			}
			catch(RemoteException remoteexception1)
			{
			}
		}
	}

	/**
	 * Join-application body: troop uin (4 bytes), self uin (4), message length (1), then the
	 * message bytes. A null message is sent with length 0 and no text.
	 */
	private boolean encodeApplyJoinGroup(ToServiceMsg request, UniPacket uniPacket)
	{
		long l = uinToLong(request.extraData.getString("uin"));
		GroupMngReq groupMngReq = new GroupMngReq();
		groupMngReq.setReqType(1);
		groupMngReq.setUin(l);
		long l1 = uinToLong(request.extraData.getString("troop_uin"));
		String joinMessage = request.extraData.getString("back_msg");
		// String.getBytes() uses the platform default charset, so j counts encoded bytes, not
		// characters.
		int j = 0;
		if(joinMessage != null)
			j = joinMessage.getBytes().length;
		// Worked size: with the message "hi", j is 2 and the buffer is 9 + 2 = 11 bytes, that is 4
		// + 4 + 1 + 2.
		ByteBuffer bytebuffer = ByteBuffer.allocate(j + 9);
		bytebuffer.putInt((int)l1);
		bytebuffer.putInt((int)l);
		bytebuffer.put((byte)j);
		if(j != 0)
			bytebuffer.put(joinMessage.getBytes());
		groupMngReq.setBody(bytebuffer.array());
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
		uniPacket.setFuncName("GroupMngReq");
		uniPacket.put("GroupMngReq", groupMngReq);
		return true;
	}

	/**
	 * Sends StatSvc.register. It fails at once through notifyFailure when "uin" does not parse to
	 * a uin of at least 10000.
	 */
	private void sendRegisterRequest(ToServiceMsg request, SendHandler sendhandler)
	{
		String uin = request.extraData.getString("uin");
		int i = request.extraData.getInt("status");
		long l = uinToLong(uin);
		
		if(l == 0L)
		{
			notifyFailure(request);
			return;
		}

		SvcReqRegister svcreqregister = new SvcReqRegister();
		svcreqregister.uin = l;
		svcreqregister.onlineFlag = 1L;

		// A status of 0 sends onlineFlag 0; any other status sends onlineFlag 1. The status itself
		// is sent unchanged next to the flag.
		if(i == 0)
			svcreqregister.onlineFlag = 0L;
		svcreqregister.mode = 0;
		svcreqregister.status = i;
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("StatSvc");
		uniPacket.setFuncName("SvcReqRegister");
		uniPacket.put("SvcReqRegister", svcreqregister);
		byte buffer[] = uniPacket.encode();
		ToServiceMsg toservicemsg1 = new ToServiceMsg("MAIN_SERVICE", request.uin, "StatSvc.register");
		toservicemsg1.actionListener = new ResponseDispatcher(this, request);
		toservicemsg1.putWupBuffer(buffer);
		try
		{
			sendhandler.sendMsg(toservicemsg1);
		}
		catch(Exception exception1)
		{
		}
	}

	/**
	 * Fetches one friend's info. Unless "force_refresh" is set, a FriendInfo already in DBData
	 * answers the call and no network request is made.
	 */
	private void sendFriendInfoRequest(ToServiceMsg request, SendHandler sendhandler)
	{
		boolean flag = request.extraData.getBoolean("force_refresh");
		String uin = request.extraData.getString("uin");
		String friendUin = request.extraData.getString("friend_uin");
		short aword0[] = request.extraData.getShortArray("fieldidlist");
		
		if(uinToLong(uin) == 0L)
		{
			notifyFailure(request);
			return;
		}
		
		// getBoolean returns false when the key is missing, so a request without "force_refresh"
		// tries the cache first.
		if(!flag)
		{
			FriendInfo friendInfo = null;
			if(serviceManager != null)
			{
				DBData dbData = serviceManager.getServiceController().getDBData(request.uin);
				if(dbData != null)
					friendInfo = dbData.getFriendInfo(friendUin);
			}
			
			if(friendInfo != null)
			{
				FromServiceMsg fromservicemsg = new FromServiceMsg(request.uin, request.serviceCmd);
				fromservicemsg.setMsgSuccess();
				fromservicemsg.addAttribute("FriendInfo", friendInfo);
				try
				{
					request.actionListener.onActionResult(fromservicemsg);
					// Returning here, including after a RemoteException, keeps the cached answer
					// from being followed by a network request.
					return;
				}
				catch(RemoteException remoteexception)
				{
					return;
				}
			}
		}
		
		ProfFriendInfoReq friendinforeq = new ProfFriendInfoReq();
		friendinforeq.reqType = 0;
		friendinforeq.friendUin = uinToLong(friendUin);
		friendinforeq.fieldIds = new ArrayList();
		// "fieldidlist" is read with no null check, so callers must always supply a field-id
		// array, even an empty one.
		for(int i = 0; i < aword0.length; i++)
            friendinforeq.fieldIds.add(Short.valueOf(aword0[i]));
		
        UniPacket uniPacket = new UniPacket(true);
        uniPacket.setEncodeName("utf-8");
        uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
        uniPacket.setFuncName("FriendInfoReq");
        uniPacket.put("req", friendinforeq);

        byte buffer[] = uniPacket.encode();
        ToServiceMsg toservicemsg1 = new ToServiceMsg("MAIN_SERVICE", request.uin, "ProfileService.getFriendInfoReq");
        toservicemsg1.actionListener = new ResponseDispatcher(this, request);
        toservicemsg1.putWupBuffer(buffer);
        
        try
        {
        	sendhandler.sendMsg(toservicemsg1);
        }
        catch(Exception exception1)
        {
        }
	}

    /**
     * Failure covers both a reply that does not decode and a non-zero result. On success the reply
     * is saved through DBData, and the saved FriendInfo is what the listener receives.
     */
    void handleFriendInfoResponse(ToServiceMsg request, FromServiceMsg fromservicemsg)
    {
        ProfFriendInfoRes proffriendinfores = (ProfFriendInfoRes)decodePacket(fromservicemsg.getWupBuffer(), "res", new ProfFriendInfoRes());
        
        if(proffriendinfores == null || proffriendinfores.result != 0)
        {
            notifyFailure(request);
            return;
        }
        
        FriendInfo friendInfo = null;
        if(serviceManager != null)
        {
            DBData dbData = serviceManager.getServiceController().getDBData(request.uin);
            if(dbData != null)
                friendInfo = dbData.saveProfileFriendInfo(proffriendinfores);
        }
        FromServiceMsg fromservicemsg1 = new FromServiceMsg(request.uin, request.serviceCmd);
        fromservicemsg1.setMsgSuccess();
        // If there is no serviceManager or DBData, friendInfo stays null and the reply still
        // reports success, with a null "FriendInfo" attribute.
        fromservicemsg1.addAttribute("FriendInfo", friendInfo);
        try
        {
            request.actionListener.onActionResult(fromservicemsg1);
            return;
        }
        catch(RemoteException remoteexception)
        {
            return;
        }
    }

	/**
	 * Resign body is eight bytes. Unlike the other group encoders, the self uin comes before the
	 * troop uin here.
	 */
	private boolean encodeResignGroup(ToServiceMsg request, UniPacket uniPacket)
	{
		long l = uinToLong(request.extraData.getString("uin"));
		GroupMngReq groupMngReq = new GroupMngReq();
		groupMngReq.setReqType(2);
		groupMngReq.setUin(l);
		long l1 = uinToLong(request.extraData.getString("troop_uin"));
		ByteBuffer bytebuffer = ByteBuffer.allocate(8);
		bytebuffer.putInt((int)l);
		bytebuffer.putInt((int)l1);
		groupMngReq.setBody(bytebuffer.array());
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
		uniPacket.setFuncName("GroupMngReq");
		uniPacket.put("GroupMngReq", groupMngReq);
		return true;
	}

	/**
	 * Builds a GetWeatherInfo packet for the given city; dispatchRequest has already turned a null
	 * city into "".
	 */
	private byte[] encodeWeatherRequest(String city)
	{
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
		uniPacket.setFuncName("GetWeatherInfo");
		uniPacket.put("req", new WeatherInfoReq(weatherRequestId++, "", city));
		return uniPacket.encode();
	}

	/**
	 * Parses a uin string, returning 0 for null, empty, non-numeric or too-small input. Callers
	 * treat 0 as invalid. Examples: "12345" gives 12345, "9999" gives 0 because it is below 10000,
	 * "abc" gives 0, and null gives 0.
	 */
	private long uinToLong(String uin)
	{
		long l = 0L;
		if(uin != null && uin.length() > 0)
			try
			{
				long l1 = Long.parseLong(uin);
				if(l1 >= 10000L)
					l = l1;
				return l;
			}
			catch(NumberFormatException numberformatexception)
			{
				return 0L;
			}
		return l;
	}

	/**
	 * Fetches troop info. Like sendFriendInfoRequest, it answers from DBData when "force_refresh"
	 * is false and a cached TroopInfo exists.
	 */
	private void sendGroupInfoRequest(ToServiceMsg request, SendHandler sendhandler)
	{
		boolean flag = request.extraData.getBoolean("force_refresh");
		String uin = request.extraData.getString("uin");
		String troopUin = request.extraData.getString("troop_uin");
		
		if(uinToLong(uin) == 0L)
		{
			notifyFailure(request);
			return;
		}
		
		if(!flag)
		{
			Object troopInfo = null;
			if(serviceManager != null)
			{
				DBData dbData = serviceManager.getServiceController().getDBData(request.uin);
				if(dbData != null)
					troopInfo = dbData.getTroopInfo(troopUin);
			}
			
			if(troopInfo != null)
			{
				FromServiceMsg fromservicemsg = new FromServiceMsg(request.uin, request.serviceCmd);
				fromservicemsg.setMsgSuccess();
				fromservicemsg.addAttribute("TroopInfo", troopInfo);
				try
				{
					request.actionListener.onActionResult(fromservicemsg);
					return;
				}
				catch(RemoteException remoteexception)
				{
					return;
				}
			}
		}

		// An invalid troop uin becomes 0 here and is still sent, because only the self uin was
		// checked above.
		ProfGroupInfoReq profilegroupinforeq = new ProfGroupInfoReq();
		profilegroupinforeq.troopUin = uinToLong(troopUin);
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
		uniPacket.setFuncName("GroupInfoReq");
		uniPacket.put("req", profilegroupinforeq);
		
		byte buffer[] = uniPacket.encode();
		ToServiceMsg toservicemsg1 = new ToServiceMsg("MAIN_SERVICE", request.uin, "ProfileService.getGroupInfoReq");
		toservicemsg1.actionListener = new ResponseDispatcher(this, request);
		toservicemsg1.putWupBuffer(buffer);
		try
		{
			sendhandler.sendMsg(toservicemsg1);
			return;
		}
		catch(Exception exception1)
		{
		}
	}

	/**
	 * Only a reply that fails to decode counts as failure. A decoded reply with a non-zero result
	 * still goes out as success, with "actionResult" carrying the server result for the listener
	 * to check.
	 */
	void handleGroupInfoResponse(ToServiceMsg request, FromServiceMsg fromservicemsg)
	{
		ProfGroupInfoRes profilegroupinfores = (ProfGroupInfoRes)decodePacket(fromservicemsg.getWupBuffer(), "res", new ProfGroupInfoRes());
		if(profilegroupinfores == null)
		{
			notifyFailure(request);
			return;
		}
		
		Object troopInfo = null;
		boolean flag = false;
		// On result 0 the troop is saved, and its name and memo enter the in-memory caches.
		if(serviceManager != null && profilegroupinfores.result == 0)
		{
			DBData dbData = serviceManager.getServiceController().getDBData(request.uin);
			if(dbData != null)
			{
				// Checked before saveTroopInfo runs, so "refreshTroopList" is true only when the
				// group code had no self-info before this reply, which tells the listener that the
				// troop list gained an entry.
				flag = dbData.getTroopSelfInfoByCode(String.valueOf(profilegroupinfores.groupCode)) == null;
				troopInfo = dbData.saveTroopInfo(profilegroupinfores);
				if(troopInfo != null)
				{
					cacheTroopName(((TroopInfo) (troopInfo)).troopuin, ((TroopInfo) (troopInfo)).troopname);
					cacheTroopMemo(((TroopInfo) (troopInfo)).troopuin, ((TroopInfo) (troopInfo)).troopmemo);
				}
			}
		}
		else if(serviceManager != null && profilegroupinfores.result != 0)
		{
			DBData dbData = serviceManager.getServiceController().getDBData(request.uin);
			String troopUin = request.extraData.getString("troop_uin");
			if(dbData != null && troopUin != null)
				dbData.removeTroopCache(troopUin);
		}
		FromServiceMsg fromservicemsg1 = new FromServiceMsg(request.uin, request.serviceCmd);
		fromservicemsg1.setMsgSuccess();
		if(troopInfo != null)
		{
			fromservicemsg1.addAttribute("TroopInfo", troopInfo);
			fromservicemsg1.extraData.putString("troopuin", ((TroopInfo) (troopInfo)).troopuin);
		}
		fromservicemsg1.extraData.putBoolean("refreshTroopList", flag);
		fromservicemsg1.extraData.putByte("actionResult", profilegroupinfores.result);
		try
		{
			request.actionListener.onActionResult(fromservicemsg1);
			return;
		}
		catch(RemoteException remoteexception)
		{
		}
	}

	/**
	 * Invite body: troop uin (4), self uin (4), invitee count as a short (2), four bytes per
	 * invitee, message length (1), then the message bytes. Both the invitee list and the message
	 * must be non-null.
	 */
	private boolean encodeInviteGroup(ToServiceMsg request, UniPacket uniPacket)
	{
		long l = uinToLong(request.extraData.getString("uin"));
		GroupMngReq groupMngReq = new GroupMngReq();
		groupMngReq.setReqType(8);
		groupMngReq.setUin(l);
		long l1 = uinToLong(request.extraData.getString("troop_uin"));
		ArrayList arraylist = request.extraData.getStringArrayList("Invite_uins");
		String inviteMessage = request.extraData.getString("back_msg");
		// Worked size: two invitees and the 3-byte message "hey" give 10 + 1 + 2*4 + 3 = 22 bytes,
		// that is 4 + 4 + 2 + 8 + 1 + 3.
		ByteBuffer bytebuffer = ByteBuffer.allocate(10 + 1 + arraylist.size() * 4 + inviteMessage.getBytes().length);
		bytebuffer.putInt((int)l1);
		bytebuffer.putInt((int)l);
		bytebuffer.putShort((short)arraylist.size());
		String inviteeUin;
		// Each iteration first assigns inviteeUin in the body and then writes it in the update
		// clause, so every invitee is written in list order. An invalid uin is written as 0.
		for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); bytebuffer.putInt((int)uinToLong(inviteeUin)))
			inviteeUin = (String)iterator.next();
		bytebuffer.put((byte)inviteMessage.getBytes().length);
		bytebuffer.put(inviteMessage.getBytes());
		groupMngReq.setBody(bytebuffer.array());
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
		uniPacket.setFuncName("GroupMngReq");
		uniPacket.put("GroupMngReq", groupMngReq);
		return true;
	}

	/**
	 * Reports only the level from the decoded reply; the reply's result field is not checked, so
	 * any reply that decodes counts as success.
	 */
	void handleVipqqInfoResponse(ToServiceMsg request, FromServiceMsg fromservicemsg)
	{
		ProfVipqqInfoRes profVipqqInfoRes = (ProfVipqqInfoRes)decodePacket(fromservicemsg.getWupBuffer(), "res", new ProfVipqqInfoRes());
		
		if(profVipqqInfoRes == null)
		{
			notifyFailure(request);
			return;
		}
		
		FromServiceMsg fromMsg = new FromServiceMsg(request.uin, request.serviceCmd);
		fromMsg.setMsgSuccess();
		fromMsg.extraData.putShort("level", profVipqqInfoRes.level);

		try
		{
			request.actionListener.onActionResult(fromMsg);
		}
		catch(RemoteException remoteexception)
		{
		}
	}

	/**
	 * Fire body: troop uin (4), self uin (4), then four bytes per member. There is no count field,
	 * so the receiver works out the count from the body length; three members give 8 + 12 = 20
	 * bytes.
	 */
	private boolean encodeFireGroup(ToServiceMsg request, UniPacket uniPacket)
	{
		long l = uinToLong(request.extraData.getString("uin"));
		GroupMngReq groupMngReq = new GroupMngReq();
		groupMngReq.setReqType(3);
		groupMngReq.setUin(l);
		long l1 = uinToLong(request.extraData.getString("troop_uin"));
		ArrayList arraylist = request.extraData.getStringArrayList("frie_uins");
		ByteBuffer bytebuffer = ByteBuffer.allocate(8 + arraylist.size() * 4);
		bytebuffer.putInt((int)l1);
		bytebuffer.putInt((int)l);
		String memberUin;
		for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); bytebuffer.putInt((int)uinToLong(memberUin)))
			memberUin = (String)iterator.next();

		groupMngReq.setBody(bytebuffer.array());
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
		uniPacket.setFuncName("GroupMngReq");
		uniPacket.put("GroupMngReq", groupMngReq);
		return true;
	}

	/**
	 * Builds one DestUserInfo per uin from six parallel arrays and sends it through
	 * sendWupRequest. If any array is missing, the method returns without sending anything or
	 * calling the listener.
	 */
	private void sendAvatarUrlRequest(ToServiceMsg request, SendHandler sendhandler)
	{
		String selfUin = request.uin;
		byte userTypes[] = request.extraData.getByteArray("userType");
		byte imageTypes[] = request.extraData.getByteArray("getImageType");
		byte systemAvatarFlags[] = request.extraData.getByteArray("ifGetSystemAvatarUrl");
		byte sysHeadTypes[] = request.extraData.getByteArray("sysHeadType");
		short systemHeadIds[] = request.extraData.getShortArray("systemHeadID");
		ArrayList arraylist = request.extraData.getStringArrayList("uinList");
		if(userTypes == null || imageTypes == null || systemAvatarFlags == null || sysHeadTypes == null || systemHeadIds == null || arraylist == null)
			return;
		// Uses the shortest input so every index is in range. For example, arrays of length 3, 3,
		// 3, 3 and 2 with three uins give i = 2, and the third uin is dropped.
		int i = userTypes.length;
		i = Math.min(i, imageTypes.length);
		i = Math.min(i, systemAvatarFlags.length);
		i = Math.min(i, sysHeadTypes.length);
		i = Math.min(i, systemHeadIds.length);
		i = Math.min(i, arraylist.size());
		ArrayList arraylist1 = new ArrayList();
		for(int j = 0; j < i; j++)
		{
			// The uin strings must be plain decimal numbers: Long.valueOf throws
			// NumberFormatException otherwise, and nothing in this method catches it. uinToLong is
			// not used here, so small uins are sent unchanged.
			long l = Long.valueOf((String)arraylist.get(j)).longValue();
			arraylist1.add(new DestUserInfo(userTypes[j], l, imageTypes[j], systemAvatarFlags[j], sysHeadTypes[j], systemHeadIds[j]));
		}

		// request.uin is parsed the same way, so it must also be numeric.
		sendWupRequest(request, sendhandler, "AvatarInfoSvr", "GetAvatarUrlReq", "GetAvatarUrlReq", new GetAvatarUrlReq(Long.valueOf(selfUin).longValue(), arraylist1), "AvatarInfoSvr.GetAvatarUrlReq");
	}

	/**
	 * Asks for the account's VIP level. The same "uin" must pass uinToLong or the call fails at
	 * once.
	 */
	private void sendVipqqInfoRequest(ToServiceMsg request, SendHandler sendhandler)
	{
		long l = uinToLong(request.extraData.getString("uin"));

		if(l == 0L)
		{
			notifyFailure(request);
			return;
		}

		ProfVipqqInfoReq profVipqqInfoReq = new ProfVipqqInfoReq();
		profVipqqInfoReq.uin = l;
		profVipqqInfoReq.reqType = 1;
		profVipqqInfoReq.reqVersion = 1;
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
		uniPacket.setFuncName("ProfVipqqInfo");
		uniPacket.put("req", profVipqqInfoReq);

		byte buffer[] = uniPacket.encode();

		ToServiceMsg toservicemsg1 = new ToServiceMsg("MAIN_SERVICE", request.uin, "ProfileService.ProfVipqqInfo");
		toservicemsg1.actionListener = new ResponseDispatcher(this, request);
		toservicemsg1.putWupBuffer(buffer);
		try
		{
			sendhandler.sendMsg(toservicemsg1);
		}
		catch(Exception exception1)
		{
		}
	}

	/**
	 * Reports level, online time and remaining time from the decoded reply; like the VIP handler,
	 * it does not check a result field.
	 */
	void handleIncInfoResponse(ToServiceMsg request, FromServiceMsg fromservicemsg)
	{
		ProfIncInfoRes profIncInfoRes = (ProfIncInfoRes)decodePacket(fromservicemsg.getWupBuffer(), "res", new ProfIncInfoRes());
		
		if(profIncInfoRes == null)
		{
			notifyFailure(request);
			return;
		}
		FromServiceMsg fromMsg = new FromServiceMsg(request.uin, request.serviceCmd);
		fromMsg.setMsgSuccess();
		fromMsg.extraData.putShort("level", profIncInfoRes.level);
		fromMsg.extraData.putInt("online_time", profIncInfoRes.onlineTime);
		fromMsg.extraData.putInt("remain_time", profIncInfoRes.remainTime);
		try
		{
			request.actionListener.onActionResult(fromMsg);
		}
		catch(RemoteException remoteexception)
		{
		}
	}

	/**
	 * Body layout shared by groupreqtypes 4 to 7: troop uin (4), requester uin (4), auth length as
	 * a short (2), auth bytes, reply length (1), then the reply bytes. auth and back_msg must both
	 * be non-null.
	 */
	private boolean encodeMngerAgreeJoinGroup(ToServiceMsg request, UniPacket uniPacket)
	{
		long l = uinToLong(request.extraData.getString("uin"));
		GroupMngReq groupMngReq = new GroupMngReq();
		groupMngReq.setReqType(4);
		groupMngReq.setUin(l);
		long l1 = uinToLong(request.extraData.getString("troop_uin"));
		long l2 = uinToLong(request.extraData.getString("Request_uin"));
		byte auth[] = request.extraData.getByteArray("Auth");
		String replyMessage = request.extraData.getString("back_msg");
		// Worked size: 16 auth bytes and the 2-byte reply "ok" give 10 + 1 + 16 + 2 = 29 bytes,
		// that is 4 + 4 + 2 + 16 + 1 + 2.
		ByteBuffer bytebuffer = ByteBuffer.allocate(10 + 1 + auth.length + replyMessage.getBytes().length);
		bytebuffer.putInt((int)l1);
		bytebuffer.putInt((int)l2);
		bytebuffer.putShort((short)auth.length);
		bytebuffer.put(auth);
		bytebuffer.put((byte)replyMessage.getBytes().length);
		bytebuffer.put(replyMessage.getBytes());
		groupMngReq.setBody(bytebuffer.array());
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
		uniPacket.setFuncName("GroupMngReq");
		uniPacket.put("GroupMngReq", groupMngReq);
		return true;
	}

	/**
	 * Asks the server for incremental profile info about the validated "uin". A uin that uinToLong
	 * maps to 0 fails at once through notifyFailure.
	 */
	private void sendIncInfoRequest(ToServiceMsg request, SendHandler sendhandler)
	{
		String uin = request.extraData.getString("uin");
		long l = uinToLong(uin);

		if(l == 0L)
		{
			notifyFailure(request);
			return;
		}

		ProfIncInfoReq profileincinfoReq = new ProfIncInfoReq();
		profileincinfoReq.uin = l;
		profileincinfoReq.reqType = 1;
		profileincinfoReq.reqVersion = 1;
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
        uniPacket.setFuncName("GetProfIncInfo");
        uniPacket.put("req", profileincinfoReq);

		byte buffer[] = uniPacket.encode();

        ToServiceMsg toservicemsg1 = new ToServiceMsg("MAIN_SERVICE", request.uin, "ProfileService.GetProfIncInfo");
		toservicemsg1.actionListener = new ResponseDispatcher(this, request);
		toservicemsg1.putWupBuffer(buffer);
		try
		{
			sendhandler.sendMsg(toservicemsg1);
		}
		catch(Exception exception1)
		{
		}
	}

	/**
	 * Saves the decoded full info through DBData, passing along the request's extras. It then
	 * forwards the original reply buffer so the listener can decode the full structure itself.
	 */
	void handleFullUserInfoResponse(ToServiceMsg request, FromServiceMsg fromservicemsg)
	{
		ProfUsrFullInfoRes proffullusrinfores = (ProfUsrFullInfoRes)decodePacket(fromservicemsg.getWupBuffer(), "res", new ProfUsrFullInfoRes());
		if(proffullusrinfores == null)
		{
			notifyFailure(request);
			return;
		}
		if(serviceManager != null)
		{
			DBData dbData = serviceManager.getServiceController().getDBData(request.uin);
			if(dbData != null)
				dbData.saveUserFullInfo(proffullusrinfores, request.extraData);
		}
		FromServiceMsg fromservicemsg1 = new FromServiceMsg(request.uin, request.serviceCmd);
		fromservicemsg1.setMsgSuccess();
		fromservicemsg1.putWupBuffer(fromservicemsg.getWupBuffer());
		try
		{
			request.actionListener.onActionResult(fromservicemsg1);
			return;
		}
		catch(RemoteException remoteexception)
		{
			return;
		}
	}

	private boolean encodeMngerRefuseJoinGroup(ToServiceMsg request, UniPacket uniPacket)
	{
		long l = uinToLong(request.extraData.getString("uin"));
		GroupMngReq groupMngReq = new GroupMngReq();
		groupMngReq.setReqType(5);
		groupMngReq.setUin(l);
		long l1 = uinToLong(request.extraData.getString("troop_uin"));
		long l2 = uinToLong(request.extraData.getString("Request_uin"));
		byte auth[] = request.extraData.getByteArray("Auth");
		String replyMessage = request.extraData.getString("back_msg");
		ByteBuffer bytebuffer = ByteBuffer.allocate(10 + 1 + auth.length + replyMessage.getBytes().length);
		bytebuffer.putInt((int)l1);
		bytebuffer.putInt((int)l2);
		bytebuffer.putShort((short)auth.length);
		bytebuffer.put(auth);
		bytebuffer.put((byte)replyMessage.getBytes().length);
		bytebuffer.put(replyMessage.getBytes());
		groupMngReq.setBody(bytebuffer.array());
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
		uniPacket.setFuncName("GroupMngReq");
		uniPacket.put("GroupMngReq", groupMngReq);
		return true;
	}

	/**
	 * Requests the full profile of exactly one user. Both the self "uin" and the single entry of
	 * "array_uin" must pass uinToLong, otherwise the listener gets a failure.
	 */
	private void sendFullUserInfoRequest(ToServiceMsg request, SendHandler sendhandler)
	{
		ArrayList arraylist = new ArrayList();
		boolean flag = request.extraData.getBoolean("force_refresh");
		String as[] = request.extraData.getStringArray("array_uin");
		long l = uinToLong(request.extraData.getString("uin"));
		// A null array or one with more or fewer than one entry is refused. For example,
		// {"12345","67890"} fails here even though both uins are valid.
		if(l == 0L || as == null || as.length != 1)
		{
			notifyFailure(request);
			return;
		}

		long l1 = uinToLong(as[0]);
		if(l1 == 0L)
		{
			notifyFailure(request);
			return;
		}
		
		arraylist.add(Long.valueOf(l1));
		
		// When not forced, a Friends record cached for the target uin is sent to the listener as
		// the Parcelable "res".
		if(!flag)
		{
			Friends friends = null;
			if(serviceManager != null)
			{
				DBData dbData = serviceManager.getServiceController().getDBData(request.uin);
				if(dbData != null)
            		friends = dbData.getFriends(as[0]);
			}
			
			if(friends != null)
			{
				FromServiceMsg fromMsg = new FromServiceMsg(request.uin, request.serviceCmd);
				fromMsg.setMsgSuccess();
				fromMsg.extraData.putParcelable("res", friends);
				try
				{
					request.actionListener.onActionResult(fromMsg);
				}
				catch(RemoteException remoteexception)
				{
				}
            }
		}
		
		// The target uin list holds the single parsed uin, and the self uin travels as a separate
		// field.
		ProfFullUsrQryReq profFullUsrQryReq = new ProfFullUsrQryReq(0, "", l, arraylist, 1, 1);
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
		uniPacket.setFuncName("GetSglUsrFullInfo");
		uniPacket.put("req", profFullUsrQryReq);
		byte buffer[] = uniPacket.encode();
		ToServiceMsg toservicemsg1 = new ToServiceMsg("MAIN_SERVICE", request.uin, "ProfileService.GetSglUsrFullInfo");
		toservicemsg1.actionListener = new ResponseDispatcher(this, request);
		toservicemsg1.putWupBuffer(buffer);
		try
		{
			sendhandler.sendMsg(toservicemsg1);
		}
		catch(Exception exception1)
		{
               QLog.e(TAG, "ProfileContants.CMD_SETSIGNATURE");
		}
	}

	/**
	 * Handles the set-signature reply, whose map goes from uin to a per-uin result code. A zero
	 * code counts as success and stores the new signature locally for that uin.
	 */
	void handleSignatureSetResponse(ToServiceMsg request, FromServiceMsg fromservicemsg)
	{
		long l = 0L;
		long l1 = 0L;
		// The reply uses the key "res1", not the "res" used by the other profile replies.
		ProfSigSetResp profSigSetResp = (ProfSigSetResp)decodePacket(fromservicemsg.getWupBuffer(), "res1", new ProfSigSetResp());
		Map map = profSigSetResp == null ? null : profSigSetResp.resultMap;
		if(map == null)
		{
			notifyFailure(request);
			return;
        }
        
        // only the first entry of the result map is considered
        Iterator iterator = map.entrySet().iterator();
        if(iterator.hasNext())
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            l1 = ((Long)entry.getKey()).longValue();
            // The map value is an Integer result code widened to long; any non-zero value, such as
            // 1, marks the reply failed.
            l = ((Integer)entry.getValue()).intValue();
        }

        FromServiceMsg fromservicemsg1 = new FromServiceMsg(request.uin, request.serviceCmd);
        if(l != 0L)
        {
            fromservicemsg1.setMsgFail();
        }
        else
        {
            fromservicemsg1.setMsgSuccess();
            String signature = request.extraData.getString("sig_value");
            if(signature != null && serviceManager != null)
            {
                DBData dbData = serviceManager.getServiceController().getDBData(request.uin);
                if(dbData != null)
                dbData.saveFriendMores(java.util.Collections.singletonMap(longToString(l1), signature));
            }
        }

	// When the result map is empty, l1 stays 0, so "uin" is sent as "0" while l stays 0 and the
	// reply counts as success.
	fromservicemsg1.extraData.putString("uin", longToString(l1));
        fromservicemsg1.extraData.putString("signature", request.extraData.getString("sig_value"));
        try
        {
            request.actionListener.onActionResult(fromservicemsg1);
            return;
        }
        catch(RemoteException remoteexception)
        {
            return;
        }
	}

	/**
	 * Same layout and sizing as encodeMngerAgreeJoinGroup; only the request type written into
	 * GroupMngReq differs.
	 */
	private boolean encodeMemberAgreeJoinGroup(ToServiceMsg request, UniPacket uniPacket)
	{
		long l = uinToLong(request.extraData.getString("uin"));
		QQLog.d("troopmng", "handleMemberAgreeJoinGroup enter");
		GroupMngReq groupMngReq = new GroupMngReq();
		groupMngReq.setReqType(6);
		groupMngReq.setUin(l);
		long l1 = uinToLong(request.extraData.getString("troop_uin"));
		long l2 = uinToLong(request.extraData.getString("Request_uin"));
		byte auth[] = request.extraData.getByteArray("Auth");
		String replyMessage = request.extraData.getString("back_msg");
		ByteBuffer bytebuffer = ByteBuffer.allocate(10 + 1 + auth.length + replyMessage.getBytes().length);
		bytebuffer.putInt((int)l1);
		bytebuffer.putInt((int)l2);
		bytebuffer.putShort((short)auth.length);
		bytebuffer.put(auth);
		bytebuffer.put((byte)replyMessage.getBytes().length);
		bytebuffer.put(replyMessage.getBytes());
		groupMngReq.setBody(bytebuffer.array());
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
		uniPacket.setFuncName("GroupMngReq");
		uniPacket.put("GroupMngReq", groupMngReq);
		return true;
	}

	/**
	 * Sets the user's own signature. The signature is not stored locally here;
	 * handleSignatureSetResponse stores it only after the server reports success.
	 */
	private void sendSignatureSetRequest(ToServiceMsg request, SendHandler sendhandler)
	{
		String uin = request.extraData.getString("uin");
		long l = uinToLong(uin);

		if(l == 0L)
		{
			notifyFailure(request);
			return;
		}

		String signature = request.extraData.getString("sig_value");
		ProfSigSetReq profileSigSetRequest = new ProfSigSetReq(0, "", l, signature, 1);
		// The app id is set after construction, overriding whatever the constructor left in that
		// field.
		profileSigSetRequest.appId = AppSetting.APP_ID;
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
		uniPacket.setFuncName("SetSignature");
		uniPacket.put("req", profileSigSetRequest);
		byte buffer[] = uniPacket.encode();
		ToServiceMsg toservicemsg1 = new ToServiceMsg("MAIN_SERVICE", request.uin, "ProfileService.SetSignature");
		toservicemsg1.actionListener = new ResponseDispatcher(this, request);
		toservicemsg1.putWupBuffer(buffer);
		try
		{
			sendhandler.sendMsg(toservicemsg1);
		}
		catch(Exception exception1)
		{
			QLog.e(TAG, "ProfileContants.CMD_SETSIGNATURE");
        }
	}

	/**
	 * Reports success or failure from the reply's result. The target uin and new name are echoed
	 * from the request so the listener can update its display without keeping state.
	 */
	void handleChangeFriendNameResponse(ToServiceMsg request, FromServiceMsg fromservicemsg)
	{
		ChangeFriendNameRes changefriendnameres = (ChangeFriendNameRes)decodePacket(fromservicemsg.getWupBuffer(), "res", new ChangeFriendNameRes());
		
		if(changefriendnameres == null)
		{
			notifyFailure(request);
			return;
		}
		
		FromServiceMsg fromservicemsg1 = new FromServiceMsg(request.uin, request.serviceCmd);
		if(changefriendnameres.result != 0)
		{
			fromservicemsg1.setMsgFail();
        }
        else
        {
			fromservicemsg1.setMsgSuccess();
        }
        
        fromservicemsg1.extraData.putString("uin", request.extraData.getString("uin"));
        fromservicemsg1.extraData.putString("com_value", request.extraData.getString("com_value"));
        try
        {
            request.actionListener.onActionResult(fromservicemsg1);
            return;
        }
        catch(RemoteException remoteexception)
        {
            return;
        }
	}

	/**
	 * Same layout as the other auth-carrying group replies (groupreqtypes 4 to 7), written with
	 * request type 7.
	 */
	private boolean encodeMemberRefuseJoinGroup(ToServiceMsg request, UniPacket uniPacket)
	{
		long l = uinToLong(request.extraData.getString("uin"));
		GroupMngReq groupMngReq = new GroupMngReq();
		groupMngReq.setReqType(7);
		groupMngReq.setUin(l);
		long l1 = uinToLong(request.extraData.getString("troop_uin"));
		long l2 = uinToLong(request.extraData.getString("Request_uin"));
		byte auth[] = request.extraData.getByteArray("Auth");
		String replyMessage = request.extraData.getString("back_msg");
		ByteBuffer bytebuffer = ByteBuffer.allocate(10 + 1 + auth.length + replyMessage.getBytes().length);
		bytebuffer.putInt((int)l1);
		bytebuffer.putInt((int)l2);
		bytebuffer.putShort((short)auth.length);
		bytebuffer.put(auth);
		bytebuffer.put((byte)replyMessage.getBytes().length);
		bytebuffer.put(replyMessage.getBytes());
		groupMngReq.setBody(bytebuffer.array());
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
		uniPacket.setFuncName("GroupMngReq");
		uniPacket.put("GroupMngReq", groupMngReq);
		return true;
	}

	/**
	 * Requests one resource package by name and version. Unlike most send paths, there is no uin
	 * check, so it is sent whatever request.uin holds.
	 */
	private void sendResourceRequest(ToServiceMsg request, SendHandler sendhandler)
	{
		String packageName = request.extraData.getString("pkgName");
		// getLong returns 0 when "version" is absent, so a request without a version asks as if
		// for version 0.
		long l = request.extraData.getLong("version");
		ArrayList arraylist = new ArrayList();
		GetResourceReqInfo getresourcereqinfo = new GetResourceReqInfo();
		getresourcereqinfo.resId = 0L;
		getresourcereqinfo.pkgName = packageName;
		getresourcereqinfo.version = l;
		getresourcereqinfo.resType = 3;
		getresourcereqinfo.subType = 0;
		getresourcereqinfo.reqType = 1;
		arraylist.add(getresourcereqinfo);
		GetResourceReq getresourcereq = new GetResourceReq();
		getresourcereq.infoList = arraylist;
		getresourcereq.reqType = 1;
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("ConfigServantObj");
		uniPacket.setFuncName("GetResourceReq");
		uniPacket.put("req", getresourcereq);
		byte buffer[] = uniPacket.encode();
		ToServiceMsg toservicemsg1 = new ToServiceMsg("MAIN_SERVICE", request.uin, "ConfigService.GetResourceReq");
		toservicemsg1.actionListener = new ResponseDispatcher(this, request);
		toservicemsg1.putWupBuffer(buffer);
		try
		{
			sendhandler.sendMsg(toservicemsg1);
			return;
		}
		catch(Exception exception1)
		{
			exception1.printStackTrace();
		}
	}

	/**
	 * Every path echoes uin, group codes, ops and "group_oops" from the request, so the listener
	 * can tell which batch finished even when decoding fails.
	 */
	void handleBatchSetGroupFilterResponse(ToServiceMsg request, FromServiceMsg fromservicemsg)
	{
		SvcResponseBatchSetGroupFilter svcresponsebatchsetgroupfilter = (SvcResponseBatchSetGroupFilter)decodePacket(fromservicemsg.getWupBuffer(), "resp_BatchSetGroupFilter", new SvcResponseBatchSetGroupFilter());
		FromServiceMsg fromservicemsg1;
		if(svcresponsebatchsetgroupfilter == null)
		{
			fromservicemsg1 = new FromServiceMsg(request.uin, request.serviceCmd);
			fromservicemsg1.setMsgFail();
			fromservicemsg1.extraData.putString("uin", request.extraData.getString("uin"));
			fromservicemsg1.extraData.putStringArray("group_codes", request.extraData.getStringArray("group_codes"));
			fromservicemsg1.extraData.putIntArray("group_ops", request.extraData.getIntArray("group_ops"));
			fromservicemsg1.extraData.putIntArray("group_oops", request.extraData.getIntArray("group_oops"));
			try
			{
				request.actionListener.onActionResult(fromservicemsg1);
			}
			catch(RemoteException remoteexception)
			{
			}
			return;
		}
		fromservicemsg1 = new FromServiceMsg(request.uin, request.serviceCmd);
		if(svcresponsebatchsetgroupfilter.result != 0)
		{
			fromservicemsg1.setMsgFail();
        }
        else
        {
			fromservicemsg1.setMsgSuccess();
			if(serviceManager != null)
            {
                DBData dbData = serviceManager.getServiceController().getDBData(request.uin);
                if(dbData != null)
                {
					// Only the first op is applied to the local troop masks, so a batch that sets
					// different filter types per group is stored locally as if all used ops[0].
					int ai[] = request.extraData.getIntArray("group_ops");
                    if(ai != null && ai.length > 0)
						dbData.updateTroopMasks(ai[0]);
                }

            }

        }
        fromservicemsg1.extraData.putString("uin", request.extraData.getString("uin"));
        fromservicemsg1.extraData.putStringArray("group_codes", request.extraData.getStringArray("group_codes"));
        fromservicemsg1.extraData.putIntArray("group_ops", request.extraData.getIntArray("group_ops"));
        fromservicemsg1.extraData.putIntArray("group_oops", request.extraData.getIntArray("group_oops"));
        try
        {
            request.actionListener.onActionResult(fromservicemsg1);
        }
        catch(RemoteException remoteexception)
        {
            return;
        }
	}

	/**
	 * Renames a contact. The "uin" checked here is the friend uin stored by
	 * requestChangeFriendName, so the target, not the caller, must be at least 10000.
	 */
	private void sendChangeFriendNameRequest(ToServiceMsg request, SendHandler sendhandler)
	{
		String uin = request.extraData.getString("uin");
		long l = uinToLong(uin);

		if(l == 0L)
		{
			notifyFailure(request);
			return;
		}

		String newName = request.extraData.getString("com_value");
		ChangeFriendNameReq changefriendnamereq = new ChangeFriendNameReq(l, newName);
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
		uniPacket.setFuncName("ChangeFriendName");
		uniPacket.put("req", changefriendnamereq);
		byte buffer[] = uniPacket.encode();
		ToServiceMsg toservicemsg1 = new ToServiceMsg("MAIN_SERVICE", request.uin, "ProfileService.ChangeFriendName");
		toservicemsg1.actionListener = new ResponseDispatcher(this, request);
		toservicemsg1.putWupBuffer(buffer);
		try
		{
			sendhandler.sendMsg(toservicemsg1);
		}
		catch(Exception exception1)
		{
                        QLog.e(TAG, "ProfileContants.CMD_SETCOMMENT");
		}
	}

	/**
	 * Decodes every group-management reply. The branch is chosen by the reqType the server sent
	 * back, not by what the request asked for.
	 */
	void handleGroupMngResponse(ToServiceMsg request, FromServiceMsg fromservicemsg)
	{
		GroupMngRes groupmngres = (GroupMngRes)decodePacket(fromservicemsg.getWupBuffer(), "GroupMngRes", new GroupMngRes());
		if(groupmngres == null)
		{
			notifyFailure(request);
			return;
		}
		
		// Type 0 goes to the search parser. Types 1 to 8 share a generic reply; any other value is
		// reported as failure.
		switch(groupmngres.reqType)
		{
		case 0: // '\0'
			handleSearchGroupResult(request, groupmngres);
			return;

		case 1: // '\001'
		case 2: // '\002'
		case 3: // '\003'
		case 4: // '\004'
		case 5: // '\005'
		case 6: // '\006'
		case 7: // '\007'
		case 8: // '\b'
		{
			FromServiceMsg fromservicemsg1 = new FromServiceMsg(request.uin, request.serviceCmd);
			String resultMessage = groupmngres.resultMsg;
			fromservicemsg1.setMsgSuccess();
			// The generic reply reuses the "searchgroup_result" key for the server result and adds
			// "groupreqtype", so one listener can tell operations apart.
			fromservicemsg1.extraData.putByte("searchgroup_result", groupmngres.result);
			fromservicemsg1.extraData.putInt("groupreqtype", groupmngres.reqType);
			try
			{
				request.actionListener.onActionResult(fromservicemsg1);
			}
			catch(RemoteException remoteexception)
			{
			}
			break;
		}
		default:
			notifyFailure(request);
		}
		return;
	}

	/**
	 * Sets filter types for several groups in one request. The code and op arrays must be present
	 * and the same non-zero length, otherwise the listener gets a failure and nothing is sent.
	 */
	private void sendBatchSetGroupFilterRequest(ToServiceMsg request, SendHandler sendhandler)
	{
		String uin = request.extraData.getString("uin");
		long l = uinToLong(uin);
		if(l == 0L)
		{
			notifyFailure(request);
			return;
		}
		String as[] = request.extraData.getStringArray("group_codes");
		int ai[] = request.extraData.getIntArray("group_ops");
		if(as.length != ai.length || as.length < 1)
		{
			notifyFailure(request);
			return;
		}
		
		ArrayList<GroupFilterInfo> arraylist = new ArrayList<GroupFilterInfo>();
		for(int i = 0; i < as.length; i++)
		{
			GroupFilterInfo groupfilterinfo = new GroupFilterInfo();
			groupfilterinfo.groupUin = uinToLong(as[i]);
			// Each op is narrowed to a byte, so only values from -128 to 127 go through unchanged.
			groupfilterinfo.filterType = (byte)ai[i];
			arraylist.add(groupfilterinfo);
		}
		
		// Group uins that fail uinToLong go into the list as 0; only the self uin was checked.
		SvcRequestBatchSetGroupFilter svcrequestbatchsetgroupfilter = new SvcRequestBatchSetGroupFilter(l, (byte)0, arraylist);
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("MessageSvc");
		uniPacket.setFuncName("BatchSetGroupFilter");
		uniPacket.put("req_BatchSetGroupFilter", svcrequestbatchsetgroupfilter);
		byte buffer[] = uniPacket.encode();
		ToServiceMsg toservicemsg1 = new ToServiceMsg("MAIN_SERVICE", request.uin, "MessageSvc.BatchSetGroupFilter");
		toservicemsg1.actionListener = new ResponseDispatcher(this, request);
		toservicemsg1.putWupBuffer(buffer);
		try
		{
			sendhandler.sendMsg(toservicemsg1);
		}
		catch(Exception exception1)
		{
            QLog.e(TAG, "ProfileContants.CMD_BATCH_SET_GROUPFILTER");
		}
	}

	/**
	 * Saves the recent-contact list only when the decoded result is 0. Both branches set the reply
	 * uin to the request's uin.
	 */
	void handleRecentResponse(ToServiceMsg request, FromServiceMsg fromservicemsg)
	{
		ProfRecentRes profrecentres = (ProfRecentRes)decodePacket(fromservicemsg.getWupBuffer(), "res", new ProfRecentRes());
		if(profrecentres == null)
		{
			notifyFailure(request);
			return;
		}
		
		if(profrecentres.result == 0)
		{
			if(serviceManager != null)
            {
                DBData dbdata = serviceManager.getServiceController().getDBData(request.uin);
                if(dbdata != null)
					dbdata.saveRecentContacts(profrecentres);
            }

			FromServiceMsg fromservicemsg1 = new FromServiceMsg(request.uin, request.serviceCmd);
			fromservicemsg1.uin = request.uin;
			fromservicemsg1.setMsgSuccess();
			try
			{
				request.actionListener.onActionResult(fromservicemsg1);
			}
			catch(RemoteException remoteexception)
			{
			}
		}
        else
        {
			FromServiceMsg fromservicemsg2 = new FromServiceMsg(request.uin, request.serviceCmd);
			fromservicemsg2.uin = request.uin;
			fromservicemsg2.setMsgFail();
			try
			{
				request.actionListener.onActionResult(fromservicemsg2);
			}
			catch(RemoteException remoteexception1)
			{
			}
		}
	}

	/**
	 * Fetches recent contacts from the given time stamp onward; a missing time stamp sends 0. The
	 * self uin is checked with MQQUtils.convertUin rather than uinToLong.
	 */
	private void sendRecentRequest(ToServiceMsg request, SendHandler sendhandler)
	{
		long l = 0L;
		String selfUin = request.uin;
		String timeStamp;
		if(MQQUtils.convertUin(selfUin) == 0L)
		{
			notifyFailure(request);
			return;
		}
		timeStamp = request.extraData.getString("cmd_get_recent_list_timestand");
		
		// The stored time stamp must be null or a decimal long, because Long.parseLong throws
		// NumberFormatException otherwise and nothing here catches it.
		if(timeStamp != null)
			l = Long.parseLong(timeStamp);
		ProfRecentReq profRecentReq = new ProfRecentReq(l);
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("GetRecentObj");
		uniPacket.setFuncName("GetRecentReq");
		uniPacket.put("req", profRecentReq);
		byte buffer[] = uniPacket.encode();
		ToServiceMsg toservicemsg1 = new ToServiceMsg("MAIN_SERVICE", request.uin, "ProfileService.GetRecentReq");
		toservicemsg1.actionListener = new ResponseDispatcher(this, request);
		toservicemsg1.putWupBuffer(buffer);
		try
		{
		    sendhandler.sendMsg(toservicemsg1);
		}
		catch(Exception exception1)
		{
		}
	}

	/**
	 * On result 0 the returned filter list is saved as the account's troops. On a non-zero result
	 * the listener gets a failure with no extras.
	 */
	void handleBatchGetGroupFilterResponse(ToServiceMsg request, FromServiceMsg fromservicemsg)
	{
		SvcResponseBatchGetGroupFilter svcresponsebatchgetgroupfilter = (SvcResponseBatchGetGroupFilter)decodePacket(fromservicemsg.getWupBuffer(), "resp_BatchGetGroupFilter", new SvcResponseBatchGetGroupFilter());
		if(svcresponsebatchgetgroupfilter == null)
		{
			notifyFailure(request);
			return;
		}
		
		FromServiceMsg fromservicemsg1 = new FromServiceMsg(request.uin, request.serviceCmd);
		if(svcresponsebatchgetgroupfilter.result != 0)
		   fromservicemsg1.setMsgFail();
		else
		{
		   fromservicemsg1.setMsgSuccess();
		   if(serviceManager != null)
		   {
			   DBData dbdata = serviceManager.getServiceController().getDBData(request.uin);
			   if(dbdata != null)
				  dbdata.saveTroopsFromFilter(request.uin, svcresponsebatchgetgroupfilter.filterList);
		   }
		   
		}
		try
		{
			request.actionListener.onActionResult(fromservicemsg1);
		}
		catch(RemoteException remoteexception)
		{
		}
	}

	/**
	 * Looks up a user's name and face by uin. Unless the request set "refresh", a cached Friends
	 * entry answers directly, and "discussuin" is echoed on both paths.
	 */
	private void sendSimpleInfoRequest(ToServiceMsg request, SendHandler sendhandler)
	{
		ArrayList arraylist = new ArrayList();
		String uin = request.extraData.getString("uin");
		String discussUin = request.extraData.getString("discussuin");
		
		long l = uinToLong(uin);
		if(l == 0L)
		{
			QLog.e(TAG, "the uin is invalid");
			notifyFailure(request);
			return;
		}
		
		// getBoolean with default false means a missing "refresh" key uses the cache;
		// requestStrangerSimpleInfo sets it to true so strangers always go to the server.
		if(!request.getExtraData().getBoolean("refresh", false))
        {
			Friends friends = null;
			if(serviceManager != null)
            {
                DBData dbdata = serviceManager.getServiceController().getDBData(request.uin);
                if(dbdata != null)
					friends = dbdata.getFriends(uin);
            }
            if(friends != null)
            {
                FromServiceMsg fromservicemsg = new FromServiceMsg(request.uin, request.serviceCmd);
                fromservicemsg.setMsgSuccess();
                fromservicemsg.extraData.putString("uin", friends.uin);
                fromservicemsg.extraData.putString("name", friends.name);
                fromservicemsg.extraData.putInt("faceID", friends.faceid);
                fromservicemsg.extraData.putString("discussuin", discussUin);
                try
                {
                    request.actionListener.onActionResult(fromservicemsg);
                    // The return sits inside the try, so if the listener throws RemoteException,
                    // control falls through and the network request is still sent.
                    return;
                }
                catch(RemoteException remoteexception)
                {
                    remoteexception.printStackTrace();
                }
            }
        }

        // The list holds only the validated target uin; the request's own uin is not part of the
        // query.
        arraylist.add(Long.valueOf(l));
        byte buffer[] = encodeSimpleInfoRequest(arraylist);
        ToServiceMsg toservicemsg1 = new ToServiceMsg("MAIN_SERVICE", request.uin, "ProfileService.GetSimpleInfo");
        toservicemsg1.actionListener = new ResponseDispatcher(this, request);
        toservicemsg1.putWupBuffer(buffer);
        try
        {
            sendhandler.sendMsg(toservicemsg1);
        }
        catch(Exception exception1)
        {
            exception1.printStackTrace();
        }
	}

	/**
	 * Decodes the batch signature reply as a Map and saves it through saveFriendMores. That call
	 * returns a list whose first two entries are read as parallel uin and signature arrays for the
	 * listener; the caller's GetSigBatchReq is echoed on both paths.
	 */
	void handleSigBatchResponse(ToServiceMsg request, FromServiceMsg fromservicemsg)
	{
		String as[] = null;
        String as1[] = null;
        HashMap hashmap = new HashMap();
        // The one-entry map only tells the decoder to read a Map of Long to String; its entry is
        // not part of the result.
        hashmap.put(Long.valueOf(1L), "");
        Map map = (Map)decodePacket(fromservicemsg.getWupBuffer(), "res", hashmap);
        GetSigBatchReq getSigBatchReq = (GetSigBatchReq)request.extraData.getParcelable("getSigBatchReq");
        if(map == null)
        {
            FromServiceMsg fromservicemsg1 = new FromServiceMsg(request.uin, request.serviceCmd);
            fromservicemsg1.setMsgFail();
            fromservicemsg1.extraData.putParcelable("getSigBatchReq", getSigBatchReq);
            try
            {
                request.actionListener.onActionResult(fromservicemsg1);
            }
            catch(RemoteException remoteexception)
            {
                return;
            }
        }
        else
        {
            ArrayList arraylist = null;
            if(serviceManager != null)
            {
                DBData dbdata = serviceManager.getServiceController().getDBData(request.uin);
                if(dbdata != null)
                    arraylist = dbdata.saveFriendMores(map);
            }
            // Without a serviceManager or DBData, or with fewer than two returned arrays, the
            // reply still reports success with null "array_uin" and "array_sig".
            if(arraylist != null && arraylist.size() >= 2)
            {
                as = (String[])arraylist.get(0);
                as1 = (String[])arraylist.get(1);
            }
            FromServiceMsg fromservicemsg2 = new FromServiceMsg(request.uin, request.serviceCmd);
            fromservicemsg2.setMsgSuccess();
            fromservicemsg2.extraData.putStringArray("array_uin", as);
            fromservicemsg2.extraData.putStringArray("array_sig", as1);
            fromservicemsg2.extraData.putParcelable("getSigBatchReq", getSigBatchReq);
            try
            {
                request.actionListener.onActionResult(fromservicemsg2);
            }
            catch(RemoteException remoteexception1)
            {
                return;
            }
        }
	}

	/**
	 * Decodes inline rather than through decodePacket. An exception while decoding returns without
	 * calling the listener, while a missing "res" body reports failure. On success the raw buffer
	 * is forwarded for the listener to decode.
	 */
	void handleWeatherResponse(ToServiceMsg request, FromServiceMsg fromservicemsg)
	{
		UniPacket uniPacket = new UniPacket(true);

		try
		{
			uniPacket.setEncodeName("utf-8");
			uniPacket.decode(fromservicemsg.getWupBuffer());
		}
		catch(RuntimeException runtimeexception)
		{
			return;
		}
		catch(Exception exception)
		{
			return;
		}
		WeatherInfoRes weatherinfores = (WeatherInfoRes)uniPacket.getByClass("res", new WeatherInfoRes());
		if(weatherinfores == null)
		{
			QLog.e(TAG, "decodeWeatherWUP response = null");
			notifyFailure(request);
			return;
		}
		
		FromServiceMsg fromservicemsg1 = new FromServiceMsg(request.uin, request.serviceCmd);
		fromservicemsg1.setMsgSuccess();
		fromservicemsg1.putWupBuffer(fromservicemsg.getWupBuffer());
		try
		{
			request.actionListener.onActionResult(fromservicemsg1);
			return;
		}
		catch(RemoteException remoteexception1)
		{
		}
	}

	/**
	 * Common send path for all group-management commands. It validates the self uin, asks the
	 * encoder chosen by groupreqtype to fill the packet, then sends it. It returns false when
	 * validation fails or no encoder matched, and true otherwise.
	 */
	private boolean sendGroupMngRequest(ToServiceMsg request, SendHandler sendhandler)
	{
		String uin = request.extraData.getString("uin");
		long l = uinToLong(uin);
		if(l == 0L)
		{
			notifyFailure(request);
			return false;
		}
		boolean flag = false;
		UniPacket uniPacket = new UniPacket(true);
		// getInt gives 0 when the key is absent, so a message without groupreqtype is encoded as a
		// search.
		switch(request.extraData.getInt("groupreqtype"))
		{
		// Types outside 0 to 8 fail through notifyFailure, and the flag stays false so nothing is
		// sent.
		default:
			flag = false;
			notifyFailure(request);
			break;

		case 0: // '\0'
			flag = encodeSearchGroup(request, uniPacket);
			break;

		case 1: // '\001'
			flag = encodeApplyJoinGroup(request, uniPacket);
			break;

		case 2: // '\002'
			flag = encodeResignGroup(request, uniPacket);
			break;

		case 3: // '\003'
			flag = encodeFireGroup(request, uniPacket);
			break;

		case 4: // '\004'
			flag = encodeMngerAgreeJoinGroup(request, uniPacket);
			break;

		case 5: // '\005'
			flag = encodeMngerRefuseJoinGroup(request, uniPacket);
			break;

		case 6: // '\006'
			flag = encodeMemberAgreeJoinGroup(request, uniPacket);
			break;

		case 7: // '\007'
			flag = encodeMemberRefuseJoinGroup(request, uniPacket);
			break;

		case 8: // '\b'
			flag = encodeInviteGroup(request, uniPacket);
			break;
		}
		if(!flag)
			return false;
		byte buffer[] = uniPacket.encode();
		ToServiceMsg toservicemsg1 = new ToServiceMsg("MAIN_SERVICE", request.uin, "ProfileService.GroupMngReq");
		toservicemsg1.actionListener = new ResponseDispatcher(this, request);
		toservicemsg1.putWupBuffer(buffer);
		try
        {
            sendhandler.sendMsg(toservicemsg1);
        }
        catch(Exception exception1)
        {
        }
        // true means the request was built; a send exception is swallowed before this point and
        // does not change the result.
        return true;
    }

	/**
	 * Reads the filter setting of each listed group. A null or empty "group_codes" fails at once.
	 */
	private void sendBatchGetGroupFilterRequest(ToServiceMsg request, SendHandler sendhandler)
	{
		String uin = request.extraData.getString("uin");
		long l = uinToLong(uin);
		if(l == 0L)
		{
			notifyFailure(request);
			return;
		}
		
		String as[] = request.extraData.getStringArray("group_codes");
		if(as == null || as.length < 1)
		{
			notifyFailure(request);
			return;
		}
		
		ArrayList arraylist = new ArrayList();
		for(int i = 0; i < as.length; i++)
		{
			// Codes that fail uinToLong are still sent as 0, keeping the list the same length as
			// the input array.
			long l1 = uinToLong(as[i]);
			arraylist.add(Long.valueOf(l1));
		}

		SvcRequestBatchGetGroupFilter svcrequestbatchgetgroupfilter = new SvcRequestBatchGetGroupFilter(l, (byte)0, arraylist);
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("MessageSvc");
		uniPacket.setFuncName("BatchGetGroupFilter");
		uniPacket.put("req_BatchGetGroupFilter", svcrequestbatchgetgroupfilter);
		byte buffer[] = uniPacket.encode();
		ToServiceMsg toservicemsg1 = new ToServiceMsg("MAIN_SERVICE", request.uin, "MessageSvc.BatchGetGroupFilter");
		toservicemsg1.actionListener = new ResponseDispatcher(this, request);
		toservicemsg1.putWupBuffer(buffer);
		
		try
		{
			sendhandler.sendMsg(toservicemsg1);
		}
		catch(Exception exception1)
		{
            QLog.e(TAG, "ProfileContants.CMD_BATCH_GET_GROUPFILTER");
		}
	}

	/**
	 * Like handleWeatherResponse, a decode exception returns with no listener call. Otherwise the
	 * first ProfSmpInfoRes of the "res" list drives the reply, and a missing entry is reported as
	 * failure.
	 */
	void handleSimpleInfoResponse(ToServiceMsg request, FromServiceMsg fromservicemsg)
	{
		UniPacket uniPacket = new UniPacket(true);

		try
		{
			uniPacket.setEncodeName("utf-8");
			uniPacket.decode(fromservicemsg.getWupBuffer());
		}
		catch(RuntimeException runtimeexception)
		{
			return;
		}
		catch(Exception exception)
		{
			return;
		}
		ArrayList arraylist = new ArrayList();
        // The list holding one empty ProfSmpInfoRes tells the decoder the element type of the
        // "res" list.
        arraylist.add(new ProfSmpInfoRes());
        arraylist = (ArrayList)uniPacket.getByClass("res", arraylist);
        ProfSmpInfoRes profilesmpinfores = null;
        if(arraylist != null && arraylist.size() > 0)
        	profilesmpinfores = (ProfSmpInfoRes)arraylist.get(0);
        if(profilesmpinfores == null)
        {
            FromServiceMsg fromservicemsg1 = new FromServiceMsg(request.uin, request.serviceCmd);
            fromservicemsg1.setMsgFail();
            try
            {
                request.actionListener.onActionResult(fromservicemsg1);
            }
            catch(RemoteException remoteexception1)
            {
                return;
            }
        }
        else
        {
            String discussUin = request.extraData.getString("discussuin");
            FromServiceMsg fromservicemsg2 = new FromServiceMsg(request.uin, request.serviceCmd);
            fromservicemsg2.setMsgSuccess();
            
            // Only an exist value of exactly 1 counts as found; in that case the user fields are
            // filled and saved, otherwise the reply carries just exist=false.
            boolean flag = profilesmpinfores.exist == 1 ? true : false;
            fromservicemsg2.extraData.putBoolean("exist", flag);
            if(flag)
            {
                String uin = longToString(profilesmpinfores.uin);
                fromservicemsg2.extraData.putString("uin", uin);
                fromservicemsg2.extraData.putString("name", profilesmpinfores.name);
                fromservicemsg2.extraData.putShort("faceID", profilesmpinfores.faceId);
                fromservicemsg2.extraData.putByte("sex", profilesmpinfores.sex);
                fromservicemsg2.extraData.putByte("age", profilesmpinfores.age);
                String flowType = request.extraData.getString("request_flow_type");
                fromservicemsg2.extraData.putString("request_flow_type", flowType);
                fromservicemsg2.extraData.putString("discussuin", discussUin);
                QLog.out(this, new StringBuilder().append("getSimpleInfo uin=").append(profilesmpinfores.uin).append(" discussionUin=").append(discussUin).toString());
                if(serviceManager != null)
                {
                    DBData dbdata = serviceManager.getServiceController().getDBData(request.uin);
                    if(dbdata != null)
                    {
                        // The flow type chooses where the user is stored:
                        // "flow_type_get_stranger_info" (any case) saves a stranger, and any other
                        // or missing flow type saves an added friend. Both receive the reply's own
                        // extras bundle.
                        if(flowType != null && flowType.equalsIgnoreCase("flow_type_get_stranger_info"))
							dbdata.saveStranger(fromservicemsg2.extraData, uin);
                        else
							dbdata.saveAddedFriend(fromservicemsg2.extraData, uin);
                    }
                }
            }
            try
            {
            	request.actionListener.onActionResult(fromservicemsg2);
            }
            catch(RemoteException remoteexception)
            {
            	remoteexception.printStackTrace();
            }
        }
	}

	/**
	 * Requests signatures for every valid uin in "array_uin". Invalid entries are logged and
	 * dropped rather than failing the whole call, so if every entry is invalid an empty query is
	 * still sent.
	 */
	private void sendSignatureRequest(ToServiceMsg request, SendHandler sendhandler)
	{
		ArrayList arraylist = new ArrayList();
		String as[] = request.extraData.getStringArray("array_uin");
		if(as == null)
		{
			QLog.e(TAG, "the uin array is null");
			notifyFailure(request);
			return;
		}
		
		for(int i = 0; i < as.length; i++)
		{
			String uin = as[i];
			long l = uinToLong(uin);

			if(l == 0L)
                QLog.w(TAG, new StringBuilder().append(uin).append(" is a invalid uin.").toString());
			else
				arraylist.add(Long.valueOf(l));
		}

		ProfUsrQryReq profileUsrQryRequest = new ProfUsrQryReq(0, "", arraylist, 1, 1);
		UniPacket uniPacket = new UniPacket(true);
		uniPacket.setEncodeName("utf-8");
		uniPacket.setServantName("KQQ.ProfileService.ProfileServantObj");
		uniPacket.setFuncName("GetSignature");
		uniPacket.put("req", profileUsrQryRequest);
		byte buffer[] = uniPacket.encode();
		ToServiceMsg toservicemsg1 = new ToServiceMsg("MAIN_SERVICE", request.uin, "ProfileService.GetSignature");
		toservicemsg1.actionListener = new ResponseDispatcher(this, request);
		toservicemsg1.putWupBuffer(buffer);
		try
		{
			sendhandler.sendMsg(toservicemsg1);
		}
		catch(Exception exception1)
		{
                       QLog.e(TAG, "ProfileContants.CMD_GETSIGNATURE");
		}
	}

	/**
	 * Unpacks the avatar list into parallel collections (uins, user-defined flags, URLs and
	 * timestamps) that share one order, so index k in each refers to the same user. A missing
	 * reply or list is reported as failure.
	 */
	void handleAvatarUrlResponse(ToServiceMsg request, FromServiceMsg fromservicemsg)
	{
		GetAvatarUrlResp getavatarurlresp = (GetAvatarUrlResp)decodePacket(fromservicemsg.getWupBuffer(), "GetAvatarUrlResp", new GetAvatarUrlResp());
		FromServiceMsg fromservicemsg1 = new FromServiceMsg(request.uin, request.serviceCmd);
		if(getavatarurlresp == null || getavatarurlresp.avatarList == null)
		{
			fromservicemsg1.setMsgFail();
        }
        else
        {
			ArrayList arraylist = new ArrayList();
			fromservicemsg1.setMsgSuccess();
			ArrayList arraylist1 = new ArrayList();
			ArrayList arraylist2 = new ArrayList();
			ArrayList arraylist3 = new ArrayList();
			ArrayList arraylist4 = new ArrayList();
			for(Iterator iterator = getavatarurlresp.avatarList.iterator(); iterator.hasNext();)
			{
				UserAvatarInfo useravatarinfo = (UserAvatarInfo)iterator.next();
				arraylist.add(String.valueOf(useravatarinfo.uin));
				Byte byte0 = Byte.valueOf(useravatarinfo.userDefined);
				arraylist1.add(byte0);
				String url = useravatarinfo.url;
				arraylist2.add(url);
				long l = useravatarinfo.timestamp;
				arraylist4.add(Long.valueOf(l));
			}

			String troopuin = request.extraData.getString("troopuin");
			fromservicemsg1.extraData.putString("troopuin", troopuin);
			String fromType = request.extraData.getString("fromType");
			fromservicemsg1.extraData.putString("fromType", fromType);
			fromservicemsg1.extraData.putStringArrayList("uinArray", arraylist);
			// The Byte list is copied into a primitive array because the bundle accepts only
			// byte[] here; the index i advances in the loop's update clause.
			byte userDefinedArray[] = new byte[arraylist1.size()];
			int i = 0;
			Byte byte1;
			for(Iterator iterator1 = arraylist1.iterator(); iterator1.hasNext(); i++)
			{
				byte1 = (Byte)iterator1.next();
				userDefinedArray[i] = byte1.byteValue();
            }

			long al[] = new long[arraylist4.size()];
            for(int j = 0; j < arraylist4.size(); j++)
                al[j] = ((Long)arraylist4.get(j)).longValue();

            fromservicemsg1.extraData.putByteArray("ifUserDefineAvatarArray", userDefinedArray);
            fromservicemsg1.extraData.putStringArrayList("downloadUrlArray", arraylist2);
            // The original request is attached as "requestdata", so the listener can recover its
            // fields, such as the uin list it sent.
            fromservicemsg1.extraData.putParcelable("requestdata", request);
            fromservicemsg1.extraData.putLongArray("stamptime", al);
        }
        try
        {
            request.actionListener.onActionResult(fromservicemsg1);
        }
        catch(RemoteException remoteexception)
        {
            return;
        }
	}

	/**
	 * Starts a resource fetch through the service controller; it ends in sendResourceRequest,
	 * which reads "pkgName" and "version".
	 */
	public void requestResource(FlowActionListenerGeneral listener, String selfUin, String packageName, long version)
	{
		ToServiceMsg request = new ToServiceMsg("qqhd.service", selfUin, "ConfigService.GetResourceReq");
		request.actionListener = listener;
		request.extraData.putString("pkgName", packageName);
		request.extraData.putLong("version", version);

		try
		{
			serviceManager.getServiceController().sendRequest(request);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Queues a status registration. "service_flag" is passed through untouched and returned by
	 * handleRegisterResponse on both success and failure.
	 */
	public void requestRegister(IBaseActionListener listener, String selfUin, int status, String flowType, int serviceFlag)
	{
		ToServiceMsg request = new ToServiceMsg("qqhd.service", selfUin, "StatSvc.register");
		request.extraData.putString("uin", selfUin);
		request.extraData.putInt("status", status);
		request.extraData.putInt("service_flag", serviceFlag);
		request.actionListener = listener;
		request.extraData.putString("request_flow_type", flowType);
		
		try
		{
			serviceManager.getServiceController().sendRequest(request);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Stores groupreqtype 0, so sendGroupMngRequest encodes a search.
	 */
	public void requestSearchGroup(IBaseActionListener listener, String selfUin, String troopUin)
	{
		ToServiceMsg request = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.GroupMngReq");
		request.extraData.putString("uin", selfUin);
		request.extraData.putString("troop_uin", troopUin);
		request.extraData.putInt("groupreqtype", 0);
		request.actionListener = listener;
		try
		{
		    this.serviceManager.getServiceController().sendRequest(request);
		   return;
		}
		catch (Exception e)
		{
		}
    }

	/**
	 * Stores groupreqtype 1, which sendGroupMngRequest routes to encodeApplyJoinGroup. It goes
	 * through the service controller, unlike applyJoinGroup, which uses a helper.
	 */
	public void requestApplyJoinGroup(IBaseActionListener listener, String selfUin, String troopUin, String joinMessage)
	{
		ToServiceMsg request = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.GroupMngReq");
		request.extraData.putString("uin", selfUin);
		request.extraData.putString("troop_uin", troopUin);
		request.extraData.putInt("groupreqtype", 1);
		request.extraData.putString("back_msg", joinMessage);
		request.actionListener = listener;
		try
		{
			this.serviceManager.getServiceController().sendRequest(request);
			return;
		}
		catch (Exception e)
		{
		}
	}

  	/**
  	 * The friend's uin goes under "uin", so both the validation in sendChangeFriendNameRequest and
  	 * the value echoed back to the listener refer to the friend, not to selfUin.
  	 */
  	public void requestChangeFriendName(IBaseActionListener listener, String selfUin, String friendUin, String newName, String flowType)
  	{
    	ToServiceMsg request = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.ChangeFriendName");
    	request.actionListener = listener;
    	request.extraData.putString("com_value", newName);
    	request.extraData.putString("uin", friendUin);
    	request.extraData.putString("request_flow_type", flowType);
    	try
    	{
	      	this.serviceManager.getServiceController().sendRequest(request);
	      	return;
    	}
    	catch (Exception e)
    	{
    	}
	}

	/**
	 * forceRefresh is stored as "refresh", which sendSimpleInfoRequest reads to decide whether to
	 * skip the cache.
	 */
	public void requestSimpleInfo(IBaseActionListener listener, String selfUin, String friendUin, boolean forceRefresh, String flowType)
	{
		ToServiceMsg request = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.GetSimpleInfo");
		request.extraData.putBoolean("refresh", forceRefresh);
		request.extraData.putString("uin", friendUin);
		request.extraData.putString("request_flow_type", flowType);
		request.actionListener = listener;
		try
		{
			this.serviceManager.getServiceController().sendRequest(request);
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * forceRefresh is stored as "force_refresh"; selfUin is stored too, because
	 * sendGroupInfoRequest checks "uin" before sending.
	 */
	public void requestGroupInfo(IBaseActionListener listener, String selfUin, boolean forceRefresh, String troopUin, String flowType)
	{
		ToServiceMsg request = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.getGroupInfoReq");
		request.extraData.putBoolean("force_refresh", forceRefresh);
		request.extraData.putString("uin", selfUin);
		request.extraData.putString("troop_uin", troopUin);
		request.actionListener = listener;
		request.extraData.putString("request_flow_type", flowType);
		try
		{
			this.serviceManager.getServiceController().sendRequest(request);
			return;
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * fieldIds must not be null, because sendFriendInfoRequest reads its length without checking.
	 */
	public void requestFriendInfo(IBaseActionListener listener, String selfUin, boolean forceRefresh, String friendUin, short[] fieldIds, String flowType)
	{
		ToServiceMsg request = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.getFriendInfoReq");
		request.extraData.putBoolean("force_refresh", forceRefresh);
		request.extraData.putString("uin", selfUin);
		request.extraData.putString("friend_uin", friendUin);
		request.extraData.putShortArray("fieldidlist", fieldIds);
		request.actionListener = listener;
		request.extraData.putString("request_flow_type", flowType);
		try
		{
			this.serviceManager.getServiceController().sendRequest(request);
			return;
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The five arrays and the uin list are parallel by index, and sendAvatarUrlRequest uses only
	 * as many entries as the shortest of them. troopUin and fromType are echoed back in the reply.
	 */
	public void requestAvatarUrl(IBaseActionListener listener, String selfUin, byte[] userTypes, byte[] imageTypes, byte[] systemAvatarFlags, byte[] sysHeadTypes, short[] systemHeadIds, ArrayList uins, String paramString2, String troopUin, String fromType)
	{
		ToServiceMsg request = new ToServiceMsg("qqhd.service", selfUin, "AvatarInfoSvr.GetAvatarUrlReq");
		request.extraData.putByteArray("userType", userTypes);
		request.extraData.putByteArray("getImageType", imageTypes);
		request.extraData.putByteArray("ifGetSystemAvatarUrl", systemAvatarFlags);
		request.extraData.putByteArray("sysHeadType", sysHeadTypes);
		request.extraData.putShortArray("systemHeadID", systemHeadIds);
		request.extraData.putStringArrayList("uinList", uins);
		request.extraData.putString("troopuin", troopUin);
		request.extraData.putString("fromType", fromType);
		request.actionListener = listener;
		try
		{
			this.serviceManager.getServiceController().sendRequest(request);
			return;
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * No "uin" is stored because sendSignatureRequest checks only the array entries; sigBatchReq
	 * is echoed back unchanged in the reply.
	 */
	public void requestSigBatch(IBaseActionListener listener, String selfUin, String[] uins, GetSigBatchReq sigBatchReq, String flowType)
	{
		ToServiceMsg request = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.GetSignature");
		request.extraData.putStringArray("array_uin", uins);
		request.extraData.putParcelable("getSigBatchReq", sigBatchReq);
		request.actionListener = listener;
		request.extraData.putString("request_flow_type", flowType);
		try
		{
			this.serviceManager.getServiceController().sendRequest(request);
			return;
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * selfUin is stored as "uin" for validation; troopUins must be a non-empty array or the send
	 * path reports failure.
	 */
	public void requestBatchGetGroupFilter(IBaseActionListener listener, String selfUin, String[] troopUins, String flowType)
	{
		ToServiceMsg request = new ToServiceMsg("qqhd.service", selfUin, "MessageSvc.BatchGetGroupFilter");
		request.actionListener = listener;
		request.extraData.putString("uin", selfUin);
		request.extraData.putStringArray("group_codes", troopUins);
		request.extraData.putString("request_flow_type", flowType);
		try
		{
			this.serviceManager.getServiceController().sendRequest(request);
			return;
		}
		catch (Exception e)
		{
		}
	}

  	/**
  	 * uins must hold exactly one entry, because sendFullUserInfoRequest rejects any other length.
  	 */
  	public void requestFullUserInfo(IBaseActionListener listener, String selfUin, String[] uins, boolean forceRefresh, String flowType)
  	{
		ToServiceMsg  request = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.GetSglUsrFullInfo");
		request.extraData.putString("uin", selfUin);
		request.extraData.putStringArray("array_uin", uins);
		request.extraData.putBoolean("force_refresh", forceRefresh);
		request.actionListener = listener;
		request.extraData.putString("request_flow_type", flowType);
	    try{
	      this.serviceManager.getServiceController().sendRequest(request);
	      return;
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
	}

  	/**
  	 * troopUins and filterTypes must be the same non-zero length. paramArrayOfInt2 is never sent
  	 * to the server; it is only echoed back in the reply as "group_oops".
  	 */
  	public void requestBatchSetGroupFilter(IBaseActionListener listener, String selfUin, String[] troopUins, int[] filterTypes, int[] paramArrayOfInt2, String flowType)
  	{
		ToServiceMsg request = new ToServiceMsg("qqhd.service", selfUin, "MessageSvc.BatchSetGroupFilter");
		request.actionListener = listener;
		request.extraData.putString("uin", selfUin);
		request.extraData.putStringArray("group_codes", troopUins);
		request.extraData.putIntArray("group_ops", filterTypes);
		request.extraData.putIntArray("group_oops", paramArrayOfInt2);
		request.extraData.putString("request_flow_type", flowType);
		try
		{
			this.serviceManager.getServiceController().sendRequest(request);
			return;
		}
		catch (Exception e)
		{
		}
  	}

  	/**
  	 * Routes a queued request to its send method by serviceCmd. Weather is encoded here directly;
  	 * a command matching none of the branches is dropped without any listener call.
  	 */
  	public void dispatchRequest(ToServiceMsg request, SendHandler sendHandler) {
	    if ("ProfileService.GetWeatherInfo".equals(request.serviceCmd)) {
	      String city = request.extraData.getString("city");
	      // A missing city is sent as an empty string rather than failing the call.
	      if (city == null)
	    	  city = "";
	      QQLog.v("ServiceProfile", new StringBuilder().append("city=").append(city).toString());
	      byte[] weatherBuffer = encodeWeatherRequest(city);
	      ToServiceMsg weatherRequest = new ToServiceMsg("MAIN_SERVICE", request.uin, "ProfileService.GetWeatherInfo");
	      weatherRequest.actionListener = new ResponseDispatcher(this, request);
	      weatherRequest.putWupBuffer(weatherBuffer);
	      try {
	    	  sendHandler.sendMsg(weatherRequest);
	    	  return;
	      } catch (Exception e) {
	    	  QQLog.e("ServiceProfile", "qqservice RemoteException");
	      }
	      return;
	    }
	    if ("ProfileService.GetSimpleInfo".equals(request.serviceCmd)) {
	      sendSimpleInfoRequest(request, sendHandler);
	      return;
	    }
	    if ("ProfileService.GetSignature".equals(request.serviceCmd)) {
	      sendSignatureRequest(request, sendHandler);
	      return;
	    }
	    if ("ProfileService.SetSignature".equals(request.serviceCmd)) {
	      sendSignatureSetRequest(request, sendHandler);
	      return;
	    }
  	    if ("ProfileService.ChangeFriendName".equals(request.serviceCmd)) {
  		    sendChangeFriendNameRequest(request, sendHandler);
  		    return;
  	    }
	    if ("ProfileService.GetSglUsrFullInfo".equals(request.serviceCmd)) {
	      sendFullUserInfoRequest(request, sendHandler);
	      return;
	    }
	    if ("ProfileService.GetProfIncInfo".equals(request.serviceCmd)) {
	      sendIncInfoRequest(request, sendHandler);
	      return;
	    }
	    if ("ProfileService.ProfVipqqInfo".equals(request.serviceCmd)) {
	      sendVipqqInfoRequest(request, sendHandler);
	      return;
	    }
	    if ("AvatarInfoSvr.GetAvatarUrlReq".equals(request.serviceCmd)) {
	      sendAvatarUrlRequest(request, sendHandler);
	      return;
	    }
	    if ("ProfileService.getFriendInfoReq".equals(request.serviceCmd)) {
	      sendFriendInfoRequest(request, sendHandler);
	      return;
	    }
	    if ("ProfileService.getGroupInfoReq".equals(request.serviceCmd)) {
	      sendGroupInfoRequest(request, sendHandler);
	      return;
	    }
	    if ("StatSvc.register".equals(request.serviceCmd)) {
	      sendRegisterRequest(request, sendHandler);
	      return;
	    }
	    if ("MessageSvc.BatchSetGroupFilter".equals(request.serviceCmd)) {
	      sendBatchSetGroupFilterRequest(request, sendHandler);
	      return;
	    }
	    if ("MessageSvc.BatchGetGroupFilter".equals(request.serviceCmd)) {
	      sendBatchGetGroupFilterRequest(request, sendHandler);
	      return;
	    }
	    if ("ProfileService.GetRecentReq".equals(request.serviceCmd)) {
	      sendRecentRequest(request, sendHandler);
	      return;
	    }
	    // The sendGroupMngRequest return value is ignored here; any failure has already been
	    // reported through notifyFailure.
	    if ("ProfileService.GroupMngReq".equals(request.serviceCmd)) {
	      sendGroupMngRequest(request, sendHandler);
	      return;
	    }
	    if ("ConfigService.GetResourceReq".equals(request.serviceCmd)) {
	        sendResourceRequest(request, sendHandler);
	        return;
	      }
  	}

	/**
	 * Walks every resource entry, and each entry with result 0 marks success and overwrites "url"
	 * and "version", so the last such entry wins. A reply without a decodable info list never
	 * reaches the listener.
	 */
	public void handleResourceResponse(ToServiceMsg request, FromServiceMsg response) {
	    FromServiceMsg resultMsg = new FromServiceMsg(request.uin, request.serviceCmd);
	    GetResourceResp resourceResp = (GetResourceResp)decodePacket(response.getWupBuffer(), "res", new GetResourceResp());
	    Iterator iterator;
	    if (resourceResp != null && resourceResp.infoList != null) {
		     for (iterator = resourceResp.infoList.iterator(); iterator.hasNext(); ) {
		       GetResourceRespInfo getResp =  (( GetResourceRespInfo) iterator.next());
		       if (getResp.result == 0) {
		           resultMsg.setMsgSuccess();
		           resultMsg.extraData.putString("url", getResp.url);
		           resultMsg.extraData.putLong("version", getResp.version);
		       }
		     }
		    try {
		      request.actionListener.onActionResult(resultMsg);
		      return;
		    } catch (RemoteException e) {
		    }
	    }
  	}
	
	/**
	 * Nothing is reset on account or uin change, so the troop caches and counters carry over to
	 * the next account.
	 */
	@Override
	protected void onAccountChanged(String uin) {
	}

	@Override
	protected void onUinChanged(String uin) {
	}
  
	/**
	 * timeStamp must be null or a decimal long string, because sendRecentRequest parses it with
	 * Long.parseLong.
	 */
	public void requestRecent(IBaseActionListener listener, String selfUin, String timeStamp, String flowType)
	{
		ToServiceMsg request = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.GetRecentReq");
		request.actionListener = listener;
		request.extraData.putString("request_flow_type", flowType);
		request.extraData.putString("cmd_get_recent_list_timestand", timeStamp);
		try
		{
			this.serviceManager.getServiceController().sendRequest(request);
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }

	/**
	 * Same request as requestApplyJoinGroup, but sent through the given helper; send exceptions
	 * are swallowed.
	 */
	public void applyJoinGroup(BaseServiceHelper helper, BaseActionListener listener, String selfUin, String troopUin, String joinMessage)
	{
	    ToServiceMsg request = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.GroupMngReq");
	    request.actionListener = listener;
	    request.extraData.putInt("groupreqtype", 1);
	    request.extraData.putString("troop_uin", troopUin);
	    request.extraData.putString("uin", selfUin);
	    request.extraData.putString("back_msg", joinMessage);
	    try
	    {
	      helper.sendMsg(request);
	      return;
	    }
	    catch (Exception e)
	    {
	    }
  	}

	/**
	 * Null keys or names are ignored, so the cache never holds a null name.
	 */
	public void cacheTroopName(String troopUin, String troopName)
	{
		if ((troopUin != null) && (troopName != null))
	    	this.troopNameCache.put(troopUin, troopName);
	}

	/**
	 * Looks up the name in troopNameCache by the first argument, falling back to the DBData of the
	 * second argument. A name found in DBData is cached for next time, and a miss in both returns
	 * null.
	 */
	public String getTroopName(String uin, String troopUin)
	{
		Object troopName = null;
	    if (this.troopNameCache.containsKey(uin)) {
	    	troopName = (String)this.troopNameCache.get(uin);
	    }
		else {
			TroopInfo troopInfo = null;
			if (this.serviceManager != null) {
			    DBData dbData = this.serviceManager.getServiceController().getDBData(troopUin);
			    if (dbData != null) {
			    	troopInfo = dbData.getTroopInfo(uin);
			    }
			}
			if ((troopInfo != null) && (troopInfo.troopname != null))
			{
		        cacheTroopName(uin, troopInfo.troopname);
		        troopName = troopInfo.troopname;
			}
		}
		return (String)troopName;
	}

	/**
	 * Always forces a server lookup through "refresh" = true, and tags the flow so
	 * handleSimpleInfoResponse saves the result as a stranger; discussUin is echoed back.
	 */
	public void requestStrangerSimpleInfo(IBaseActionListener listener, String selfUin, String strangerUin, String discussUin)
	{
		ToServiceMsg request = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.GetSimpleInfo");
		request.extraData.putString("uin", strangerUin);
		request.extraData.putString("request_flow_type", "flow_type_get_stranger_info");
		request.extraData.putBoolean("refresh", true);
		request.extraData.putString("discussuin", discussUin);
		request.actionListener = listener;
		try
		{
			this.serviceManager.getServiceController().sendRequest(request);
			return;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
  	}
	
	/**
	 * The signature is kept under "sig_value" and read again by handleSignatureSetResponse, which
	 * stores it locally only after the server confirms it.
	 */
	public void requestSignatureSet(IBaseActionListener listener, String selfUin, String signature, String flowType)
  	{
		ToServiceMsg request = new ToServiceMsg("qqhd.service", selfUin, "ProfileService.SetSignature");
		request.actionListener = listener;
		request.extraData.putString("sig_value", signature);
		request.extraData.putString("uin", selfUin);
		request.extraData.putString("request_flow_type", flowType);
	    try
	    {
	    	this.serviceManager.getServiceController().sendRequest(request);
	    	return;
	    }
	    catch (Exception e)
	    {
	    }
	}

	/**
	 * Same rule as cacheTroopName: entries with a null uin or memo are not stored.
	 */
	public void cacheTroopMemo(String troopUin, String memo)
	{
		if ((troopUin != null) && (memo != null))
	    	this.troopMemoCache.put(troopUin, memo);
	}

	/**
	 * Same lookup order as getTroopName, against troopMemoCache and the troop's memo field.
	 */
	public String getTroopMemo(String uin, String troopUin)
	{
		Object memo = null;
	    if (this.troopMemoCache.containsKey(uin)) {
	    	memo = (String)this.troopMemoCache.get(uin);
	    }
		else {
			TroopInfo troopInfo = null;
			if (this.serviceManager != null) {
			    DBData dbData = this.serviceManager.getServiceController().getDBData(troopUin);
			    if (dbData != null) {
			    	troopInfo = dbData.getTroopInfo(uin);
			    }
			}
			if ((troopInfo != null) && (troopInfo.troopmemo != null))
			{
		        cacheTroopMemo(uin, troopInfo.troopmemo);
		        memo = troopInfo.troopmemo;
			}
		}
		return (String)memo;
	}
}
