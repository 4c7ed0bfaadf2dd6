/*
 * Static helpers over the shared state in StreamMemoryPool: a map from file path to
 * StreamFileInfo, a list of paths marked as duplicates, and an auto-play list kept in ascending id
 * order. Most lookups fetch the path's StreamFileInfo and return a sentinel (0, -1 or null) when
 * the path is not registered. A task must be registered with addStreamTaskToMemoryPool before data
 * is added. For a send task, addByteArraryToMemoryPool writes bytes to the task's file and packs
 * them into 800-byte StreamDataInfo chunks. StreamSend then marks full chunks, or the chunk that
 * SetSendStreamPackNum flagged as last, as sent and passes a sequence on. For a receive task, each
 * packet becomes its own chunk, and JudgeReceiveError checks the next packet's sequence against
 * the one stored.
 */
package com.tencent.padqq.module.streamtransfile;

import com.tencent.padqq.module.transfile.TransFileController;
import com.tencent.padqq.utils.QLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StreamDataManager {

    /**
     * Counts the chunks held so far for the path; 0 also covers an unregistered path.
     */
    public static int getStreamDataNum(String filePath) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            if (sfi != null) {
                return sfi.getStreamData().size();
            }
        }
        return 0;
    }

    /**
     * A new task starts at sequence 1, and addByteArraryToMemoryPool advances it each time a chunk
     * is created, so for a send task this is the sequence the next chunk will get; 0 means the
     * path is not registered.
     */
    public static short getshPackSeq(String filePath) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            if (sfi != null) {
                return sfi.getPackSeq();
            }
        }
        return 0;
    }

    public static void setlKey(String filePath, long key) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            if (sfi != null) {
                sfi.setKey(key);
            }
        }
    }

    /**
     * Returns -1 for an unregistered path, but 0 for a registered task whose key was never set,
     * since the long field defaults to 0.
     */
    public static long getlKey(String filePath) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            if (sfi != null) {
                return sfi.getKey();
            }
        }
        return -1L;
    }

    public static void setFlowLayer(String filePath, short flowLayer) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            if (sfi != null) {
                sfi.setFlowLayer(flowLayer);
            }
        }
    }

    /**
     * Returns -1 for an unregistered path; a new or cleared task reports 0.
     */
    public static short getFlowLayer(String filePath) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            if (sfi != null) {
                return sfi.getFlowLayer();
            }
        }
        return (short) -1;
    }

    public static void clearFlowLayer(String filePath) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            if (sfi != null) {
                sfi.resetFlowLayer();
            }
        }
    }

    /**
     * Sequences are 1-based here: packSeq 1 reads list index 0, and anything outside 1..size gives
     * null. A partly filled chunk is copied to an array of exactly its filled length, for example
     * 300 bytes out of 800. A full chunk returns the chunk's own buffer array, so writing into the
     * result changes the stored chunk.
     */
    public static byte[] getvData(String filePath, short packSeq) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            if (sfi != null) {
                if (packSeq < 1 || packSeq > sfi.getStreamData().size()) {
                    return null;
                }
                int recordedSize = ((StreamDataInfo) sfi.getStreamData().get(packSeq - 1)).getRecordedSize();
                if (recordedSize != 800) {
                    byte[] rData = new byte[recordedSize];
                    System.arraycopy(((StreamDataInfo) sfi.getStreamData().get(packSeq - 1)).getBuffer(), 0, rData, 0, recordedSize);
                    return rData;
                }
                return ((StreamDataInfo) sfi.getStreamData().get(packSeq - 1)).getBuffer();
            }
        }
        return null;
    }

    /**
     * Uses the same 1-based range check as getvData and returns 0 when the index is out of range
     * or the path is unknown.
     */
    public static int getRecordedSize(String filePath, short packSeq) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            if (sfi != null) {
                if (packSeq < 1 || packSeq > sfi.getStreamData().size()) {
                    return 0;
                }
                return ((StreamDataInfo) sfi.getStreamData().get(packSeq - 1)).getRecordedSize();
            }
        }
        return 0;
    }

    /**
     * packNum changes only in SetSendStreamPackNum within this code, so it stays 0 until that is
     * called.
     */
    public static short getPackNum(String filePath) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            if (sfi != null) {
                return sfi.getPackNum();
            }
        }
        return 0;
    }

    /**
     * Reports the filled size of the first chunk only; -1 when there is no task or no chunk yet.
     */
    public static int getStreamMinLen(String filePath) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            if (sfi != null) {
                List l = sfi.getStreamData();
                if (l != null && l.size() > 0) {
                    return ((StreamDataInfo) l.get(0)).getRecordedSize();
                }
            }
        }
        return -1;
    }

    public static int getiMsgId(String filePath) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            if (sfi != null) {
                return sfi.getMsgId();
            }
        }
        return -1;
    }

    /**
     * Scans every registered task. If several tasks share the id, which path is returned follows
     * HashMap iteration order, which is unspecified.
     */
    public static String getKeyFromiMsgId(int iMsgId) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (0 < streamMap.size())) {
            Iterator itr = streamMap.keySet().iterator();
            while (itr.hasNext()) {
                String key = (String) itr.next();
                if (((StreamFileInfo) streamMap.get(key)).getMsgId() == iMsgId) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * Returns false when the path is not registered or when a receive packet is null or longer
     * than 800 bytes; in every other case it returns true. For send tasks, uRealSize must not
     * exceed Data.length or 800, otherwise System.arraycopy throws.
     */
    public static boolean addByteArraryToMemoryPool(String filePath, byte[] Data, int uRealSize, short shPackSeq) {
        boolean res = false;
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            // A receive packet is stored whole in one chunk, so it has to fit in BUFFER_SIZE.
            if (sfi.getType() == StreamFileInfo.TYPE_STREAM_RECV
                    && (Data == null || Data.length > StreamDataInfo.BUFFER_SIZE)) {
                return false;
            }
            try {
                // The file gets the bytes before the chunk list does: uRealSize bytes for a send
                // task, the whole array for a receive task. An IOException is only printed, and
                // the chunk bookkeeping still runs.
                sfi.getOutputStream().write(Data, 0, sfi.getType() == StreamFileInfo.TYPE_STREAM_SEND ? uRealSize : Data.length);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (sfi.getType() == StreamFileInfo.TYPE_STREAM_SEND) {
                List sendData = sfi.getStreamData();
                if (sendData.size() == 0) {
                    StreamDataInfo sdi = new StreamDataInfo();
                    System.arraycopy(Data, 0, sdi.getBuffer(), 0, uRealSize);
                    sdi.setRecordedSize(uRealSize);
                    // The first chunk takes the task's current sequence (1 for a new task), and
                    // the task then moves on to the next number.
                    short _shPackSeq = sfi.getPackSeq();
                    sdi.setPackSeq(_shPackSeq);
                    sendData.add(sdi);  //如果元素个数为0，需要先add一个
                    sfi.setPackSeq((short) (_shPackSeq + 1));
                    res = true;
                } else {
                    StreamDataInfo m = (StreamDataInfo) sendData.get(sendData.size() - 1);
                    // Filling the last chunk before opening a new one keeps every chunk except the
                    // newest at exactly 800 bytes, which is the test StreamSend uses to find
                    // chunks ready to go.
                    if (m.getRecordedSize() < StreamDataInfo.BUFFER_SIZE) {
                        int free = StreamDataInfo.BUFFER_SIZE - m.getRecordedSize();
                        if (free >= uRealSize) {
                            System.arraycopy(Data, 0, m.getBuffer(), m.getRecordedSize(), uRealSize);
                            m.setRecordedSize(m.getRecordedSize() + uRealSize);
                            res = true;
                        } else {
                            System.arraycopy(Data, 0, m.getBuffer(), m.getRecordedSize(), free);
                            m.setRecordedSize(StreamDataInfo.BUFFER_SIZE);
                            StreamDataInfo sdi = new StreamDataInfo();
                            System.arraycopy(Data, free, sdi.getBuffer(), 0, uRealSize - free);
                            sdi.setRecordedSize(uRealSize - free);
                            short _shPackSeq = sfi.getPackSeq();
                            sdi.setPackSeq(_shPackSeq);
                            sendData.add(sdi);
                            sfi.setPackSeq((short) (_shPackSeq + 1));
                            res = true;
                        }
                    } else {
                        // The last chunk is already full, so the packet starts a fresh chunk.
                        StreamDataInfo sdi = new StreamDataInfo();
                        System.arraycopy(Data, 0, sdi.getBuffer(), 0, uRealSize);
                        sdi.setRecordedSize(uRealSize);
                        short _shPackSeq = sfi.getPackSeq();
                        sdi.setPackSeq(_shPackSeq);
                        sendData.add(sdi);
                        sfi.setPackSeq((short) (_shPackSeq + 1));
                        res = true;
                    }
                }
            } else if (sfi.getType() == StreamFileInfo.TYPE_STREAM_RECV) {
                // Receive chunks keep the caller's sequence, and the task then expects shPackSeq +
                // 1 from the next packet.
                List recvData = sfi.getStreamData();
                StreamDataInfo sdi = new StreamDataInfo();
                QLog.v("streamR", "AmrData.length=" + Data.length + "----shPackSeq = " + shPackSeq);
                System.arraycopy(Data, 0, sdi.getBuffer(), 0, Data.length);
                sdi.setRecordedSize(Data.length);
                sdi.setPackSeq(shPackSeq);
                recvData.add(sdi);
                // The short cast wraps, so after packet 32767 the expected sequence becomes
                // -32768.
                sfi.setPackSeq((short) (shPackSeq + 1));
                res = true;
            }
            res = true;
        }

        return res;
    }

    /**
     * Returns true for an unregistered path or an out-of-order packet. Example: after packet 5 is
     * stored the task expects 6, so a packet numbered 7 returns true and 6 returns false.
     */
    public static boolean JudgeReceiveError(String filePath, short shPackSeq) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            QLog.v("streamR", "sfi.getshCurPackSeq()=" + sfi.getPackSeq() + "-----shPackSeq" + shPackSeq);
            return sfi.getPackSeq() != shPackSeq;
        }
        return true;
    }

    /**
     * Walks all chunks of a send task and marks each unsent full chunk, and the unsent chunk
     * flagged last, as sent. Only the sequence of the last chunk marked in list order is passed to
     * TransFileController.isTransferable. Example: chunks 1 and 2 full and unsent, chunk 3 partly
     * filled and not flagged: 1 and 2 are marked and 2 is passed. Receive tasks, and send tasks
     * with nothing new, leave sendPackSeq at -1 and make no call.
     */
    public static void StreamSend(final String uin, final String filePath, final String strVecID, final long sessionID) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            if (sfi != null) {
                short sendPackSeq = -1;
                if (sfi.getType() == StreamFileInfo.TYPE_STREAM_SEND) {
                    List sendData = sfi.getStreamData();
                    if ((sendData != null) && (0 < sendData.size())) {
                        for (Iterator i = sendData.iterator(); i.hasNext(); ) {
                            StreamDataInfo sdi = (StreamDataInfo) i.next();
                            if (sdi.getRecordedSize() == StreamDataInfo.BUFFER_SIZE && (!sdi.isSent())) {
                                QLog.v("stream", "getStreamBuffer(1)" + sdi.getPackSeq() + "--getRecordedSize() = " + sdi.getRecordedSize());
                                sendPackSeq = sdi.getPackSeq();
                                sdi.setSent(true);
                            } else if (((!sdi.isSent())) && (sdi.isLast())) {
                                QLog.v("stream", "getStreamBuffer(2)" + sdi.getPackSeq());
                                sendPackSeq = sdi.getPackSeq();
                                sdi.setSent(true);
                            }
                        }
                    }

                }
                if (sendPackSeq != -1) {
                    TransFileController.getInstance().isTransferable(uin, strVecID, sessionID, sendPackSeq);
                }
            }
        }


    }

    /**
     * Call this after the last addByteArraryToMemoryPool and before the final StreamSend. It
     * records the chunk count, cast to short, as the pack number and flags the newest chunk as
     * last. It needs at least one chunk, because with an empty list get(-1) throws
     * IndexOutOfBoundsException.
     */
    public static void SetSendStreamPackNum(String filePath) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            if (sfi != null) {
                QLog.v("stream", "sfi.getStreamData().size() = " + sfi.getStreamData().size());
                sfi.setPackNum((short) sfi.getStreamData().size());
                ((StreamDataInfo) sfi.getStreamData().get(sfi.getStreamData().size() - 1)).setLast(true);	//最后一个packSeq需要置为true
            }
        }
    }

    /**
     * Registers only a path that is not already in the map; a duplicate path returns false.
     * Building the StreamFileInfo deletes any existing file at the path and opens a new output
     * stream before the entry is put in the map.
     */
    public static boolean addStreamTaskToMemoryPool(String filePath, int type, int imsgId) {
        boolean res = false;
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (!streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = new StreamFileInfo(filePath, type);
            sfi.setMsgId(imsgId);
            synchronized (streamMap) {
                streamMap.put(filePath, sfi);
                res = true;
            }
        }

        return res;
    }

    /**
     * Only drops the map entry and leaves the task's output stream as it is; closing is done by
     * closeOutputStream.
     */
    public static boolean removeStreamTaskToMemoryPool(String filePath) {
        QLog.d("streamS", "1");
        boolean res = false;
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            synchronized (streamMap) {
                QLog.d("streamS", "2");
                streamMap.remove(filePath);
                res = true;
            }
        }

        return res;
    }

    /**
     * Closes the task's file stream while keeping it registered, so its chunks stay readable
     * through getvData.
     */
    public static void closeOutputStream(String filePath) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            if (sfi != null) {
                sfi.closeStream();
            }
        }
    }

    public static File getFile(String filePath) {
        HashMap streamMap = StreamMemoryPool.getStreamMemoryMap();
        if ((streamMap != null) && (streamMap.containsKey(filePath))) {
            StreamFileInfo sfi = (StreamFileInfo) streamMap.get(filePath);
            if (sfi != null) {
                return sfi.getFile();
            }
        }
        return null;
    }

    /**
     * Keeps the path list free of repeats: returns false if the path is already present.
     */
    public static boolean addDuplicateInfoToList(String filePath) {
        boolean res = false;
        List l = StreamMemoryPool.getStreamDuplicateList();
        if ((l != null) && (!l.contains(filePath))) {
            l.add(filePath);
            res = true;
        }
        return res;
    }

    /**
     * With a String argument this calls List.remove(Object), which removes the first equal entry.
     */
    public static boolean removeDuplicateInfoFromList(String filePath) {
        boolean res = false;
        List l = StreamMemoryPool.getStreamDuplicateList();
        if ((l != null) && l.contains(filePath)) {
            l.remove(filePath);
            res = true;
        }
        return res;
    }

    public static boolean containInDuplicateList(String filePath) {
        boolean res = false;
        List l = StreamMemoryPool.getStreamDuplicateList();
        if ((l != null) && l.contains(filePath)) {
            res = true;
        }
        return res;
    }

    /**
     * Rejects an id that is already present and returns false. The key is filePath, Uin and
     * strVecID joined with no separator. The new entry goes before the first entry with a larger
     * id, which keeps the list in ascending id order. Example: ids 3, 7, 9 and new id 5 give index
     * 1, so the list becomes 3, 5, 7, 9. An id larger than all others is appended.
     */
    public static boolean addStreamAutoPlayTask(String Uin, String filePath, long strVecID, int type) {
        boolean res = false;
        List l = StreamMemoryPool.getStreamAutoPlayList();
        if (!hasThisStreamAutoPlayTask(strVecID)) {
            if (l != null) {
                String key = filePath + Uin + strVecID;
                AutoPlayInfo selectedInfo = new AutoPlayInfo(key, filePath, strVecID, Uin, type);
                int selectedIndex = l.size();
                for (int index = 0; index < l.size(); index++) {
                    long currentID = ((AutoPlayInfo) l.get(index)).getId();
                    if (currentID > strVecID) {
                        selectedIndex = index;
                        break;
                    }
                }

                l.add(selectedIndex, selectedInfo);
            }
            res = true;
        }
        return res;
    }

    /**
     * Matches the first entry whose key ends with filePath and returns 0 when no entry matches.
     */
    public static int getStreamAutoPlayType(String filePath) {
        int res = 0;
        List l = StreamMemoryPool.getStreamAutoPlayList();
        if ((l != null)) {
            for (Iterator itr = l.iterator(); itr.hasNext(); ) {
                AutoPlayInfo api = (AutoPlayInfo) itr.next();
                if (api.getKey().endsWith(filePath)) {
                    res = api.getType();
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Checks the whole list without stopping at the first match.
     */
    private static boolean hasThisStreamAutoPlayTask(long strVecID) {
        boolean res = false;
        List l = StreamMemoryPool.getStreamAutoPlayList();
        if ((l != null)) {
            for (Iterator itr = l.iterator(); itr.hasNext(); ) {
                AutoPlayInfo api = (AutoPlayInfo) itr.next();
                if (api.getId() == strVecID) {
                    res = true;
                }
            }
        }
        return res;
    }

    /**
     * Entries added through addStreamAutoPlayTask have unique ids, so at most one entry is removed
     * here.
     */
    public static boolean removeOneStreamAutoPlayTask(long strVecID) {
        boolean res = false;
        List l = StreamMemoryPool.getStreamAutoPlayList();
        if ((l != null)) {
            AutoPlayInfo y = null;
            for (Iterator itr = l.iterator(); itr.hasNext(); ) {
                AutoPlayInfo api = (AutoPlayInfo) itr.next();
                if (api.getId() == strVecID) {
                    y = api;
                    break;
                }
            }
            if (y != null) {
                l.remove(y);
                res = true;
            }
        }
        return res;
    }

    /**
     * Unlike the key-based lookups, this matches on the entry's value suffix and removes only the
     * first match.
     */
    public static boolean removeOneStreamAutoPlayTask(String filePath) {
        boolean res = false;
        List l = StreamMemoryPool.getStreamAutoPlayList();
        if ((l != null)) {
            AutoPlayInfo y = null;
            for (Iterator itr = l.iterator(); itr.hasNext(); ) {
                AutoPlayInfo api = (AutoPlayInfo) itr.next();
                if (api.getValue().endsWith(filePath)) {
                    y = api;
                    break;
                }
            }
            if (y != null) {
                l.remove(y);
                res = true;
            }
        }
        return res;
    }

    public static boolean removeAllStreamAutoPlayTask() {
        boolean res = false;
        List l = StreamMemoryPool.getStreamAutoPlayList();
        if ((l != null)) {
            l.clear();
            res = true;
        }
        return res;
    }

    /**
     * Returns the uin of the first entry whose key ends with filePath, or null when none matches.
     */
    public static String getStreamAutoPlayUin(String filePath) {
        String res = null;
        List l = StreamMemoryPool.getStreamAutoPlayList();
        if ((l != null)) {
            for (Iterator itr = l.iterator(); itr.hasNext(); ) {
                AutoPlayInfo api = (AutoPlayInfo) itr.next();
                if (api.getKey().endsWith(filePath)) {
                    res = api.getUin();
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Uses the same key-suffix match as getStreamAutoPlayUin and returns null when nothing
     * matches.
     */
    public static String getStreamAutoPlayValue(String filePath) {
        String res = null;
        List l = StreamMemoryPool.getStreamAutoPlayList();
        if ((l != null)) {
            for (Iterator itr = l.iterator(); itr.hasNext(); ) {
                AutoPlayInfo api = (AutoPlayInfo) itr.next();
                if (api.getKey().endsWith(filePath)) {
                    res = api.getValue();
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Returns the key of the entry right after the first entry whose value ends with filePath,
     * which is the next larger id. Example: values A, B, C and filePath matching B return C's key.
     * It returns null when there is no match or the match is the last entry.
     */
    public static String getNextStreamAutoPlayTaskKey(String filePath) {
        List l = StreamMemoryPool.getStreamAutoPlayList();
        if ((l != null)) {
            boolean isGetNext = false;
            for (Iterator itr = l.iterator(); itr.hasNext(); ) {
                AutoPlayInfo api = (AutoPlayInfo) itr.next();
                if (isGetNext) {
                    return api.getKey();
                }
                if (api.getValue().endsWith(filePath)) {
                    isGetNext = true;
                }
            }
        }
        return null;
    }

    /**
     * Matches on the value suffix, like getNextStreamAutoPlayTaskKey, but returns the matching
     * entry's own key.
     */
    public static String getCurStreamAutoPlayTaskKey(String filePath) {
        List l = StreamMemoryPool.getStreamAutoPlayList();
        if ((l != null)) {
            for (Iterator itr = l.iterator(); itr.hasNext(); ) {
                AutoPlayInfo api = (AutoPlayInfo) itr.next();
                if (api.getValue().endsWith(filePath)) {
                    return api.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Matches on the key suffix and returns -1 when no entry matches.
     */
    public static long getStreamAutoPlayId(String filePath) {
        List l = StreamMemoryPool.getStreamAutoPlayList();
        if ((l != null)) {
            for (Iterator itr = l.iterator(); itr.hasNext(); ) {
                AutoPlayInfo api = (AutoPlayInfo) itr.next();
                if (api.getKey().endsWith(filePath)) {
                    return api.getId();
                }
            }
        }
        return -1L;
    }
}
