/*
 * Drives the recent-contacts flow after login: a roaming-setting response triggers a recent-list
 * request, which is retried on failure, and on success the recent users' missing message history
 * is queued for download. One-to-one contacts without a local message table become
 * RecentMsgRequest entries in pendingTasks and a RecentMsgFetchTask thread is started, while
 * groups get a single message-count request. Each GetRoamMsgByTime response is reported through
 * onMessagesFetched, which updates failedTasks and notifies the pendingTasks monitor. Every
 * response is finally forwarded to the wrapped listener or the default listener, except when
 * recent-list retries give up.
 */
package com.tencent.msfqq2011.im;

import android.os.Message;
import android.os.RemoteException;

import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.msfqq2011.im.interfaces.ServiceManagerInterface;
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.msfqq2011.im.struct.RecentUser;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.utils.QQLog;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowActionBaseRecentList extends FlowActionBase{
    ServiceManagerInterface serviceManager = null;
    private static final String TAG = "FlowActionBaseRecentList";
    private static final int DOWNLOAD_TIMES = 2;
    
    /**
     * Recent-list attempt count per account uin; set to 1 by the roaming response or by the first
     * failure, and raised on each later failure.
     */
    private Map retryCounts;
    
    public FlowActionBaseRecentList(BaseActionListener listener,ServiceManagerInterface b1){
    	super(listener);
        serviceManager = b1;
        retryCounts = new HashMap();
    }
    public static Map groupseqList = new HashMap();

    /**
     * Walks the stored recent users from last to first, skipping any whose message table already
     * exists. Type 0 users are queued as requests with retryCount 0; type 1 users are gathered
     * into one group message-count request. The fetch thread is started even when nothing was
     * queued, but the method returns before that when there are no recent users at all.
     */
    private void loadRecentUserMessages(String uin) {
    	if(serviceManager!=null){
			DBData dbdata = serviceManager.getServiceController().getDBData(uin);
			if (dbdata != null) {
				List recentList = dbdata.getRecentUsers();
				if(recentList==null || recentList.size()==0){
					return;
				}
                ArrayList<String> groupList = new ArrayList<String>();
				for(int i=recentList.size()-1;i>=0;i--){
					RecentUser user = (RecentUser) recentList.get(i);
                    int type = ((RecentUser) recentList.get(i)).type;
					 MessageRecord record = new MessageRecord();
		             record.frienduin = user.uin;
		             record.selfuin = uin;
		             record.istroop = type;
                    boolean isTableExist = dbdata.hasMessages(record.getTableName());
                    QQLog.d(TAG, "startGetMoreRecentUserMsg isTableExist = " + isTableExist);
                    if (isTableExist) {
                        continue;
                    }
                    if (type == 0) {
                        RecentMsgRequest request = new RecentMsgRequest(this);
                        request.fetched = false;
                        request.retryCount = 0;
                        request.uin = user.uin;
                        pendingTasks.add(request);
                    } else if (type == 1) {
                        groupList.add(user.uin);
                    }

				}
                Thread t = new Thread(new RecentMsgFetchTask(this, uin));
                t.setName("startGetRecentUserMsg");
                t.start();
                if (groupList != null && groupList.size() > 0) {
                    String[] groupUins = new String[groupList.size()];
                    for (int i = 0; i < groupList.size(); i++) {
                        groupUins[i] = groupList.get(i);
                    }
                    serviceManager.getServiceController().requestGroupMsgNum(null, uin, groupUins, 1, 0);
                }
			}
    	}
        	
    }
	/**
	 * pendingTasks doubles as the monitor that onMessagesFetched locks and notifies; failedTasks
	 * is searched there by friend uin.
	 */
	ArrayList pendingTasks = new ArrayList();
	ArrayList failedTasks = new ArrayList();
	/**
	 * An expectedCount of -1 means no target: finishedCount is at least 1 after its increment, so
	 * until expectedCount is set only an empty failedTasks triggers the wake-up.
	 */
	int expectedCount = -1;
	private int finishedCount = 0;
	/**
	 * Counts one finished fetch and looks up the matching request in failedTasks by friend uin,
	 * ignoring case. A 1000 result drops it; any other code resets fetched and moves it to the end
	 * of the list. Only the first match is handled.
	 */
	private void onMessagesFetched(String uin, String frienduin, int code) {
        QQLog.d("", "xxxx resultCode = " + code);
		synchronized (pendingTasks) {
			finishedCount++;
			for (int i = 0; i < failedTasks.size(); i++) {
				RecentMsgRequest request = (RecentMsgRequest) failedTasks.get(i);
				if (request.uin.equalsIgnoreCase(frienduin)) {
                    if (code == 1000) {
                        failedTasks.remove(i);
                    } else {
                        // move the failed request to the end of the queue for another attempt
                        request.fetched = false;
                        failedTasks.remove(i);
                        failedTasks.add(request);
                    }
					break;
				}
			}
			
			// wake the fetch thread once every request is done or the expected count is reached
			if (failedTasks.size() == 0 || expectedCount == finishedCount) {
				// Both counters are reset so the next round starts from zero with no target.
				finishedCount = 0;
				expectedCount = -1;
				pendingTasks.notify();
			}
		}

}
	@Override
	public String getFlowType() {
		return FlowActionBase.FLOW_TYPE_RECENT_LIST;
	}
	@Override
	public void onActionResult(FromServiceMsg resp) throws RemoteException {
        
		// The roaming-setting response starts the recent-list request and seeds the attempt count
		// at 1 unless one is already recorded.
		if(resp.serviceCmd.equals("MessageSvc.SetRoamMsgAllUser")){
				serviceManager.getServiceController().requestRecentList(this, resp.uin,"0");
                if (retryCounts.get(resp.uin) == null) {
                    retryCounts.put(resp.uin, 1);
                }
			}
		else if(resp.serviceCmd.equals("ProfileService.GetRecentReq")){
            QQLog.d(TAG, "resp.code = " + resp.resultCode);
            // Trace from the seeded count 1: the first failure raises it to 2 and asks again; the
            // second failure finds 2 and gives up. With no seed, the first failure stores 1 and
            // retries, so giving up takes three failures.
            if (resp.resultCode != 1000) {
                if (retryCounts.get(resp.uin) == null) {
                    retryCounts.put(resp.uin, 1);
                    serviceManager.getServiceController().requestRecentList(this, resp.uin,"0");
                } else {
                    int retryCount = (Integer) retryCounts.get(resp.uin);
                    if (retryCount >= 2) {
                        // Giving up clears first_login_tag to 0, so FlowActionListenerTroopList
                        // treats the next successful troop list as a first login again; the recent
                        // list is still reported, and the return skips forwarding this response.
                        MsfQQSharedPre msfQQSharedPre = new MsfQQSharedPre(resp.uin);
                        msfQQSharedPre.saveSharePreInt("first_login_tag", 0);
                        serviceManager.getServiceController().messageService.messageController.onRecentList(resp.uin);
                        return;
                    }
                    retryCount = retryCount + 1;
                    retryCounts.put(resp.uin, retryCount);
                    serviceManager.getServiceController().requestRecentList(this, resp.uin,"0");
                }
            } else {
                // On success the downloads are queued first, then the message controller is
                // notified.
                loadRecentUserMessages(resp.uin);
                serviceManager.getServiceController().messageService.messageController.onRecentList(resp.uin);
            }
        }else if(resp.serviceCmd.equals("MessageSvc.GetRoamMsgByTime")){
            int result = resp.getResultCode();
            // The variable named url holds the friend uin from the bundle, which onMessagesFetched
            // matches against request uins.
            String url = resp.extraData.getString("extra_bundle_get_chat_frienduin");
            boolean isFirst =  resp.extraData.getBoolean("download_firsttime");
            ArrayList recordList = resp.extraData.getParcelableArrayList("cmd_param_download_retrundata");
            // Only a response flagged as the first download, with a 1000 code and a record list,
            // posts the records to the UI dispatcher for this account; onMessagesFetched runs for
            // every result.
            if(isFirst){
                if(resp.resultCode==1000 && recordList!=null){
        	        Message msgDownloadSucc = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(7);
                    	msgDownloadSucc.obj = recordList;
        	        GloabalUiMsgDispatcher.getInstance().sendUiMessage(resp.uin, msgDownloadSucc);
            	}
            }
            onMessagesFetched(resp.uin, url, result);
        } else if (resp.serviceCmd.equals("MessageSvc.GetGroupMsgNum")) {
            resp.extraData.getInt("extra_bundle_get_group_msgnum_online_type");
        }
    	if(listener!=null){
			listener.onActionResult(resp);
		}else{
			serviceManager.getServiceController().getDefaultListener().onActionResult(resp);
		}
	}


}
