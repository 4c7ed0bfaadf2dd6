/*
 * Holds what every facade needs: context, account uin and the shared factory. QQProfileFacade
 * tests entityManagerFactory for null, so release, which close also calls, stops that facade's
 * later calls without touching the factory the other facades share.
 */
package com.tencent.msfqq2011.im.db;

import android.content.Context;

import java.util.Observable;

/**
 * Base of the database facades: one account's entity manager factory, observed for changes.
 * selfUin and currentUin both hold the account uin.
 */
public class StorageObservable extends Observable {
  protected Context context;
  protected String selfUin;
  protected String currentUin;
  protected EntityManagerFactory entityManagerFactory;

  public StorageObservable(Context context, String uin, EntityManagerFactory entityManagerFactory) {
    this.context = context;
    this.selfUin = uin;
    this.currentUin = uin;
    this.entityManagerFactory = entityManagerFactory;
  }

  /** Drops the facade's references; the database itself is closed by its helper. */
  public void release() {
    entityManagerFactory = null;
  }

  public void close() {
    release();
  }
}
