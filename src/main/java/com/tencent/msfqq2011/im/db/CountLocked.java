/*
 * One shared instance; every method synchronizes on it, so the flag and the counter change
 * atomically across threads, but isLocked and a following increment are two separate steps.
 */
package com.tencent.msfqq2011.im.db;

/**
 * Process-wide gate of the database calls: while locked, DBData skips them; otherwise it counts
 * the calls in progress around each one. Nothing in the program sets the lock.
 */
public class CountLocked {
  private static final CountLocked instance = new CountLocked();
  private boolean locked = false;
  private int count = 0;

  public static CountLocked getCountLocked() {
    return instance;
  }

  public synchronized boolean isLocked() {
    return locked;
  }

  public synchronized void unlock() {
    locked = false;
  }

  public synchronized void increment() {
    count++;
  }

  public synchronized void decrement() {
    count--;
  }
}
