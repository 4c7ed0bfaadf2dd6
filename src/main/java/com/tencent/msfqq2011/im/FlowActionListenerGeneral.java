/*
 * Passes every service response straight on with no handling of its own: to the wrapped listener
 * when one was given, otherwise to the service controller's default listener, logging the command
 * and result code either way.
 */
package com.tencent.msfqq2011.im;

import android.os.RemoteException;

import com.tencent.msfqq2011.im.interfaces.ServiceManagerInterface;
import com.tencent.padqq.utils.QQLog;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

public class FlowActionListenerGeneral extends FlowActionBase{
    private static final String TAG = "FlowActionListenerGeneral";
    private ServiceManagerInterface msfInterface = null;
	public FlowActionListenerGeneral(BaseActionListener listener,ServiceManagerInterface coreMsfInterface) {
		super(listener);
		msfInterface = coreMsfInterface;
	}
	@Override
	public String getFlowType() {
		return FlowActionBase.FLOW_TYPE_GENERAL;
	}
	@Override
	public void onActionResult(FromServiceMsg resp) throws RemoteException {
    	// The log text marks whether the response went direct or through the default listener.
    	if(listener!=null){
    	    QQLog.i(TAG, "onActionResult,direct: servicecmd: " + resp.serviceCmd + ", resultcode: " + resp.resultCode);
	    	listener.onActionResult(resp);
    	} else {
    	    QQLog.i(TAG, "onActionResult,broadcast: servicecmd: " + resp.serviceCmd + ", resultcode: " + resp.resultCode);
    	    msfInterface.getServiceController().getDefaultListener().onActionResult(resp);
    	}
	}

}
