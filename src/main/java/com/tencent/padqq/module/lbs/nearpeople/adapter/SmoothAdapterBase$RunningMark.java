package com.tencent.padqq.module.lbs.nearpeople.adapter;

/**
 * Tracks one bind task so a newer bind for the view can cancel it.
 */
public class SmoothAdapterBase$RunningMark
{
    Runnable task;
    // Set once the task has been handed to executeBackground.
    boolean scheduled;
    // Set once the task has been posted to the main handler.
    boolean posted;
    final SmoothAdapterBase owner;

    public SmoothAdapterBase$RunningMark(SmoothAdapterBase owner)
    {
        this.owner = owner;
        scheduled = false;
        posted = false;
    }
}
