/*
 * Pages through the stored friend list after login, requesting signatures 50 friends at a time. A
 * complete friend-group response triggers an online-friend request; that response and each
 * signature response load the next page, so every signature reply pulls the following batch. When
 * the last page is sent, the finish time and nickname are saved as well. All responses are
 * forwarded to the wrapped listener or the default listener.
 */
package com.tencent.msfqq2011.im;

import android.os.RemoteException;

import com.tencent.msfqq2011.im.bean.GetSigBatchReq;
import com.tencent.msfqq2011.im.interfaces.ServiceManagerInterface;
import com.tencent.padqq.utils.QQLog;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.util.BaseActionListener;

import java.util.List;

public class FlowActionListenerLoginFriendList extends FlowActionBase{
    public static final String TAG = "FlowActionListenerLoginFriendList";
    /**
     * Number of friends already sent for signatures; it only grows, so one instance walks the list
     * once and then stops at an empty page.
     */
    private int loadedCount = 0; 
    private ServiceManagerInterface serviceManager = null;
    public FlowActionListenerLoginFriendList(BaseActionListener listener, ServiceManagerInterface serviceInterface) {
        super(listener);
        serviceManager = serviceInterface;
    }
    /**
     * Reads the page starting at loadedCount and returns on an empty page, which ends the chain.
     * Example with 120 friends: pages of 50, 50 and 20 bring loadedCount to 50, 100 and 120; only
     * the third meets loadedCount >= total and uses the final-batch request, and the signature
     * response after it finds an empty page.
     */
    private void loadFriendBatch(String uin) {
        DBData dbdata = serviceManager.getServiceController().getDBData(uin);
        if (dbdata != null) {
            List loadList = dbdata.getFriendsPage(loadedCount, 50);
            if (loadList == null || loadList.size() <= 0) {
                return;
            }
            int totalCount = dbdata.getFriendCount();
            loadedCount = loadedCount + loadList.size();
            String[] uins = new String[loadList.size()];
            uins = (String[]) loadList.toArray(uins); 
            GetSigBatchReq getSigBatchReq = null;
            // the last batch also records the login time and nickname
            if (loadedCount >= totalCount) {
                getSigBatchReq = new GetSigBatchReq(1, 0, true);
                serviceManager.getServiceController().requestSignatures(this, uin, uins, getSigBatchReq);
                String nickName = "";
                try {
                    // The nickname stays empty when no simple-user response comes back or the
                    // remote call throws; the finish time is saved either way.
                    FromServiceMsg fromServiceMsg = serviceManager.getServiceController().getServiceHelper().getSimpleUser(uin);
                    if (fromServiceMsg != null) {
                        nickName = ((SimpleAccount) fromServiceMsg.getAttribute("baseSdk.auth.getSimpleUser")).getNickName();
                        QQLog.v("Test", "Test");
                    } else {
                        nickName = "";
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                serviceManager.getServiceController().saveSigFinishedTime(uin, System.currentTimeMillis(), nickName);
            } else {
                getSigBatchReq = new GetSigBatchReq(1, 0, false);
                serviceManager.getServiceController().requestSignatures(this, uin, uins, getSigBatchReq);
            }
        }
    }

    @Override
    public String getFlowType() {
        return FlowActionBase.FLOW_TYPE_FRIENDLIST_LOGIN;
    }

    @Override
    public void onActionResult(FromServiceMsg resp) throws RemoteException {
        if (resp.serviceCmd.equals("friendlist.getFriendGroupList")) {
            // Online friends are requested only once the friend-group list reports complete;
            // partial responses are just forwarded.
            boolean complete = resp.extraData.getBoolean("complete", false);
            QQLog.i(TAG, "getonlinefriend");
            if (complete) {
                serviceManager.getServiceController().requestOnlineFriends(this ,resp.getUin());
            }
        } else if (resp.serviceCmd.equals("friendlist.getOnlineFriend")) {
            loadFriendBatch(resp.getUin());
        }else if(resp.serviceCmd.equals("ProfileService.GetSignature")){
            loadFriendBatch(resp.getUin());
        }
        if (listener != null) {
            listener.onActionResult(resp);
        } else {
            serviceManager.getServiceController().getDefaultListener().onActionResult(resp);
        }
    }

}
