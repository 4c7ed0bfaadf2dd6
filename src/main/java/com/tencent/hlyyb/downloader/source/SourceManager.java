/*
 * Keeps the candidate download sources: a primary source built in the constructor, an optional
 * fallback, and one SourceGroup per key in a concurrent map. Callers register URLs through
 * addSource, addSourceWithType and addBackup, then ask selectSource or pickSource for another
 * source. needsRefresh, markDone, getSourceOfType, pickSource and hasSources key the map by
 * DeviceIdentity.currentId(), while the add methods and selectSource take the key from their
 * caller. Added sources are only found when both keys match. A separate pending list, filled by
 * addPending, is guarded by its own monitor, and the shared sequence counter numbers every Source
 * the manager and its groups create.
 */
package com.tencent.hlyyb.downloader.source;

import android.text.TextUtils;

import com.tencent.hlyyb.common.device.DeviceIdentity;
import com.tencent.hlyyb.downloader.config.SourceSpec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class SourceManager
{
  public Source fallbackSource;
  private List<SourceSpec> configSources;
  private long maxAge = -1L;
  private Map<String, SourceGroup> groups = new ConcurrentHashMap();
  /**
   * Shared with SourceGroup: primarySource takes 0 in the constructor, and each later Source takes
   * the next value.
   */
  AtomicInteger sequence = new AtomicInteger(0);
  private volatile long updateTime = -1L;
  private String lastKey = "";
  private String lastTag = "";
  private volatile boolean initialized = false;
  public int index = 0;

  private long lastCheck = -1L;
  /**
   * Sources queued by addPending; every access locks on this list.
   */
  private final List<Source> pending;
  public Source primarySource;

  public SourceManager(String paramString, long paramLong)
  {
    this.pending = new ArrayList();
    this.primarySource = new Source(paramString, SourceType.PRIMARY);
    Source localSource = this.primarySource;
    int i = this.sequence.getAndIncrement();
    localSource.index = i;
    this.maxAge = paramLong;
  }

  /**
   * Returns false when the current id is empty and true when no group exists for it yet. Otherwise
   * it returns whether the strong or the weak done flag, chosen by paramBoolean, is still unset;
   * markDone sets those flags.
   */
  public final boolean needsRefresh(boolean paramBoolean)
  {
    DeviceIdentity.refresh();
    String str = DeviceIdentity.currentId();
    if (TextUtils.isEmpty(str))
      return false;
    SourceGroup localSourceGroup = (SourceGroup)this.groups.get(str);
    return (localSourceGroup == null) || (paramBoolean ? !localSourceGroup.doneStrong : !localSourceGroup.doneWeak);
  }

  /**
   * Each non-empty call replaces the fallback and uses up a sequence number, unlike the group
   * slots, which keep their first value.
   */
  public final void setFallback(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      this.fallbackSource = new Source(paramString, SourceType.FALLBACK);
      Source localSource = this.fallbackSource;
      int i = this.sequence.getAndIncrement();
      localSource.index = i;
    }
  }

  /**
   * Creates the group for the current id if needed, so a later needsRefresh with the same flag and
   * the same id returns false.
   */
  public final void markDone(boolean paramBoolean)
  {
    DeviceIdentity.refresh();
    String str = DeviceIdentity.currentId();
    if (!TextUtils.isEmpty(str))
    {
      SourceGroup localSourceGroup = getOrCreateGroup(str);
      if (localSourceGroup != null)
      {
        if (paramBoolean)
          localSourceGroup.doneStrong = true;
        else
          localSourceGroup.doneWeak = true;
      }
    }
  }

  /**
   * Returns null when configSources is null. Otherwise it returns new SourceSpec objects built
   * from each entry's url and type, so callers can change the copies without touching the stored
   * list.
   */
  public final List<SourceSpec> copyConfigSources()
  {
    List<SourceSpec> localObject = null;
    if (this.configSources != null)
    {
      synchronized (this.configSources)
      {
        localObject = new ArrayList<SourceSpec>();
        Iterator<SourceSpec> localIterator = this.configSources.iterator();
        while (localIterator.hasNext())
        {
          SourceSpec localSourceSpec = localIterator.next();
          SourceSpec localSourceSpec1 = new SourceSpec(localSourceSpec.url, localSourceSpec.type);
          localObject.add(localSourceSpec1);
        }
      }
    }
    return localObject;
  }

  /**
   * Unlike SourceGroup.nextOf, this matches with indexOf, that is by equals. A current source that
   * is not in backupList gives the list head. Example: with backups [X, Y], Y gives null, X gives
   * Y and an unknown Z gives X.
   */
  private Source nextInGroup(String paramString, Source paramSource)
  {
    Source localObject = null;
    SourceGroup localSourceGroup = (SourceGroup)this.groups.get(paramString);
    if (localSourceGroup != null)
    {
      synchronized (localSourceGroup)
      {
        List<Source> localList = localSourceGroup.backupList;
        if ((localList != null) && (localList.size() > 0))
        {
          int j = localList.indexOf(paramSource);
          if (j == -1)
            localObject = localList.get(0);
          else if (j != localList.size() - 1)
            localObject = localList.get(j + 1);
        }
      }
    }
    return localObject;
  }

  /**
   * Steps through the pending list the same way: with [A, B, C], B gives C, C gives null, and any
   * source not in the list gives A.
   */
  private Source nextInList(Source paramSource)
  {
    Source localSource = null;
    synchronized (this.pending)
    {
      if (this.pending.size() > 0)
      {
        int i = this.pending.indexOf(paramSource);
        if (i == -1)
          localSource = this.pending.get(0);
        else if (i != this.pending.size() - 1)
          localSource = this.pending.get(i + 1);
      }
      return localSource;
    }
  }

  /**
   * The lock on groups makes the get and put one step, so two callers with the same key share one
   * group. An empty key returns null.
   */
  private SourceGroup getOrCreateGroup(String paramString)
  {
    SourceGroup localObject = null;
    if (!TextUtils.isEmpty(paramString))
    {
      synchronized (this.groups)
      {
        localObject = (SourceGroup)this.groups.get(paramString);
        if (localObject == null)
        {
          localObject = new SourceGroup(this, paramString);
          this.groups.put(paramString, localObject);
        }
      }
    }
    return localObject;
  }

  public final long getUpdateTime()
  {
    return this.updateTime;
  }

  /**
   * An empty current id gives null. PRIMARY and INITIAL map to the group's preferred slot and
   * every other type to its alternate slot; as a side effect this creates an empty group for the
   * id.
   */
  public final Source getSourceOfType(int paramInt)
  {
    SourceGroup localSourceGroup = getOrCreateGroup(DeviceIdentity.currentId());
    if (localSourceGroup == null)
      return null;
    if ((paramInt != SourceType.PRIMARY) && (paramInt != SourceType.INITIAL))
      return localSourceGroup.alternate;
    return localSourceGroup.preferred;
  }

  /**
   * Tries several stages and returns at once on a hit. It checks the group's backup list when
   * paramBoolean4 is set and the pending list when paramBoolean3 is set. Then it takes the next
   * entry in the current source's own typed list, and finally scans the types that follow the
   * current one, passing paramBoolean1 to Source.nextType.
   */
  public final Source selectSource(String paramString, Source paramSource, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4)
  {
    Source localObject = null;
    if (paramBoolean4)
    {
      localObject = nextInGroup(paramString, paramSource);
      if (localObject != null)
        return localObject;
    }
    if (paramBoolean3)
    {
      localObject = nextInList(paramSource);
      if (localObject != null)
        return localObject;
    }
    // With no current source, the type scan starts from type value 0.
    int i = 0;
    if (paramSource != null)
    {
      i = paramSource.type;
      if (Source.isListType(paramSource.type))
      {
        SourceGroup localSourceGroup = (SourceGroup)this.groups.get(paramString);
        if (localSourceGroup != null)
        {
          localObject = localSourceGroup.nextOf(paramSource);
          if (localObject != null)
            return localObject;
        }
      }
    }
    SourceType.init();
    // walk through at most ten source types before giving up on the primary source
    for (int j = 10; (localObject == null) && (j > 0); j--)
    {
      i = Source.nextType(i, paramBoolean1);
      if (Source.isGroupType(i))
      {
        SourceGroup localSourceGroup1 = (SourceGroup)this.groups.get(paramString);
        if (localSourceGroup1 != null)
          localObject = localSourceGroup1.getSourceOfType(i);
      }
      else if (i == SourceType.FALLBACK)
      {
        // A null fallback leaves localObject null, so the scan moves on to the next type.
        localObject = this.fallbackSource;
      }
      else
      {
        // Any type that is neither a group type nor FALLBACK picks the primary source, which ends
        // the loop whenever primarySource is non-null.
        localObject = this.primarySource;
      }
    }
    // Reached when all ten steps found nothing, for example group types whose slots are empty and
    // no fallback set.
    if (localObject == null)
      localObject = this.primarySource;
    return localObject;
  }

  /**
   * paramList holds the sources already tried. With paramBoolean set, the first untried BACKUP
   * source wins even if it is marked done. Otherwise, or if none is left, the result is the first
   * untried source that is not done, in getAllSources order. Returns null when the current id has
   * no group or every source is tried or done.
   */
  public final synchronized Source pickSource(List<Source> paramList, boolean paramBoolean)
  {
    SourceGroup localSourceGroup = (SourceGroup)this.groups.get(DeviceIdentity.currentId());
    if (localSourceGroup == null)
      return null;
    List<Source> localList = localSourceGroup.getAllSources();
    Iterator<Source> localIterator;
    Source localSource;
    if (paramBoolean)
    {
      // untried backup sources are preferred
      localIterator = localList.iterator();
      while (localIterator.hasNext())
      {
        localSource = localIterator.next();
        if ((localSource.type == SourceType.BACKUP) && (!paramList.contains(localSource)))
          return localSource;
      }
    }
    localIterator = localList.iterator();
    while (localIterator.hasNext())
    {
      localSource = localIterator.next();
      if ((!paramList.contains(localSource)) && (!localSource.done))
        return localSource;
    }
    return null;
  }

  /**
   * Marks the source queued and then adds it. Duplicates are not filtered, so nextInList steps
   * from the first copy that indexOf finds.
   */
  public final void addPending(Source paramSource)
  {
    synchronized (this.pending)
    {
      paramSource.queued = true;
      this.pending.add(paramSource);
      return;
    }
  }

  /**
   * Stores paramString2 as the preferred source of the group keyed by paramString1; a group that
   * already has one keeps it.
   */
  public final void addSource(String paramString1, String paramString2)
  {
    if ((!TextUtils.isEmpty(paramString1)) && (!TextUtils.isEmpty(paramString2)))
    {
      SourceGroup localSourceGroup = getOrCreateGroup(paramString1);
      if (localSourceGroup != null)
        localSourceGroup.setPreferred(paramString2);
    }
  }

  public final void addSourceWithType(String paramString1, String paramString2, int paramInt)
  {
    if ((!TextUtils.isEmpty(paramString1)) && (!TextUtils.isEmpty(paramString2)))
    {
      SourceGroup localSourceGroup = getOrCreateGroup(paramString1);
      if (localSourceGroup != null)
        localSourceGroup.addSource(paramString2, paramInt);
    }
  }

  public final String getLastKey()
  {
    return this.lastKey;
  }

  public final void onIndex(int paramInt)
  {
  }

  /**
   * Stores the URL in the group's alternate slot, not in backupList; only the first non-empty URL
   * per group is kept.
   */
  public final void addBackup(String paramString1, String paramString2)
  {
    if ((!TextUtils.isEmpty(paramString1)) && (!TextUtils.isEmpty(paramString2)))
    {
      SourceGroup localSourceGroup = getOrCreateGroup(paramString1);
      if (localSourceGroup != null)
        localSourceGroup.setAlternate(paramString2);
    }
  }

  public final String getLastTag()
  {
    return this.lastTag;
  }

  public final int pendingCount()
  {
    synchronized (this.pending)
    {
      int i = this.pending.size();
      return i;
    }
  }

  /**
   * True when the current id's group has a non-empty extraList or, failing that, a non-empty
   * backupList; false when no group exists.
   */
  public final boolean hasSources()
  {
	  boolean result;
    SourceGroup localSourceGroup = (SourceGroup)this.groups.get(DeviceIdentity.currentId());
    if ((localSourceGroup == null) || (localSourceGroup.extraList == null) || (localSourceGroup.extraList.size() <= 0))
    {
      result = false;

      if (!result)
        result = (localSourceGroup != null) && (localSourceGroup.backupList != null) && (localSourceGroup.backupList.size() > 0);

    } else {

      return true;
    }
    return result;
  }

  /**
   * The format is "0," plus the primary source, "1," plus the fallback, then each group's
   * toString, with every entry closed by ";". Group order follows ConcurrentHashMap iteration and
   * is not fixed.
   */
  public final String serialize()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    if (this.primarySource != null)
      localStringBuilder.append("0,").append(this.primarySource).append(";");
    if (this.fallbackSource != null)
      localStringBuilder.append("1,").append(this.fallbackSource).append(";");
    Iterator localIterator = this.groups.keySet().iterator();
    while (localIterator.hasNext())
    {
      SourceGroup localSourceGroup = (SourceGroup)this.groups.get(localIterator.next());
      if (localSourceGroup != null)
        localStringBuilder.append(localSourceGroup).append(";");
    }
    return localStringBuilder.toString();
  }
}
