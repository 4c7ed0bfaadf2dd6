/*
 * Drives the per-account login data flow: requests go out for the friend list, online friends,
 * signatures, troop list and discussion list, and their responses trigger the next request in the
 * chain. Each request carries a LoginPacket that routes its response back through
 * handleServiceResult. That method finds the account's AccountFlowController by the response's uin
 * and lets it update its state and send follow-up requests. Only then is the response forwarded to
 * the caller's listener or the default one. An account must be registered with
 * addAccountController before its requests or responses take effect.
 */
package com.tencent.msfqq2011.im.service.friendlist;

import android.os.RemoteException;

import com.tencent.msfqq2011.im.DBData;
import com.tencent.msfqq2011.im.FlowActionBaseRecentList;
import com.tencent.msfqq2011.im.bean.GetSigBatchReq;
import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.msfqq2011.im.interfaces.ServiceManagerInterface;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.utils.QQLog;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginController {
	/**
	 * Request types ride on each LoginPacket. Of these, the shown handling only tests LOGIN, when
	 * online friends arrive, to pick first-login signature batches (type 1) over later ones (type
	 * 2).
	 */
	protected static final int LOGIN_REQUEST_TYPE_LOGIN = 1;
    protected static final int LOGIN_REQUEST_TYPE_NON_LOGIN = 2;
    protected static final int LOGIN_REQUEST_TYPE_GET_TROOPLIST_LOGIN = 3;
    protected static final int LOGIN_REQUEST_TYPE_GET_TROOPLIST_NON_LOGIN = 4;
    protected static final int LOGIN_REQUEST_TYPE_GET_DISCUSSIONLIST_LOGIN = 5;
    protected static final int LOGIN_REQUEST_TYPE_GET_DISCUSSIONLIST_NON_LOGIN = 6;
    
    // 一个账号对应着一个AccountFlowController
    private HashMap accountControllers = null;

    private static final String TAG = "LoginController";

    /**
     * Every outgoing request and every read or write of login state goes through this manager's
     * service controller.
     */
    ServiceManagerInterface serviceManager = null;

	public LoginController(ServiceManagerInterface serviceManager) {
		this.serviceManager = serviceManager;
		this.accountControllers = new HashMap();
	}
	
    /**
     * A new packet is built for each request, so a response carries back the request type and
     * caller listener it was sent with.
     */
    public static class LoginPacket extends BaseActionListener {
        final LoginController owner;
        protected int requestType = 0;
        protected BaseActionListener listener = null; // 外部调用者的 listener

        public LoginPacket(LoginController c, BaseActionListener listener,
                int reqType) {
            owner = c;
            this.listener = listener;
            requestType = reqType;
        }

        @Override
        public void onActionResult(FromServiceMsg resp) throws RemoteException {
            owner.handleServiceResult(resp, this);
        }
    }
    
    /**
     * If no controller is registered for the response's uin, the response is dropped, and neither
     * the packet's listener nor the default listener sees it. The controller runs first, so any
     * follow-up requests are already sent when the listener is called.
     */
    public void handleServiceResult(FromServiceMsg msg, LoginPacket packet)
            throws RemoteException {
        String uin = msg.getUin();

        AccountFlowController controller = (AccountFlowController) this.accountControllers
                .get(uin);

        if (controller != null) {
            controller.handleServiceResponse(msg, packet);
            // Packets built internally, such as the signature and troop ones, have no listener, so
            // their responses go to the default listener.
            if (packet.listener != null) {
                packet.listener.onActionResult(msg);
            } else {
                serviceManager.getServiceController().getDefaultListener().onActionResult(msg);
            }
        }
    }

    /**
     * Holds one account's flow state: the signature paging cursor, the three in-flight flags and
     * the troop uins still waiting to be requested. Each flag is read and written under its own
     * lock object.
     */
    public static class AccountFlowController {
        final LoginController controller;
        /**
         * Count of friends already sent for signatures in the current round; it is reset to 0 when
         * online friends arrive.
         */
        private int batchOffset;
        /**
         * Round counter, raised each time online friends arrive; signature responses from an older
         * round stop that round's paging unless they are first-login batches.
         */
        private int batchSeq;
        
        // 用于防止并发请求获取好友列表，导致重复请求
        boolean friendListRequesting;
        // 用于防止并发请求获取讨论组列表，导致重复请求
        boolean discussionListRequesting;
        // 用于防止并发请求获取群列表，导致重复请求
        boolean troopListRequesting;
        
        Object friendListLock;
        Object troopListLock;
        Object discussionListLock;
        
        // 群的uins不少于100个时，用于存放没有请求过的群uins
        private Map pendingUins;

        public AccountFlowController(LoginController c) {
            controller = c;
            this.batchOffset = 0;
            this.batchSeq = 0;
            friendListRequesting = false;
            troopListRequesting = false;
            discussionListRequesting = false;
            
            friendListLock = new Object();
            troopListLock = new Object();
            discussionListLock = new Object();
            
            pendingUins = new HashMap();
        }

        /**
         * Sends the next page of up to 50 friend uins for signatures, moving batchOffset past it.
         * The request is marked last once the offset reaches the friend count. Example: 120
         * friends give pages 0-49, 50-99 and 100-119, and only the third is last. An empty page,
         * or missing DB data, sends nothing and ends the chain without saving a finish time.
         */
        private void fetchSigBatch(String uin, boolean isFirstLogin) {
        	DBData dbData = controller.serviceManager.getServiceController().getDBData(uin);
            LoginPacket packet = new LoginPacket(controller, null, LOGIN_REQUEST_TYPE_LOGIN);
            if (dbData != null) {
                List uins = dbData.getFriendsPage(
                        this.batchOffset, 50);
                if (uins != null && uins.size() > 0) {
                	int size = dbData
                            .getFriendCount();
                    // 记录已经处理的uin数量
                    this.batchOffset += uins.size();
                    String[] strs = new String[uins.size()];
                    uins.toArray(strs);
                    GetSigBatchReq request=null;
                    // A page that reaches or passes the stored friend count is the final batch, so
                    // the completion time is recorded here.
                    if (this.batchOffset >= size) {
                        if(isFirstLogin){
                        	request=new GetSigBatchReq(
                                    1, batchSeq, true);
                        }
                        else{
                        	request=new GetSigBatchReq(
                                    2, batchSeq, true);
                        }
                        // 批量发送完毕
                        QQLog.i("", "getSig: batch complete: batchtype:"
                                        + request.getSigBatchType() + "seq:"
                                        + request.getSigBatchSeq());
                        
                        // The finish time is saved right after the last request is sent, not when
                        // its response arrives.
                        controller.serviceManager.getServiceController().requestSignatures(packet, uin,
                                strs, request);
                        String nickName = "";
                        // If the remote call fails or returns null, the nickname stays empty and
                        // the finish time is still saved.
                        try {
							FromServiceMsg resp = controller.serviceManager.getServiceController().getServiceHelper()
									.getSimpleUser(uin);
							if (resp != null) {
								SimpleAccount account = (SimpleAccount) resp
										.getAttribute("baseSdk.auth.getSimpleUser");
								nickName = account.getNickName();
							    QQLog.v("Test","Test");
							}
							
						} catch (RemoteException e) {
							e.printStackTrace();
						}
                        // 设置完成拉取sig的标志
                        controller.serviceManager.getServiceController().saveSigFinishedTime(uin,
                                System.currentTimeMillis(), nickName);
                    } else {
                    	if(isFirstLogin){
                    		request = new GetSigBatchReq(
                                    1, batchSeq, false);
                        }
                        else{
                        	request =new GetSigBatchReq(
                                    2, batchSeq, false);
                        }
                        controller.serviceManager.getServiceController().requestSignatures(packet, uin,
                                strs, request);
                    }
                }
            }
        }
        
        /**
         * Requests troop info in chunks of at most 99. Example: 250 uins send 99 and store 151.
         * The next getMultiTroopInfo sends 99 and stores 52, then the last 52 are sent and the
         * entry is removed. A null or empty array sends nothing and leaves any stored entry in
         * place.
         */
        private void updatePendingUins(String uin, String[] selfUins) {
            if (selfUins != null && selfUins.length > 0) {
            	int selfUinsLength = selfUins.length;
                // length不小于100时，把前99个之后的uins保存到pendingUins当中，等待后续批量请求
                if (selfUinsLength >= 100) {
                    // The split happens at 100 or more but keeps 99, so an array of exactly 100
                    // sends 99 and stores 1.
                    String[] inUins = new String[99];
                    String[] outUins = new String[selfUinsLength - 99];
                    int w = 0;
                    for (int i = 0; i < 99; i++) {
                        inUins[i] = selfUins[i];
                    }

                    for (int i = 99; i < selfUinsLength; i++) {
                        outUins[w] = selfUins[i];
                        w ++;
                    }

                    pendingUins.put(uin, outUins);
                    selfUins = inUins;
                } else {
                    // 把过期的pendingUins删掉
                    pendingUins.remove(uin);
                }
                
                // Whatever is passed here was capped to 99 above, or was already under 100.
                controller.serviceManager.getServiceController().requestMultiTroopInfo(null, uin, selfUins);
            }
        }
        
        /**
         * Dispatches on the response's service command. Each branch either clears an in-flight
         * flag or sends the next request in the chain. Commands not matched here are ignored.
         */
        public void handleServiceResponse(FromServiceMsg resp,
                LoginPacket packet) {
            if (resp.serviceCmd.equals("friendlist.getFriendGroupList")) {
                QQLog.i(LoginController.TAG, "getfriendlist ret");
                // A successful page that is not the final one leaves friendListRequesting set.
                // Only the complete page or a failure clears it.
                if (resp.resultCode == 1000) {
                    // 判断好友列表是否已经分页拉取完毕
                    boolean isComplete = resp.extraData.getBoolean(
                            "complete", false);
                    if (isComplete) {
                        synchronized (friendListLock) {
                            this.friendListRequesting = false;
                        }
                        LoginParam lp = controller.serviceManager.getServiceController().getLoginParam(
                                resp.getUin());
                        lp.friendlistFinishedTime = new Date().getTime();
                        // 记录好友列表拉取完毕
                        lp.isFriendlistFinished = true;
                        controller.serviceManager.getServiceController().saveLoginParam(lp);

                        QQLog.i(TAG, "get friendlist complete requestType: " + packet.requestType);
                        // A fresh packet is needed for the online-friends request, and it keeps
                        // the caller's listener and request type. The type later decides whether
                        // signatures are fetched as first-login batches.
                        LoginPacket p2 = new LoginPacket(controller, packet.listener, packet.requestType);
                        controller.serviceManager.getServiceController().requestOnlineFriends(p2,
                                resp.getUin());
                        QQLog.i(LoginController.TAG, "get friendlist complete");
                    }
                } else {
                    // Clearing the flag on failure lets the next request method start a new friend
                    // list fetch.
                    synchronized (friendListLock) {
                        this.friendListRequesting = false;
                    }

                    QQLog.i(LoginController.TAG, "get friendlist failed");
                }
            } else if (resp.serviceCmd.equals("friendlist.getOnlineFriend")) {
                // Starts a new signature round from the first friend. Raising batchSeq makes late
                // responses from an earlier round stop paging.
                this.batchOffset = 0;
                this.batchSeq++;
                if (packet.requestType == LOGIN_REQUEST_TYPE_LOGIN) {
                    fetchSigBatch(resp.getUin(), true);
                } else {
                    fetchSigBatch(resp.getUin(), false);
                }
            } else if (resp.serviceCmd.equals("ProfileService.GetSignature")) {
                GetSigBatchReq request = resp.extraData
                        .getParcelable("getSigBatchReq");
                if (request != null) {
                    boolean isFirst = request.getSigBatchType() == 1;
                    QQLog.i("", "getSig: batch resp: isfirstlogin:"
                            + isFirst + "curbatchseq:" + this.batchSeq
                            + "respSeq:" + request.getSigBatchSeq());
                    // First-login batches keep paging even when their sequence is stale, so a new
                    // round does not cut off the first-login signature fetch.
                    if (request.getSigBatchSeq() == this.batchSeq || isFirst) {
                        fetchSigBatch(resp.getUin(), isFirst);
                    }
                }
            } else if (resp.serviceCmd.equals("friendlist.getTroopList")) {
            	// The saved first_login_tag is 0 only before its first successful troop list for
            	// this uin. After it is set to 1, the roaming-message request is never repeated
            	// for that account.
            	if(resp.resultCode ==1000)
				{
					MsfQQSharedPre sp = new MsfQQSharedPre(resp.uin);
					int firstLoginTagSaved = sp
							.getSharePreInt("first_login_tag", 0);
					if (controller.serviceManager != null
							&& controller.serviceManager.getServiceController().getDBData(resp.uin) != null) {
						if (firstLoginTagSaved == 0) {
							firstLoginTagSaved++;
							sp.saveSharePreInt("first_login_tag",
									firstLoginTagSaved);
							// 进行上拉拉取历史消息请求
							FlowActionBaseRecentList action = new FlowActionBaseRecentList(
									null, controller.serviceManager);
							QQAppProxy.QQCore.setRoamMsgAllUser(action, resp.uin, (short) 1, (byte) 1);
						}
					}
				}
            	//标志群列表拉取完成
                synchronized (troopListLock) {
                    this.troopListRequesting = false;
				}
                
            	// The in-flight flag above is cleared whatever the result code, and the troop uins
            	// are then processed even when the request failed.
            	String[] troopUins = resp.extraData.getStringArray("troopuin");
            	
            	controller.serviceManager.getServiceController().processTroopUins(null, resp.getUin(), troopUins);
            	// 群的uins不少于100个时，先请求前99个群信息，剩下的保存到pendingUins，在收到getMultiTroopInfo应答时接着请求
                if (troopUins != null) {
                	updatePendingUins(resp.getUin(), troopUins);
                }
                
            	
            } else if (resp.serviceCmd.equals("friendlist.getMultiTroopInfo")) {
            	// 如果当前AccountFlowController的pendingUins当中后续还有群的uins，把剩下的群信息也请求回来
            	if (pendingUins.containsKey(resp.getUin())) {
            		// This branch continues only while an entry exists. Once updatePendingUins
            		// removes it, the next getMultiTroopInfo response ends the chain.
            		String[] uins = (String[])pendingUins.get(resp.getUin());
                    // 先把剩下的群uins记录倒pendingUins, 剩余的uins数量小于100时，会删除pendingUins并把最后一次的uins请求回来
            		updatePendingUins(resp.getUin(), uins);
            	}
            } else if (resp.serviceCmd.equals("QQServiceDiscussSvc.ReqGetDiscuss")) {
           	 // A failed discussion list response only clears the in-flight flag in the else branch
           	 // below.
           	 if (resp.resultCode == 1000) {
           		long[] uins = resp.extraData
                        .getLongArray("discussUinList");
	           	int[] infoSeqs =  resp.extraData
	                        .getIntArray("infoSeqFlag");
	           	ArrayList<String> newDiscussUinList = resp.extraData
		             .getStringArrayList("newDiscussUinList");
	           	for (int i = 0; i < uins.length; i++) {
	           		// With no infoSeqFlag array, info is requested for every discussion; otherwise
	           		// only for entries flagged 1. The flag array is read at the same index as the
	           		// uin list.
	           		if(infoSeqs == null || (infoSeqs != null && infoSeqs[i]==1 ))
	           			controller.serviceManager.getServiceController().requestDiscussionInfo(null, resp.getUin(),uins[i]);
	            }
	           // The flag is cleared after the per-discussion info requests are sent, not after
	           // their responses.
	           synchronized (discussionListLock) {
                    this.discussionListRequesting = false;
           	 	}
           	 if(newDiscussUinList !=null && newDiscussUinList.size() >0){
           		controller.serviceManager.getServiceController().processNewDiscussUins(null, resp.uin, newDiscussUinList);
           	 }
            }else {
           	 synchronized (discussionListLock) {
                    this.discussionListRequesting = false;
           	 }
           }
          }
        }
    }

    /**
     * Does nothing if the account is not registered or a troop list fetch is in flight. The check
     * and the set take the lock separately.
     */
    public void requestTroopList(String uin) {
        LoginPacket p = new LoginPacket(this, null,
        		LOGIN_REQUEST_TYPE_GET_TROOPLIST_LOGIN);
        AccountFlowController controller = (AccountFlowController) this.accountControllers
                .get(uin);
        if (controller != null) {
        	boolean res;
        	synchronized (controller.troopListLock) {
        		res = controller.troopListRequesting;
			}
            if (!res) {
            	synchronized (controller.troopListLock) {
                    controller.troopListRequesting = true;
				}
                serviceManager.getServiceController().requestTroopList(p, uin, true);
            }
        }
    }

    /**
     * Differs from requestTroopList only in the request type carried by the packet; the service
     * call is the same.
     */
    public void requestTroopListNonLogin(String uin) {
        LoginPacket p = new LoginPacket(this, null,
        		LOGIN_REQUEST_TYPE_GET_TROOPLIST_NON_LOGIN);
        AccountFlowController controller = (AccountFlowController) this.accountControllers
                .get(uin);
        if (controller != null) {
        	boolean res;
        	synchronized (controller.troopListLock) {
        		res = controller.troopListRequesting;
			}
        	if (!res) {
                synchronized (controller.troopListLock) {
                    controller.troopListRequesting = true;
                }
                serviceManager.getServiceController().requestTroopList(p, uin, true);
            }
        }
    }

    /**
     * Check and set happen in one synchronized block, so of two concurrent callers only one sends
     * the request. The caller's listener is kept on the packet and later on the online-friends
     * packet.
     */
    public void requestNonLoginFriendList(BaseActionListener listener,
            String uin, boolean isForce) {
        AccountFlowController controller = (AccountFlowController) this.accountControllers
                .get(uin);
        if (controller != null) {
                synchronized (controller.friendListLock) {
                    if (controller.friendListRequesting) {
                        return;
                    } else {
                        controller.friendListRequesting = true;
                    }
                }
                LoginPacket p = new LoginPacket(this, listener,LOGIN_REQUEST_TYPE_NON_LOGIN);
                serviceManager.getServiceController().requestFriendList(p, uin, isForce);
        }
    }

    /**
     * Skips the full friend list when the stored timestamp equals the given one, is nonzero and a
     * local list exists, and goes straight to online friends. A stored timestamp of 0 always
     * forces a refetch.
     */
    public void refreshFriendList(String uin, boolean isLogin,long otherFriendListTimeStamp) {
        LoginPacket p = new LoginPacket(this, null, isLogin ? LOGIN_REQUEST_TYPE_LOGIN : LOGIN_REQUEST_TYPE_NON_LOGIN);
        AccountFlowController controller = (AccountFlowController) this.accountControllers
                .get(uin);
        if (controller != null) {
            LoginParam lp = this.serviceManager.getServiceController().getLoginParam(uin);
            if(lp.friendListTimeStamp == otherFriendListTimeStamp && lp.friendListTimeStamp!=0&&this.serviceManager.getServiceController().hasFriendList(uin))
            {
                QLog.i(TAG, "login_flow:no need getfriendlist");
                this.serviceManager.getServiceController().requestOnlineFriends(p, uin);
            }else{
                QLog.i(TAG, "login_flow:friendlist out of date,loginParam timeStamp:"+lp.friendListTimeStamp);
                boolean friendListRequesting=false;
                synchronized (controller.friendListLock) {
                    friendListRequesting = controller.friendListRequesting;
                }
                // If a friend list fetch is already in flight, only online friends are requested,
                // and that fetch's completion will chain its own online-friends request.
                if (friendListRequesting) {
                    serviceManager.getServiceController().requestOnlineFriends(p, uin);
                } else {
                    synchronized (controller.friendListLock) {
                        controller.friendListRequesting = true;
                    }
                    serviceManager.getServiceController().requestFriendList(p, uin, true);
                }
            }
            // The new timestamp is saved even when a fetch was started, so it is stored before the
            // fetch finishes.
            lp.friendListTimeStamp = otherFriendListTimeStamp;
            this.serviceManager.getServiceController().saveLoginParam(lp);
        }
    }

	/**
	 * Returns false for a null or empty uin and for an unregistered account.
	 */
	public boolean isFriendListRequesting(String uin) {
		if (uin == null || uin.length() <= 0) {
			return false;
		}

		AccountFlowController controller = (AccountFlowController) this.accountControllers
				.get(uin);
		if (controller != null) {
			synchronized (controller.friendListLock) {
				return controller.friendListRequesting;
			}

		}
		return false;
	}
    
	public boolean isTroopListRequesting(String uin) {
		if (uin == null || uin.length() <= 0) {
			return false;
		}

		AccountFlowController controller = (AccountFlowController) this.accountControllers
				.get(uin);
		if (controller != null) {
			synchronized (controller.troopListLock) {
				return controller.troopListRequesting;
			}

		}
		return false;
	}
	
	/**
	 * Same rules as the friend and troop checks, but read under the discussion list lock.
	 */
	public boolean isDiscussionListRequesting(String uin) {
		if (uin == null || uin.length() <= 0) {
			return false;
		}

		AccountFlowController controller = (AccountFlowController) this.accountControllers
				.get(uin);
		if (controller != null) {
			synchronized (controller.discussionListLock) {
				return controller.discussionListRequesting;
			}

		}
		return false;
	}
	
	/**
	 * The isLogin flag only changes the packet's request type; the service call is always forced.
	 */
	public void requestDiscussionList(String uin, boolean isLogin) {
		LoginPacket p = null;
        if (isLogin)
        	p =new LoginPacket(this, null, LOGIN_REQUEST_TYPE_GET_DISCUSSIONLIST_LOGIN);
        else
        	p =new LoginPacket(this, null, LOGIN_REQUEST_TYPE_GET_DISCUSSIONLIST_NON_LOGIN);
        	AccountFlowController controller = (AccountFlowController) this.accountControllers
                .get(uin);
        if (controller != null) {
        	boolean res;
        	synchronized (controller.discussionListLock) {
        		res = controller.discussionListRequesting;
			}
        	if (!res) {
                synchronized (controller.discussionListLock) {
                    controller.discussionListRequesting = true;
                }
                serviceManager.getServiceController().requestDiscussionList(p, uin, true);
            }
        }
	}

	/**
	 * After removal, any response still arriving for this uin is dropped by handleServiceResult.
	 */
	protected void removeAccountController(String uin) {
        this.accountControllers.remove(uin);
    }

    /**
     * Null or empty uins are ignored, and an existing controller is never replaced, so its paging
     * state and flags are kept.
     */
    protected void addAccountController(String uin) {
        if (uin != null && uin.length() > 0) {
            if (!this.accountControllers.containsKey(uin)) {
                AccountFlowController controller = new AccountFlowController(
                        this);
                this.accountControllers.put(uin, controller);
            }
        }
    }
}
