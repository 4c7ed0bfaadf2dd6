/*
 * Handles the troop-list response at login: it counts logins in the account's shared preferences,
 * starts the recent-list roaming flow on the first one, and requests troop info plus member lists
 * for every troop uin received. Responses are forwarded to the wrapped listener or the default
 * listener with a log line.
 */
package com.tencent.msfqq2011.im;

import android.os.RemoteException;

import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.msfqq2011.im.interfaces.ServiceManagerInterface;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.utils.QQLog;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

public class FlowActionListenerTroopList extends FlowActionBase{
    private static final String TAG = "FlowActionListenerTroopList";
    private ServiceManagerInterface serviceManager = null;

    public FlowActionListenerTroopList(BaseActionListener listener, ServiceManagerInterface serviceManagerInterface) {
        super(listener);
        serviceManager = serviceManagerInterface;
    }

    @Override
    public String getFlowType() {
        return FlowActionBase.FLOW_TYPE_TROOPLIST_LOGIN;
    }

    @Override
    public void onActionResult(FromServiceMsg resp) throws RemoteException {
        if (resp.serviceCmd.equals("friendlist.getTroopList")) {
            if (resp.resultCode == 1000) {
                MsfQQSharedPre msfQQSharedPre = new MsfQQSharedPre(resp.uin);
                // first_login_tag counts successful troop-list loads; a stored 0 means first
                // login, and FlowActionBaseRecentList sets it back to 0 when its recent-list
                // retries give up.
                int isFirstLogin = msfQQSharedPre.getSharePreInt("first_login_tag", 0);
                msfQQSharedPre.saveSharePreInt("first_login_tag", isFirstLogin + 1);
                // on the first login, start pulling the recent list
                if ((serviceManager != null)
                        && (serviceManager.getServiceController().getDBData(resp.uin) != null)
                        && (isFirstLogin == 0)) {
                    FlowActionBaseRecentList recentListAction = new FlowActionBaseRecentList(null, serviceManager);
                    // The roaming-setting response goes to the new FlowActionBaseRecentList, which
                    // then requests the recent list.
                    QQAppProxy.QQCore.setRoamMsgAllUser(recentListAction, resp.uin, (short) 1, (byte) 1);
                    
                }
            }
            // Troop info and members are requested whatever the result code; a null troop array
            // still reaches requestMultiTroopInfo but skips the per-troop member requests.
            String[] groupUinList = resp.extraData.getStringArray("troopuin");
            serviceManager.getServiceController().requestMultiTroopInfo(this, resp.getUin(), groupUinList);
            if (groupUinList != null) {
                for (int i = 0; i < groupUinList.length; i++) {
                    serviceManager.getServiceController().requestTroopMembers(this, resp.getUin(), true, groupUinList[i]);
                }
            }
        }

        if (listener != null) {
            QQLog.i(TAG, "onActionResult,direct: servicecmd: " + resp.serviceCmd + ", resultcode: " + resp.resultCode);
            listener.onActionResult(resp);
        } else {
            QQLog.i(TAG, "onActionResult,broadcast: servicecmd: " + resp.serviceCmd + ", resultcode: " + resp.resultCode);
            serviceManager.getServiceController().getDefaultListener().onActionResult(resp);
        }
    }

}
