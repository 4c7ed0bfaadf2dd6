/*
 * Public entry point of a location SDK whose work is done by a proxy class loaded at runtime from
 * a dex through PluginLoader. The constructor may load a native library, then records device ids,
 * starts StatReporter and tries up to three times to build the proxy, keeping the class and
 * instance in static fields. Each public operation looks up the proxy method by name with
 * reflection and invokes it, turning any Throwable into a default return value. errorCode records
 * why setup failed, and the location request methods return it without calling the proxy. Listener
 * changes and most setters serialize on the lock field.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import location.sdk.core.support.PluginLoader;
import location.sdk.core.support.SdkUtils;
import location.sdk.core.support.StatReporter;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

public final class TencentLocationManager
{
  public static final int COORDINATE_TYPE_GCJ02 = 1;
  public static final int COORDINATE_TYPE_WGS84 = 0;
  public static final String TYPE_OAID = "oaId";
  public static final String TYPE_QIMEI = "qImei";
  /**
   * Singleton created by getInstance; proxyClass and proxy are static, so every instance shares
   * what loadProxy last set.
   */
  public static TencentLocationManager instance;
  public static Class proxyClass;
  public static Object proxy;
  /**
   * Set by the constructor once the native library step has passed; while it is null, setDeviceID
   * stores ids in pendingIds instead of forwarding them.
   */
  public static Context appContext;
  public static Pair<String, String> pendingIds;
  /**
   * Zero-length array used only as a monitor for listener registration, request and setter calls.
   */
  public final byte[] lock = new byte[0];
  /**
   * 0 after a successful proxy load, 3 when the native library failed to load, 4 when no class
   * loader or proxy was obtained and 5 when loading threw. The request methods return any positive
   * value directly.
   */
  public int errorCode = 0;

  /**
   * A library load failure returns before appContext, the device ids or the proxy are set by this
   * instance, and errorCode 3 then makes the request methods return 3.
   */
  public TencentLocationManager(Context paramContext, Pair<String, String> paramPair)
  {
    if (TencentLocationManagerOptions.isLoadLibraryEnabled())
    {
      try
      {
        System.loadLibrary("tencentloc");
      }
      catch (Throwable localThrowable)
      {
        this.errorCode = 3;
        return;
      }
    }
    appContext = paramContext;
    // setDeviceIds sees only the constructor argument, not pendingIds.
    setDeviceIds(paramPair);
    StatReporter.init(paramContext).start();
    // up to three attempts to load the proxy implementation
    int i = 0;
    while (i < 3)
    {
      // pendingIds from an earlier setDeviceID call is used only when no pair was passed in. The
      // attempt number 0, 1 or 2 also tells loadProxy whether to reset first, and after three
      // failures errorCode keeps the last attempt's code.
      if ((paramPair == null) && (pendingIds != null))
      {
        if (loadProxy(paramContext, pendingIds, i))
        {
          StatReporter.getInstance().record("LMI", "00");
          break;
        }
      }
      else if (loadProxy(paramContext, paramPair, i))
      {
        StatReporter.getInstance().record("LMI", "00");
        break;
      }
      i++;
    }
  }

  /**
   * Only the first call builds the instance, using the application context; later calls return it
   * and ignore their argument. A null context or application context throws NullPointerException
   * only while no instance exists.
   */
  public static synchronized TencentLocationManager getInstance(Context paramContext)
    throws NullPointerException, IllegalArgumentException
  {
    if (instance == null)
    {
      if (paramContext == null)
        throw new NullPointerException("context is null");
      if (paramContext.getApplicationContext() == null)
        throw new NullPointerException("application context is null");
      System.currentTimeMillis();
      instance = new TencentLocationManager(paramContext.getApplicationContext(), null);
    }
    return instance;
  }

  /**
   * Same as the one-argument form, but the pair reaches the constructor. Once the instance exists
   * the pair is ignored, and ids given later go through setDeviceID instead.
   */
  public static synchronized TencentLocationManager getInstance(Context paramContext, Pair<String, String> paramPair)
    throws NullPointerException, IllegalArgumentException
  {
    if (instance == null)
    {
      if (paramContext == null)
        throw new NullPointerException("context is null");
      if (paramContext.getApplicationContext() == null)
        throw new NullPointerException("application context is null");
      System.currentTimeMillis();
      instance = new TencentLocationManager(paramContext.getApplicationContext(), paramPair);
    }
    return instance;
  }

  /**
   * Static so ids can be given before the manager exists. With appContext set but no proxyClass
   * the pair is dropped, and any failure in the reflective call is swallowed.
   */
  public static void setDeviceID(Pair<String, String> paramPair)
  {
    try
    {
      if (appContext != null)
      {
        if (proxyClass != null)
        {
          try
          {
            Method localMethod = proxyClass.getDeclaredMethod("uploadLimeiInfo", new Class[] { Context.class, Pair.class });
            localMethod.setAccessible(true);
            if (proxy != null)
              localMethod.invoke(proxy, new Object[] { appContext, paramPair });
          }
          catch (Exception localException)
          {
          }
        }
      }
      else
      {
        // kept until the manager has been created
        pendingIds = paramPair;
      }
    }
    catch (Throwable localThrowable)
    {
    }
  }

  /**
   * SdkUtils.qImei changes only for a pair whose first element equals TYPE_QIMEI and whose two
   * parts are both non-empty. Other pairs, such as TYPE_OAID ones, only reach the proxy
   * constructor.
   */
  public final void setDeviceIds(Pair<String, String> paramPair)
  {
    if (paramPair != null)
    {
      String str1 = (String)paramPair.first;
      String str2 = (String)paramPair.second;
      if ((!TextUtils.isEmpty(str1)) && (!TextUtils.isEmpty(str2)) && ("qImei".equals(paramPair.first)))
        SdkUtils.qImei = (String)paramPair.second;
    }
  }

  /**
   * Returns true only when a proxy instance was built. Each outcome is recorded under "LMI" with
   * the attempt number, for example "41,1" when the class loader is missing on the second attempt.
   */
  public final boolean loadProxy(Context paramContext, Pair<String, String> paramPair, int paramInt)
  {
    if (paramInt > 0)
    {
      // reset loader state before a retry
      SdkUtils.clear(SdkUtils.getPrimaryCache(paramContext));
      SdkUtils.clear(SdkUtils.getSecondaryCache(paramContext));
      SdkUtils.resetCache();
      PluginLoader.get(paramContext).reset();
    }
    PluginLoader localPluginLoader = PluginLoader.get(paramContext);
    try
    {
      // A null class loader is treated as a load failure with code 4 instead of raising an
      // exception.
      DexClassLoader localDexClassLoader = localPluginLoader.getClassLoader();
      if (localDexClassLoader == null)
      {
        this.errorCode = 4;
        StatReporter.getInstance().record("LMI", "41," + paramInt);
        return false;
      }
      proxyClass = localDexClassLoader.loadClass("com.tencent.map.geolocation.proxy.TencentLocationManagerProxy");
      // The constructor signature follows the pair: (Context, Pair) when one is given, otherwise
      // (Context) alone.
      if (paramPair != null)
      {
        Class[] arrayOfClass2 = new Class[2];
        arrayOfClass2[0] = Context.class;
        arrayOfClass2[1] = Pair.class;
        proxy = proxyClass.getConstructor(arrayOfClass2).newInstance(new Object[] { paramContext, paramPair });
      }
      else
      {
        Class[] arrayOfClass1 = new Class[1];
        arrayOfClass1[0] = Context.class;
        proxy = proxyClass.getConstructor(arrayOfClass1).newInstance(new Object[] { paramContext });
      }
      // A null proxy is treated as a load failure with code 4 and the marker "42".
      if (proxy == null)
      {
        this.errorCode = 4;
        StatReporter.getInstance().record("LMI", "42," + paramInt);
        return false;
      }
      // Clears any code left by a failed earlier attempt.
      this.errorCode = 0;
      StatReporter.getInstance().record("LMI", "0," + paramInt);
      return true;
    }
    catch (Throwable localThrowable)
    {
      this.errorCode = 5;
      StatReporter.getInstance().record("LMI", "5," + paramInt + "," + localThrowable.toString());
      return false;
    }
  }

  /**
   * When no proxy was loaded, proxyClass or proxy is null, so the reflective call throws and the
   * catch turns it into "error"; the other getters fall back the same way.
   */
  public String getBuild()
  {
    String localObject1;
    try
    {
      Object localObject = proxyClass.getDeclaredMethod("getBuild", new Class[0]).invoke(proxy, new Object[0]);
      localObject1 = (String)localObject;
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
      localObject1 = "error";
    }
    return localObject1;
  }

  /**
   * -1 marks a failed call and matches neither coordinate constant.
   */
  public int getCoordinateType()
  {
    int i;
    try
    {
      Method localMethod = proxyClass.getDeclaredMethod("getCoordinateType", new Class[0]);
      Object[] arrayOfObject = new Object[0];
      int j = ((Integer)localMethod.invoke(proxy, arrayOfObject)).intValue();
      i = j;
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
      i = -1;
    }
    return i;
  }

  /**
   * Returns null when the reflective call fails.
   */
  public TencentLocation getLastKnownLocation()
  {
    TencentLocation localTencentLocation;
    try
    {
      Object localObject = proxyClass.getDeclaredMethod("getLastKnownLocation", new Class[0]).invoke(proxy, new Object[0]);
      localTencentLocation = (TencentLocation)localObject;
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
      localTencentLocation = null;
    }
    return localTencentLocation;
  }

  public String getVersion()
  {
    String localObject1;
    try
    {
      Object localObject = proxyClass.getDeclaredMethod("getVersion", new Class[0]).invoke(proxy, new Object[0]);
      localObject1 = (String)localObject;
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
      localObject1 = "error";
    }
    return localObject1;
  }

  /**
   * This and the other boolean calls return false on any failure, so false can also mean the call
   * never reached the proxy.
   */
  public boolean lowerWifiScanInterval()
  {
    boolean bool;
    try
    {
      Object localObject = proxyClass.getDeclaredMethod("lowerWifiScanInterval", new Class[0]).invoke(proxy, new Object[0]);
      bool = ((Boolean)localObject).booleanValue();
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
      bool = false;
    }
    return bool;
  }

  /**
   * The string is passed to the proxy unchanged; false on any failure.
   */
  public boolean reStartGpsLocationManager(String paramString)
  {
    boolean bool;
    try
    {
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = paramString;
      Object localObject = proxyClass.getDeclaredMethod("reStartGpsLocationManager", new Class[] { String.class }).invoke(proxy, arrayOfObject);
      bool = ((Boolean)localObject).booleanValue();
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
      bool = false;
    }
    return bool;
  }

  public boolean recoverWifiScanInterval()
  {
    boolean bool;
    try
    {
      Object localObject = proxyClass.getDeclaredMethod("recoverWifiScanInterval", new Class[0]).invoke(proxy, new Object[0]);
      bool = ((Boolean)localObject).booleanValue();
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
      bool = false;
    }
    return bool;
  }

  /**
   * Resets the stored "__loc_sdk__exp_times__" counter to 0 before the reflective call, so the
   * reset happens even if the call then fails. flush runs only after a successful invoke.
   */
  public void removeDirectionUpdate(TencentDirectionListener paramTencentDirectionListener)
  {
    synchronized (this.lock)
    {
      try
      {
        SdkUtils.putInt(appContext, "__loc_sdk__exp_times__", 0);
        Object localObject2 = proxyClass;
        Class[] arrayOfClass = new Class[1];
        arrayOfClass[0] = TencentDirectionListener.class;
        Method localMethod = ((Class)localObject2).getDeclaredMethod("removeDirectionUpdate", arrayOfClass);
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = paramTencentDirectionListener;
        localMethod.invoke(proxy, arrayOfObject);
        StatReporter.getInstance().flush();
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
    }
  }

  /**
   * Same sequence as removeDirectionUpdate, for the navigation direction listener.
   */
  public void removeNaviDirectionUpdate(TencentNaviDirectionListener paramTencentNaviDirectionListener)
  {
    synchronized (this.lock)
    {
      try
      {
        SdkUtils.putInt(appContext, "__loc_sdk__exp_times__", 0);
        Object localObject2 = proxyClass;
        Class[] arrayOfClass = new Class[1];
        arrayOfClass[0] = TencentNaviDirectionListener.class;
        Method localMethod = ((Class)localObject2).getDeclaredMethod("removeNaviDirectionUpdate", arrayOfClass);
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = paramTencentNaviDirectionListener;
        localMethod.invoke(proxy, arrayOfObject);
        StatReporter.getInstance().flush();
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
    }
  }

  /**
   * Also resets the counter first and flushes statistics only when the proxy call returns
   * normally.
   */
  public void removeUpdates(TencentLocationListener paramTencentLocationListener)
  {
    synchronized (this.lock)
    {
      try
      {
        SdkUtils.putInt(appContext, "__loc_sdk__exp_times__", 0);
        Method localMethod = proxyClass.getDeclaredMethod("removeUpdates", new Class[] { TencentLocationListener.class });
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = paramTencentLocationListener;
        localMethod.invoke(proxy, arrayOfObject);
        StatReporter.getInstance().flush();
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
    }
  }

  /**
   * Registration mirrors removal: counter reset, reflective call under the lock, then flush.
   */
  public void requestDirectionUpdate(TencentDirectionListener paramTencentDirectionListener)
  {
    synchronized (this.lock)
    {
      try
      {
        SdkUtils.putInt(appContext, "__loc_sdk__exp_times__", 0);
        Object localObject2 = proxyClass;
        Class[] arrayOfClass = new Class[1];
        arrayOfClass[0] = TencentDirectionListener.class;
        Method localMethod = ((Class)localObject2).getDeclaredMethod("requestDirectionUpdate", arrayOfClass);
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = paramTencentDirectionListener;
        localMethod.invoke(proxy, arrayOfObject);
        StatReporter.getInstance().flush();
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
    }
  }

  /**
   * A positive errorCode from setup is returned without calling the proxy. Otherwise the proxy's
   * result is recorded under "RLU" and reported, while a failure records "5," plus the exception
   * and returns 5. This overload does not take the lock.
   */
  public int requestLocationUpdates(TencentLocationRequest paramTencentLocationRequest, TencentLocationListener paramTencentLocationListener)
  {
    int i = this.errorCode;
    if (i <= 0)
    {
      try
      {
        Method localMethod = proxyClass.getDeclaredMethod("requestLocationUpdates", new Class[] { TencentLocationRequest.class, TencentLocationListener.class });
        Object[] arrayOfObject = new Object[2];
        arrayOfObject[0] = paramTencentLocationRequest;
        arrayOfObject[1] = paramTencentLocationListener;
        Integer localInteger = (Integer)localMethod.invoke(proxy, arrayOfObject);
        StatReporter.getInstance().record("RLU", localInteger.toString());
        StatReporter.getInstance().report();
        i = localInteger.intValue();
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
        StatReporter.getInstance().record("RLU", "5," + localThrowable.toString());
        StatReporter.getInstance().report();
        i = 5;
      }
    }
    return i;
  }

  /**
   * The argument checks throw NullPointerException before errorCode is read, so bad arguments are
   * reported even when setup failed.
   */
  public int requestLocationUpdates(TencentLocationRequest paramTencentLocationRequest, TencentLocationListener paramTencentLocationListener, Looper paramLooper)
  {
    System.currentTimeMillis();
    if (paramTencentLocationRequest == null)
      throw new NullPointerException("request is null");
    if (paramTencentLocationListener == null)
      throw new NullPointerException("listener is null");
    if (paramLooper == null)
      throw new NullPointerException("looper is null");
    int i = this.errorCode;
    // A positive errorCode skips the proxy and is returned unchanged.
    if (i <= 0)
    {
      synchronized (this.lock)
      {
        try
        {
          Method localMethod = proxyClass.getDeclaredMethod("requestLocationUpdates", new Class[] { TencentLocationRequest.class, TencentLocationListener.class, Looper.class });
          Object[] arrayOfObject = new Object[3];
          arrayOfObject[0] = paramTencentLocationRequest;
          arrayOfObject[1] = paramTencentLocationListener;
          arrayOfObject[2] = paramLooper;
          Integer localInteger = (Integer)localMethod.invoke(proxy, arrayOfObject);
          StatReporter.getInstance().record("RLU", localInteger.toString());
          StatReporter.getInstance().report();
          i = localInteger.intValue();
          // Returning inside the lock skips the failure path below.
          return i;
        }
        catch (Throwable localThrowable)
        {
          localThrowable.printStackTrace();
          StatReporter.getInstance().record("RLU", "5," + localThrowable.toString());
        }
      }
      // Only the failure path reaches this point, after the lock is released; it reports and
      // returns 5.
      StatReporter.getInstance().report();
      i = 5;
    }
    return i;
  }

  public void requestNaviDirectionUpdate(TencentNaviDirectionListener paramTencentNaviDirectionListener)
  {
    synchronized (this.lock)
    {
      try
      {
        SdkUtils.putInt(appContext, "__loc_sdk__exp_times__", 0);
        Object localObject2 = proxyClass;
        Class[] arrayOfClass = new Class[1];
        arrayOfClass[0] = TencentNaviDirectionListener.class;
        Method localMethod = ((Class)localObject2).getDeclaredMethod("requestNaviDirectionUpdate", arrayOfClass);
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = paramTencentNaviDirectionListener;
        localMethod.invoke(proxy, arrayOfObject);
        StatReporter.getInstance().flush();
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
    }
  }

  /**
   * Unlike requestLocationUpdates, records nothing with StatReporter. Returns a positive errorCode
   * as is, otherwise the proxy's code, or 5 on failure.
   */
  public int requestSingleFreshLocation(TencentLocationListener paramTencentLocationListener, Looper paramLooper)
  {
    if (paramTencentLocationListener == null)
      throw new NullPointerException("listener is null");
    if (paramLooper == null)
      throw new NullPointerException("looper is null");
    int i = this.errorCode;
    if (i <= 0)
    {
      synchronized (this.lock)
      {
        try
        {
          Method localMethod = proxyClass.getDeclaredMethod("requestSingleFreshLocation", new Class[] { TencentLocationListener.class, Looper.class });
          Object[] arrayOfObject = new Object[2];
          arrayOfObject[0] = paramTencentLocationListener;
          arrayOfObject[1] = paramLooper;
          Integer localInteger = (Integer)localMethod.invoke(proxy, arrayOfObject);
          i = localInteger.intValue();
        }
        catch (Throwable localThrowable)
        {
          localThrowable.printStackTrace();
          i = 5;
        }
      }
    }
    return i;
  }

  public void setCoordinateType(int paramInt)
  {
    try
    {
      // Accepts only 1, COORDINATE_TYPE_GCJ02, or 0, COORDINATE_TYPE_WGS84.
      if ((paramInt == 1) || (paramInt == 0))
        synchronized (this.lock)
        {
          try
          {
            Method localMethod = proxyClass.getDeclaredMethod("setCoordinateType", new Class[] { Integer.TYPE });
            Object[] arrayOfObject = new Object[1];
            arrayOfObject[0] = Integer.valueOf(paramInt);
            localMethod.invoke(proxy, arrayOfObject);
            return;
          }
          catch (Throwable localThrowable)
          {
            // A failed reflective call returns silently, without the stack trace the other methods
            // print.
            return;
          }
        }
      // Thrown for any other value but caught just below and printed, so the caller never sees it
      // and nothing is passed to the proxy.
      throw new IllegalArgumentException("unknown coordinate type: " + paramInt);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Passes the string to the proxy under the lock; failures are printed and otherwise ignored.
   */
  public void setMockData(String paramString)
  {
    synchronized (this.lock)
    {
      try
      {
        Method localMethod = proxyClass.getDeclaredMethod("setMockData", new Class[] { String.class });
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = paramString;
        localMethod.invoke(proxy, arrayOfObject);
        return;
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
    }
  }

  /**
   * Unlike the other setters, runs without taking the lock.
   */
  public void setStatusData(String paramString1, String paramString2)
  {
    try
    {
      Method localMethod = proxyClass.getDeclaredMethod("setStatusData", new Class[] { String.class, String.class });
      Object[] arrayOfObject = new Object[2];
      arrayOfObject[0] = paramString1;
      arrayOfObject[1] = paramString2;
      localMethod.invoke(proxy, arrayOfObject);
      return;
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
  }

  /**
   * Same pattern as setMockData: one String argument invoked under the lock, with failures only
   * printed.
   */
  public void setUserPhoneNumber(String paramString)
  {
    synchronized (this.lock)
    {
      try
      {
        Method localMethod = proxyClass.getDeclaredMethod("setUserPhoneNumber", new Class[] { String.class });
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = paramString;
        localMethod.invoke(proxy, arrayOfObject);
        return;
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
    }
  }

  /**
   * Returns the proxy's boolean, or false when the call throws; stopIndoorLocation behaves the
   * same way.
   */
  public boolean startIndoorLocation()
  {
    boolean bool;
    try
    {
      Object localObject = proxyClass.getDeclaredMethod("startIndoorLocation", new Class[0]).invoke(proxy, new Object[0]);
      bool = ((Boolean)localObject).booleanValue();
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
      bool = false;
    }
    return bool;
  }

  public boolean stopIndoorLocation()
  {
    boolean bool;
    try
    {
      Object localObject = proxyClass.getDeclaredMethod("stopIndoorLocation", new Class[0]).invoke(proxy, new Object[0]);
      bool = ((Boolean)localObject).booleanValue();
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
      bool = false;
    }
    return bool;
  }
}
