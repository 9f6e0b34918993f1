/*
 * Extracts each entry of the zip at the bundle's local path under a target directory and announces
 * success with a broadcast. Each resolved path is checked to stay inside that directory. Entries
 * are copied through one shared 8 KiB buffer. Any I/O failure is rethrown as DownloadException,
 * and then no broadcast is sent.
 */
package com.dalnetec.pilot.download;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a downloaded zip bundle into a folder, then broadcasts
 * "com.dalnetec.pilot.action.UNCOMPRESS_COMPLETE" with the bundle id.
 */
public class UncompressTask {
    public static final String ACTION_UNCOMPRESS_COMPLETE = "com.dalnetec.pilot.action.UNCOMPRESS_COMPLETE";

    private final Context mContext;
    private final File mTargetDir;

    public UncompressTask(Context context, File targetDir) {
        mContext = context;
        mTargetDir = targetDir;
    }

    public void execute(DownloadableBundle bundle) throws DownloadException {
        // The bundle must already have a local path, the downloaded zip.
        File zip = new File(bundle.getLocalPath());
        try (ZipFile zipFile = new ZipFile(zip)) {
            // The trailing separator keeps a sibling folder such as "maps2" from passing as inside
            // "maps".
            String root = mTargetDir.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buf = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(mTargetDir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named like "../x" is
                // refused; extraction then stops and files already written stay in place.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new DownloadException("Entry " + entry.getName() + " lies outside " + mTargetDir);
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Creates the parent folders for files whose directory entry is missing or comes
                // later in the archive.
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            throw new DownloadException("Unable to uncompress " + zip, e);
        }
        Intent intent = new Intent(ACTION_UNCOMPRESS_COMPLETE);
        // Receivers get the bundle's row id under "downloadable_id".
        intent.putExtra("downloadable_id", bundle.getId());
        mContext.sendBroadcast(intent);
    }
}
