/*
 * Carries a request's URL, method, headers and body; after the exchange the same object carries
 * the response code, headers, error text and body, because the same fields serve both directions.
 * Several getters and setters are aliases of one field: id, data and sliceMode are each reached
 * under more than one name. A timeout arms a task on one shared daemon Timer and clearTimeout
 * disarms it; clone gives a copy with its own header table.
 */
package com.tencent.padqq.utils.httputils;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One HTTP request queued on HttpCommunicator, or the response handed back to its IProcessor.
 */
public class HttpMsg implements Cloneable {
    /**
     * Daemon thread, so pending timeouts never keep the process alive; all timeout tasks run one
     * after another on this single thread.
     */
    private static final Timer TIMER = new Timer("HttpMsgTimeout", true);

    private String url;
    /**
     * Request body before sending and received body afterwards; setData and setSendData write it,
     * while getData, getRecvData and getResponseData all read it.
     */
    private byte[] data;
    private IProcessor processor;
    /**
     * Read by getId, getSerial and getRequestId alike.
     */
    private int id;
    private int priority;
    private String requestMethod = "GET";
    private String contentType;
    private String neededContentType;
    private String errorString;
    private int responseCode;
    private boolean followRedirects = true;
    private boolean sliceMode;
    private OutputStream outputStream;
    /**
     * There is no setter, so every message reports 4096.
     */
    private int bufferSize = 4096;
    /**
     * At most one armed timeout per message, guarded by this object's monitor through the
     * synchronized setTimeout and clearTimeout.
     */
    private TimerTask timeoutTask;
    int retryCount;
    boolean upload;

    /** Request headers, or the response headers kept for the processor. */
    public Hashtable headers = new Hashtable();
    /** Re-sends the request without notifications when a WAP gateway answers with its own page. */
    public boolean checkWap;
    public Object tag;
    /**
     * Volatile because the timer thread sets it while other threads read it without a lock.
     */
    public volatile boolean aborted;
    public int errorCode;
    public long contentLength;
    public long receivedBytes;
    /** In slice mode: 1 first slice, 2 middle, 3 last, 4 first and last. */
    public int sliceState;

    public HttpMsg(String url, byte[] data, IProcessor processor) {
        this.url = url;
        this.data = data;
        this.processor = processor;
    }

    public HttpMsg(String url, byte[] data, IProcessor processor, boolean checkWap) {
        this(url, data, processor);
        this.checkWap = checkWap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The address relative redirects are resolved against: the current URL. */
    public String getBaseUrl() {
        return url;
    }

    public IProcessor getProcessor() {
        return processor;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The id HttpCommunicator gave the queued message, for cancelling it. */
    public int getSerial() {
        return id;
    }

    public int getRequestId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    /** Priority 5 goes ahead of all other queued messages. */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getNeededContentType() {
        return neededContentType;
    }

    public void setHeader(String name, String value) {
        // Hashtable rejects a null name or value with NullPointerException; a repeated name
        // replaces the earlier value.
        headers.put(name, value);
    }

    public void setRequestProperty(String name, String value) {
        setHeader(name, value);
    }

    /** A header of the response, or null. */
    public String getResponseProperty(String name) {
        return (String) headers.get(name);
    }

    /** false asks the server to close the connection after this request. */
    public void setKeepConnection(boolean keep) {
        setHeader("Connection", keep ? "Keep-Alive" : "close");
    }

    /** The body to POST; never null. */
    public byte[] getPostData() {
        // Returns a new empty array on each call when no body was set.
        return data == null ? new byte[0] : data;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSendData(byte[] data) {
        this.data = data;
    }

    public byte[] getRecvData() {
        return data;
    }

    public byte[] getResponseData() {
        return data;
    }

    public long getTotalLength() {
        return contentLength;
    }

    public long getTotalLen() {
        return contentLength;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getErrorString() {
        return errorString;
    }

    /** The error text of a failed response, else the response code. */
    public String getStatusText() {
        // With no error text and responseCode 404 the result is "404".
        return errorString != null ? errorString : String.valueOf(responseCode);
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public boolean isSliceMode() {
        return sliceMode;
    }

    /** Hands the body to the processor slice by slice as it arrives. */
    public void setChunked(boolean chunked) {
        // setRangeDownload and setDownloadMode only forward here, so all three set the same flag.
        this.sliceMode = chunked;
    }

    /** A (ranged) download: the body comes to the processor slice by slice. */
    public void setRangeDownload(boolean range) {
        setChunked(range);
    }

    public void setDownloadMode(boolean download) {
        setChunked(download);
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setIsUpload(boolean upload) {
        this.upload = upload;
    }

    /** When set, the body is written through to this stream instead of being collected. */
    public OutputStream getOutputStream() {
        return outputStream;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    /** Marks the message aborted and reports an error unless clearTimeout comes first. */
    public synchronized void setTimeout(long millis) {
        // Cancelling first keeps a second setTimeout from leaving two timers armed; a new
        // TimerTask is built because one that was cancelled or has run cannot be scheduled again.
        clearTimeout();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // Set before onError so the processor already sees the message as aborted.
                aborted = true;
                if (processor != null) {
                    // The error travels in a separate message: onError gets the original and this
                    // one, whose errorCode is 408.
                    HttpMsg err = new HttpMsg(null, null, null);
                    err.errorCode = 408;
                    err.setErrorString("timeout");
                    // This runs on the timer thread, not on the thread that sent the request.
                    processor.onError(HttpMsg.this, err);
                }
            }
        };
        TIMER.schedule(timeoutTask, millis);
    }

    public synchronized void clearTimeout() {
        if (timeoutTask != null) {
            // Cancelling only stops a task that has not run yet; one already running finishes.
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    @Override
    public HttpMsg clone() {
        try {
            HttpMsg msg = (HttpMsg) super.clone();
            // Object.clone copies fields shallowly, so data, processor, outputStream and
            // timeoutTask are shared; only the header table is copied, and clearTimeout on either
            // copy cancels the same armed task.
            msg.headers = (Hashtable) headers.clone();
            return msg;
        } catch (CloneNotSupportedException e) {
            // This cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
