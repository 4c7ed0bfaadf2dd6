/*
 * Describes one request: URL, GET or POST, ordered headers, an id and pool type, plus the subCmd
 * and request map returned untouched to the listener. buildRequest makes a new Apache request on
 * each call. The pool stores that request in running while it executes, so another thread can
 * abort it. The volatile flags are shared with the pool's threads.
 */
package com.tencent.padqq.utils.httputils.downloader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * One HTTP request run by HttpThreadPool; the response or the failure goes to the listener.
 */
public class HttpTask {
    public final String url;
    /**
     * Set by the pool on cancel or shutdown; once set, a failure is not reported to the listener.
     */
    public volatile boolean stopped;
    public volatile boolean paused;
    public volatile boolean dataReceived;

    final boolean post;
    final int subCmd;
    final HashMap request;
    final HttpTaskListener listener;
    /**
     * Insertion order is kept when the headers are added to the request; a repeated name replaces
     * the earlier value.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    /**
     * Stays -1 until setTaskId is called.
     */
    private int taskId = -1;
    private int requestMode = HttpThreadPoolController.POOL_TYPE_NORMAL;
    private int offset;
    /**
     * Non-null only while a pool worker is executing the task.
     */
    volatile HttpUriRequest running;

    /**
     * @param subCmd  handed back to the listener, e.g. HttpTaskListener.CMD_DOWN_FILE
     * @param request handed back to the listener as it is
     */
    public HttpTask(String url, boolean post, int subCmd, HashMap request, HttpTaskListener listener) {
        this.url = url;
        this.post = post;
        this.subCmd = subCmd;
        this.request = request;
        this.listener = listener;
    }

    /** Sets the pool type this task goes to (HttpThreadPoolController.POOL_TYPE_*). */
    public void setRequestMode(int mode) {
        requestMode = mode;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public int getTaskId() {
        return taskId;
    }

    /** Gives the task its id. */
    void setTaskId(int id) {
        taskId = id;
    }

    /** The pool type set by setRequestMode. */
    int getRequestMode() {
        return requestMode;
    }

    HttpUriRequest buildRequest() {
        // getServerUrl may rewrite the host, so the request can go somewhere other than url says.
        String to = com.tencent.padqq.utils.httputils.URI.getServerUrl(url);
        HttpUriRequest req = post ? new HttpPost(to) : new HttpGet(to);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            req.addHeader(h.getKey(), h.getValue());
        }
        return req;
    }
}
