/*
 * Combines one or more download entries into a single pack for display. The first DownloadPackInfo
 * seeds the title, status, prefix, byte counts and first download id; addInfo folds in each
 * further entry by summing bytes, counting items, collecting ids and merging status. getSizeText
 * renders the byte sums as whole megabytes, and the processing checks pass the collected ids to
 * DownloadUtil and DownloadProcessNotifier.
 */
package com.dalnetec.pilot.download;

import android.app.DownloadManager;

import com.dalnetec.pilot.download.list.DownloadPackInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadPack {

    //titles
    private String mTitle;
    private String mSubtitle;

    //status
    private int mStatus;

    //size
    public long mBytesDownloaded;
    public long mBytesTotal;

    private int mItems;
    private String mPrefix = null;

    private List<Long> mDownloadIds = new ArrayList<Long>();

    public int seriesId = -1;
    public String issueId = null;

    /**
     * Overrides the entry title with a group title, mapping four known group id strings to display
     * names and keeping any other string as is; groupTitle must not be null, since a switch on a
     * null String throws. Only this constructor copies seriesId and issueId.
     */
    public DownloadPack(DownloadPackInfo info, String groupTitle) {
        this(info);

        // swap titles with acceptable output
        switch (groupTitle) {
            case "GROUP_NAV_DATA_ID":
                mTitle = "US Navigation Data";
                break;
            case "GROUP_AIRPORT_DATA_ID":
                mTitle = "Airport Info";
                break;
            case "GROUP_SAFETAXI_ID":
                mTitle = "SafeTaxi";
                break;
            case "GROUP_GMAP_ID":
                mTitle = "Detailed Map Data";
                break;
            default:
                mTitle = groupTitle;
                break;
        }
        seriesId = info.seriesId;
        issueId = info.issueId;
    }

    public DownloadPack(DownloadPackInfo info) {
        mTitle = info.titleStr;
        mBytesDownloaded = info.currentBytes;
        mBytesTotal = info.totalBytes;
        mStatus = info.status;
        mPrefix = info.prefix;
        mItems = 1;
        mDownloadIds.add(info.downloadId);
    }

    public String getPrefix() {
        return mPrefix;
    }

    public void addInfo(DownloadPackInfo info) {
        mBytesDownloaded += info.currentBytes;
        mBytesTotal += info.totalBytes;
        mItems++;
        mDownloadIds.add(info.downloadId);
        // If either id is still unset, both are overwritten with this entry's values, which may
        // themselves be unset.
        if (seriesId == -1 || issueId == null) {
            seriesId = info.seriesId;
            issueId = info.issueId;
        }
        // A running pack stays running; otherwise a failed, pending or paused entry overwrites the
        // status, the latest such entry winning, and other entry states leave it alone.
        if (mStatus != DownloadManager.STATUS_RUNNING) {
            if (info.status == DownloadManager.STATUS_FAILED) {
                mStatus = DownloadManager.STATUS_FAILED;
            } else if (info.status == DownloadManager.STATUS_PENDING) {
                mStatus = DownloadManager.STATUS_PENDING;
            } else if (info.status == DownloadManager.STATUS_PAUSED) {
                mStatus = DownloadManager.STATUS_PAUSED;
            }
        }
    }

    public int getItems() {
        return mItems;
    }

    public List<Long> getDownloadIds() {
        return mDownloadIds;
    }

    public String getSizeText() {
        return getSizeText(true);
    }

    public String getSizeText(boolean showDownloadingBytes) {
        StringBuffer sb = new StringBuffer();

        if (showDownloadingBytes) {
            // Rounds to the nearest megabyte: 1,572,864 bytes (1.5 MB) becomes 2, while any
            // nonzero count below half a megabyte is lifted to 1 so progress does not show 0 after
            // bytes arrive.
            int currentDownloaded = Math.round(mBytesDownloaded / (1024 * 1024f));
            if (mBytesDownloaded > 0 && currentDownloaded < 1) {
                currentDownloaded = 1;
            }
            sb.append(currentDownloaded).append(" MB of ");
        }

        // The total is shown as at least 1 MB, even when it is zero.
        int currentTotal = Math.round(mBytesTotal / (1024 * 1024f));
        if (currentTotal < 1) {
            currentTotal = 1;
        }
        sb.append(currentTotal).append(" MB");

        return sb.toString();
    }

    public int getStatus() {
        return mStatus;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setBytes(long bytesDownloaded, long bytesTotal) {
        mBytesDownloaded = bytesDownloaded;
        mBytesTotal = bytesTotal;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public boolean isProcessing() {
        return DownloadUtil.isProcessing(mDownloadIds);
    }

    public boolean isFailedProcessing() {
        return DownloadProcessNotifier.getInstance().isFailed(mDownloadIds);
    }
}
