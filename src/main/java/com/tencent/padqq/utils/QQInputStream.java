/*
 * Resolves its FileSystemTool handle to a File once at construction and keeps a FileInputStream on
 * it. reset reopens the file from the start, readBytes reads by count, and release closes the
 * stream and frees the handle for all users.
 */
package com.tencent.padqq.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the file behind a FileSystemTool handle; a bad handle gives an empty stream of length 0
 * and a null inputStream.
 */
public class QQInputStream {
    public InputStream inputStream;
    private final int handle;
    private final File file;

    public QQInputStream(int handle) {
        this.handle = handle;
        // Looked up once; closing the handle later does not change this object's file.
        this.file = FileSystemTool.getFile(handle);
        reset();
    }

    public long getLength() {
        // Read from the file each call, so it follows changes to the file size.
        return file == null ? 0 : file.length();
    }

    /** Starts reading again from the beginning. */
    public void reset() {
        close();
        // A file that cannot be opened leaves inputStream null, and readBytes then returns empty
        // arrays.
        try {
            inputStream = file == null ? null : new FileInputStream(file);
        } catch (IOException e) {
            inputStream = null;
        }
    }

    /** The next count bytes, fewer at the end of the file. */
    public byte[] readBytes(int count) {
        byte[] data = new byte[count];
        int got = 0;
        try {
            // Loops because one read may return fewer bytes than asked.
            while (inputStream != null && got < count) {
                int n = inputStream.read(data, got, count - got);
                if (n < 0) {
                    break;
                }
                got += n;
            }
        } catch (IOException e) {
        }
        // An I/O error is swallowed, leaving what was read so far.
        if (got == count) {
            return data;
        }
        // A short read is copied into an exact-size array: asking 16 with 10 bytes left gives 10
        // bytes, and at the end of the file an empty array.
        byte[] part = new byte[got];
        System.arraycopy(data, 0, part, 0, got);
        return part;
    }

    private void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
            inputStream = null;
        }
    }

    public void release() {
        close();
        // The handle is removed for every user of it, not only this stream.
        FileSystemTool.closeFileConnection(handle);
    }
}
