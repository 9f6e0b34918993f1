package com.dalnetec.pilot.preferredroute;

import android.os.Handler;
import android.os.Looper;

import com.dalnetec.net.AbstractServer;
import com.dalnetec.net.HttpDataProcessor;
import com.dalnetec.net.HttpRequest;
import com.dalnetec.net.HttpRequestFactory;
import com.dalnetec.net.HttpRequestFuture;
import com.dalnetec.net.HttpRequestHelper;
import com.dalnetec.net.HttpRequestManager;
import com.dalnetec.pilot.PilotApplication;

/**
 * A provisioning request whose answer is a scope message: subclasses give the path, the query,
 * the processor that parses the answer and the task run on the main thread once it is done.
 */
public abstract class ProvisioningScopeRequest<T> {
    private final HttpRequestFactory mHttpRequestFactory;
    private final HttpRequestManager mHttpRequestManager;
    private final AbstractServer mServer;

    protected ProvisioningScopeRequest(AbstractServer server) {
        this(PilotApplication.getHttpsRequestFactory(), PilotApplication.getHttpRequestManager(), server);
    }

    protected ProvisioningScopeRequest(HttpRequestFactory httpRequestFactory, HttpRequestManager httpRequestManager,
                                       AbstractServer server) {
        mHttpRequestFactory = httpRequestFactory;
        mHttpRequestManager = httpRequestManager;
        mServer = server;
    }

    public abstract HttpDataProcessor<T> getProcessor();

    public abstract String getPath();

    protected abstract Runnable getCompletionTask(HttpRequestFuture<T> future);

    /** The common parameters (code, msid, version); subclasses add theirs. */
    public HttpRequestHelper.Builder getQuery() {
        HttpRequestHelper.Builder builder = new HttpRequestHelper.Builder();
        PilotApplication.getInstance().setCommonHttpsParameters(builder);
        return builder;
    }

    /** Sends the request; the completion task runs on the main thread when the answer is in. */
    public HttpRequestFuture<T> makeRequest() {
        HttpRequest request = mHttpRequestFactory.createRequest(mServer, getPath(), getQuery().build());
        HttpRequestFuture<T> future = mHttpRequestManager.submitRequest(request, getProcessor());
        final Handler main = new Handler(Looper.getMainLooper());
        future.addListener(done -> main.post(getCompletionTask(done)));
        return future;
    }
}
