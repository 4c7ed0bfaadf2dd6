/*
 * Holds one user's message history and unread counts for each sender, in two concurrent maps keyed
 * by the sender's fromUin as a decimal string. addMsgInfo appends to that sender's Vector, capped
 * at 200 entries, dropping the oldest first. Readers get clones or arrays rather than the stored
 * Vector. putMsgNumInfo keeps only the latest count record for each sender.
 */
package com.tencent.msfqq2011.im.service.message;

import MessageSvcPack.SvcGetMsgInfo;
import MessageSvcPack.SvcGetMsgNumInfo;

import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 封装了用户的单对单消息列表，保存最新200条消息
 */
public class QQUser {

    private ConcurrentHashMap msgInfos = new ConcurrentHashMap();

    private ConcurrentHashMap msgNumInfos = new ConcurrentHashMap();

    private String uin;

    private static final int MAXMESSAGE = 200;

    public QQUser(String uin) {
        this.uin = uin;
    }

    public String getUin() {
        return uin;
    }

    public Vector getMsgInfos(String key, int dir) {

        Vector vect = (Vector) msgInfos.get(key);
        // Returns a clone only when dir is -1 and the sender has messages; any other dir, or no
        // messages, gives null.
        return (vect != null && vect.size() > 0 && dir == -1) ? (Vector) vect
                .clone() : null;
    }

    public void addMsgInfo(SvcGetMsgInfo msgInfo) {

        String key = String.valueOf(msgInfo.fromUin);
        if (key.length() > 0) {

            msgInfos.putIfAbsent(key, new Vector());
            ((Vector) msgInfos.get(key)).add(msgInfo);
            // E.g. the 201st message brings the size to 201, so index 0, the oldest, is removed
            // and 200 remain.
            if (((Vector) msgInfos.get(key)).size() > MAXMESSAGE) {
                ((Vector) msgInfos.get(key)).remove(0);
            }
        }
    }

    public void putMsgNumInfo(SvcGetMsgNumInfo numInfo) {

        String key = String.valueOf(numInfo.fromUin);

        // Either branch leaves numInfo as the key's value, replacing any earlier record for that
        // sender.
        if (msgNumInfos.get(key) != null) {

            msgNumInfos.remove(key);
            msgNumInfos.put(key, numInfo);
        } else {

            msgNumInfos.put(key, numInfo);
        }
    }

    public String[] getMsgTexts(String key) {

        String[] ret = null;

        Vector vect = (Vector) msgInfos.get(key);
        if (vect != null && vect.size() > 0) {

            ret = new String[vect.size()];
            Object[] objs = vect.toArray();
            for (int i = 0; i < ret.length; i++) {

                ret[i] = (String) ((SvcGetMsgInfo) objs[i]).msgText;
            }
        }
        return ret;
    }

    public void removeMsgInfos(String key) {

        msgInfos.remove(key);
    }

    public SvcGetMsgNumInfo[] getMsgNumInfos() {

        SvcGetMsgNumInfo[] res = null;

        // Returns null rather than an empty array when no counts are stored.
        if (msgNumInfos.size() > 0) {

            Enumeration elements = msgNumInfos.elements();
            res = new SvcGetMsgNumInfo[msgNumInfos.size()];
            int k = 0;
            while (elements.hasMoreElements()) {
                res[k] = (SvcGetMsgNumInfo) elements.nextElement();
                k++;
            }
        }
        return res;
    }

    public int getMsgNumCount(String fromUin) {

        // The key is used as given, so it must be the decimal fromUin form used by putMsgNumInfo;
        // unknown senders count 0.
        return msgNumInfos.get(fromUin) != null ? ((SvcGetMsgNumInfo) msgNumInfos
                .get(fromUin)).msgNum
                : 0;
    }
}
