// Stand-in for Fetch 3.0.x (com.tonyodev.fetch2, not served by any registry): the downloader behind com.tonyodev.fetch2.Fetch
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads with a pool of the configured size; state is kept in memory for the process. */
final class FetchImpl implements Fetch {
    /**
     * Fixed at one second here; Fetch takes the progress reporting interval from its
     * configuration.
     */
    private static final long PROGRESS_INTERVAL_MS = 1000;

    /** The mutable record of one download. */
    private static final class Entry {
        final Request request;
        final long created = System.currentTimeMillis();
        final DownloadBlock block;
        volatile Status status = Status.ADDED;
        volatile Error error = Error.NONE;
        volatile long downloaded;
        volatile long total = -1;

        Entry(Request request) {
            this.request = request;
            this.block = new DownloadBlock(request.getId(), 0, -1);
        }

        Download snapshot() {
            return new Download(request.getId(), request.getUrl(), request.getFile(), request.getTag(), status, error,
                    downloaded, total, created);
        }
    }

    private final FetchConfiguration configuration;
    private final ExecutorService pool;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Kept in memory only, so every download is forgotten when the process ends; Fetch stores its
     * downloads in a database.
     */
    private final Map<Integer, Entry> entries = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();

    FetchImpl(FetchConfiguration configuration) {
        this.configuration = configuration;
        this.pool = Executors.newFixedThreadPool(configuration.concurrentLimit, r -> {
            Thread t = new Thread(r, "fetch-" + configuration.namespace);
            t.setDaemon(true);
            return t;
        });
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> errorFunc) {
        Entry existing = entries.get(request.getId());
        if (existing != null && isActive(existing.status)) {
            if (errorFunc != null) post(() -> errorFunc.call(Error.REQUEST_ALREADY_EXIST));
            return this;
        }
        Entry e = new Entry(request);
        entries.put(request.getId(), e);
        Download added = e.snapshot();
        e.status = Status.QUEUED;
        Download queued = e.snapshot();
        post(() -> {
            for (FetchListener l : listeners) l.onAdded(added);
            for (FetchListener l : listeners) l.onQueued(queued, false);
            if (func != null) func.call(request);
        });
        // Starts on the pool straight away and ignores the request's network type; Fetch holds
        // such a download until a matching network is available and reports onWaitingNetwork.
        pool.execute(() -> run(e));
        return this;
    }

    @Override
    public Fetch remove(int id) {
        return remove(id, null, null);
    }

    @Override
    public Fetch remove(int id, Func<Download> func, Func<Error> errorFunc) {
        return drop(id, false, func, errorFunc);
    }

    @Override
    public Fetch delete(int id) {
        return delete(id, null, null);
    }

    @Override
    public Fetch delete(int id, Func<Download> func, Func<Error> errorFunc) {
        return drop(id, true, func, errorFunc);
    }

    @Override
    public Fetch removeAll() {
        for (Integer id : ids()) drop(id, false, null, null);
        return this;
    }

    @Override
    public Fetch deleteAll() {
        for (Integer id : ids()) drop(id, true, null, null);
        return this;
    }

    @Override
    public Fetch getDownloads(Func<List<Download>> func) {
        List<Download> all = new ArrayList<>();
        synchronized (entries) {
            for (Entry e : entries.values()) all.add(e.snapshot());
        }
        post(() -> func.call(all));
        return this;
    }

    @Override
    public Fetch hasActiveDownloads(boolean includeAddedDownloads, Func<Boolean> func) {
        boolean active = false;
        synchronized (entries) {
            for (Entry e : entries.values()) {
                if (e.status == Status.QUEUED || e.status == Status.DOWNLOADING
                        || (includeAddedDownloads && e.status == Status.ADDED)) {
                    active = true;
                }
            }
        }
        final boolean result = active;
        post(() -> func.call(result));
        return this;
    }

    private List<Integer> ids() {
        synchronized (entries) {
            return new ArrayList<>(entries.keySet());
        }
    }

    private static boolean isActive(Status s) {
        return s == Status.ADDED || s == Status.QUEUED || s == Status.DOWNLOADING || s == Status.PAUSED;
    }

    private Fetch drop(int id, boolean deleteFile, Func<Download> func, Func<Error> errorFunc) {
        Entry e = entries.remove(id);
        if (e == null) {
            if (errorFunc != null) post(() -> errorFunc.call(Error.DOWNLOAD_NOT_FOUND));
            return this;
        }
        e.status = deleteFile ? Status.DELETED : Status.REMOVED;
        if (deleteFile) new File(e.request.getFile()).delete();
        Download d = e.snapshot();
        post(() -> {
            for (FetchListener l : listeners) {
                if (deleteFile) l.onDeleted(d); else l.onRemoved(d);
            }
            if (func != null) func.call(d);
        });
        return this;
    }

    private void post(Runnable r) {
        main.post(r);
    }

    /** Downloads one entry on a pool thread; stops quietly when it was removed meanwhile. */
    private void run(Entry e) {
        if (e.status != Status.QUEUED) return;
        e.status = Status.DOWNLOADING;
        Download started = e.snapshot();
        List<DownloadBlock> blocks = Collections.singletonList(e.block);
        post(() -> {
            for (FetchListener l : listeners) l.onStarted(started, blocks, 1);
        });
        File file = new File(e.request.getFile());
        try (Response response = configuration.downloader.execute(e.request.getUrl())) {
            if (!response.isSuccessful()) {
                fail(e, response.code() == 404 ? Error.HTTP_NOT_FOUND : Error.UNKNOWN,
                        new IOException("HTTP " + response.code() + " for " + e.request.getUrl()));
                return;
            }
            ResponseBody body = response.body();
            if (body == null) {
                fail(e, Error.EMPTY_RESPONSE_FROM_SERVER, null);
                return;
            }
            e.total = body.contentLength();
            e.block.setEndByte(e.total);
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                fail(e, Error.FILE_NOT_CREATED, new IOException("Cannot create " + dir));
                return;
            }
            long startedAt = SystemClock.elapsedRealtime();
            long lastReport = startedAt;
            // Writes the file from byte zero on every attempt; Fetch can resume a partial file
            // with a range request.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = in.read(buf)) >= 0; ) {
                    if (e.status != Status.DOWNLOADING) return;
                    out.write(buf, 0, n);
                    e.downloaded += n;
                    e.block.setDownloadedBytes(e.downloaded);
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        long perSecond = e.downloaded * 1000 / Math.max(1, now - startedAt);
                        long eta = e.total > 0 && perSecond > 0 ? (e.total - e.downloaded) * 1000 / perSecond : -1;
                        Download d = e.snapshot();
                        post(() -> {
                            for (FetchListener l : listeners) l.onDownloadBlockUpdated(d, e.block, 1);
                            for (FetchListener l : listeners) l.onProgress(d, eta, perSecond);
                        });
                    }
                }
            }
            if (e.status != Status.DOWNLOADING) return;
            e.total = e.downloaded;
            e.status = Status.COMPLETED;
            Download done = e.snapshot();
            post(() -> {
                for (FetchListener l : listeners) l.onCompleted(done);
            });
        } catch (UnknownHostException ex) {
            fail(e, Error.UNKNOWN_HOST, ex);
        } catch (SocketTimeoutException ex) {
            fail(e, Error.CONNECTION_TIMED_OUT, ex);
        } catch (IOException | RuntimeException ex) {
            fail(e, Error.UNKNOWN_IO_ERROR, ex);
        }
    }

    private void fail(Entry e, Error error, Throwable t) {
        if (e.status != Status.DOWNLOADING) return;
        e.status = Status.FAILED;
        e.error = error;
        error.setThrowable(t);
        Download d = e.snapshot();
        post(() -> {
            for (FetchListener l : listeners) l.onError(d, error, t);
        });
    }
}
