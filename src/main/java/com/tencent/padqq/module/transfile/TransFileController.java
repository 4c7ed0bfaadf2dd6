/*
 * Coordinates file transfers from one shared instance. The start methods pack their arguments into
 * a PhotoProgressObserver and hand it to UIThreadPool, and transferMessage does the same with a
 * TransferMessageTask. Running transfers are tracked in processors, keyed by makeTaskKey(name,
 * id). The pause, suspend, cancel and remove methods look a processor up by that key and call
 * stopUpload, and cancel and remove also drop the entry. Progress reaches the UI through
 * notifyListeners, which fans each update out to every registered TransDataUpdateListener.
 */
package com.tencent.padqq.module.transfile;

import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.transfile2.CommenTransFileProcessor;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.UIThreadPool;
import com.tencent.padqq.utils.httputils.IProcessor;

import java.util.ArrayList;
import java.util.HashMap;

public class TransFileController {
    private static final String TAG = "TransFileController";
    /**
     * Created lazily by getInstance on first use and reused afterwards; the private constructor
     * leaves getInstance as the only way to obtain it.
     */
    private static TransFileController mTransFileController = null;
    public HashMap taskMap;
    /**
     * Maps makeTaskKey strings to IProcessor objects; cancelTask and removeTask drop entries,
     * while pauseTask and suspendTask leave them in place.
     */
    HashMap processors;
    /**
     * Every method that reads or changes this list synchronizes on the list itself.
     */
    private ArrayList listeners;

    /**
     * Receives each progress update; notifyListeners passes its seven arguments through unchanged.
     */
    public interface TransDataUpdateListener {

        public abstract void onTransDataUpdate(String s, String s1, int i, long l,
                int j, long l1, long l2);
    }

    private TransFileController() {
        processors = new HashMap(20);
        taskMap = new HashMap(20);
        listeners = new ArrayList();
    }

    /**
     * Shared by the four start methods. The fourth argument is filled for uploads and the fifth
     * for downloads, with the other null. The boolean after the type code is true for uploads. The
     * type code is 1 for the photo variants and 2 otherwise. This returns as soon as the task is
     * handed to UIThreadPool.
     */
    private void startTransTask(String s, String s1, int i, String s2,
            String s3, long l, int j, boolean flag, boolean flag1, long l1,
            boolean flag2) {
        PhotoProgressObserver graycontroller = new PhotoProgressObserver(
                this, s1, l, s, i, s2, flag, flag1, l1, flag2, s3,
                j);
        UIThreadPool.excuteTask(graycontroller);
    }

    // Processors are keyed by the concatenation of the name and the task id.
    final String makeTaskKey(String s, long l) {
        StringBuilder stringbuilder = new StringBuilder();
        // For s = "img" and l = 42 this yields "img42"; getProcessor and the pause, suspend,
        // cancel and remove methods all rebuild the key this way, so each must get the same pair.
        stringbuilder.append(s).append(l);
        return stringbuilder.toString();
    }

    public static TransFileController getInstance() {
        if (mTransFileController == null)
            mTransFileController = new TransFileController();
        return mTransFileController;
    }

    public IProcessor getProcessor(String s) {
        return (IProcessor) processors.get(s);
    }

    /**
     * Rebuilds the key so callers need not know its format; returns null when nothing is
     * registered under it.
     */
    public IProcessor getProcessor(String s, long l) {
        String s1 = makeTaskKey(s, l);
        return getProcessor(s1);
    }

    public void reset() {
    }

    /**
     * Queues the message on UIThreadPool inside a TransferMessageTask, passing flag through as-is.
     */
    public void transferMessage(QQMessage mymsgobj, boolean flag) {
        TransferMessageTask task = new TransferMessageTask(this, mymsgobj, flag);
        UIThreadPool.excuteTask(task);
    }

    public void addListener(TransDataUpdateListener transfilelistener) {
        synchronized (listeners) {
            // A listener already present (by equals) is ignored, so registering twice still gives
            // one callback per update.
            if (!listeners.contains(transfilelistener))
                listeners.add(transfilelistener);
        }
    }

    public void notifyListeners(String s, String s1, int i, long l, int j,
            long l1, long l2) {
        // Copy the listeners under the lock, then notify outside of it.
        ArrayList arraylist = new ArrayList();
        synchronized (listeners) {
            if (listeners != null) {
                int k = 0;
                int temp = listeners.size();
                while (true) {
                    if (k >= temp)
                        break;
                    Object obj = listeners.get(k);
                    arraylist.add((TransDataUpdateListener) obj);
                    k++;
                }
            }
        }
        // Iterating the snapshot means a listener that calls addListener or removeListener from
        // its callback cannot change the list being walked, and a listener removed after the copy
        // still gets this update.
        int j1 = 0;
        int k1 = arraylist.size();
        do {
            if (j1 >= k1)
                break;
            TransDataUpdateListener transfilelistener1 = (TransDataUpdateListener) arraylist
                    .get(j1);
            transfilelistener1.onTransDataUpdate(s, s1, i, l, j, l1,
                    l2);
            j1++;
        } while (true);
    }

    /**
     * Generic upload: type code 2, upload flag true, s2 in the upload slot.
     */
    public void startUpload(String s, String s1, int i, String s2, long l,
            boolean flag, long l1, boolean flag1) {
        startTransTask(s, s1, i, s2, null, l, 2, true, flag, l1,
                flag1);
    }

    public boolean isTransferable(String s, String s1, long l, short word0) {
        return false;
    }

    public void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
            return;
        }
    }

    public void removeListener(TransDataUpdateListener transfilelistener) {
        synchronized (listeners) {
            if (listeners != null)
                listeners.remove(transfilelistener);
            return;
        }
    }

    /**
     * Mirror of startUpload: s2 goes into the download slot and the upload flag is false.
     */
    public void startDownload(String s, String s1, int i, String s2, long l,
            boolean flag, long l1, boolean flag1) {
        startTransTask(s, s1, i, null, s2, l, 2, false, flag,
                l1, flag1);
    }

    /**
     * Stops the processor but keeps its entry, so getProcessor still finds it afterwards; returns
     * false when the key has no entry.
     */
    public boolean suspendTask(String s, long l) {
        boolean flag = false;
        String s1 = makeTaskKey(s, l);
        if (processors.containsKey(s1)) {
            ((CommenTransFileProcessor) processors.get(s1)).stopUpload();
            flag = true;
        }
        return flag;
    }

    /**
     * Photo counterpart of startUpload, using type code 1.
     */
    public void startPhotoUpload(String s, String s1, int i, String s2,
            long l, boolean flag, long l1, boolean flag1) {
        startTransTask(s, s1, i, s2, null, l, 1, true,
                flag, l1, flag1);
    }

    /**
     * Stops and then removes the entry, returning true only when the key was present; a second
     * call for the same key therefore returns false.
     */
    public boolean cancelTask(String s, long l) {
        boolean flag = false;
        String s1 = makeTaskKey(s, l);
        if (processors.containsKey(s1)) {
            ((CommenTransFileProcessor) processors.get(s1)).stopUpload();
            processors.remove(s1);
            QQLog.i("TransFileController",
                    "add process to task remove commen process task:id:" + l);
            flag = true;
        }
        return flag;
    }

    /**
     * Same effect as cancelTask but through IProcessor; it skips the step when the stored value is
     * null and reports nothing back.
     */
    public void removeTask(String s, long l) {
        String s1 = makeTaskKey(s, l);
        IProcessor iprocessor = (IProcessor) processors.get(s1);
        if (iprocessor != null) {
            iprocessor.stopUpload();
            processors.remove(s1);
            QQLog.i("TransFileController",
                    "add process to task remove process task:id:" + l);
        }
    }

    /**
     * Photo counterpart of startDownload, using type code 1.
     */
    public void startPhotoDownload(String s, String s1, int i, String s2,
            long l, boolean flag, long l1, boolean flag1) {
        startTransTask(s, s1, i, null, s2, l, 1, false,
                flag, l1, flag1);
    }

    /**
     * Stops the processor but leaves it registered, so the task can still be found by key; an
     * unknown key does nothing.
     */
    public void pauseTask(String s, long l) {
        String s1 = makeTaskKey(s, l);
        IProcessor iprocessor = (IProcessor) processors.get(s1);
        if (iprocessor != null)
            iprocessor.stopUpload();
    }

}
