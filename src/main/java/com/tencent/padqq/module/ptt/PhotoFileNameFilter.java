/*
 * Accepts regular files whose names start with either of two prefixes given at construction; the
 * startsWith match is case-sensitive.
 */
package com.tencent.padqq.module.ptt;

import java.io.File;
import java.io.FileFilter;

/** Files whose names start with either prefix. */
class PhotoFileNameFilter implements FileFilter {
    private final String prefix1;
    private final String prefix2;

    PhotoFileNameFilter(String prefix1, String prefix2) {
        this.prefix1 = prefix1;
        this.prefix2 = prefix2;
    }

    @Override
    public boolean accept(File f) {
        String name = f.getName();
        return f.isFile() && (name.startsWith(prefix1) || name.startsWith(prefix2));
    }
}
