/*
 * Links this device on the provisioning server using an OAuth token and a nickname, and reports
 * the header status to a ProvisioningActionCallback under LINK_DEVICE. Either constructor stores
 * callback, token and nickname. The second one also hands a request factory and manager to the
 * base class. getQuery appends token and nickname, getPath fixes the endpoint, getProcessor makes
 * a new XML parser filling a LinkDevice.Response, and the completion task reads that parsed result
 * from the future.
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
import com.dalnetec.servers.maple.messages.LinkDevice;
import com.dalnetec.servers.maple.messages._ProvisioningMessageFactory;
import com.dalnetec.util.Log;

import java.nio.charset.Charset;

public class LinkDeviceRequest extends ProvisioningScopeRequest<LinkDevice.Response> {
    
    private static String TAG = LinkDeviceRequest.class.getSimpleName();

    private ProvisioningActionCallback mCallback;
    private String mOAuthToken;
    private String mNickname;
    
    public LinkDeviceRequest(AbstractServer server, ProvisioningActionCallback callback, String oAuthToken, String nickname) {
        super(server);
        mCallback = callback;
        mOAuthToken = oAuthToken;
        mNickname = nickname;
    }

    /**
     * Passes a caller-supplied factory and manager to the base class; the argument order otherwise
     * matches the first constructor.
     */
    public LinkDeviceRequest(HttpRequestFactory httpRequestFactory, HttpRequestManager httpRequestManager,
            AbstractServer server, ProvisioningActionCallback callback, String oAuthToken, String nickname) {
        super(httpRequestFactory, httpRequestManager, server);
        mCallback = callback;
        mOAuthToken = oAuthToken;
        mNickname = nickname;
    }

    @Override
    public HttpDataProcessor<LinkDevice.Response> getProcessor() {
        // The response target is built per call, so processors never share one.
        LinkDevice.Response response = new LinkDevice.Response();
        HttpDataProcessor<LinkDevice.Response> processor = new ScopeParsingProcessor<LinkDevice.Response>(
                response) {

            @Override
            protected Tokenizer doCreateTokenizer(byte[] data) {
                // Bytes are decoded with the default charset, whose name also goes to the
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
        // The token goes in before the nickname, both without null checks. For example, token "t1"
        // and nickname "Den" give oAuthToken=t1 and nickname=Den after the base pairs.
        builder = builder.add("oAuthToken", mOAuthToken);
        builder = builder.add("nickname", mNickname);
        return builder;
    }

    @Override
    protected Runnable getCompletionTask(final HttpRequestFuture<LinkDevice.Response> future) {

        Runnable completionTask = new Runnable() {

            @Override
            public void run() {
                Log.i(TAG,
                        "LinkDevice response code: " + future.getResponseStatusCode());

                // The callback runs only after a successful response; any other outcome is just
                // logged.
                if (future.isSuccessfulResponse()) {
                    LinkDevice.Response response = future.getProcessedResult();
                    // The LINK_DEVICE constant identifies the action for a shared callback,
                    // followed by the status value and then the status string.
                    mCallback.onProvisioningActionFinished(ProvisioningActionCallback.ProvisioningActionRequests.LINK_DEVICE, response.header.statusVal, response.header.statusStr);
                }
            }
        };
        return completionTask;
    }

    @Override
    public String getPath() {
        return "/provisioning/android/pilot/linkDevice";
    }
}
