/*
 * Callback with one method that receives an untyped result object.
 */
package com.tencent.padqq.module.lbs.nearpeople;

public interface NearPeopleModeObserver
{
    public void onResult(Object obj);
}
