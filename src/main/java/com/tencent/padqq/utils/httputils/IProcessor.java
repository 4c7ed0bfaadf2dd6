/*
 * Contract for objects given to HttpMsg as its processor: HTTP result callbacks, plus upload
 * start, stop, retry and completion checks.
 */
package com.tencent.padqq.utils.httputils;

public interface IProcessor {
	
        boolean isFinished();
	
        void onResponse(HttpMsg arg0, HttpMsg arg1);
	
        void onInfo(String arg0);

        void onError(HttpMsg arg0, HttpMsg arg1);
	
        boolean onStatusChanged(HttpMsg arg0, HttpMsg arg1, int arg2);

        void startUpload();

        void stopUpload();

        void retry();
}
