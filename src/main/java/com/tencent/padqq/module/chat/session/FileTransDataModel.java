/*
 * Holds the progress of one file transfer: a status code plus transferred and total byte counts
 * that update sets together, with paused and finished flags that update never changes.
 */
package com.tencent.padqq.module.chat.session;

public class FileTransDataModel
{
  private long totalSize;
  private long transferredSize;
  private boolean paused = false;
  private boolean finished = false;

  private int msgStatus;

  public FileTransDataModel(int status)
  {
    this.msgStatus = status;
  }

  public void update(int status, long transferred, long total) {
    this.msgStatus = status;
    this.transferredSize = transferred;
    this.totalSize = total;
  }

  public void setPaused(boolean value) {
    this.paused = value;
  }

  public boolean getPaused() {
    return this.paused;
  }

  /**
   * Percent done, e.g. 512 of 2048 bytes gives 25; a zero or negative total returns 0 instead of
   * dividing by zero.
   */
  public int getProgress() {
    if (this.totalSize <= 0L) {
      return 0;
    }
    return (int)(this.transferredSize * 100L / this.totalSize);
  }

  public int getStatus() {
    return this.msgStatus;
  }

  public void markFinished() {
    this.finished = true;
  }

  public boolean isFinished() {
    return this.finished;
  }
}
