/*
 * Implementers receive the status together with the transferred and total counts in a single call.
 */
package com.tencent.padqq.module.chat.session;

/**
 * Told of the status and progress of a message's file transfer.
 */
public interface FileTransObserver
{
    void updateProgress(int status, long transferred, long total);
}
