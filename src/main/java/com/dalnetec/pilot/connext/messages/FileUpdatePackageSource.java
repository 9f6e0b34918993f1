/*
 * Supplies an update package's bytes from a file through a 64 KiB buffered stream. open logs and
 * returns the file size and creates the stream that read, bytesRemaining and close then use, so
 * open must be called before any of them.
 */
package com.dalnetec.pilot.connext.messages;

import com.dalnetec.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUpdatePackageSource implements UpdatePackageSource {
    private static final String TAG = FileUpdatePackageSource.class.getSimpleName();
    File mFile;
    InputStream is;

    public FileUpdatePackageSource(File file) {
        mFile = file;
    }

    @Override
    public long open() throws IOException {
        // A missing file yields size 0 here, yet the FileInputStream below then throws
        // FileNotFoundException, so open still fails for it.
        long sz = mFile.exists() ? mFile.length() : 0;
        Log.i(TAG, String.format("%s exists=%b sz=%d", mFile.getAbsolutePath(), mFile.exists(), sz));
        is = new BufferedInputStream(new FileInputStream(mFile), 1024*64);
        return sz;
    }

    @Override
    public void close() throws IOException {
        is.close();
    }

    @Override
    public int read(byte[] bytes, int off, int len) throws IOException {
        return is.read(bytes, off, len);
    }

    @Override
    public long bytesRemaining() throws IOException {
        return is.available();
    }
}
