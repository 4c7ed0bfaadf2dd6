/*
 * Routes one profile-related reply to ServiceProfile by the command of the request it answers. A
 * listener is made per request and keeps that request, so each handler gets both the request and
 * the reply. Besides the ProfileService commands, it covers the avatar URL, registration,
 * group-filter and resource commands. An unmatched command, including a null one, is dropped with
 * no handler called.
 */
package com.tencent.msfqq2011.im.service.profile;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

/**
 * Takes the server's reply to one profile request to the handler of that request's command.
 */
public class ResponseDispatcher extends BaseActionListener {

	private ServiceProfile service;
	private ToServiceMsg request;

	public ResponseDispatcher(ServiceProfile service, ToServiceMsg request) {
		this.service = service;
		this.request = request;
	}

	@Override
	public void onActionResult(FromServiceMsg resp) {
		// The request's command is used, not the reply's, so the reply is matched to what was
		// sent.
		String cmd = request.serviceCmd;
		if ("ProfileService.GetWeatherInfo".equals(cmd)) {
			service.handleWeatherResponse(request, resp);
		} else if ("ProfileService.GetSimpleInfo".equals(cmd)) {
			service.handleSimpleInfoResponse(request, resp);
		} else if ("ProfileService.GetSignature".equals(cmd)) {
			service.handleSigBatchResponse(request, resp);
		} else if ("ProfileService.SetSignature".equals(cmd)) {
			service.handleSignatureSetResponse(request, resp);
		} else if ("ProfileService.ChangeFriendName".equals(cmd)) {
			service.handleChangeFriendNameResponse(request, resp);
		} else if ("ProfileService.GetSglUsrFullInfo".equals(cmd)) {
			service.handleFullUserInfoResponse(request, resp);
		} else if ("ProfileService.GetProfIncInfo".equals(cmd)) {
			service.handleIncInfoResponse(request, resp);
		} else if ("ProfileService.ProfVipqqInfo".equals(cmd)) {
			service.handleVipqqInfoResponse(request, resp);
		} else if ("ProfileService.getFriendInfoReq".equals(cmd)) {
			service.handleFriendInfoResponse(request, resp);
		} else if ("ProfileService.getGroupInfoReq".equals(cmd)) {
			service.handleGroupInfoResponse(request, resp);
		} else if ("ProfileService.GroupMngReq".equals(cmd)) {
			service.handleGroupMngResponse(request, resp);
		} else if ("ProfileService.GetRecentReq".equals(cmd)) {
			service.handleRecentResponse(request, resp);
		} else if ("AvatarInfoSvr.GetAvatarUrlReq".equals(cmd)) {
			service.handleAvatarUrlResponse(request, resp);
		} else if ("StatSvc.register".equals(cmd)) {
			service.handleRegisterResponse(request, resp);
		} else if ("MessageSvc.BatchSetGroupFilter".equals(cmd)) {
			service.handleBatchSetGroupFilterResponse(request, resp);
		} else if ("MessageSvc.BatchGetGroupFilter".equals(cmd)) {
			service.handleBatchGetGroupFilterResponse(request, resp);
		} else if ("ConfigService.GetResourceReq".equals(cmd)) {
			// This is the last match. A command not listed above falls out of the chain with
			// nothing done and no listener told.
			service.handleResourceResponse(request, resp);
		}
	}
}
