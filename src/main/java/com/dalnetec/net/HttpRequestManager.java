/*
 * Runs each HttpRequest on the given executor through a shared OkHttp client and reports the
 * outcome on an HttpRequestFutureImpl. submitRequest converts the request and ties cancellation of
 * the future to the OkHttp call. It then runs the task or, while paused, parks it until
 * setPaused(false) hands parked tasks to the executor in submission order. On the worker, execute
 * reads status and headers and feeds the body to the processor, and finish runs the processor's
 * finished hook before completing the future.
 */
package com.dalnetec.net;

import com.dalnetec.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs HTTP requests (through OkHttp) on the given executor and hands each body to its
 * {@link HttpDataProcessor}. While paused, submitted requests wait and start when resumed.
 * Cancelling a future aborts its call.
 */
public class HttpRequestManager {
    private static final String TAG = HttpRequestManager.class.getSimpleName();
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * Per-call clients made with newBuilder share this client's connection pool and timeouts.
     */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final ExecutorService executor;
    private final List<Runnable> pausedRequests = new ArrayList<Runnable>();
    private boolean paused;

    public HttpRequestManager(ExecutorService executor) {
        this.executor = executor;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        // Parked tasks are copied and cleared under the lock but run outside it, so an executor
        // that runs tasks inline never holds the manager's lock.
        List<Runnable> resume = null;
        synchronized (this) {
            this.paused = paused;
            if (!paused && !pausedRequests.isEmpty()) {
                resume = new ArrayList<Runnable>(pausedRequests);
                pausedRequests.clear();
            }
        }
        if (resume != null) {
            for (Runnable r : resume) {
                executor.execute(r);
            }
        }
    }

    public <D> HttpRequestFuture<D> submitRequest(HttpRequest request, HttpDataProcessor<D> processor) {
        return submitRequest(request, 0, processor);
    }

    /**
     * @param timeoutMs limit for the whole call in milliseconds; 0 or less for the default
     *                  connect and read timeouts alone
     */
    public <D> HttpRequestFuture<D> submitRequest(final HttpRequest request, final int timeoutMs, final HttpDataProcessor<D> processor) {
        final HttpRequestFutureImpl<D> future = new HttpRequestFutureImpl<D>(null);
        // For example, timeoutMs 5000 gives a client whose whole call, from connecting to reading
        // the body, must end within 5 seconds; 0 reuses the base client.
        final OkHttpClient client = timeoutMs > 0
                ? BASE_CLIENT.newBuilder().callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build()
                : BASE_CLIENT;
        final Call call;
        try {
            call = client.newCall(toOkHttp(request));
        } catch (RuntimeException e) {
            finish(future, processor, null, null, e);
            return future;
        }
        future.addListener(new HttpRequestFutureListener<D>() {
            @Override
            public void operationComplete(HttpRequestFuture<D> f) {
                // The listener runs once the future is done; only a cancelled future aborts the
                // call, which makes a blocked execute fail and return.
                if (f.isCancelled()) {
                    call.cancel();
                }
            }
        });
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // A future cancelled while its task waited is already done, so the request is not
                // sent.
                if (future.isDone()) {
                    return;
                }
                execute(call, future, processor);
            }
        };
        // Checking paused and queuing under the same lock as setPaused means no task can be queued
        // after a resume has drained the queue.
        synchronized (this) {
            if (paused) {
                pausedRequests.add(task);
                return future;
            }
        }
        executor.execute(task);
        return future;
    }

    private static Request toOkHttp(HttpRequest request) {
        Request.Builder b = new Request.Builder().url(request.getUri().toString());
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            // OkHttp writes the length of the body itself
            if (h.getValue() != null && !"Content-Length".equalsIgnoreCase(h.getKey())) {
                b.header(h.getKey(), h.getValue());
            }
        }
        String payload = request.getPayload();
        switch (request.getMethod()) {
            case POST:
                // OkHttp requires a body for POST and PUT, so a missing payload is sent as an
                // empty form body.
                b.post(RequestBody.create(FORM, payload == null ? "" : payload));
                break;
            case PUT:
                b.put(RequestBody.create(FORM, payload == null ? "" : payload));
                break;
            case DELETE:
                b.delete();
                break;
            case HEAD:
                b.head();
                break;
            default:
                b.get();
                break;
        }
        return b.build();
    }

    private static <D> void execute(Call call, HttpRequestFutureImpl<D> future, HttpDataProcessor<D> processor) {
        HttpResponse response = null;
        Response okResponse = null;
        try {
            okResponse = call.execute();
            response = new HttpResponse(okResponse.code(), okResponse.message(), okResponse.headers().toMultimap());
            ResponseBody body = okResponse.body();
            if (body != null && processor != null && processor.willProcessResponse(response)) {
                InputStream in = body.byteStream();
                // The stream is closed even when processStream throws.
                try {
                    processor.processStream(in);
                } finally {
                    in.close();
                }
            }
            finish(future, processor, processor == null ? null : processor.getProcessedResponse(), response, null);
        } catch (Exception | Error e) {
            // the future is completed whatever went wrong, so no waiter is left hanging
            if (!future.isCancelled()) {
                Log.d(TAG, "Request failed: " + call.request().url() + ": " + e);
            }
            finish(future, processor, null, response, e);
        } finally {
            if (okResponse != null) {
                // Closing here frees the connection on every path, also after an exception.
                okResponse.close();
            }
        }
    }

    private static <D> void finish(HttpRequestFutureImpl<D> future, HttpDataProcessor<D> processor, D result, HttpResponse response, Throwable cause) {
        if (processor != null) {
            try {
                // A failing finished hook is only logged, so the future below is still completed.
                processor.finished();
            } catch (RuntimeException e) {
                Log.w(TAG, "Data processor failed to finish", e);
            }
        }
        future.setResult(result, cause, response);
    }
}
