/*
 * Fetches the provisioning catalog and hands the whole parsed Catalog.Response to a
 * FetchCatalogCallback along with its header status. The constructors store the callback and an
 * OAuth token. getProcessor builds a new XML parser for each request, getPath fixes the endpoint,
 * and getCompletionTask turns the completed future into a single callback. getQuery is not
 * overridden, so the request carries whatever query the base class builds.
 */
package com.dalnetec.pilot.market;

import com.dalnetec.billing.ScopeParsingProcessor;
import com.dalnetec.net.AbstractServer;
import com.dalnetec.net.HttpDataProcessor;
import com.dalnetec.net.HttpRequestFactory;
import com.dalnetec.net.HttpRequestFuture;
import com.dalnetec.net.HttpRequestManager;
import com.dalnetec.pilot.preferredroute.ProvisioningScopeRequest;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.serialization.tokenizer.XmlTokenizer;
import com.dalnetec.servers.maple.messages.Catalog;
import com.dalnetec.servers.maple.messages._ProvisioningMessageFactory;
import com.dalnetec.util.Log;

import java.nio.charset.Charset;

public class CatalogRequest extends ProvisioningScopeRequest<Catalog.Response> {
    
    private static String TAG = CatalogRequest.class.getSimpleName();

    /**
     * Receives the status string, then the status value, then the full parsed response. This order
     * differs from ProvisioningActionCallback, which takes the value first.
     */
    public interface FetchCatalogCallback {

        void onFinishFetchingCatalog(String statusString, Integer statusVal, Catalog.Response response);
    }
    
    private FetchCatalogCallback mCallback;
    private String mOAuthToken;

    public CatalogRequest(AbstractServer server, FetchCatalogCallback callback, String oAuthToken) {
        super(server);
        mCallback = callback;
        mOAuthToken = oAuthToken;
    }

    /**
     * This protected variant lets subclasses or same-package code pass their own request factory
     * and manager to the base class.
     */
    protected CatalogRequest(HttpRequestFactory httpRequestFactory, HttpRequestManager httpRequestManager,
            AbstractServer server, FetchCatalogCallback callback, String oAuthToken) {
        super(httpRequestFactory, httpRequestManager, server);
        mCallback = callback;
        mOAuthToken = oAuthToken;
    }

    @Override
    public HttpDataProcessor<Catalog.Response> getProcessor() {
        // A fresh response object is made per processor, so a parser never writes into a response
        // left over from an earlier request.
        Catalog.Response response = new Catalog.Response();
        HttpDataProcessor<Catalog.Response> processor = new ScopeParsingProcessor<Catalog.Response>(
                response) {

            @Override
            protected Tokenizer doCreateTokenizer(byte[] data) {
                return new XmlTokenizer(new String(data), Charset.defaultCharset().name(),
                        _ProvisioningMessageFactory.Instance(), true);
            }
        };
        return processor;
    }

    @Override
    protected Runnable getCompletionTask(final HttpRequestFuture<Catalog.Response> future) {

        Runnable completionTask = new Runnable() {

            @Override
            public void run() {
                Log.i(TAG,
                        "Catalog response code: " + future.getResponseStatusCode());

                // Only a successful response reaches the callback; on any other outcome the task
                // just logs the status code.
                if (future.isSuccessfulResponse()) {
                    Catalog.Response response = future.getProcessedResult();
                    // The parsed response is passed whole, so the callback can read catalog fields
                    // beyond the header.
                    mCallback.onFinishFetchingCatalog(response.header.statusStr, response.header.statusVal, response);
                }
            }
        };
        return completionTask;
    }

    @Override
    public String getPath() {
        return "/provisioning/android/pilot/catalog";
    }
}
