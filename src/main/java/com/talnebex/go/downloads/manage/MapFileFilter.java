package com.talnebex.go.downloads.manage;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter for Map Files of a specific Map Code
 */
class MapFileFilter implements FilenameFilter {

    private String mapCode;

    public MapFileFilter(String mapCode) {
        this.mapCode = mapCode;
    }

    @Override
    public boolean accept(File dir, String name) {
        // The map code is the name through its last hyphen, so only that same prefix matches.
        if(name.endsWith(".tpk") && name.substring(0, name.lastIndexOf("-") + 1).equals(mapCode)) return true;
        return false;
    }
}
