/*
 * Claims subscriptions on the provisioning server using an OAuth token and a locale, and reports
 * the header status to a ProvisioningActionCallback under CLAIM_SUBSCRIPTIONS. The only
 * constructor stores the callback, token and locale. getQuery appends the token and locale to the
 * base query, getPath fixes the endpoint, and getProcessor parses the XML body into a new
 * ClaimSubscriptions.Response. The completion task reads that response through the future.
 */
package com.dalnetec.pilot.market;

import com.dalnetec.billing.ScopeParsingProcessor;
import com.dalnetec.net.AbstractServer;
import com.dalnetec.net.HttpDataProcessor;
import com.dalnetec.net.HttpRequestFuture;
import com.dalnetec.net.HttpRequestHelper;
import com.dalnetec.pilot.preferredroute.ProvisioningScopeRequest;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.serialization.tokenizer.XmlTokenizer;
import com.dalnetec.servers.maple.messages.ClaimSubscriptions;
import com.dalnetec.servers.maple.messages._ProvisioningMessageFactory;
import com.dalnetec.util.Log;

import java.nio.charset.Charset;

public class ClaimSubscriptionsRequest extends ProvisioningScopeRequest<ClaimSubscriptions.Response> {
    
    private static String TAG = ClaimSubscriptionsRequest.class.getSimpleName();

    private ProvisioningActionCallback mCallback;
    private String mOAuthToken;
    private String mLocale;
    
    /**
     * There is only a server-based constructor, so the base class picks its own request factory
     * and manager.
     */
    public ClaimSubscriptionsRequest(AbstractServer server, ProvisioningActionCallback callback, String oAuthToken, String locale) {
        super(server);
        mCallback = callback;
        mOAuthToken = oAuthToken;
        mLocale = locale;
    }

    @Override
    public HttpDataProcessor<ClaimSubscriptions.Response> getProcessor() {
        // A new response per call keeps each request's parsed data separate.
        ClaimSubscriptions.Response response = new ClaimSubscriptions.Response();
        HttpDataProcessor<ClaimSubscriptions.Response> processor = new ScopeParsingProcessor<ClaimSubscriptions.Response>(
                response) {

            @Override
            protected Tokenizer doCreateTokenizer(byte[] data) {
                // Decodes the bytes with the default charset and gives the tokenizer that same
                // charset name.
                return new XmlTokenizer(new String(data), Charset.defaultCharset().name(),
                        _ProvisioningMessageFactory.Instance(), true);
            }
        };
        return processor;
    }

    @Override
    public HttpRequestHelper.Builder getQuery() {
        HttpRequestHelper.Builder builder = super.getQuery();
        // The token is added before the locale, and both are added even when null. For example,
        // token "abc" and locale "fr_FR" add oAuthToken=abc then locale=fr_FR after the base
        // pairs.
        builder = builder.add("oAuthToken", mOAuthToken);
        builder = builder.add("locale", mLocale);
        return builder;
    }

    @Override
    protected Runnable getCompletionTask(final HttpRequestFuture<ClaimSubscriptions.Response> future) {

        Runnable completionTask = new Runnable() {

            @Override
            public void run() {
                Log.i(TAG,
                        "LinkDevice response code: " + future.getResponseStatusCode());

                // The callback fires only on success; for other responses the task only logs.
                if (future.isSuccessfulResponse()) {
                    ClaimSubscriptions.Response response = future.getProcessedResult();
                    // Passes the CLAIM_SUBSCRIPTIONS constant, then the header status value and
                    // string.
                    mCallback.onProvisioningActionFinished(ProvisioningActionCallback.ProvisioningActionRequests.CLAIM_SUBSCRIPTIONS, response.header.statusVal, response.header.statusStr);
                }
            }
        };
        return completionTask;
    }

    @Override
    public String getPath() {
        return "/provisioning/android/pilot/claimSubscriptions";
    }
}
