// Part of the in-process stand-in for the server: the app's upgrade check (sent by the local-service SDK stand-in
// after a log-in). The data's first "upgrade" record is offered; without one the answer offers nothing.
package stubserver;

import com.tencent.qphone.base.remote.AppUpdateInfo;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.ArrayList;
import java.util.List;

public final class UpgradeHandlers implements HandlerSet {

	public static final String CMD_CHECK_UPGRADE = "baseSdk.checkUpgrade";

	public void register(StubServer server) {
		server.register(CMD_CHECK_UPGRADE, UpgradeHandlers::check);
	}

	// upgrade|type (1 optional, 2 forced)|title|description|url: a list of one AppUpdateInfo under the command.
	private static void check(StubServer s, ToServiceMsg request, FromServiceMsg reply) {
		ArrayList<AppUpdateInfo> infos = new ArrayList<AppUpdateInfo>();
		List<String[]> upgrades = s.records("upgrade");
		if (!upgrades.isEmpty()) {
			String[] u = upgrades.get(0);
			infos.add(new AppUpdateInfo(0, Integer.parseInt(u[0]), u[1], u[2], u[3]));
		}
		reply.addAttribute(CMD_CHECK_UPGRADE, infos);
	}
}
