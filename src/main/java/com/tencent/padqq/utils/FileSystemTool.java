/*
 * Keeps a process-wide table from int handles to File objects: openFileConnection checks or
 * creates the file and hands out a new number, QQInputStream looks the file up by it, and
 * closeFileConnection drops it. All access is synchronized on the class.
 */
package com.tencent.padqq.utils;

import java.io.File;
import java.util.HashMap;

/**
 * Numbered handles for files, opened by name and folder and read through QQInputStream.
 */
public class FileSystemTool {
    private static final HashMap<Integer, File> files = new HashMap<Integer, File>();
    private static int nextHandle = 1;

    /**
     * @param mode 1 to read; other modes create the file when create is set
     * @return the handle, -1 when the file can't be had
     */
    public static synchronized int openFileConnection(String name, String path, int mode, boolean create) {
        File file = new File(path, name);
        // A missing file fails in read mode, or when creation is not asked for: mode 2 with create
        // false on a missing file gives -1.
        if (!file.exists() && (mode == 1 || !create)) {
            return -1;
        }
        try {
            if (!file.exists()) {
                // Missing parent folders are made before creating the file; any failure there also
                // gives -1.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
        } catch (Exception e) {
            return -1;
        }
        files.put(nextHandle, file);
        // Handles start at 1 and only count up, so a closed handle's number is never handed out
        // again.
        return nextHandle++;
    }

    static synchronized File getFile(int handle) {
        return files.get(handle);
    }

    static synchronized void closeFileConnection(int handle) {
        files.remove(handle);
    }
}
