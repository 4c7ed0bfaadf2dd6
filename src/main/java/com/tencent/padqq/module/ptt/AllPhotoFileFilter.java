/*
 * Accepts regular files only, so subdirectories are skipped.
 */
package com.tencent.padqq.module.ptt;

import java.io.File;
import java.io.FileFilter;

/** Every file of the photo directory. */
class AllPhotoFileFilter implements FileFilter {
    @Override
    public boolean accept(File f) {
        return f.isFile();
    }
}
