package com.tencent.padqq.module.chat;

/**
 * Callbacks for the pull header; onRefresh fires when a refresh starts.
 */
public interface ChatMsgListView$onRefreshListener {   
    public abstract void onRefresh(); 
    public abstract void onRefreshReset();   
}
