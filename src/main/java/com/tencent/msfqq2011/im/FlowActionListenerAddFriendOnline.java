/*
 * Continues an add-friend flow: when the online-friend response arrives, it asks for the new
 * friend's details and signature, tagging both requests with the details flow type and passing no
 * listener. Every response is then forwarded to the wrapped listener or the default listener.
 */
package com.tencent.msfqq2011.im;

import android.os.RemoteException;

import com.tencent.msfqq2011.im.bean.GetSigBatchReq;
import com.tencent.msfqq2011.im.interfaces.ServiceManagerInterface;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

public class FlowActionListenerAddFriendOnline extends FlowActionBase {
    private ServiceManagerInterface serviceManager = null;
    private String friendUin = null;
    private String detailsFlowType = null;
    public FlowActionListenerAddFriendOnline(BaseActionListener listener, ServiceManagerInterface serviceManagerInterface, String friendUin, String flowType) {
        super(listener);
        serviceManager = serviceManagerInterface;
        this.friendUin = friendUin;
        // Follow-up requests always use the fixed details flow type.
        this.detailsFlowType = FlowActionBase.FLOW_TYPE_ADD_FRINED_DETAILS;
    }
    @Override
    public String getFlowType() {
        return FlowActionBase.FLOW_TYPE_ADD_FRINED_ONLINE;
    }

    @Override
    public void onActionResult(FromServiceMsg resp) throws RemoteException {
        if (resp.serviceCmd.equals("friendlist.getOnlineFriend")) {
            serviceManager.getServiceController().requestFriendInfo(null, resp.uin, friendUin, true, detailsFlowType);
            GetSigBatchReq getSigBatchReq = new GetSigBatchReq(3, 0, true);
            // The signature request covers just the one friend uin held by this instance.
            serviceManager.getServiceController().requestSignatures(null, resp.uin, new String[] { friendUin }, getSigBatchReq, detailsFlowType);
        }
        if (listener != null) {
            listener.onActionResult(resp);
        } else {
            serviceManager.getServiceController().getDefaultListener().onActionResult(resp);
        }
    }

}
