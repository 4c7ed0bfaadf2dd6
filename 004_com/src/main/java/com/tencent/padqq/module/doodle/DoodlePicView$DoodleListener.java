package com.tencent.padqq.module.doodle;

/**
 * Receives the sendable state, delivered through the view's handler.
 */
public interface DoodlePicView$DoodleListener
{
  void onDoodleStateChanged(boolean paramBoolean);
}
