/*
 * Holds one account's in-memory message state behind getters that return the live collections, so
 * callers change them in place. The uin given to the constructor is not kept.
 */
package com.tencent.msfqq2011.im.service.message;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * What one account keeps in memory beside its database: the message cache, the cards shown for
 * the account and a map of per-contact message counts.
 */
public class AccountWrapperMessage {
  private final MessageCache messageCache = new MessageCache();
  private final Vector accountCards = new Vector();
  private final Map accountMap = new HashMap();

  public AccountWrapperMessage(String uin) {
  }

  public MessageCache getMessageCache() {
    return messageCache;
  }

  public Vector getAccountCards() {
    return accountCards;
  }

  public Map getAccountMap() {
    return accountMap;
  }

  /** The sum of the counts in the account map. Nothing in the program calls it. */
  public int getAccountMessageCount(Boolean flag) {
    int count = 0;
    for (Object value : accountMap.values()) {
      // Every value in accountMap must be an Integer, or this cast throws ClassCastException. An
      // empty map gives 0.
      count += ((Integer)value).intValue();
    }
    return count;
  }
}
