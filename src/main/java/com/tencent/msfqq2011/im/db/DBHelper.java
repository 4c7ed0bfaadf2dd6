/*
 * Ties an account uin to one EntityManagerFactory and builds each facade over that same factory,
 * so all four read and write one database file. The factory is made first because every facade
 * constructor takes it. close releases the facades before closing the factory, and
 * recreateDatabase closes the factory and then removes its file.
 */
package com.tencent.msfqq2011.im.db;

import android.content.Context;

import com.tencent.msfqq2011.im.service.friendlist.QQFriendListFacade;
import com.tencent.msfqq2011.im.service.friendlist.QQProfileFacade;
import com.tencent.msfqq2011.im.service.message.QQMessageFacade;
import com.tencent.qphone.base.util.BaseApplication;

/**
 * Opens one account's database and the four facades over it.
 */
public class DBHelper {
  private final Context context;
  private EntityManagerFactory factory;
  private QQMessageFacade messageFacade;
  private QQFriendListFacade friendListFacade;
  private QQCommonUsedFacade commonUsedFacade;
  private QQProfileFacade profileFacade;

  public DBHelper(String uin) {
    context = BaseApplication.getContext();
    factory = new EntityManagerFactory(context, uin);
    messageFacade = new QQMessageFacade(context, uin, factory);
    friendListFacade = new QQFriendListFacade(context, uin, factory);
    commonUsedFacade = new QQCommonUsedFacade(context, uin, factory);
    profileFacade = new QQProfileFacade(context, uin, factory);
  }

  /**
   * False once close or recreateDatabase has closed the factory; the facades check the same flag
   * before each call.
   */
  public boolean isOpen() {
    return factory.isOpen();
  }

  public QQMessageFacade getMessageFacade() {
    return messageFacade;
  }

  public QQFriendListFacade getFriendListFacade() {
    return friendListFacade;
  }

  public QQCommonUsedFacade getCommonUsedFacade() {
    return commonUsedFacade;
  }

  public QQProfileFacade getProfileFacade() {
    return profileFacade;
  }

  public void close() {
    messageFacade.release();
    friendListFacade.release();
    commonUsedFacade.close();
    profileFacade.release();
    factory.close();
  }

  /** Deletes the database file; the next open starts with empty tables. */
  public boolean recreateDatabase() {
    // The helper is closed before the file is deleted; the facades still hold this factory, now
    // closed, so their calls return early afterwards.
    factory.close();
    // getDatabaseName gives "<uin>.db"; deleteDatabase returns false when there was no such file.
    return context.deleteDatabase(factory.getDatabaseHelper(null).getDatabaseName());
  }
}
