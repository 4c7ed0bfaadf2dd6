/*
 * Routes each request by the prefix of its command, checked in the order friend list, profile,
 * LBS; everything else goes out as a packet through the message service.
 */
package com.tencent.msfqq2011.im;

import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.ToServiceMsg;

/**
 * Hands one request of the local service to the service that owns its command.
 */
public class ServiceRequestTask implements Runnable {

	private static final String[] FRIENDLIST = { "friendlist.", "QQServiceDiscussSvc.", "CliLogSvc." };
	/**
	 * The two MessageSvc group filter batch commands match here, so they reach the profile
	 * service, while other MessageSvc commands fall through to sendPacket.
	 */
	private static final String[] PROFILE = { "ProfileService.", "AvatarInfoSvr.", "StatSvc.", "ConfigService.",
			"MessageSvc.BatchSetGroupFilter", "MessageSvc.BatchGetGroupFilter" };
	private static final String[] LBS = { "EncounterSvc.", "NeighborSvc.", "QzoneService.", "MCardSvc.", "AccostSvc." };

	private ToServiceMsg msg;
	private SendHandler handler;

	public ServiceRequestTask(MobileQQService service, ToServiceMsg msg, SendHandler handler) {
		this.msg = msg;
		this.handler = handler;
	}

	private boolean owns(String[] prefixes) {
		for (String prefix : prefixes) {
			// msg.serviceCmd must be non-null, and the first matching prefix wins.
			if (msg.serviceCmd.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void run() {
		// The core is looked up through MsfQQBox, so an MsfQQ must have been constructed first.
		MsfQQ core = MsfQQBox.serviceManager.getServiceController();
		if (owns(FRIENDLIST)) {
			core.friendListService.dispatchRequest(msg, handler);
		} else if (owns(PROFILE)) {
			core.profileService.dispatchRequest(msg, handler);
		} else if (owns(LBS)) {
			core.lbsService.dispatchRequest(msg, handler);
		} else {
			core.messageService.sendPacket(msg, handler);
		}
	}
}
