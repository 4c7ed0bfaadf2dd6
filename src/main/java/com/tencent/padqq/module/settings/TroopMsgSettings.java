/*
 * Holds one group's message and notification switches for the current user, identified by the
 * group's uin.
 */
package com.tencent.padqq.module.settings;

/**
 * 用来保存群组的消息设置
 * 每一个TroopMsgSettings对象，代表该群组在该用户下的消息设置
 */

public class TroopMsgSettings {

    private boolean messageEnabled;
    private boolean notifyEnabled;
    private String troopUin;
    private String troopName;

    /**
     * New settings start with messages enabled and notifications disabled; callers then override
     * these from stored group data or user toggles.
     */
    public TroopMsgSettings(String troopName, String troopUin) {
        this.troopName = troopName;
        this.troopUin = troopUin;
        this.messageEnabled = true;
        this.notifyEnabled = false;
    }

    public void setTroopUin(String troopUin) {
        this.troopUin = troopUin;
    }
    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }
    public boolean isNotifyEnabled() {
        return this.notifyEnabled;
    }

    public void setMessageEnabled(boolean messageEnabled) {
        this.messageEnabled = messageEnabled;
    }
    public boolean isMessageEnabled() {
        return this.messageEnabled;
    }
}
