/*
 * Static storage shared by StreamDataManager: tasks keyed by file path, duplicate-marked paths,
 * and auto-play entries. Each getter returns the field's own collection.
 */
package com.tencent.padqq.module.streamtransfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StreamMemoryPool {
    private static HashMap StreamMemoryMap = new HashMap();
    private static List StreamDuplicateList = new ArrayList();
    private static List StreamAutoPlayList = new ArrayList();

    public static HashMap getStreamMemoryMap() {
        return StreamMemoryMap;
    }

    public static List getStreamDuplicateList() {
        return StreamDuplicateList;
    }

    public static List getStreamAutoPlayList() {
        return StreamAutoPlayList;
    }

}
