package com.talnebex.go.downloads.binarydiff;

import com.talnebex.go.downloads.objects.DisplayItem;

import java.io.File;

/**
 * A download that is a binary patch (".diff") of a file already on the device: the patch turns
 * the source file into the target file, whose MD5 (if known) confirms the result.
 */
public class MergeItem extends DisplayItem {
    private final File source;
    private final File patch;
    private final File target;
    private final String md5;

    public MergeItem(DisplayItem item, File source, File patch, File target, String md5) {
        super(item);
        this.source = source;
        this.patch = patch;
        this.target = target;
        this.md5 = md5;
    }

    public File getSource() {
        return source;
    }

    public File getPatch() {
        return patch;
    }

    public File getTarget() {
        return target;
    }

    /** Expected MD5 (hex) of the target; null when there is none to check. */
    public String getMd5() {
        return md5;
    }
}
