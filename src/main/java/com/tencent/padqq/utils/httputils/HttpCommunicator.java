/*
 * Runs HTTP requests described by HttpMsg objects through a bounded, prioritised queue and a pool
 * of HttpWorker threads, reporting progress and results to each message's IProcessor. Callers
 * enqueue with addMessage or its aliases, which assigns a serial id, puts priority-5 messages
 * ahead of the others and wakes threads waiting on the shared lock. doRequest carries out one
 * exchange: it opens a connection suited to the active network, follows redirects, checks the
 * status and content type, then buffers the body, streams it to the message's own output stream,
 * or hands it out slice by slice. startWorkers sets running and starts the threads; dispose,
 * cancelAll and clearPending empty all or part of the queue.
 */
package com.tencent.padqq.utils.httputils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.tencent.padqq.utils.QLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class HttpCommunicator {
    /**
     * Number of leading workers that get normal priority; clearPending does not flag these as
     * cancelled.
     */
    private static final int HIGHT_THREAD = 2;
	public static final int DATA_SLICE_THRESHOLD_COUNT = 500;
    /**
     * Status values passed to IProcessor.onStatusChanged: ADD from addMessage, OPEN before
     * connecting, OPENED once redirects are settled, GOT_HEAD after the headers, GOT_DATA after
     * the body and END after cleanup.
     */
    public static final int STATUS_ADD = 0;
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_OPENED = 2;
    public static final int STATUS_GOT_HEAD = 3;
    public static final int STATUS_GOT_DATA = 4;
    public static final int STATUS_END = 5;
    public static final int NUM_STATUS = 5;
	/**
	 * Limit on 301/302 hops. Once redirectNum reaches 16, a further redirect falls out of the loop
	 * and takes the non-200 error path, reported as "Response code: 302 ...".
	 */
	public static final int MAX_REDIRECT_NUM = 16;

    private Context context;

    /**
     * Requested worker count; the constructor builds threadCount + 2 threads.
     */
    private final int threadCount;
    //request info
    Vector queue = new Vector();
    /**
     * Capacity checked by addMessage, which returns -1 once queue.size() reaches it.
     */
    private final int maxQueueSize;
    /**
     * Last id handed out; it is pre-incremented, so the first message gets id 1.
     */
    private int serial = 0;
    /**
     * Number of priority-5 messages at the head of the queue. New urgent messages are inserted at
     * this index so they stay in arrival order ahead of normal ones, and clearPending keeps the
     * first urgentCount entries.
     */
    volatile int urgentCount = 0;
    /**
     * Set by startWorkers and cleared by dispose; doRequest checks it after each body read and
     * aborts with an IOException while it is false.
     */
    volatile boolean running = false;
    /**
     * Once true, addMessage rejects every message and startWorkers throws.
     */
    private boolean disposed = false;
    private HttpWorker[] workers;

    /**
     * Static counters, so they total traffic across all instances; they are updated only through
     * the private setters.
     */
    private static long statTotalDown = 0;//返回数据大小统计
    private static long statTotalUp = 1;//发送数据大小统计

    /**
     * Reset to false by setCookie and returned by isReady.
     */
    private boolean ready;
    private volatile int activeCount = 0;
    /**
     * Zero-length array used only as a monitor guarding queue, serial and urgentCount; waiting
     * threads are woken through lock.notifyAll.
     */
    int[] lock = new int[0];
    private String cookie = "";
    private String userAgent = "";

    /**
     * Builds threadCount + 2 workers but does not start them. For example, threadCount 3 gives
     * five threads: indexes 0 and 1 at normal priority and 2 to 4 at minimum priority, each named
     * after its thread id.
     */
    public HttpCommunicator(Context context, int threadCount, int queueSize) {
        this.context = context;
        this.threadCount = threadCount;
        maxQueueSize = queueSize;
        urgentCount = 0;
        workers = new HttpWorker[threadCount + 2];

        //前HIGHT_THREAD个线程使用普通优先级，其余使用最低优先级
        for (int i = 0; i < HIGHT_THREAD; ++i) {
            workers[i] = new HttpWorker(this);
            workers[i].setName("HttpNormalPriority" + workers[i].getId());
            workers[i].setPriority(Thread.NORM_PRIORITY);
        }

        for (int i = HIGHT_THREAD; i < threadCount + 2; ++i) {
            workers[i] = new HttpWorker(this);
            workers[i].setName("HttpMinPriority" + workers[i].getId());
            workers[i].setPriority(Thread.MIN_PRIORITY);
        }
    }

    /**
     * Forwards a status change to the message's processor unless fakeWapHeader is set, so the WAP
     * retry does not report OPEN and OPENED a second time; the direct onStatusChanged calls in
     * doRequest are not affected by the flag.
     */
    private void notifyProcessor(HttpMsg outMsg, HttpMsg inMsg, int status, boolean fakeWapHeader) {
        IProcessor e = outMsg.getProcessor();
        if (fakeWapHeader) {
            return;
        }
        if (e != null) {
            e.onStatusChanged(outMsg, inMsg, status);
        }
    }

    /**
     * Runs one request synchronously on the calling worker. Most paths end, after the finally
     * block, with STATUS_END followed by onError or, outside slice mode, onResponse. Early returns
     * (aborted message, unfollowed redirect, refused redirect target, WAP retry, unwanted content
     * type) still close resources in finally but skip those closing callbacks.
     */
    final void doRequest(HttpMsg out, HttpWorker thread, boolean fakeWapHeader) {
        activeCount++;

        // Fresh response message for each request; it carries the request's tag so the processor
        // can pair the two, and its id comes from its own hashCode.
        HttpMsg inMsg = new HttpMsg(null, null, null);
        inMsg.setId(inMsg.hashCode());
        inMsg.tag = out.tag;
        IProcessor e = out.getProcessor();
        ByteArrayOutputStream bos = null;
        HttpURLConnection dc = null;
        InputStream openInputStream = null;
        OutputStream openOutputStream = null;
        // Holds the buffered body; it stays null when the body is streamed to the message's output
        // stream or delivered in slices, so inMsg gets null data on those paths.
        byte[] cert = null;
        String contentType = out.getContentType();
        boolean error = false;
        String errorStr = "";
        int responseCode;

        try {
            notifyProcessor(out, null, STATUS_OPEN, fakeWapHeader);
            int redirectNum = 0;
            // Each pass opens a new connection for the current URL; a followed redirect rewrites
            // the URL and method on out and loops again.
            while (true) {
                dc = openConnection(out);

                if (contentType != null) {
                    dc.setRequestProperty("Content-Type", contentType);
                }
                // A POST body has to be written before getResponseCode is called; the upload
                // counter grows by the body length.
                if (out.getRequestMethod().equals("POST")) {
                    byte[] postData = out.getPostData();
                    dc.setDoOutput(true);
                    openOutputStream = dc.getOutputStream();
                    openOutputStream.write(postData);
                    setStatTotalUp(statTotalUp + postData.length);
                }
                // The message's timeout is armed only around the blocking getResponseCode call. If
                // the message was aborted meanwhile, the method returns with no further callbacks;
                // otherwise the timeout is cleared.
                out.setTimeout(60000L);

                responseCode = dc.getResponseCode();
                if (out.aborted) {
                    return;
                }
                out.clearTimeout();
                QLog.v("photo", "responseCode: " + responseCode);
                if ((responseCode == 302 || responseCode == 301) && redirectNum < MAX_REDIRECT_NUM) {
                    String location = dc.getHeaderField("Location");
                    if (location == null) {
                        throw new IOException("Redirect failed!");
                    }
                    //跟随重定向前先释放当前连接
                    try {
                        // The current connection is released before the next hop; failures while
                        // closing or sleeping are ignored so the redirect still goes ahead.
                        if (openOutputStream != null) {
                            openOutputStream.close();
                        }
                        dc.disconnect();
                        Thread.sleep(100L);
                    } catch (Throwable e1) {
                    }
                    // When redirects are not followed, the Location value goes to onInfo and the
                    // request ends without onError or onResponse.
                    if (!out.isFollowRedirects()) {
                        e.onInfo(location);
                        return;
                    }
                    // URI.getRequestType classifies the target. Type 5 ends the request with
                    // errorCode 400 through onError; any other type is resolved against the base
                    // URL and requested with GET, with the base URL sent as Referer.
                    short locationType = URI.getRequestType(location);
                    if (locationType != 5) {
                        String fullUrl = URI.getFullUrl(location, locationType, out.getBaseUrl());
                        out.setHeader("Referer", out.getBaseUrl());
                        out.setUrl(fullUrl);
                        out.setRequestMethod("GET");
                        redirectNum++;
                        continue;
                    }
                    inMsg.setErrorString("不支持https协议！");
                    inMsg.errorCode = 400;
                    e.onError(out, inMsg);
                    return;
                }
                break; //不是重定向，退出循环
            }

            notifyProcessor(out, null, STATUS_OPENED, fakeWapHeader);
            // Only 200 and 206 reach the body-reading branch. A 416 is passed to onError at once
            // with error left false; any other code sets error, so onError runs after cleanup with
            // the HTTP code as errorCode.
            if (responseCode != 200 && responseCode != 206) {
                if (responseCode == 416) {
                    inMsg.errorCode = responseCode;
                    if (e != null) {
                        e.onError(out, inMsg);
                    }
                    error = false;
                    errorStr = "";
                } else {
                    error = true;
                    errorStr = "Response code: " + responseCode + " " + dc.getResponseMessage();
                }
            } else {
                String respContentType = dc.getContentType();
                // Lower-cased, with null replaced by an empty string, so the substring checks
                // below ignore case and never meet null.
                respContentType = respContentType == null ? "" : respContentType.toLowerCase();

                // A WAP content type in reply to a checkWap request triggers one retry through a
                // recursive doRequest with fakeWapHeader true. The retry skips this check, so the
                // recursion is only one level deep.
                if (!fakeWapHeader && out.checkWap
                        && (respContentType.indexOf("text/vnd.wap.wml") != -1
                        || respContentType.indexOf("application/vnd.wap.wmlc") != -1)) {
                    doRequest(out, thread, true);
                    return;
                }

                inMsg.setHeader("Content-Type", respContentType);
                inMsg.setResponseCode(responseCode);
                // If a needed content type is set and the response type does not contain it,
                // onError runs and the method returns, which also skips the STATUS_END sent after
                // the finally block.
                if (out.getNeededContentType() != null && out.getNeededContentType().length() > 0 &&
                        respContentType.indexOf(out.getNeededContentType()) == -1) {
                    inMsg.setErrorString("UNNeeded content type" + respContentType);
                    e.onError(out, inMsg);
                    return;
                }

                String headerField = dc.getHeaderField("cache-control");
                if (headerField != null) {
                    inMsg.setHeader("cache-control", headerField);
                }

                // If getLastModified fails, 0 is stored instead, so last-modified is present in
                // inMsg's headers on this path.
                try {
                    long lastModified = dc.getLastModified();
                    inMsg.setHeader("last-modified", Long.toString(lastModified));
                } catch (Throwable e1) {
                    inMsg.setHeader("last-modified", Long.toString(0L));
                }

                headerField = dc.getHeaderField("User-ReturnCode");
                if (headerField != null) {
                    inMsg.setHeader("User-ReturnCode", headerField);
                }

                headerField = dc.getHeaderField("content-range");
                if (headerField != null) {
                    inMsg.setHeader("content-range", headerField);
                }

                headerField = dc.getHeaderField("Range");
                if (headerField != null) {
                    inMsg.setHeader("Range", headerField);
                }

                // getContentLength returns -1 when the server sends no length; the buffered and
                // streamed branches overwrite it with the number of bytes actually read.
                inMsg.contentLength = dc.getContentLength();
                out.contentLength = inMsg.contentLength;
                // The body is read only when a processor exists and returns true for GOT_HEAD;
                // otherwise the request completes without data.
                if (e != null && e.onStatusChanged(out, inMsg, STATUS_GOT_HEAD)) {
                    openInputStream = dc.getInputStream();
                    OutputStream t = out.getOutputStream();
                    // With no output stream on the message, the body is read through a fixed
                    // buffer and either collected in bos or, in slice mode, handed out chunk by
                    // chunk.
                    if (t == null) {
                        HttpMsg tmp = inMsg.clone();
                        byte[] pending = null;
                        bos = new ByteArrayOutputStream();
                        byte[] buff2 = new byte[0x19000];
                        boolean firstChunk = true;
                        while (true) {
                            int chunkLength = openInputStream.read(buff2);
                            if (chunkLength <= 0) {
                                break;
                            }

                            // Slice delivery runs one read behind: each chunk is copied into
                            // pending and sent on the next pass, so the last chunk can be sent
                            // after the loop with its final state. Three reads go out as states 1,
                            // 2 and 3; a single read goes out once, after the loop, as state 4.
                            if (out.isSliceMode() && pending != null && pending.length > 0) {
                                tmp.setData(pending);
                                e.onResponse(out, tmp);
                            }

                            out.receivedBytes += (long) chunkLength;
                            // Checked after every read, so dispose or a cancel flag on this worker
                            // stops the transfer; the IOException is caught below and reported
                            // through onError.
                            if (!running || thread.cancelled) {
                                throw new IOException("HttpCommunicator closed or msg caceled!");
                            }

                            if (out.isSliceMode()) {
                                pending = new byte[chunkLength];
                                System.arraycopy(buff2, 0, pending, 0, chunkLength);
                                tmp.contentLength = buff2.length;
                                out.contentLength = buff2.length;
                                tmp = inMsg.clone();
                                if (firstChunk) {
                                    tmp.sliceState = 1;
                                    firstChunk = false;
                                    continue;
                                }

                                tmp.sliceState = 2;
                                continue;
                            }

                            bos.write(buff2, 0, chunkLength);
                        }
                        if (e != null) {
                            e.onStatusChanged(out, null, STATUS_END);
                        }
                        if (tmp.sliceState == 1) {
                            tmp.sliceState = 4;
                        } else {
                            tmp.sliceState = 3;
                        }
                        if (out.isSliceMode() && pending != null && pending.length > 0) {
                            tmp.setData(pending);
                            if (e != null) {
                                e.onResponse(out, tmp);
                            }
                        }
                        // In buffered mode the real body length replaces the header value and the
                        // download counter grows by that length; in slice mode it grows by
                        // receivedBytes.
                        if (!out.isSliceMode()) {
                            bos.flush();
                            cert = bos.toByteArray();
                            inMsg.contentLength = cert.length;
                            out.contentLength = cert.length;
                            setStatTotalDown(statTotalDown + ((long) cert.length));
                        } else {
                            setStatTotalDown(statTotalDown + out.receivedBytes);
                        }
                    } else {
                        // Streaming branch: each read is written and flushed to the caller's
                        // stream, so the caller sees data as it arrives. The buffer size comes
                        // from the message, and offset totals the bytes written and becomes
                        // contentLength.
                        byte[] buff = new byte[out.getBufferSize()];
                        int offset = 0;
                        while (true) {
                            int length = openInputStream.read(buff);
                            if (length <= 0) {
                                break;
                            }
                            if (!running || thread.cancelled) {
                                throw new IOException("HttpCommunicator closed or msg caceled!");
                            }

                            t.write(buff, 0, length);
                            t.flush();
                            offset += length;
                            out.receivedBytes += (long) length;
                            setStatTotalDown(statTotalDown + ((long) length));
                        }
                        out.contentLength = offset;
                        inMsg.contentLength = offset;
                    }
                    inMsg.setData(cert);
                    error = false;
                    errorStr = "";
                } else {
                    error = false;
                    errorStr = "";
                }
            }

            if (e != null) {
                e.onStatusChanged(out, null, STATUS_GOT_DATA);
            }
        } catch (IllegalArgumentException ex) {
            error = true;
            responseCode = android.R.attr.icon;
            errorStr = "IllegalArgumentException: " + ex.getMessage();
        } catch (IOException ex) {
            error = true;
            responseCode = 16777216;
            errorStr = "IOException: " + ex.getMessage();
        } catch (SecurityException ex) {
            error = true;
            responseCode = android.R.attr.name;
            errorStr = "SecurityException: " + ex.getMessage();
        } catch (Throwable e1) {
            error = true;
            responseCode = 16777216;
            e1.printStackTrace();
            errorStr = "Throwable: " + e1.getMessage();
        } finally {
            // Runs on every exit from the try, early returns included, so streams and the
            // connection are released; failures while closing are ignored.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ie) {
                }
            }
            if (openInputStream != null) {
                try {
                    openInputStream.close();
                } catch (IOException ie) {
                }
            }
            if (openOutputStream != null) {
                try {
                    openOutputStream.close();
                } catch (IOException ie) {
                }
            }
            if (dc != null) {
                dc.disconnect();
            }
        }

        // Reached after a normal finish or a caught exception, but not after any of the early
        // returns inside the try.
        if (e != null) {
            e.onStatusChanged(out, null, STATUS_END);
        }

        // Exceptions thrown by the processor's callback are swallowed so they cannot escape
        // doRequest.
        if (error) {
            try {
                inMsg.setErrorString(errorStr);
                inMsg.errorCode = responseCode;
                if (e != null) {
                    e.onError(out, inMsg);
                }
            } catch (Throwable e2) {
            }
        } else {
            try {
                // Slice mode has already delivered its data through onResponse in the read loop,
                // so only non-slice requests get this final whole-body response with sliceState 4.
                if (!out.isSliceMode()) {
                    inMsg.sliceState = 4;
                    if (e != null) {
                        e.onResponse(out, inMsg);
                    }
                }
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
    }

	/**
	 * Builds an HttpURLConnection for the message's server URL without connecting. A mobile APN
	 * ending in "wap" with a system default proxy goes through that proxy with the real host in
	 * X-Online-Host; a mobile network with no extra info uses a standard HTTP proxy; anything else
	 * connects directly. With no active network, the type defaults to mobile with a null APN.
	 */
	private HttpURLConnection openConnection(HttpMsg out)
			throws IOException {
		HttpURLConnection connection;
		String url = URI.getServerUrl(out.getUrl());
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int type = ConnectivityManager.TYPE_MOBILE;
        String apn = null;
        NetworkInfo active = cm.getActiveNetworkInfo();
        if(active != null){
            type = active.getType();
            apn = active.getExtraInfo();
        }
        QLog.v("photo", "getConnection exrea name: " + apn);
        String path;
        String host;
        String proxyHost = Proxy.getDefaultHost();
        int proxyPort = Proxy.getDefaultPort();
        if(type ==  ConnectivityManager.TYPE_MOBILE && apn != null && apn.endsWith("wap") && proxyHost != null && proxyPort > 0){
            QLog.v("photo", "wap - defaultHost:" + proxyHost + " defaultPort: " + proxyPort);
            int hostStart;
            int hostEnd;
            hostStart = "http://".length();
            hostEnd = url.indexOf('/', hostStart);
            if (hostEnd < 0) {
                host = url.substring(hostStart);
                path = "";
            } else {
                host = url.substring(hostStart, hostEnd);
                path = url.substring(hostEnd);
            }
            connection = (HttpURLConnection) new URL("http://" + proxyHost + ":" + proxyPort + path).openConnection();
            connection.setRequestProperty("X-Online-Host", host);
        }else if(type ==  ConnectivityManager.TYPE_MOBILE && apn==null && proxyHost != null && proxyPort > 0){
            java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
            connection = (HttpURLConnection) new URL(url).openConnection(proxy);
        }else{
            QLog.v("photo", "net or wifi url: " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
        }

        // Ten-second connect timeout. The connection's own redirect following mirrors the message
        // flag, and every entry in out.headers, including a Referer set while redirecting, becomes
        // a request property.
        connection.setConnectTimeout(10000);
        connection.setInstanceFollowRedirects(out.isFollowRedirects());
		Enumeration enm = out.headers.keys();
		while(enm.hasMoreElements()){
			String pname = (String) enm.nextElement();
			connection.setRequestProperty(pname, (String) out.headers.get(pname));
		}

		return connection;
	}

	public static long getStatTotalDown() {
        return statTotalDown;
    }

    public static long getStatTotalUp() {
        return statTotalUp;
    }

    private static void setStatTotalDown(long statTotalDown) {
        HttpCommunicator.statTotalDown = statTotalDown;
    }

    private static void setStatTotalUp(long statTotalUp) {
        HttpCommunicator.statTotalUp = statTotalUp;
    }

    public int getMaxQueueSize() {
        return maxQueueSize;
    }

    /**
     * Returns the new id, or -1 when the communicator is disposed or the queue is full. A
     * priority-5 message goes in at index urgentCount: with two urgent messages queued, a third
     * lands at index 2, after them and ahead of every normal message. STATUS_ADD is sent while the
     * lock is held.
     */
    public int addMessage(HttpMsg out) {
        synchronized (lock) {
            if (disposed || queue.size() >= maxQueueSize) {
                return -1;
            }
            out.setId(++serial);
            if (out.getPriority() == 5) {
                queue.insertElementAt(out, urgentCount++);
            } else {
                queue.addElement(out);
            }
            IProcessor e = out.getProcessor();
            if (e != null) {
                e.onStatusChanged(out, null, STATUS_ADD);
            }
            lock.notifyAll();
            return serial;
        }
    }

    /**
     * A message still in the queue is removed, keeping urgentCount in step, and the method
     * returns. Otherwise the first worker whose currentMsgId matches is flagged cancelled, and
     * doRequest checks that flag on its worker after each read.
     */
    public void cancelMessage(int id) {
        synchronized (lock) {
            Enumeration elements = queue.elements();
            while (elements.hasMoreElements()) {
                HttpMsg httpMsg = (HttpMsg) elements.nextElement();
                if (httpMsg.getId() == id) {
                    if (httpMsg.getPriority() == 5) {
                        urgentCount--;
                    }
                    queue.removeElement(httpMsg);
                    return;
                }
            }
            lock.notifyAll();
        }
        for (int i = 0; i < threadCount + 2; i++) {
            if (workers[i].currentMsgId == id) {
                workers[i].cancelled = true;
                break;
            }
        }
    }

    /**
     * sendMsg, sendRequest and sendHttpMsg all forward to addMessage with the same result.
     */
    public int sendMsg(HttpMsg out) {
        return addMessage(out);
    }

    public int sendRequest(HttpMsg out) {
        return addMessage(out);
    }

    public int sendHttpMsg(HttpMsg out) {
        return addMessage(out);
    }

    /**
     * cancelMsg and cancelRequest both forward to cancelMessage.
     */
    public void cancelMsg(int id) {
        cancelMessage(id);
    }

    public void cancelRequest(int id) {
        cancelMessage(id);
    }

    public void setCookie(String c) {
        cookie = c;
        ready = false;
    }

    /**
     * Succeeds only once: a second call, or any call after dispose, throws IllegalStateException
     * before any thread is started.
     */
    public void startWorkers() {
        if (disposed || running) {
            throw new IllegalStateException("HttpCommunicator already in using or disposed!");
        }
        running = true;
        for (int i = 0; i < threadCount + 2; i++) {
            workers[i].start();
        }
    }

    /**
     * Sets the flags before taking the lock, so running transfers abort at their next read and
     * addMessage rejects new work; then the queue is emptied and waiters on lock are woken.
     */
    public void dispose() {
        disposed = true;
        running = false;
        synchronized (lock) {
            queue.removeAllElements();
            urgentCount = 0;
            lock.notifyAll();
        }
    }

    /**
     * Unlike dispose, this leaves the communicator accepting messages, but it flags every worker
     * cancelled, idle ones included.
     */
    public void cancelAll() {
        synchronized (lock) {
            queue.removeAllElements();
            urgentCount = 0;
            lock.notifyAll();
        }
        for (int i = 0; i < threadCount + 2; i++) {
            workers[i].cancelled = true;
        }
    }

    /**
     * Drops only normal-priority messages, walking from the end down to urgentCount so the indexes
     * stay valid: with five queued and urgentCount 2, entries 4, 3 and 2 are removed. Only workers
     * from index HIGHT_THREAD upward are flagged cancelled.
     */
    public void clearPending() {
        synchronized (lock) {
            for (int i = queue.size() - 1; i >= urgentCount; i--) {
                queue.removeElementAt(i);
            }
            lock.notifyAll();
        }
        for (int i = HIGHT_THREAD; i < threadCount + 2; ++i) {
            workers[i].cancelled = true;
        }
    }

    /**
     * Returns the requested count; the pool itself holds two more threads.
     */
    public int getThreadCount() {
        return threadCount;
    }

    public boolean isReady() {
        return ready;
    }
}
