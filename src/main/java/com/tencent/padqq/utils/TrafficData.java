/*
 * Keeps day and month byte counters per item and group, persisted as one comma-separated string in
 * the HD_CONFIG preferences. addTraffic and getSummary first call checkDate, which loads saved
 * counts once and clears the day block on a new day or everything on a new month. Counts reach
 * disk only through saveToPrefs, which writes only after a change.
 */
package com.tencent.padqq.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.tencent.qphone.base.util.BaseApplication;

/**
 * 流量统计数据类
 *
 */
public class TrafficData {
    /**
     * Item 4 (ITEMCNT - 1) has no name; getSummary stores the total of items 0–3 there.
     */
    public static final int ITEM_MSF = 0;
    public static final int ITEM_PIC = 1;
    public static final int ITEM_PTT = 2;
    public static final int ITEM_VID = 3;
    public static final int ITEMCNT = 5;
    public static final int GROUPCNT = 2;
    public static final int DIRCNT = 2;

    /**
     * 2 × 5 × 2 = 20 counts indexed (dir × ITEMCNT + item) × GROUPCNT + group; e.g. item 2, dir 1,
     * group 1 is (5 + 2) × 2 + 1 = 15. checkDate clears the dir 0 block (0–9) daily and dir 1
     * (10–19) monthly, so they hold day and month totals.
     */
    long[] trafficCounts = new long[DIRCNT * ITEMCNT * GROUPCNT];
    private Time lastDate = new Time();
    private boolean initialized = false;
    private boolean dirty = false;
    /**
     * When true, addTraffic ignores input; reading and saving still work.
     */
    public boolean disabled = false;
    private Context context;

    public TrafficData(Context _context) {
        context = _context;
    }

    private long getCount(int item, int dir, int groupType) {
        return trafficCounts[(dir * ITEMCNT + item) * GROUPCNT + groupType];
    }

    /**
     * With nothing saved, lastDate keeps its initial value, which does not match the current year,
     * so the first call resets all counts.
     */
    private void checkDate() {
        if (!initialized) {
            initialized = true;
            loadFromPrefs();
        }
        Time curDate = new Time();
        curDate.setToNow();
        if (curDate.year != lastDate.year || curDate.month != lastDate.month) {     // different month
            lastDate = curDate;
            resetCounts();
        }
        else if (curDate.monthDay != lastDate.monthDay) {
            // 跨天后清零第一组计数
            lastDate = curDate;
            for (int i = 0; i < (ITEMCNT * GROUPCNT); i++) {
                trafficCounts[i] = 0;
            }
            saveToPrefs();
        }
    }

    /**
     * Item 0 is not accumulated here; its four counts (indices 0, 1, 10, 11) are replaced by
     * BaseApplication's values.
     */
    private void readCurrentDataCount() {
        long[] result = BaseApplication.getCurrentDataCount(false);

        trafficCounts[0] = result[0];
        trafficCounts[1] = result[1];
        trafficCounts[10] = result[2];
        trafficCounts[11] = result[3];
    }

    /**
     * Expects "year,month,day," then 12 counts for items 1–3 in item, dir, group order, as
     * saveToPrefs writes; under 15 fields, including the empty default, nothing changes. Items 0
     * and 4 are never stored.
     */
    public void loadFromPrefs() {
        SharedPreferences settings = context.getSharedPreferences("HD_CONFIG", 0);
        String s = settings.getString("TrafficData", "");
        String[] items = s.split(",");
        if (items.length < 15) return;
        int i = 3;
        // 保存的月份从 1 开始，Time.month 从 0 开始
        lastDate.set(Integer.parseInt(items[2]), Integer.parseInt(items[1]) - 1, Integer.parseInt(items[0]));
        for (int item = 1; item < 4; item++) {
            for (int dir = 0; dir < DIRCNT; dir++) {
                for (int group = 0; group < GROUPCNT && i < items.length; group++, i++) {
                    trafficCounts[(dir * ITEMCNT + item) * GROUPCNT + group] = Long.parseLong(items[i]);
                }
            }
        }

    }

    public void addTraffic(int item, int group, long bytes) {
        if (disabled) {
            return;
        }
        checkDate();
        if (item >= ITEMCNT || item < 0 || group >= GROUPCNT || group < 0) return;
        // Adds to the dir 0 index and, with item shifted by ITEMCNT, the dir 1 index: item 1,
        // group 0 updates 2 and 12. Only dirty is set; persisting needs saveToPrefs.
        trafficCounts[item * GROUPCNT + group] += bytes;
        trafficCounts[(item + ITEMCNT) * GROUPCNT + group] += bytes;
        dirty = true;
    }

    public void saveToPrefs() {
        if (!dirty) return;
        dirty = false;
        SharedPreferences settings = context.getSharedPreferences("HD_CONFIG", 0);
        SharedPreferences.Editor editor;
        StringBuilder cnt = new StringBuilder();
        // %m is 1-based, which loadFromPrefs undoes.
        cnt.append(lastDate.format("%Y,%m,%d,"));
        for (int item = 1; item < 4; item++) {
            for (int dir = 0; dir < DIRCNT; dir++) {
                for (int group = 0; group < GROUPCNT; group++) {
                    cnt.append(getCount(item, dir, group));
                    cnt.append(",");
                }
            }
        }
        editor = settings.edit();
        editor.putString("TrafficData", cnt.toString());
        editor.commit();
    }

    public void resetCounts() {
        // Reset here.
        trafficCounts = new long[DIRCNT * ITEMCNT * GROUPCNT];
        dirty = true;
        saveToPrefs();      // 重置之后保存
    }

    /**
     * Returns the live array, not a copy, after refreshing item 0 and writing each dir and group's
     * total into item 4: dir 0, group 0 sums indices 0, 2, 4, 6 into 8.
     */
    public long[] getSummary() {
        checkDate();
        readCurrentDataCount();
        for (int dir = 0; dir < DIRCNT; dir++) {
            for (int group = 0; group < GROUPCNT; group++) {
                long sum = 0;
                int item;
                for (item = 0; item < (ITEMCNT - 1); item++) {
                    sum += getCount(item, dir, group);
                }
                trafficCounts[(dir * ITEMCNT + item) * GROUPCNT + group] = sum;
            }
        }
        return trafficCounts;
    }

    public void clearAll() {
        resetCounts();
        // Also clears BaseApplication's counts that feed item 0.
        BaseApplication.resetDataCount(true);
    }
}
