/*
 * Asks the provisioning server to create and tag an account for an OAuth token, and reports the
 * header status to a ProvisioningActionCallback under CREATE_AND_TAG_ACCOUNT. Of the two
 * constructors, one uses the server alone and one also passes a request factory and manager to the
 * base class. getQuery adds the token, getPath fixes the endpoint, and getProcessor yields a new
 * XML parser filling a CreateAndTagAccount.Response. The completion task reads that parsed result
 * from the future after the request ends.
 */
package com.dalnetec.pilot.market;

import com.dalnetec.billing.ScopeParsingProcessor;
import com.dalnetec.net.AbstractServer;
import com.dalnetec.net.HttpDataProcessor;
import com.dalnetec.net.HttpRequestFactory;
import com.dalnetec.net.HttpRequestFuture;
import com.dalnetec.net.HttpRequestHelper;
import com.dalnetec.net.HttpRequestManager;
import com.dalnetec.pilot.preferredroute.ProvisioningScopeRequest;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.serialization.tokenizer.XmlTokenizer;
import com.dalnetec.servers.maple.messages.CreateAndTagAccount;
import com.dalnetec.servers.maple.messages._ProvisioningMessageFactory;
import com.dalnetec.util.Log;

import java.nio.charset.Charset;

public class CreateAndTagAccountRequest extends ProvisioningScopeRequest<CreateAndTagAccount.Response> {
    
    /**
     * Log tag; it holds the simple class name.
     */
    private static String TAG = CreateAndTagAccountRequest.class.getSimpleName();

    private ProvisioningActionCallback mCallback;
    private String mOAuthToken;
    
    public CreateAndTagAccountRequest(AbstractServer server, ProvisioningActionCallback callback, String oAuthToken) {
        super(server);
        mCallback = callback;
        mOAuthToken = oAuthToken;
    }

    /**
     * This form hands a caller-supplied request factory and manager to the base class instead of
     * the server-only constructor.
     */
    public CreateAndTagAccountRequest(HttpRequestFactory httpRequestFactory, HttpRequestManager httpRequestManager,
            AbstractServer server, ProvisioningActionCallback callback, String oAuthToken) {
        super(httpRequestFactory, httpRequestManager, server);
        mCallback = callback;
        mOAuthToken = oAuthToken;
    }

    @Override
    public HttpDataProcessor<CreateAndTagAccount.Response> getProcessor() {
        // The empty response is created per call, so every processor owns its target object.
        CreateAndTagAccount.Response response = new CreateAndTagAccount.Response();
        HttpDataProcessor<CreateAndTagAccount.Response> processor = new ScopeParsingProcessor<CreateAndTagAccount.Response>(
                response) {

            @Override
            protected Tokenizer doCreateTokenizer(byte[] data) {
                // Default-charset decoding of the bytes matches the charset name given to the
                // tokenizer.
                return new XmlTokenizer(new String(data), Charset.defaultCharset().name(),
                        _ProvisioningMessageFactory.Instance(), true);
            }
        };
        return processor;
    }

    @Override
    public HttpRequestHelper.Builder getQuery() {
        HttpRequestHelper.Builder builder = super.getQuery();
        // The token is the only pair added after the base query, and it is added without a null
        // check. For example, "tok123" yields oAuthToken=tok123.
        builder = builder.add("oAuthToken", mOAuthToken);
        return builder;
    }

    @Override
    protected Runnable getCompletionTask(final HttpRequestFuture<CreateAndTagAccount.Response> future) {

        Runnable completionTask = new Runnable() {

            @Override
            public void run() {
                Log.i(TAG,
                        "CreateAndTag response code: " + future.getResponseStatusCode());

                // Only successful responses reach the callback. In other cases the task does
                // nothing beyond logging the code, so the caller gets no signal.
                if (future.isSuccessfulResponse()) {
                    CreateAndTagAccount.Response response = future.getProcessedResult();
                    // The enum constant tells a shared callback which action finished; the status
                    // value precedes the status string.
                    mCallback.onProvisioningActionFinished(ProvisioningActionCallback.ProvisioningActionRequests.CREATE_AND_TAG_ACCOUNT, response.header.statusVal, response.header.statusStr);
                }
            }
        };
        return completionTask;
    }

    @Override
    public String getPath() {
        return "/provisioning/android/pilot/createAndTagAccount";
    }
}
