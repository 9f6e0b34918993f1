/*
 * Tracks the download ids started for one issue of one series, in the order added and without
 * duplicates. The series id and issue name are fixed at construction, and the id list changes only
 * through three synchronized methods, so adds, snapshots and removals from different threads do
 * not interleave.
 */
package com.dalnetec.pilot.connext.dbconcierge.flygarmin;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one issue of a series and the download ids under which they are being fetched.
 */
public class FlygAvdbIssueManifest {
    private final int seriesId;
    private final String issueName;
    private final List<Long> downloads = new ArrayList<Long>();

    public FlygAvdbIssueManifest(int seriesId, String issueName) {
        this.seriesId = seriesId;
        this.issueName = issueName;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public String getIssueName() {
        return issueName;
    }

    public synchronized void addDownloadId(long id) {
        if (!downloads.contains(id)) {
            downloads.add(id);
        }
    }

    /**
     * Returns a new array each call, so a caller can loop over it while others change the list.
     */
    public synchronized long[] getDownloads() {
        long[] ids = new long[downloads.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = downloads.get(i);
        }
        return ids;
    }

    public synchronized void removeAllDownloadId(long[] ids) {
        for (long id : ids) {
            // Long.valueOf selects remove(Object), which removes by value; ids not in the list are
            // ignored.
            downloads.remove(Long.valueOf(id));
        }
    }
}
