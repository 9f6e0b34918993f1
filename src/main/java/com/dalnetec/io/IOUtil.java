package com.dalnetec.io;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/** Stream and file helpers. */
public final class IOUtil {
    private IOUtil() {
    }

    /** Closes each non-null closeable, ignoring the errors of closing. */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c == null) {
                continue;
            }
            try {
                c.close();
            } catch (IOException | RuntimeException e) {
                // nothing to do: the stream is being abandoned
            }
        }
    }

    /** Deletes a directory and everything in it; true when it is gone. */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
