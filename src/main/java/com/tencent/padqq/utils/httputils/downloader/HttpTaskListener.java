/*
 * Defines the callback for HTTP tasks: onTaskResponse is called when a response arrives, and
 * onTaskError is called with one of the ERROR_ codes below plus a message. Both callbacks receive
 * the sub-command, the request map and the HttpTask that produced the event.
 */
package com.tencent.padqq.utils.httputils.downloader;

import java.util.HashMap;

import org.apache.http.HttpResponse;

/**
 * @ClassName: HttpTaskListener
 * @Description: http自定消息通知接口
 */
public interface HttpTaskListener {

    /**
     * The sub-command value 1 is the same number as ERROR_SocketException, but the two are passed
     * in different parameters (subCmd and errCode), so they do not clash.
     */
    public static final int CMD_DOWN_FILE = 1;
    /**
     * socket错误
     */
    public static final int ERROR_SocketException = 1;
    /**
     * 连接或读取超时
     */
    public static final int ERROR_SocketTimeoutException = 2;

    /**
     * IO错误
     */
    public static final int ERROR_IOException = 3;

    /**
     * 协议错误
     */
    public static final int ERROR_ClientProtocolException = 4;

    /**
     * 一般错误
     */
    public static final int ERROR_Throwable = 5;

    /**
     * URI格式错误
     */
    public static final int ERROR_URI_format_error = 6;

    /**
     * 类型转换错误
     */
    public static final int ERROR_ClassCastException = 7;

    /**
     * 解析错误
     */
    public static final int ERROR_Decode = 10;

    /**
     * 连接成功，收到Response
     */
    public void onTaskResponse(int subCmd, HashMap request,  HttpResponse response, HttpTask task);

    /**
     * 连接失败或读写超时
     */
    public void onTaskError(int subCmd, HashMap request, int errCode, String error,HttpTask task);

}
