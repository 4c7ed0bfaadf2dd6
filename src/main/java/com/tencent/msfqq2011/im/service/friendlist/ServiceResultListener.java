/*
 * Routes the reply to one finished request back to the friend-list service. One listener is built
 * per request and holds that request and the send handler. onActionResult matches the request's
 * own command against a fixed set of friend-list and discussion commands to pick the decode
 * method. Only the friend-group list, troop member list and troop remark decoders get the handler.
 * Any unmatched command goes to ignoreResponse, so a new command needs a branch here as well as
 * its decoder.
 */
package com.tencent.msfqq2011.im.service.friendlist;

import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

/**
 * Takes the server's reply to one friend-list request to the decoder of that request's command.
 */
public class ServiceResultListener extends BaseActionListener {

	/**
	 * Each listener serves exactly one request. The three fields are set once in the constructor
	 * and never change.
	 */
	private ServiceFriendList service;
	private ToServiceMsg request;
	private SendHandler handler;

	public ServiceResultListener(ServiceFriendList service, ToServiceMsg request, SendHandler handler) {
		this.service = service;
		this.request = request;
		this.handler = handler;
	}

	@Override
	public void onActionResult(FromServiceMsg resp) {
		// The reply's own command is never read here, so dispatch always rests on what was sent.
		String cmd = request.serviceCmd;
		// Each test calls equals on a constant string, so a null command fails every test and ends
		// in ignoreResponse.
		if ("friendlist.getFriendGroupList".equals(cmd)) {
			service.decodeGetFriendList(request, resp, handler);
		} else if ("friendlist.getTroopList".equals(cmd)) {
			service.decodeGetTroopList(request, resp);
		} else if ("friendlist.getTroopMemberList".equals(cmd)) {
			service.decodeGetTroopMemberList(request, resp, handler);
		} else if ("friendlist.getTroopRemark".equals(cmd)) {
			service.decodeGetTroopRemark(request, resp, handler);
		} else if ("friendlist.getMultiTroopInfo".equals(cmd)) {
			service.decodeGetMultiTroopInfo(request, resp);
		} else if ("friendlist.getOnlineFriend".equals(cmd)) {
			service.decodeGetOnlineFriend(request, resp);
		} else if ("friendlist.answerAddedFriend".equals(cmd)) {
			service.decodeAnswerAddedFriend(request, resp);
		} else if ("friendlist.checkFriend".equals(cmd)) {
			service.decodeCheckFriend(request, resp);
		} else if ("friendlist.delFriend".equals(cmd)) {
			service.decodeDelFriend(request, resp);
		} else if ("friendlist.addFriend".equals(cmd)) {
			service.decodeAddFriend(request, resp);
		} else if ("friendlist.getUserAddFriendSetting".equals(cmd)) {
			service.decodeGetUserAddFriendSetting(request, resp);
		} else if ("friendlist.MovGroupMemReq".equals(cmd)) {
			service.decodeMovGroupMember(request, resp);
		} else if ("friendlist.SetGroupReq".equals(cmd)) {
			service.decodeSetGroup(request, resp);
		} else if ("QQServiceDiscussSvc.ReqGetDiscuss".equals(cmd)) {
			service.decodeGetDiscuss(request, resp);
		} else if ("QQServiceDiscussSvc.ReqGetDiscussInfo".equals(cmd)) {
			service.decodeGetDiscussInfo(request, resp);
		} else if ("QQServiceDiscussSvc.ReqCreateDiscuss".equals(cmd)) {
			service.decodeCreateDiscuss(request, resp);
		} else if ("QQServiceDiscussSvc.ReqAddDiscussMember".equals(cmd)) {
			service.decodeAddDiscussMember(request, resp);
		} else if ("QQServiceDiscussSvc.ReqChangeDiscussName".equals(cmd)) {
			service.decodeChangeDiscussName(request, resp);
		} else if ("QQServiceDiscussSvc.ReqQuitDiscuss".equals(cmd)) {
			service.decodeQuitDiscuss(request, resp);
		} else {
			service.ignoreResponse(request, resp);
		}
	}
}
