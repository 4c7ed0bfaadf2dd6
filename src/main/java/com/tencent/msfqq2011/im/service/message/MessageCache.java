/*
 * Holds one account's message bookkeeping in concurrent maps plus three plain fields. Nothing here
 * talks to the network; callers read and write it. Group seqs come in pairs: groupMsgSeqs holds
 * the last seen seq of each group and requestedGroupSeqs the one asked for. Both read 0 for a
 * group never recorded.
 */
package com.tencent.msfqq2011.im.service.message;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One account's message state kept in memory: offline-fetch requests in progress, the group
 * users, and the last and requested message seq of each group.
 */
public class MessageCache {
  /**
   * Holds the sync time set by setLastMsgTime.
   */
  private long lastGetMsgSeq;
  private long messageCorrectInterval;
  private long registerInterval;
  /**
   * ConcurrentHashMap refuses null keys and values, so callers must never store null in any of
   * these maps.
   */
  private final ConcurrentHashMap requestInfoMap = new ConcurrentHashMap();
  private final ConcurrentHashMap groupUserMap = new ConcurrentHashMap();
  private final ConcurrentHashMap users = new ConcurrentHashMap();
  private final ConcurrentHashMap<String, Long> groupMsgSeqs = new ConcurrentHashMap<String, Long>();
  private final ConcurrentHashMap<String, Long> requestedGroupSeqs = new ConcurrentHashMap<String, Long>();

  public long getLastGetMsgSeq() {
    return lastGetMsgSeq;
  }

  /** Server time minus local time, in milliseconds. */
  public long getMessageCorrectInterval() {
    return messageCorrectInterval;
  }

  public ConcurrentHashMap getRequestInfoMap() {
    return requestInfoMap;
  }

  public ConcurrentHashMap getGroupUserMap() {
    return groupUserMap;
  }

  /** The QQUser of each account uin, holding its offline message counts. */
  public ConcurrentHashMap getUsers() {
    return users;
  }

  /** How often, in milliseconds, the server wants the account registered again. */
  public void setRegisterInterval(long interval) {
    registerInterval = interval;
  }

  /** The sync time of the last offline-message page: the next fetch starts from it. */
  public void setLastMsgTime(long time) {
    lastGetMsgSeq = time;
  }

  /** True until a group seq is recorded. */
  public boolean needsGroupSeqInit() {
    // Becomes false after the first setGroupMsgSeq and stays false, since this class never removes
    // an entry.
    return groupMsgSeqs.isEmpty();
  }

  public long getGroupMsgSeq(String groupUin) {
    Long seq = groupMsgSeqs.get(groupUin);
    // A group that was never recorded reads 0, the same as a recorded seq of 0.
    return seq == null ? 0L : seq.longValue();
  }

  public void setGroupMsgSeq(String groupUin, long seq) {
    groupMsgSeqs.put(groupUin, Long.valueOf(seq));
  }

  public long getRequestedGroupSeq(String groupUin) {
    Long seq = requestedGroupSeqs.get(groupUin);
    return seq == null ? 0L : seq.longValue();
  }

  public void setRequestedGroupSeq(String groupUin, long seq) {
    requestedGroupSeqs.put(groupUin, Long.valueOf(seq));
  }
}
