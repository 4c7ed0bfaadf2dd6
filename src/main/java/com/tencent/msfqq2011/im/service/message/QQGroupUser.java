/*
 * Stores group message responses under string keys in a concurrent map, alongside a group list
 * that is replaced as a whole.
 */
package com.tencent.msfqq2011.im.service.message;

import MessageSvcPack.SvcResponseGetGroupMsg;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存群消息的响应
 */
public class QQGroupUser {

    private ConcurrentHashMap responseMap = new ConcurrentHashMap();

    private ArrayList uinList;

    public SvcResponseGetGroupMsg getResponse(String key) {
        return (SvcResponseGetGroupMsg) responseMap.get(key);
    }

    public ArrayList getGroupInfoList() {
        return uinList;
    }

    public void putResponse(String key, SvcResponseGetGroupMsg response) {

        responseMap.put(key, response);
    }

    public void setGroupInfos(ArrayList list) {
        // Keeps the given list object itself, so later changes to it show through
        // getGroupInfoList.
        uinList = list;
    }
}
