// Stand-in for the local-service SDK's account sync (com.tencent.qphone.base.sync.AccountSyncHelper).
package com.tencent.qphone.base.sync;

public class AccountSyncHelper {

	// Accounts are kept in this one process (BaseServiceHelper's store), so there is no other process to listen to.
	public static void registerAccountSyncReceiver() {
	}
}
