/*
 * Routes the reply to one LBS-side request by the request's own command. Most commands go to a
 * ServiceLBS handler, while encounters, face info and the black list are decoded here. Those three
 * share onDecoded, which unpacks the reply's WUP buffer against a typed sample list. It marks the
 * reply as success or failure, stores the decoded value under an attribute and passes the reply on
 * to the request's own action listener. An unknown command goes to ignoreResult.
 */
package com.tencent.msfqq2011.im.service.lbs;

import EncounterSvc.RespEncounterInfo;

import QQService.FaceInfo;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

import java.util.ArrayList;

/**
 * Takes the server's reply to one nearby, card or black-list request to the handler of that
 * request's command.
 */
public class RequestActionListener extends BaseActionListener {

	private ServiceLBS service;
	private ToServiceMsg request;

	public RequestActionListener(ServiceLBS service, ToServiceMsg request, SendHandler handler) {
		this.service = service;
		this.request = request;
	}

	@Override
	public void onActionResult(FromServiceMsg resp) {
		String cmd = request.serviceCmd;
		if ("NeighborSvc.ReqGetNeighbors".equals(cmd)) {
			service.handleNeighborsResult(resp, request);
		} else if ("EncounterSvc.ReqGetEncounter".equals(cmd)) {
			onEncounters(resp);
		} else if ("MCardSvc.ReqFaceInfo".equals(cmd)) {
			onFaceInfo(resp);
		} else if ("QzoneService.BaddBlogInfo".equals(cmd)) {
			service.handleEncounterListResult(resp, request);
		} else if ("MCardSvc.ReqCommonCard".equals(cmd)) {
			service.handleCommonCardResult(resp, request);
		} else if ("MCardSvc.ReqHYCommonCard".equals(cmd)) {
			service.handleHYCommonCardResult(resp, request);
		} else if ("MCardSvc.ReqHYMakeFriendsCard".equals(cmd)) {
			service.handleHYMakeFriendsCardResult(resp, request);
		} else if ("MCardSvc.ReqPicSafetyCheck".equals(cmd)) {
			service.handlePicSafetyCheckResult(request, resp);
		} else if ("AccostSvc.ReqInsertBlackList".equals(cmd)) {
			service.handleInsertBlackListResult(resp, request);
		} else if ("AccostSvc.ReqDeleteBlackList".equals(cmd)) {
			service.handleDeleteBlackListResult(resp, request);
		} else if ("AccostSvc.ReqGetBlackList".equals(cmd)) {
			onBlackList(resp);
		} else {
			service.ignoreResult(resp, request);
		}
	}

	/**
	 * A page of the black list: its uins (attribute "uinList") and the entry the next page starts
	 * at (extra "nextMid", -1 after the last page).
	 */
	private void onBlackList(FromServiceMsg resp) {
		// The sample holds one Long so that the decoder knows the element type of the list it
		// builds.
		ArrayList<Long> sample = new ArrayList<Long>();
		sample.add(0L);
		if (resp.resultCode == FromServiceMsg.CODE_SUCCESS) {
			UniPacket packet = new UniPacket(true);
			packet.setEncodeName("utf-8");
			packet.decode(resp.getWupBuffer());
			// Decoded only on success. A failed reply carries no nextMid, and onDecoded then marks
			// it failed.
			resp.extraData.putLong("nextMid", (Long) packet.getByClass("nextMid", -1L));
		}
		// onDecoded decodes the packet a second time to get the uin list itself.
		onDecoded(resp, "uinList", sample, "uinList");
	}

	/**
	 * The people near the request's position (RespGetEncounterV2, a list of RespEncounterInfo) go
	 * to the request's listener under "result"; an undecodable reply fails.
	 */
	private void onEncounters(FromServiceMsg resp) {
		ArrayList<RespEncounterInfo> sample = new ArrayList<RespEncounterInfo>();
		sample.add(new RespEncounterInfo());
		onDecoded(resp, "RespGetEncounterV2", sample, "result");
	}

	/**
	 * The face photos of the asked account (RespFaceInfo, a list of FaceInfo) go to the request's
	 * listener under "vFaceInfo", with the account as friendUin and the asked timestamp.
	 */
	private void onFaceInfo(FromServiceMsg resp) {
		ArrayList<FaceInfo> sample = new ArrayList<FaceInfo>();
		sample.add(new FaceInfo());
		// Copied from the request so the listener can tell whose photos these are and which
		// request they answer.
		resp.extraData.putString("friendUin", String.valueOf(request.extraData.getLong("uin")));
		resp.extraData.putInt("timestamp", request.extraData.getInt("timestamp"));
		onDecoded(resp, "RespFaceInfo", sample, "vFaceInfo");
	}

	/**
	 * Decodes name from the reply's WUP buffer as the type of sample. The value counts only if the
	 * result code is success, no runtime exception is thrown and getByClass returns non-null. In
	 * any other case the reply is marked failed and gets no attribute.
	 */
	private void onDecoded(FromServiceMsg resp, String name, Object sample, String attribute) {
		Object value = null;
		if (resp.resultCode == FromServiceMsg.CODE_SUCCESS) {
			try {
				UniPacket packet = new UniPacket(true);
				packet.setEncodeName("utf-8");
				packet.decode(resp.getWupBuffer());
				value = packet.getByClass(name, sample);
			} catch (RuntimeException e) {
			}
		}
		if (value != null) {
			resp.setMsgSuccess();
			resp.getAttributes().put(attribute, value);
		} else {
			resp.setMsgFail();
		}
		// An exception thrown by the request's listener is caught and dropped, so it does not
		// reach the caller of onActionResult.
		try {
			request.actionListener.onActionResult(resp);
		} catch (Exception e) {
		}
	}
}
