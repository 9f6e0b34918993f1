// Stand-in for Fetch 3.0.x core (com.tonyodev.fetch2core, not served by any registry): com.tonyodev.fetch2core.DownloadBlock
package com.tonyodev.fetch2core;

/** One byte range of a download and how much of it has arrived (the stand-in uses one block a download). */
public final class DownloadBlock {
    private final int downloadId;
    private final long startByte;
    private volatile long endByte;
    private volatile long downloadedBytes;

    public DownloadBlock(int downloadId, long startByte, long endByte) {
        this.downloadId = downloadId;
        this.startByte = startByte;
        this.endByte = endByte;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public long getStartByte() {
        return startByte;
    }

    public long getEndByte() {
        return endByte;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setEndByte(long endByte) {
        this.endByte = endByte;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }
}
