/*
 * MsfQQ's defaultListener fills one from each successful sign reply.
 */
package com.tencent.msfqq2011.im.bean;

/** The signature and session key a group picture transfer presents to the file server. */
public class SigInfo {
  public byte[] signature;
  public short wSignatureLen;
  public byte[] sessionKey;
}
