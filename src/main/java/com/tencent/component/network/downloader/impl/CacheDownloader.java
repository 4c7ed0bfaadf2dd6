/*
 * Merges download requests by URL key and runs one download per key, sending its progress and
 * results to every request still waiting on that key. download stores each request in a shared set
 * map, and only the first active request for a key, when no task is running for its URL, builds a
 * DownloadTask, picks a thread pool, submits it and records the Future under the key. The
 * progress, success, failure and cancel helpers skip null and canceled requests. Three monitors
 * split the state: pendingRequests guards the request sets, futures guards the Future map, and
 * lock guards listenerRefs. The public static accessors give outside code that holds an instance
 * access to its private state.
 */
package com.tencent.component.network.downloader.impl;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.component.network.NetworkUtils;
import com.tencent.component.network.downloader.DownloadRequest;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.Downloader;
import com.tencent.component.network.downloader.Downloader.DownloadListener;
import com.tencent.component.network.downloader.Downloader.DownloadMode;
import com.tencent.component.network.downloader.handler.FileHandler;
import com.tencent.component.network.downloader.handler.ResultHandler;
import com.tencent.component.network.downloader.strategy.DownloadConnectionReuseStrategy;
import com.tencent.component.network.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.component.network.downloader.strategy.KeepAliveStrategy;
import com.tencent.component.network.downloader.strategy.ResumeTransfer;
import com.tencent.component.network.module.cache.CacheManager;
import com.tencent.component.network.module.cache.file.FileCache;
import com.tencent.component.network.utils.AssertUtil;
import com.tencent.component.network.utils.FileUtils;
import com.tencent.component.network.utils.SetMap;
import com.tencent.component.network.utils.http.HttpUtil;
import com.tencent.component.network.utils.thread.Future;
import com.tencent.component.network.utils.thread.PriorityThreadPool;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.AbstractHttpClient;

import unnamed.ThreadPoolManager;
import unnamed.TaskCallback;

/**
 * Each task gets this instance through setup, so the task can call back into prepareRequest,
 * applyKeepAlive, handleResponse, getStorageName and onDownloadProgress while it runs.
 */
public final class CacheDownloader extends Downloader implements DownloadTask.RequestInterceptor
{
  /**
   * Fifteen connections per DownloadPool value; for example, a size() of 2 would give a cap of 30
   * across all routes.
   */
  public static final int MAX_CONNECTIONS = DownloadPreprocessStrategy.DownloadPool.size() * 3 * 5;
  public static final TimeUnit CONNECTION_TTL_UNIT;
  private static final KeepAliveStrategy.KeepAlive DEFAULT_KEEP_ALIVE;
  private static final KeepAliveStrategy.KeepAlive PROXY_KEEP_ALIVE;
  private static final DownloadPreprocessStrategy.DownloadPool DEFAULT_POOL;
  private static final ThreadPoolManager THREAD_POOL_MANAGER;
  /**
   * Static, so one value is shared by every instance; setGlobalState writes it, and getGlobalState
   * and getCurrentState read it.
   */
  private static volatile int sGlobalState = 0;
  private final FileCache cache;
  /**
   * URL key mapped to a HashSet of DownloadRequest; every read and write synchronizes on this map.
   */
  private final SetMap pendingRequests;
  /**
   * URL key mapped to the Future of the submitted task; access synchronizes on the map itself.
   */
  private final HashMap futures;
  /**
   * Plain URL, not URL key, mapped to a List of WeakReference to DownloadTask; read and cleared
   * here only while holding lock.
   */
  private Map listenerRefs;
  private HttpClient httpClient;
  private Object lock;
  private CacheDownloader$RequestState state;
  private final ThreadPoolManager threadPools;
  
  static
  {
    CONNECTION_TTL_UNIT = TimeUnit.SECONDS;
    DEFAULT_KEEP_ALIVE = KeepAliveStrategy.KeepAlive.DISABLE;
    PROXY_KEEP_ALIVE = KeepAliveStrategy.KeepAlive.DISABLE;
    DEFAULT_POOL = DownloadPreprocessStrategy.DownloadPool.COMMON;
    THREAD_POOL_MANAGER = new ThreadPoolManager("download");
  }
  
  public CacheDownloader(Context paramContext, String paramString)
  {
    super(paramContext, paramString);
    pendingRequests = new SetMap();
    futures = new HashMap();
    listenerRefs = new HashMap();
    lock = new Object();
    state = new CacheDownloader$RequestState((byte) 0);
    threadPools = THREAD_POOL_MANAGER;
    // Backing store for getCachePath and cacheResult, which both resolve entries by the name from
    // generateStorageName.
    cache = CacheManager.getFileCache(context, "download_cache", 100, 50);
  }
  
  public static CacheDownloader$RequestState getRequestState(CacheDownloader paramCacheDownloader)
  {
    return paramCacheDownloader.state;
  }
  
  public static ResumeTransfer getResumeTransfer(CacheDownloader paramCacheDownloader)
  {
    return paramCacheDownloader.resumeTransfer;
  }
  
  public static Object getLock(CacheDownloader paramCacheDownloader)
  {
    return paramCacheDownloader.lock;
  }
  
  public static Collection removePendingRequests(CacheDownloader paramCacheDownloader, String paramString)
  {
    // Removes the whole set for the key and returns it, or null when nothing was stored.
    return paramCacheDownloader.getPendingRequests(paramString, true, null);
  }
  
  /**
   * Returns the requests stored under the key, optionally removing them. When a target
   * collection is given, it is filled with the requests and returned instead.
   */
  private Collection getPendingRequests(String paramString, boolean paramBoolean, Collection paramCollection)
  {
    synchronized (pendingRequests)
    {
      Collection localCollection;
      if (paramBoolean) {
        localCollection = (HashSet)pendingRequests.remove(paramString);
      } else {
        localCollection = (HashSet)pendingRequests.get(paramString);
      }
      // Copying into the target while the lock is held gives the caller a snapshot it can iterate
      // after release; onDownloadProgress and cancelAll pass a fresh list for this.
      if (paramCollection != null)
      {
        paramCollection.clear();
        if (localCollection != null) {
          paramCollection.addAll(localCollection);
        }
      }
      else
      {
        paramCollection = localCollection;
      }
      return paramCollection;
    }
  }
  
  public static HashMap getFutures(CacheDownloader paramCacheDownloader)
  {
    return paramCacheDownloader.futures;
  }
  
  public static Map getListenerRefs(CacheDownloader paramCacheDownloader)
  {
    return paramCacheDownloader.listenerRefs;
  }
  
  private HttpClient getHttpClient()
  {
    HttpClient localHttpClient;
    // One client is built lazily and shared by all tasks; the second null check inside
    // synchronized(this) stops two racing threads from each creating one.
    if (httpClient != null)
    {
      localHttpClient = httpClient;
    }
    else
    {
      synchronized (this)
      {
        if (httpClient != null)
        {
          localHttpClient = httpClient;
        }
        else
        {
          HttpUtil.ClientOptions localClientOptions = new HttpUtil.ClientOptions();
          localClientOptions.multiConnection = true;
          localClientOptions.maxConnections = MAX_CONNECTIONS;
          // At most two connections per route, and each pooled connection lives 120 seconds, in
          // the unit given by CONNECTION_TTL_UNIT.
          localClientOptions.maxConnectionsPerRoute = 2;
          localClientOptions.timeToLive = 120L;
          localClientOptions.timeToLiveUnit = CONNECTION_TTL_UNIT;
          httpClient = HttpUtil.createHttpClient(localClientOptions);
          HttpClient localCreatedClient = httpClient;
          // The download reuse strategy is installed only when the created client is an
          // AbstractHttpClient; other clients keep their own.
          if ((localCreatedClient != null) && (localCreatedClient instanceof AbstractHttpClient))
          {
            AbstractHttpClient localAbstractHttpClient = (AbstractHttpClient)localCreatedClient;
            DownloadConnectionReuseStrategy localDownloadConnectionReuseStrategy = new DownloadConnectionReuseStrategy();
            localAbstractHttpClient.setReuseStrategy(localDownloadConnectionReuseStrategy);
          }
          localHttpClient = httpClient;
        }
      }
    }
    return localHttpClient;
  }
  
  public static void setGlobalState(int paramInt)
  {
    sGlobalState = paramInt;
  }
  
  /**
   * No null check on the collection, so callers must pass a list; cancel and cancelAll always pass
   * a new ArrayList.
   */
  private static void notifyCanceled(Collection paramCollection)
  {
    for (DownloadRequest localDownloadRequest : (Collection<DownloadRequest>)paramCollection)
    {
      if ((localDownloadRequest != null) && (!localDownloadRequest.isCanceled()))
      {
        DownloadListener localDownloadListener = localDownloadRequest.getListener();
        if (localDownloadListener != null) {
          localDownloadListener.onDownloadCanceled(localDownloadRequest.getUrl());
        }
      }
    }
  }
  
  /**
   * A null collection, as when nothing is stored for the key, is a no-op; each request that is
   * null or already canceled is skipped.
   */
  private static void notifyProgress(Collection paramCollection, long paramLong, float paramFloat)
  {
    if (paramCollection == null) {
      return;
    }
    for (DownloadRequest localDownloadRequest : (Collection<DownloadRequest>)paramCollection)
    {
      if ((localDownloadRequest != null) && (!localDownloadRequest.isCanceled()))
      {
        DownloadListener localDownloadListener = localDownloadRequest.getListener();
        if (localDownloadListener != null) {
          localDownloadListener.onDownloadProgress(localDownloadRequest.getUrl(), paramLong, paramFloat);
        }
      }
    }
  }
  
  public static void notifyFailed(Collection paramCollection, DownloadResult paramDownloadResult)
  {
    if (paramCollection == null) {
      return;
    }
    for (DownloadRequest localDownloadRequest : (Collection<DownloadRequest>)paramCollection)
    {
      if ((localDownloadRequest != null) && (!localDownloadRequest.isCanceled()))
      {
        DownloadListener localDownloadListener = localDownloadRequest.getListener();
        if (localDownloadListener != null) {
          localDownloadListener.onDownloadFailed(localDownloadRequest.getUrl(), paramDownloadResult);
        }
      }
    }
  }
  
  /**
   * Returns false when the request or the file handler is absent; otherwise it returns the
   * handler's verdict for the result path and the request's extra data.
   */
  public static boolean handleFile(CacheDownloader paramCacheDownloader, DownloadResult paramDownloadResult, DownloadRequest paramDownloadRequest)
  {
    boolean bool = false;
    if (paramDownloadRequest != null)
    {
      FileHandler localFileHandler = paramCacheDownloader.fileHandler;
      if (localFileHandler != null) {
        bool = localFileHandler.handleFile(paramDownloadResult.getPath(), paramDownloadRequest.getExtra());
      }
    }
    return bool;
  }
  
  private boolean isTaskRunning(String paramString)
  {
    boolean bool;
    // An empty URL never counts as running; otherwise it counts when listenerRefs holds a
    // non-empty list, even if its weak references have been cleared.
    if (TextUtils.isEmpty(paramString))
    {
      bool = false;
    }
    else
    {
      synchronized (lock)
      {
        List localList = (List)listenerRefs.get(paramString);
        bool = (localList != null) && (localList.size() > 0);
      }
    }
    return bool;
  }
  
  /**
   * Registers the request under the key; returns true when no other active request
   * was waiting for the same key before.
   */
  private boolean addPendingRequest(String paramString, DownloadRequest paramDownloadRequest)
  {
    boolean bool;
    if (paramDownloadRequest == null)
    {
      bool = false;
    }
    else
    {
      synchronized (pendingRequests)
      {
        pendingRequests.sizeOf(paramString);
        Collection localCollection = (Collection)pendingRequests.get(paramString);
        // Counts only active requests already stored, before the new one is added; for example, a
        // set holding one canceled request yields 0, so the caller starts a fresh task.
        int i = 0;
        if (localCollection != null)
        {
          for (DownloadRequest localDownloadRequest : (Collection<DownloadRequest>)localCollection)
          {
            if ((localDownloadRequest != null) && (!localDownloadRequest.isCanceled())) {
              i++;
            }
          }
        }
        SetMap localSetMap = pendingRequests;
        if (paramDownloadRequest != null)
        {
          HashSet localHashSet = (HashSet)localSetMap.get(paramString);
          if (localHashSet == null)
          {
            localHashSet = new HashSet();
            localSetMap.put(paramString, localHashSet);
          }
          // A request equal to one already in the set, by equals and hashCode, is not stored
          // twice, but the return value still depends only on the earlier count.
          localHashSet.add(paramDownloadRequest);
        }
        bool = i == 0;
      }
    }
    return bool;
  }
  
  /**
   * Cancels the stored requests equal to the given one and collects the given request
   * (still uncanceled, so its listener gets notified). Returns true when requests were
   * stored under the key and none of them is still active.
   */
  private boolean cancelPendingRequest(String paramString, DownloadRequest paramDownloadRequest, Collection paramCollection)
  {
    synchronized (pendingRequests)
    {
      // Number of requests stored before any of them is canceled below; the key must have had
      // entries for the result to be true.
      int i = pendingRequests.sizeOf(paramString);
      paramCollection.clear();
      Collection localCollection = (Collection)pendingRequests.get(paramString);
      int j = 0;
      if (localCollection != null)
      {
        for (DownloadRequest localDownloadRequest : (Collection<DownloadRequest>)localCollection)
        {
          // Stored requests are matched through DownloadRequest.equals against the probe request
          // built in cancel.
          if (paramDownloadRequest.equals(localDownloadRequest))
          {
            localDownloadRequest.cancel();
            paramCollection.add(paramDownloadRequest);
          }
          if ((localDownloadRequest != null) && (!localDownloadRequest.isCanceled())) {
            j++;
          }
        }
      }
      // Example: two stored requests with one matched and canceled leaves j = 1 and returns false,
      // so the shared Future survives; a single matched request returns true.
      return (i > 0) && (j == 0);
    }
  }
  
  public static int getGlobalState()
  {
    return sGlobalState;
  }
  
  public static void notifySucceed(Collection paramCollection, DownloadResult paramDownloadResult)
  {
    if (paramCollection == null) {
      return;
    }
    for (DownloadRequest localDownloadRequest : (Collection<DownloadRequest>)paramCollection)
    {
      if ((localDownloadRequest != null) && (!localDownloadRequest.isCanceled()))
      {
        DownloadListener localDownloadListener = localDownloadRequest.getListener();
        if (localDownloadListener != null) {
          localDownloadListener.onDownloadSucceed(localDownloadRequest.getUrl(), paramDownloadResult);
        }
      }
    }
  }
  
  private boolean abortRunningTasks(String paramString)
  {
    boolean bool;
    // An invalid URL returns false and touches nothing; a valid one returns true whether or not
    // any task was found.
    if (!NetworkUtils.isValidUrl(paramString))
    {
      bool = false;
    }
    else
    {
      synchronized (lock)
      {
        if (listenerRefs.containsKey(paramString))
        {
          List localList = (List)listenerRefs.get(paramString);
          // The list entry is dropped before its tasks are visited, so isTaskRunning reports false
          // for this URL from now on.
          listenerRefs.remove(paramString);
          if (localList != null)
          {
            for (WeakReference localWeakReference : (List<WeakReference>)localList)
            {
              DownloadTask localDownloadTask = (DownloadTask)localWeakReference.get();
              // Only tasks whose own URL equals the given one are canceled; cleared references are
              // skipped.
              if ((localDownloadTask != null) && (paramString.equals(localDownloadTask.getUrl()))) {
                localDownloadTask.cancel();
              }
            }
          }
        }
        bool = true;
      }
    }
    return bool;
  }
  
  @Override
  public final int getCurrentState()
  {
    return sGlobalState;
  }
  
  @Override
  public final String getCachePath(String paramString)
  {
    String str = generateStorageName(paramString);
    File localFile = cache.getFile(str);
    // Returns null unless the cache file for the storage name already exists on disk.
    return (localFile != null) && (localFile.exists()) ? localFile.getAbsolutePath() : null;
  }
  
  @Override
  public final void onDownloadProgress(String paramString, long paramLong, float paramFloat)
  {
    // The requests are read without being removed, so every progress event reaches every active
    // request for the key.
    notifyProgress(getPendingRequests(paramString, false, new ArrayList()), paramLong, paramFloat);
  }
  
  public final void cacheResult(String paramString, DownloadResult paramDownloadResult)
  {
    String str1 = generateStorageName(paramString);
    // The copy is tried first at cache.getPath(name) and, if it fails, at cache.getPath(name,
    // false); exceptions are only logged, so callers never see a failure.
    String str2 = cache.getPath(str1);
    try
    {
      File localFile = new File(paramDownloadResult.getPath());
      boolean bool = FileUtils.copyFile(localFile, new File(str2));
      if (!bool)
      {
        str2 = cache.getPath(str1, false);
        bool = FileUtils.copyFile(localFile, new File(str2));
      }
      NetworkUtils.logInfo("Downloader", "download cache entry to: " + str2 + " " + paramString + " result:" + bool);
    }
    catch (Throwable localThrowable)
    {
      NetworkUtils.logError("Downloader", "download ------- copy exception!!! " + paramString, localThrowable);
    }
  }
  
  @Override
  public final void cancel(String paramString, DownloadListener paramDownloadListener)
  {
    if (NetworkUtils.isValidUrl(paramString))
    {
      NetworkUtils.logInfo("Downloader", "download cancel url:" + paramString + " listener:" + paramDownloadListener);
      String str = generateUrlKey(paramString);
      // Probe request carrying the URL and listener, used only for the equals match and the cancel
      // notification.
      DownloadRequest localDownloadRequest = new DownloadRequest(paramString, new String[0], false, paramDownloadListener);
      ArrayList localArrayList = new ArrayList();
      if (cancelPendingRequest(str, localDownloadRequest, localArrayList))
      {
        Future localFuture;
        synchronized (futures)
        {
          localFuture = (Future)futures.remove(str);
        }
        // The Future is removed whenever all requests are gone, but it is canceled only when
        // listenerRefs shows no running task for the URL.
        if ((localFuture != null) && (!isTaskRunning(paramString))) {
          localFuture.cancel();
        }
      }
      // Listeners are called after every lock is released, with the probe requests collected
      // above.
      notifyCanceled(localArrayList);
    }
  }
  
  @Override
  public final void prepareRequest(String paramString1, String paramString2, HttpRequest paramHttpRequest)
  {
    if (preprocessStrategy != null) {
      preprocessStrategy.prepareRequest(paramString1, paramString2, paramHttpRequest);
    }
  }
  
  @Override
  public final boolean download(DownloadRequest paramDownloadRequest, boolean paramBoolean)
  {
    boolean bool = true;
    String str1 = paramDownloadRequest.getUrl();
    // Returns false only for an invalid URL or null paths; a request merged into an existing
    // download still returns true.
    if ((NetworkUtils.isValidUrl(str1)) && (paramDownloadRequest.getPaths() != null))
    {
      String str2 = generateUrlKey(str1);
      NetworkUtils.logInfo("downloader", "download :" + str1 + " urlKey:" + str2 + " listener:" + paramDownloadRequest.getListener());
      // A request joining a key that already has an active request, or whose URL has a running
      // task, is only stored and receives the existing task's notifications.
      if ((addPendingRequest(str2, paramDownloadRequest)) && (!isTaskRunning(str1)))
      {
        // Open-ended range, e.g. rangeStart 1024 gives "bytes=1024-", asking for everything from
        // byte 1024 on; zero or less sends no Range header.
        if (paramDownloadRequest.rangeStart > 0L) {
          paramDownloadRequest.addHeader("Range", "bytes=" + paramDownloadRequest.rangeStart + "-");
        }
        DownloadTask localDownloadTask;
        if (paramDownloadRequest.mode == DownloadMode.StrictMode)
        {
          localDownloadTask = new StrictDownloadTask(context, getHttpClient(), str1, str2, paramBoolean);
          // Strict mode allows 12 attempts; every other mode gets 8.
          localDownloadTask.setAttemptCount(12);
        }
        else
        {
          localDownloadTask = new DefaultDownloadTask(context, getHttpClient(), str1, str2, paramBoolean);
          localDownloadTask.setAttemptCount(8);
        }
        localDownloadTask.setHeaders(paramDownloadRequest.getHeaders());
        // Passes this as the interceptor, plus the strategies and handlers held by the Downloader
        // base class.
        localDownloadTask.setup(this, directIpStrategy, backupIpStrategy, portStrategy, resumeTransfer, reportHandler, flowStatistics, retryStrategy, proxyStrategy);
        String str3 = localDownloadTask.getUrl();
        String str4 = localDownloadTask.getDomain();
        AssertUtil.assertTrue(str3 != null);
        PriorityThreadPool localPriorityThreadPool;
        // Pool choice: an explicit priorityThreadPool wins; otherwise the preprocess strategy
        // picks by URL and domain, falling back to COMMON, and the pool is looked up by name in
        // the shared manager.
        if (priorityThreadPool != null)
        {
          localPriorityThreadPool = priorityThreadPool;
        }
        else
        {
          DownloadPreprocessStrategy localPreprocessStrategy = preprocessStrategy;
          DownloadPreprocessStrategy.DownloadPool localDownloadPool;
          if (localPreprocessStrategy != null) {
            localDownloadPool = localPreprocessStrategy.getDownloadPool(str3, str4);
          } else {
            localDownloadPool = null;
          }
          DownloadPreprocessStrategy.DownloadPool localSelectedPool = localDownloadPool == null ? DEFAULT_POOL : localDownloadPool;
          localPriorityThreadPool = threadPools.getThreadPool(localSelectedPool.getName());
        }
        DownloadTask.beforeSubmit();
        // The task runs at its own priority, and the TaskCallback is given both this downloader
        // and the task.
        Future localFuture = localPriorityThreadPool.submit(localDownloadTask, new TaskCallback(this, localDownloadTask), localDownloadTask.getPriority());
        synchronized (futures)
        {
          // Stored under the task's own URL key, which cancel and cancelAll look up with
          // generateUrlKey.
          futures.put(localDownloadTask.getUrlKey(), localFuture);
        }
      }
    }
    else
    {
      bool = false;
    }
    return bool;
  }
  
  @Override
  public final boolean handleResponse(DownloadResult paramDownloadResult, HttpResponse paramHttpResponse)
  {
    ResultHandler localResultHandler = resultHandler;
    // With no result handler set, every response is accepted.
    return localResultHandler != null ? localResultHandler.handleResult(paramDownloadResult, paramHttpResponse) : true;
  }
  
  @Override
  public final String getStorageName(String paramString)
  {
    return super.generateStorageName(paramString);
  }
  
  @Override
  public final void cancelAll(String paramString, DownloadListener paramDownloadListener)
  {
    // Unlike cancel, this stops running tasks for the URL and removes every stored request and the
    // Future regardless of listener.
    abortRunningTasks(paramString);
    String str = generateUrlKey(paramString);
    ArrayList localArrayList = new ArrayList();
    getPendingRequests(str, true, localArrayList);
    Future localFuture;
    synchronized (futures)
    {
      localFuture = (Future)futures.remove(str);
    }
    if (localFuture != null) {
      localFuture.cancel();
    }
    notifyCanceled(localArrayList);
  }
  
  @Override
  public final void applyKeepAlive(String paramString1, String paramString2, HttpRequest paramHttpRequest)
  {
    AssertUtil.assertTrue((paramString1 != null) && (paramString2 != null) && (paramHttpRequest != null));
    KeepAliveStrategy localKeepAliveStrategy = keepAliveStrategy;
    KeepAliveStrategy.KeepAlive localKeepAlive;
    if (localKeepAliveStrategy != null) {
      localKeepAlive = localKeepAliveStrategy.getKeepAlive(paramString2, paramHttpRequest);
    } else {
      localKeepAlive = null;
    }
    // Without a strategy decision, fall back to the defaults for proxied and direct requests
    if (localKeepAlive == null)
    {
      if (HttpUtil.usesProxy(paramHttpRequest)) {
        localKeepAlive = PROXY_KEEP_ALIVE;
      } else {
        localKeepAlive = DEFAULT_KEEP_ALIVE;
      }
    }
    // Any value other than ENABLE or DISABLE leaves the request's headers untouched; since both
    // defaults are DISABLE, requests without a strategy decision have keep-alive turned off.
    switch (localKeepAlive)
    {
    case ENABLE: 
      HttpUtil.setKeepAlive(paramHttpRequest, true);
      break;
    case DISABLE: 
      HttpUtil.setKeepAlive(paramHttpRequest, false);
      break;
    default: 
      break;
    }
  }
}
