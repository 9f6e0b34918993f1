package com.dalnetec.pilot.download;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Which finished downloads are being post-processed (unpacked, stored) and which failed their
 * post-processing, by queue id, with the tag (identifier) of each.
 */
public class DownloadProcessNotifier {
    private static final DownloadProcessNotifier INSTANCE = new DownloadProcessNotifier();

    private final Map<Long, String> mProcessing = new HashMap<>();
    private final Map<Long, String> mFailed = new HashMap<>();

    public static DownloadProcessNotifier getInstance() {
        return INSTANCE;
    }

    public synchronized void addProcessingId(long id, String tag) {
        mFailed.remove(id);
        mProcessing.put(id, tag);
        PilotFetchListener.ping(true);
    }

    public synchronized void removeProcessingId(long id) {
        mProcessing.remove(id);
        PilotFetchListener.ping(true);
    }

    public synchronized void markFailed(long id, String tag) {
        mProcessing.remove(id);
        mFailed.put(id, tag);
        PilotFetchListener.ping(true);
    }

    public synchronized boolean isProcessing(long id) {
        return mProcessing.containsKey(id);
    }

    public synchronized boolean isProcessing(Collection<Long> ids) {
        for (Long id : ids) {
            if (mProcessing.containsKey(id)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isProcessing(String tag) {
        return tag != null && mProcessing.containsValue(tag);
    }

    public synchronized boolean isProcessingAny() {
        return !mProcessing.isEmpty();
    }

    public synchronized boolean isFailed(Collection<Long> ids) {
        for (Long id : ids) {
            if (mFailed.containsKey(id)) {
                return true;
            }
        }
        return false;
    }
}
