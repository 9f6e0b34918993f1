/*
 * Sends a tag-account provisioning request whose query carries an OAuth token, parses the XML
 * reply into a TagAccount.Response, and reports the reply header's status value and status string
 * to a callback. getProcessor supplies the parser, getQuery and getPath shape the request, and
 * getCompletionTask runs once the future finishes. Only a successful future reaches the callback.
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
import com.dalnetec.servers.maple.messages.TagAccount;
import com.dalnetec.servers.maple.messages._ProvisioningMessageFactory;

import java.nio.charset.Charset;

public class TagAccountRequest extends ProvisioningScopeRequest<TagAccount.Response> {
    private static String TAG = TagAccountRequest.class.getSimpleName();
    /**
     * Receives the outcome only when the future succeeded, so a failed request never calls it.
     */
    private ProvisioningActionCallback mCallback;
    private String mOAuthToken;
    
    public TagAccountRequest(AbstractServer server, ProvisioningActionCallback callback, String token) {
        super(server);
        mCallback = callback;
        mOAuthToken = token;
    }
    
    /**
     * Same as the server-only constructor, but also hands a request factory and a request manager
     * to the superclass.
     */
    public TagAccountRequest(HttpRequestFactory requestFactory, HttpRequestManager requestManager, AbstractServer server, ProvisioningActionCallback callback, String token) {
        super(requestFactory, requestManager, server);
        mCallback = callback;
        mOAuthToken = token;
    }

    @Override
    public HttpDataProcessor<TagAccount.Response> getProcessor() {
        // A new response object is built on each call, so each processor fills its own instance.
        TagAccount.Response response = new TagAccount.Response();
        return new ScopeParsingProcessor<TagAccount.Response>(response){
            @Override
            protected Tokenizer doCreateTokenizer(byte[] data) {

                // The bytes are decoded with the platform default charset, and that same charset
                // name is passed to the tokenizer, so the two agree.
                return new XmlTokenizer(new String(data), Charset.defaultCharset().name(), _ProvisioningMessageFactory.Instance(), true);
            }
        };
    }
    
    @Override
    public HttpRequestHelper.Builder getQuery() {
        // Appends the stored token as the oAuthToken parameter to whatever query the superclass
        // builds.
        return super.getQuery().add("oAuthToken", mOAuthToken);
    }
    
    @Override
    protected Runnable getCompletionTask(final HttpRequestFuture<TagAccount.Response> future) {
        return new Runnable() {
            @Override
            public void run() {
                if (future.isSuccess()) {
                    TagAccount.Response processedResult = future.getProcessedResult();
                    mCallback.onProvisioningActionFinished(ProvisioningActionCallback.ProvisioningActionRequests.TAG_ACCOUNT_ACCOUNT, processedResult.header.statusVal, processedResult.header.statusStr);
                }
            }
        };
    }

    @Override
    public String getPath() {
        return "/provisioning/android/pilot/tagAccount";
    }

}
