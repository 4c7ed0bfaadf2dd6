// Stand-in for the local-service SDK's reply listener (com.tencent.qphone.base.remote.IBaseActionListener).
package com.tencent.qphone.base.remote;

import android.os.RemoteException;

public interface IBaseActionListener {

	void onActionResult(FromServiceMsg msg) throws RemoteException;
}
