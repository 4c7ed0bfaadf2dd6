package com.tencent.padqq.global;

import java.util.Vector;

/**
 * Holds the current account and tells registered observers when it is first set or later switched.
 */
public class AccountManager
{
  protected String account = "";

  private Vector observers = new Vector();

  /**
   * Registering the same observer twice has no effect.
   */
  public void addObserver(AccountManager.AccountChangeObserver paramAccountChangeObserver)
  {
    if (!this.observers.contains(paramAccountChangeObserver))
      this.observers.addElement(paramAccountChangeObserver);
  }

  public void setAccount(String paramString)
  {
    // Null, empty or unchanged values are ignored, so observers never hear the same account twice
    // in a row.
    if ((paramString == null) || (paramString.length() <= 0) || (paramString.equals(this.account)))
      return;
    // The first account set is reported differently from a later switch
    if ((this.account == null) || (this.account.length() == 0))
    {
      this.account = paramString;
      for (int i = 0; i < this.observers.size(); i++)
        ((AccountManager.AccountChangeObserver)this.observers.get(i)).onAccountSet(this.account);
    }
    else
    {
      this.account = paramString;
      for (int j = 0; j < this.observers.size(); j++)
        ((AccountManager.AccountChangeObserver)this.observers.get(j)).onAccountChanged(this.account);
    }
  }

  public synchronized void removeObserver(AccountManager.AccountChangeObserver paramAccountChangeObserver)
  {
    this.observers.removeElement(paramAccountChangeObserver);
  }

	public abstract interface AccountChangeObserver
	{
	  /**
	   * Called once for the first non-empty account; later switches go to onAccountChanged.
	   */
	  public abstract void onAccountSet(String paramString);

	  public abstract void onAccountChanged(String paramString);
	}
}
