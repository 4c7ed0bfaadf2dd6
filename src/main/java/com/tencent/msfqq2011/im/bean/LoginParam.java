/*
 * Plain settings holder whose initial values are the defaults: status 11, account login,
 * vibration, pictures over the mobile network and the system-bar icon on, everything else off or
 * zero.
 */
package com.tencent.msfqq2011.im.bean;

/**
 * One account's login settings, kept in its preferences (MsfQQSharedPre). loginStatus 11 is
 * online, 41 invisible and 31 away with auto-reply.
 */
public class LoginParam {
  public String uin;
  public String nickname;
  public boolean autoLogin;
  public boolean loginAccount = true;
  public boolean loginSilence;
  public long loginStatus = 11L;
  public boolean autoReply;
  public boolean vibration = true;
  public boolean runwhenstart;
  public boolean mobileNetAcceptPic = true;
  public boolean notificationWithLock;
  public boolean qqIconInSystemBar = true;
  public int skinThemeId;
  public long friendListTimeStamp;
  public long friendlistFinishedTime;
  public boolean isFriendlistFinished;
}
