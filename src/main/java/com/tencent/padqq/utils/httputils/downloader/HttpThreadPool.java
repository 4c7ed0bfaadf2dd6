/*
 * A fixed set of threads shares one FIFO list of pending tasks; that list and the running list are
 * guarded by the pool's monitor. A worker moves a task from pending to running under the lock,
 * executes it outside the lock and reports through the task's listener. Threads run only after
 * start. Cancel and shutdown set stopped, so errors from an aborted request are not reported.
 */
package com.tencent.padqq.utils.httputils.downloader;

import android.content.Context;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Worker threads that run queued HttpTasks in order with Apache HttpClient.
 */
class HttpThreadPool {
    /**
     * In milliseconds, used both for connecting and for waiting on data.
     */
    private static final int TIMEOUT = 30000;

    private final LinkedList<HttpTask> pending = new LinkedList<HttpTask>();
    private final ArrayList<HttpTask> running = new ArrayList<HttpTask>();
    private final Thread[] workers;
    private volatile boolean shutdown;

    /**
     * @param threadCount number of worker threads
     * @param poolType    HttpThreadPoolController.POOL_TYPE_* the pool serves
     */
    HttpThreadPool(Context ctx, int threadCount, int poolType) {
        workers = new Thread[threadCount];
        for (int i = 0; i < threadCount; i++) {
            workers[i] = new Thread(new Runnable() {
                public void run() {
                    work();
                }
            }, "HttpThreadPool" + poolType + "_" + i);
        }
    }

    /** Starts the workers. */
    void start() {
        for (Thread t : workers) {
            // Calling start twice throws IllegalThreadStateException.
            t.start();
        }
    }

    /** Queues a task. */
    synchronized void submit(HttpTask task) {
        pending.add(task);
        // notifyAll wakes every idle worker; one takes the task and the rest find the list empty
        // and wait again.
        notifyAll();
    }

    /** Cancels a task: a pending one always, a running one only when needBreak. 0 if found, else -1. */
    int cancel(int taskId, boolean needBreak) {
        HttpTask found = null;
        synchronized (this) {
            for (HttpTask t : pending) {
                if (t.getTaskId() == taskId) {
                    // Removing during the loop is allowed here because the method returns at once,
                    // before the iterator is used again.
                    pending.remove(t);
                    t.stopped = true;
                    return 0;
                }
            }
            // Without needBreak a running task is left alone and -1 comes back.
            if (needBreak) {
                for (HttpTask t : running) {
                    if (t.getTaskId() == taskId) {
                        found = t;
                        break;
                    }
                }
            }
        }
        if (found == null) {
            return -1;
        }
        found.stopped = true;
        // The abort happens outside the lock, so workers and submitters are not held up; the
        // worker's execute then fails with an exception.
        if (found.running != null) {
            found.running.abort();
        }
        return 0;
    }

    /** Running and pending tasks whose command is major. */
    synchronized ArrayList getTasks(int major) {
        // Builds a new list: running tasks first, then pending ones in queue order.
        ArrayList list = new ArrayList();
        for (HttpTask t : running) {
            if (t.subCmd == major) {
                list.add(t);
            }
        }
        for (HttpTask t : pending) {
            if (t.subCmd == major) {
                list.add(t);
            }
        }
        return list;
    }

    /** Stops the workers and drops pending tasks. */
    void shutdown() {
        synchronized (this) {
            shutdown = true;
            // Dropped tasks are not marked stopped and get no callback.
            pending.clear();
            for (HttpTask t : running) {
                t.stopped = true;
            }
            notifyAll();
        }
        for (Thread t : workers) {
            // Interrupting ends workers blocked in wait; a worker busy with a request exits when
            // it next checks shutdown.
            t.interrupt();
        }
    }

    private void work() {
        while (true) {
            HttpTask task;
            synchronized (this) {
                // The condition is checked again after every wake-up, since another worker may
                // already have taken the task.
                while (!shutdown && pending.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (shutdown) {
                    return;
                }
                task = pending.removeFirst();
                // The task moves under one lock, so cancel always finds a taken task in one of the
                // two lists.
                running.add(task);
            }
            run(task);
            synchronized (this) {
                running.remove(task);
            }
        }
    }

    private void run(HttpTask task) {
        // A new client is made for each task. Its connection manager is shut down in finally,
        // after the listener returns, so the listener must read the response before returning.
        DefaultHttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
        HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
        int err;
        String msg;
        try {
            // Built inside try so that a malformed URL's IllegalArgumentException maps to
            // ERROR_URI_format_error.
            task.running = task.buildRequest();
            HttpResponse response = client.execute(task.running);
            // Exceptions thrown by the listener itself are caught below and reported as task
            // errors.
            task.listener.onTaskResponse(task.subCmd, task.request, response, task);
            return;
        } catch (IllegalArgumentException e) {
            err = HttpTaskListener.ERROR_URI_format_error;
            msg = e.toString();
        } catch (SocketTimeoutException e) {
            err = HttpTaskListener.ERROR_SocketTimeoutException;
            msg = e.toString();
        } catch (SocketException e) {
            err = HttpTaskListener.ERROR_SocketException;
            msg = e.toString();
        } catch (ClientProtocolException e) {
            err = HttpTaskListener.ERROR_ClientProtocolException;
            msg = e.toString();
        } catch (IOException e) {
            err = HttpTaskListener.ERROR_IOException;
            msg = e.toString();
        } catch (ClassCastException e) {
            err = HttpTaskListener.ERROR_ClassCastException;
            msg = e.toString();
        } catch (Throwable e) {
            err = HttpTaskListener.ERROR_Throwable;
            msg = e.toString();
        } finally {
            task.running = null;
            client.getConnectionManager().shutdown();
        }
        // A stopped task fails silently, for example after cancel aborted it.
        if (!task.stopped) {
            task.listener.onTaskError(task.subCmd, task.request, err, msg, task);
        }
    }
}
