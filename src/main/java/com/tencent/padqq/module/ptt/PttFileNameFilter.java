/*
 * Picks the voice clip files out of a directory listing: a plain file passes only when its name
 * has both the prefix and the default voice suffix.
 */
package com.tencent.padqq.module.ptt;

import java.io.File;
import java.io.FileFilter;

/** Voice clips whose names start with the given prefix. */
class PttFileNameFilter implements FileFilter {
    private final String prefix;

    PttFileNameFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File f) {
        String name = f.getName();
        return f.isFile() && name.startsWith(prefix) && name.endsWith(PTTConstant.DEFAULT_PTT_FILE_NAME_SUFFIX);
    }
}
