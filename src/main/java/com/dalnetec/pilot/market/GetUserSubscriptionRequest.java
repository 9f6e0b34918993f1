/*
 * Fetches the user's subscription data and hands the parsed UserSubscription.Response to a
 * GetUserSubscriptionCallback. Before parsing, the tokenizer step masks any nickName element. Two
 * constructors store the callback, one with a null token and one with a given token. getQuery
 * returns the base query unchanged, getPath fixes the endpoint, and the completion task calls back
 * on both success and failure.
 */
package com.dalnetec.pilot.market;

import com.dalnetec.billing.ScopeParsingProcessor;
import com.dalnetec.net.AbstractServer;
import com.dalnetec.net.HttpDataProcessor;
import com.dalnetec.net.HttpRequestFuture;
import com.dalnetec.net.HttpRequestHelper;
import com.dalnetec.pilot.preferredroute.ProvisioningScopeRequest;
import com.dalnetec.pilot.subscriptions.providers.BuildSourceDelegateCallback;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.serialization.tokenizer.XmlTokenizer;
import com.dalnetec.servers.maple.messages.UserSubscription;
import com.dalnetec.servers.maple.messages._ProvisioningMessageFactory;

import java.nio.charset.Charset;

public class GetUserSubscriptionRequest extends ProvisioningScopeRequest<UserSubscription.Response> {

    private static String TAG = GetUserSubscriptionRequest.class.getSimpleName();

    /**
     * Adds nothing to BuildSourceDelegateCallback; it only fixes its type parameter to
     * UserSubscription.Response.
     */
    public interface GetUserSubscriptionCallback extends BuildSourceDelegateCallback<UserSubscription.Response> {

    }
    
    private GetUserSubscriptionCallback mCallback;
    private String mOAuthToken;

    /**
     * Without a token argument, mOAuthToken is set to null explicitly.
     */
    public GetUserSubscriptionRequest(AbstractServer server, GetUserSubscriptionCallback callback) {
        super(server);
        mCallback = callback;
        mOAuthToken = null;
    }

    public GetUserSubscriptionRequest(AbstractServer server, GetUserSubscriptionCallback callback, String oAuthToken) {
        super(server);
        mCallback = callback;
        mOAuthToken = oAuthToken;
    }

    @Override
    public HttpDataProcessor<UserSubscription.Response> getProcessor() {
        // A new response per processor keeps every request's parsed data separate.
        UserSubscription.Response response = new UserSubscription.Response();
        HttpDataProcessor<UserSubscription.Response> processor = new ScopeParsingProcessor<UserSubscription.Response>(
                response) {

            @Override
            protected Tokenizer doCreateTokenizer(byte[] data) {
                String stringData = new String(data);

                // Replace the nickName value with HIDDEN before parsing.
                String truncData = stringData.replaceAll("<nickName>(.*)<\\/nickName>","<nickName>HIDDEN</nickName>");

                // The masked string, not the raw body, is what gets tokenized, so the parsed
                // response never holds the real nickname.
                return new XmlTokenizer(truncData, Charset.defaultCharset().name(),
                        _ProvisioningMessageFactory.Instance(), true);
            }
        };
        return processor;
    }

    @Override
    public HttpRequestHelper.Builder getQuery() {
        // No parameters are added here; the query equals the base class's.
        HttpRequestHelper.Builder builder = super.getQuery();
        return builder;
    }

    @Override
    protected Runnable getCompletionTask(final HttpRequestFuture<UserSubscription.Response> future) {

        Runnable completionTask = new Runnable() {

            @Override
            public void run() {

                // No log line precedes this check, unlike the other requests.
                if (future.isSuccessfulResponse()) {
                    UserSubscription.Response response = future.getProcessedResult();
                    String statusString = response.header.statusStr;
                    Integer statusVal = response.header.statusVal;
                    mCallback.onFinishFetchingSubscriptionData(statusString, statusVal, response);
                } else {
                    // On failure the callback gets the text "GetAccountStatus failed", value -1
                    // and a null response, so callers must check for null before reading it.
                    mCallback.onFinishFetchingSubscriptionData("GetAccountStatus failed", -1, null);
                }
            }
        };
        return completionTask;
    }

    @Override
    public String getPath() {
        return "/provisioning/android/pilot/userSubscription";
    }
}
