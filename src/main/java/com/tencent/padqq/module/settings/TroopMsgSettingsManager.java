/*
 * Keeps an in-memory map from group uin to TroopMsgSettings, shared through one lazily created
 * instance. The constructor seeds the map from the group list in the user's database data; the
 * listener callbacks then create or update entries, and the two query methods read them, answering
 * false for any group without an entry. The callbacks change only the map itself.
 */
package com.tencent.padqq.module.settings;

import com.tencent.msfqq2011.im.bean.TroopListItem;
import com.tencent.padqq.app.process.QQAppProxy;

import java.util.HashMap;
import java.util.List;

public class TroopMsgSettingsManager implements TroopMsgSettingsChangedListener {

	private String selfUin;
	private HashMap<String, TroopMsgSettings> settingsMap;
	
	private static TroopMsgSettingsManager mManager = null;
	
	private void loadSettings() {
		// getDBData(selfUin) supplies the user's group items; a null list leaves the map empty.
		List<TroopListItem> list = QQAppProxy.QQCore.getDBData(selfUin).getTroopListItems();
		if(list != null) {
			addSettingsFromList(selfUin,list);
		}
	}
	private TroopMsgSettingsManager(String selfUin) {
		this.selfUin = selfUin;
		settingsMap = new HashMap<String, TroopMsgSettings>();
		loadSettings();
	}
	
	
	/**
	 * Created on the first call with that call's uin; every later call returns the same instance.
	 */
	public static TroopMsgSettingsManager getInstance(String selfUin){
		if(mManager == null){
			mManager = new TroopMsgSettingsManager(selfUin);
		}
		return mManager;
	}
	public TroopMsgSettingsChangedListener getListener() {
		return this;
	}
	
	/**
	 * Entries already in the map are left untouched, so duplicate uins in the list and earlier
	 * callback changes are kept. troopmask 0 means messages enabled and any other value disabled;
	 * troopnotify -1 means notifications off and any other value on.
	 */
	public void addSettingsFromList(String selfUin, List<TroopListItem> items) {
		if(items != null){
			for(int i=0;i<items.size();i++){
				TroopListItem tempItem = items.get(i);
			
				if(!settingsMap.containsKey(tempItem.troopInfo.troopuin)){
					TroopMsgSettings settings = new TroopMsgSettings("",tempItem.troopInfo.troopuin);
					if(tempItem.troopInfo.troopmask==0){
						settings.setMessageEnabled(true);
					}else {
						settings.setMessageEnabled(false);
					}
					if(tempItem.troopInfo.troopnotify==-1){
						settings.setNotifyEnabled(false);
					}else{
						settings.setNotifyEnabled(true);
					}
					settingsMap.put(tempItem.troopInfo.troopuin, settings);
				}
				
			}
		}
	}
	
	
	@Override
	public void onNotifyChanged(String troopUin,boolean isChecked) {
		if(!settingsMap.containsKey(troopUin)){    // 在包中没有找到 troopuin 的设置
			TroopMsgSettings settings = new TroopMsgSettings("", troopUin);
	
			// A group first seen through this callback gets messages disabled, unlike the
			// constructor default of enabled.
			settings.setMessageEnabled(false);
			settings.setNotifyEnabled(isChecked);
			settingsMap.put(troopUin, settings);
		}else{
			settingsMap.get(troopUin).setNotifyEnabled(isChecked);
		}
	}

	public boolean isTroopNotifyEnabled(String selfUin,String troopUin){
		TroopMsgSettings settings = settingsMap.get(troopUin);
		if(settings == null){
			return false;
		}else{
			return settings.isNotifyEnabled();
		}
	}

	@Override  
	public void onMessageEnabledChanged(String troopUin, boolean isChecked) {
		if(!settingsMap.containsKey(troopUin)){    // 在包中没有找到 troopuin 的设置
			TroopMsgSettings settings = new TroopMsgSettings("", troopUin);
			settings.setMessageEnabled(isChecked);
			// A group first seen here gets notifications off, matching the constructor default.
			settings.setNotifyEnabled(false);
			settingsMap.put(troopUin, settings);
		}else{
			settingsMap.get(troopUin).setMessageEnabled(isChecked);
		}
	}
	/**
	 * 该接口将从settingsMap查找，没有就返回false
	 */

	public boolean isTroopMessageEnabled(String selfUin,String troopUin){
		TroopMsgSettings settings = settingsMap.get(troopUin);
		if(settings == null){
			return false;
		}else{
			return settings.isMessageEnabled();
		}
	}
	
}
