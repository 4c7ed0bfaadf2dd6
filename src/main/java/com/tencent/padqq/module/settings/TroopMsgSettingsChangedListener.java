/*
 * Callbacks reporting that a group's message or notification switch was toggled, keyed by group
 * uin.
 */
package com.tencent.padqq.module.settings;

public interface TroopMsgSettingsChangedListener {
    public void onMessageEnabledChanged(String troopUin, boolean isChecked);
    public void onNotifyChanged(String troopUin, boolean isChecked);

}
