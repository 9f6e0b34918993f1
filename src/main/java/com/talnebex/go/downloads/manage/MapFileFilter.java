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
        // The map code may appear anywhere in the name, so one code that is a substring of another
        // matches both.
        if(name.endsWith(".tpk") && name.contains(mapCode)) return true;
        return false;
    }
}
