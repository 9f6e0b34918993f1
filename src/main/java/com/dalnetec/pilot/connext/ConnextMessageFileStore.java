package com.dalnetec.pilot.connext;

import com.dalnetec.pilot.connext.types.CxpIdType;

import java.io.File;
import java.io.IOException;

/**
 * The folder where received file messages are written.
 */
public class ConnextMessageFileStore {
    private final File root;

    public ConnextMessageFileStore(File root) {
        this.root = root;
    }

    public File getRoot() {
        return root;
    }

    public void createFileStore() throws IOException {
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IOException("cannot create " + root);
        }
    }

    /** A new empty file for a received message of the type. */
    public File newFile(CxpIdType type) throws IOException {
        createFileStore();
        return File.createTempFile(type.name() + "_", ".cxp", root);
    }
}
