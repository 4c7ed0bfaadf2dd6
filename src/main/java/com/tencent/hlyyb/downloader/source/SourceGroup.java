/*
 * Holds the candidate download URLs stored under one key: five typed lists, plus single preferred
 * and alternate slots, which SourceManager draws on when it has to move to another source. Each
 * Source created here takes its index from the owner's shared sequence counter, so indices are
 * unique across all groups of one manager and follow creation order. getAllSources and toString
 * walk the slots in the same fixed order, and getAllSources puts the manager's primary source
 * first and its fallback source last. Mutators and lookups are synchronized on the group, and
 * SourceManager.nextInGroup also locks on the group when it reads backupList directly.
 */
package com.tencent.hlyyb.downloader.source;

import android.text.TextUtils;

import com.tencent.hlyyb.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SourceGroup
{
  /**
   * Package-visible so SourceManager.hasSources and nextInGroup can read them directly; within
   * this class only addSource creates these lists, just as for the private ones.
   */
  List<Source> extraList;
  List<Source> backupList;
  /**
   * Single-slot sources: setPreferred and setAlternate fill each slot once, and later calls are
   * ignored while the slot is set.
   */
  Source preferred;
  Source alternate;
  private List<Source> firstSources;
  private List<Source> secondSources;
  private List<Source> thirdSources;
  private SourceManager owner;
  /**
   * Set by SourceManager.markDone and read by SourceManager.needsRefresh; both start false in the
   * constructor.
   */
  boolean doneStrong;
  boolean doneWeak;
  private String key;

  /**
   * The order is primary, first, second, extra, backup, preferred, third, alternate, fallback.
   * SourceManager.pickSource scans this list from the front, so this order decides which untried
   * source it returns first.
   */
  public final synchronized List<Source> getAllSources()
  {
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(this.owner.primarySource);
    if ((this.firstSources != null) && (this.firstSources.size() > 0))
      localArrayList.addAll(this.firstSources);
    if ((this.secondSources != null) && (this.secondSources.size() > 0))
      localArrayList.addAll(this.secondSources);
    if ((this.extraList != null) && (this.extraList.size() > 0))
      localArrayList.addAll(this.extraList);
    if ((this.backupList != null) && (this.backupList.size() > 0))
      localArrayList.addAll(this.backupList);
    if (this.preferred != null)
      localArrayList.add(this.preferred);
    if ((this.thirdSources != null) && (this.thirdSources.size() > 0))
      localArrayList.addAll(this.thirdSources);
    if (this.alternate != null)
      localArrayList.add(this.alternate);
    if (this.owner.fallbackSource != null)
      localArrayList.add(this.owner.fallbackSource);
    return localArrayList;
  }

  /**
   * An empty URL or a type outside the five list types is ignored. A list is created here just
   * before its first source is added, so a list built here always holds at least one source.
   */
  public final synchronized void addSource(String paramString, int paramInt)
  {
    if (TextUtils.isEmpty(paramString))
      return;
    List<Source> localList;
    if (paramInt == SourceType.FIRST)
    {
      if (this.firstSources == null)
        this.firstSources = new ArrayList();
      localList = this.firstSources;
    }
    else if (paramInt == SourceType.SECOND)
    {
      if (this.secondSources == null)
        this.secondSources = new ArrayList();
      localList = this.secondSources;
    }
    else if (paramInt == SourceType.EXTRA)
    {
      if (this.extraList == null)
        this.extraList = new ArrayList();
      localList = this.extraList;
    }
    else if (paramInt == SourceType.BACKUP)
    {
      if (this.backupList == null)
        this.backupList = new ArrayList();
      localList = this.backupList;
    }
    else
    {
      if (paramInt != SourceType.THIRD)
        return;
      if (this.thirdSources == null)
        this.thirdSources = new ArrayList();
      localList = this.thirdSources;
    }
    // skip urls that are already known, ignoring case
    Iterator<Source> localIterator = localList.iterator();
    while (localIterator.hasNext())
    {
      String str = localIterator.next().url;
      // The check covers only this type's list, so the same URL can still be in another list of
      // the group.
      if (paramString.equalsIgnoreCase(str))
        return;
    }
    Source localSource = new Source(paramString, paramInt);
    // Example: if the manager's counter stands at 7, this source gets index 7 and the next Source
    // created anywhere in the manager gets 8.
    int i = this.owner.sequence.getAndIncrement();
    localSource.index = i;
    localList.add(localSource);
  }

  public final synchronized void setPreferred(String paramString)
  {
    if ((!TextUtils.isEmpty(paramString)) && (this.preferred == null))
    {
      this.preferred = new Source(paramString, SourceType.PREFERRED);
      Source localSource = this.preferred;
      int i = this.owner.sequence.getAndIncrement();
      localSource.index = i;
    }
  }

  public final synchronized void setAlternate(String paramString)
  {
    if ((!TextUtils.isEmpty(paramString)) && (this.alternate == null))
    {
      this.alternate = new Source(paramString, SourceType.ALTERNATE);
      Source localSource = this.alternate;
      int i = this.owner.sequence.getAndIncrement();
      localSource.index = i;
    }
  }

  public SourceGroup(SourceManager paramSourceManager, String paramString)
  {
    this.owner = paramSourceManager;
    this.doneStrong = false;
    this.doneWeak = false;
    this.key = paramString;
  }

  private static void appendList(StringBuilder  paramStringBuilder, List<Source> paramList)
  {
    if (paramList == null)
      return;
    // Locks the list itself rather than the group, because toString, its only caller, is not
    // synchronized.
    synchronized (paramList)
    {
      if (paramList.size() > 0)
      {
        Iterator<Source> localIterator = paramList.iterator();
        while (localIterator.hasNext())
        {
          Source localSource = localIterator.next();
          if (localSource != null)
            paramStringBuilder.append(localSource).append(",");
        }
      }
    }
  }

  private List<Source> listForType(int type)
  {
    List<Source> localObject = null;
    if (type == SourceType.FIRST)
      localObject = this.firstSources;
    else if (type == SourceType.SECOND)
      localObject = this.secondSources;
    else if (type == SourceType.EXTRA)
      localObject = this.extraList;
    else if (type == SourceType.BACKUP)
      localObject = this.backupList;
    else if (type == SourceType.THIRD)
      localObject = this.thirdSources;
    return localObject;
  }

  /**
   * Returns the preferred or alternate slot, or the head of the matching list. Returns null for
   * any other type or when that list was never created.
   */
  public final synchronized Source getSourceOfType(int type)
  {
    if (type == SourceType.PREFERRED)
      return this.preferred;
    if (type == SourceType.ALTERNATE)
      return this.alternate;
    if (Source.isListType(type))
    {
      List<Source> localList = listForType(type);
      if (localList != null)
        return localList.get(0);
    }
    return null;
  }

  /**
   * Matches by reference, not equals, so an equal but different Source object is never found and
   * the result is null. Example: with list [A, B, C], A gives B, and C, the last entry, gives
   * null.
   */
  public final synchronized Source nextOf(Source localSource)
  {
    Source localObject = null;
    if (localSource != null)
    {
      List<Source> localList = listForType(localSource.type);
      if (localList != null)
      {
        for (int i = 0; i < localList.size(); i++)
        {
          if (localSource == localList.get(i))
          {
            if (i != localList.size() - 1)
              localObject = localList.get(i + 1);
            break;
          }
        }
      }
    }
    return localObject;
  }

  @Override
  public final String toString()
  {
    StringBuilder  localStringBuilder = new StringBuilder();
    localStringBuilder.append(StringUtil.format(this.key)).append(",");
    appendList(localStringBuilder, this.firstSources);
    appendList(localStringBuilder, this.secondSources);
    appendList(localStringBuilder, this.extraList);
    appendList(localStringBuilder, this.backupList);
    if (this.preferred != null)
      localStringBuilder.append(this.preferred).append(",");
    appendList(localStringBuilder, this.thirdSources);
    if (this.alternate != null)
      localStringBuilder.append(this.alternate).append(",");
    // Drops the trailing comma. The key is always followed by one, so the builder is never empty
    // at this point.
    localStringBuilder.deleteCharAt(-1 + localStringBuilder.length());
    return localStringBuilder.toString();
  }
}
