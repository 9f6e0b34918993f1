/*
 * Queries account status for an optional OAuth token and reports the status, the tagged account id
 * and an in-app-purchase flag to a GetAccountStatusCallback. The constructor stores the callback
 * and token. getQuery adds the token only when present, getProcessor parses the XML body into a
 * new GetAccountStatus.Response, and getPath fixes the endpoint. Unlike the action requests, the
 * completion task calls back on failure too, with fixed placeholder values.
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
import com.dalnetec.servers.maple.messages.GetAccountStatus;
import com.dalnetec.servers.maple.messages._ProvisioningMessageFactory;
import com.dalnetec.util.Log;

import java.nio.charset.Charset;

public class GetAccountStatusRequest extends ProvisioningScopeRequest<GetAccountStatus.Response> {
    
    private static String TAG = GetAccountStatusRequest.class.getSimpleName();

    /**
     * Receives the status string, the status value, the account id and the
     * disable-in-app-purchases flag. The last two may be null.
     */
    public interface GetAccountStatusCallback {

        void onFinishGetAccountStatus(String statusString, Integer statusVal, Integer accountId, Boolean disableInAppPurchases);
    }
    
    private GetAccountStatusCallback mCallback;
    private String mOAuthToken;

    public GetAccountStatusRequest(AbstractServer server, GetAccountStatusCallback callback, String oAuthToken) {
        super(server);
        mCallback = callback;
        mOAuthToken = oAuthToken;
    }

    @Override
    public HttpDataProcessor<GetAccountStatus.Response> getProcessor() {
        // A fresh response object per processor prevents state from one request leaking into the
        // next.
        GetAccountStatus.Response response = new GetAccountStatus.Response();
        HttpDataProcessor<GetAccountStatus.Response> processor = new ScopeParsingProcessor<GetAccountStatus.Response>(
                response) {

            @Override
            protected Tokenizer doCreateTokenizer(byte[] data) {
                // The bytes are decoded with the platform default charset, and that charset name
                // is handed to the tokenizer.
                return new XmlTokenizer(new String(data), Charset.defaultCharset().name(),
                        _ProvisioningMessageFactory.Instance(), true);
            }
        };
        return processor;
    }

    @Override
    public HttpRequestHelper.Builder getQuery() {
        HttpRequestHelper.Builder builder = super.getQuery();
        // When the token is null, the oAuthToken parameter is left out entirely rather than sent
        // empty.
        if (mOAuthToken != null) {
            builder = builder.add("oAuthToken", mOAuthToken);
        }
        return builder;
    }

    @Override
    protected Runnable getCompletionTask(final HttpRequestFuture<GetAccountStatus.Response> future) {

        Runnable completionTask = new Runnable() {

            @Override
            public void run() {
                Log.i(TAG,
                        "GetAccountStatus response code: " + future.getResponseStatusCode());

                if (future.isSuccessfulResponse()) {
                    GetAccountStatus.Response response = future.getProcessedResult();
                    String statusString = response.header.statusStr;
                    Integer statusVal = response.header.statusVal;
                    // Default values used when the response has no format section: a null account
                    // id and purchases not disabled (false).
                    Integer accountId = null;
                    Boolean disableInAppPurchases = false;
                    // If format is present, both values come from it. For example, a format with
                    // accountIdTaggedWithCustomerId 42 and disableInAppPurchases true yields 42
                    // and true. Either field may itself be null.
                    if (response.format != null) {
                        accountId = response.format.accountIdTaggedWithCustomerId;
                        disableInAppPurchases = response.format.disableInAppPurchases;
                    }
                    mCallback.onFinishGetAccountStatus(statusString, statusVal, accountId, disableInAppPurchases);
                } else {
                    // On a failed response the callback still fires, with the text
                    // "GetAccountStatus failed", the value -1 and both extras null, so null here
                    // means failure while false means success without a format.
                    mCallback.onFinishGetAccountStatus("GetAccountStatus failed", -1, null, null);
                }
            }
        };
        return completionTask;
    }

    @Override
    public String getPath() {
        return "/provisioning/android/pilot/getAccountStatus";
    }
}
