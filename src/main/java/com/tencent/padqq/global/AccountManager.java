/*
 * Keeps the current account name and tells registered observers when it moves: the first non-empty
 * name goes to onAccountSet, each later different name to onAccountChanged. Observers sit in a
 * Vector without duplicates and are called in the order they were added.
 */
package com.tencent.padqq.global;

import java.util.Vector;

public class AccountManager
{
  protected String account = "";

  private Vector observers = new Vector();

  public void addObserver(AccountManager.AccountChangeObserver observer)
  {
    if (!this.observers.contains(observer))
      this.observers.addElement(observer);
  }

  public void setAccount(String newAccount)
  {
    // Null, empty and unchanged names are ignored, so observers hear only real transitions.
    if ((newAccount == null) || (newAccount.length() <= 0) || (newAccount.equals(this.account)))
      return;
    // The first account set is reported differently from a later switch
    if ((this.account == null) || (this.account.length() == 0))
    {
      this.account = newAccount;
      for (int i = 0; i < this.observers.size(); i++)
        ((AccountManager.AccountChangeObserver)this.observers.get(i)).onAccountSet(this.account);
    }
    else
    {
      this.account = newAccount;
      for (int j = 0; j < this.observers.size(); j++)
        ((AccountManager.AccountChangeObserver)this.observers.get(j)).onAccountChanged(this.account);
    }
  }

  public synchronized void removeObserver(AccountManager.AccountChangeObserver observer)
  {
    this.observers.removeElement(observer);
  }

	public abstract interface AccountChangeObserver
	{
	  public abstract void onAccountSet(String newAccount);

	  public abstract void onAccountChanged(String newAccount);
	}
}
