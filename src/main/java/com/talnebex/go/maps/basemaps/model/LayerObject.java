package com.talnebex.go.maps.basemaps.model;

import java.io.File;

/**
 * A chart tile package on disk: its file, the name current and expired editions share, and
 * whether it is expired.
 */
public class LayerObject {
    private File path;
    private String name;
    private boolean expired;

    public File getPath() {
        return path;
    }

    public void setPath(File path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
}
