/*
 * Accepts regular files whose names carry both the clip prefix and the clip suffix from
 * PTTConstant; directories never match, even when named that way.
 */
package com.tencent.padqq.module.ptt;

import java.io.File;
import java.io.FileFilter;

/** Every voice clip named by PTTConstant.createPTTFileName. */
class AllPttFileFilter implements FileFilter {
    @Override
    public boolean accept(File f) {
        String name = f.getName();
        return f.isFile() && name.startsWith(PTTConstant.DEFAULT_PTT_FILE_NAME_PREFIX)
                && name.endsWith(PTTConstant.DEFAULT_PTT_FILE_NAME_SUFFIX);
    }
}
