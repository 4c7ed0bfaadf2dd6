package com.tencent.padqq.global;

public abstract interface AccountManager$AccountChangeObserver
{
  /**
   * Called once for the first non-empty account; later switches go to onAccountChanged.
   */
  public abstract void onAccountSet(String paramString);

  public abstract void onAccountChanged(String paramString);
}
