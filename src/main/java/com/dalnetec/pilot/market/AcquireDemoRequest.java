/*
 * Asks the provisioning server to acquire a demo, sending a locale and a nickname, and reports the
 * result to a ProvisioningActionCallback. The constructors only store these values. The overrides
 * of ProvisioningScopeRequest then supply four things: the query (the base query plus locale and
 * nickname), the fixed endpoint path, a new XML parser that fills an AcquireDemo.Response, and a
 * completion task. That task reads the parsed response through the future and passes its header
 * status to the callback.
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
import com.dalnetec.servers.maple.messages.AcquireDemo;
import com.dalnetec.servers.maple.messages._ProvisioningMessageFactory;
import com.dalnetec.util.Log;

import java.nio.charset.Charset;

public class AcquireDemoRequest extends ProvisioningScopeRequest<AcquireDemo.Response> {
    
    /**
     * Log tag for the completion task; it holds the simple class name, "AcquireDemoRequest".
     */
    private static String TAG = AcquireDemoRequest.class.getSimpleName();

    private String mLocale;
    private String mNickname;
    private ProvisioningActionCallback mCallback;
    
    public AcquireDemoRequest(AbstractServer server, String locale, String nickname, ProvisioningActionCallback callback) {
        super(server);
        mLocale = locale;
        mNickname = nickname;
        mCallback = callback;
    }

    /**
     * This constructor passes an explicit request factory and manager to the base class instead of
     * using the server-only constructor. Note that the callback comes before locale and nickname
     * here, unlike the first constructor.
     */
    public AcquireDemoRequest(HttpRequestFactory httpRequestFactory, HttpRequestManager httpRequestManager,
            AbstractServer server, ProvisioningActionCallback callback, String locale, String nickname) {
        super(httpRequestFactory, httpRequestManager, server);
        mCallback = callback;
        mLocale = locale;
        mNickname = nickname;
    }

    @Override
    public HttpDataProcessor<AcquireDemo.Response> getProcessor() {
        // A new, empty response is built on every call, so each processor fills its own object and
        // no two requests share parsed state.
        AcquireDemo.Response response = new AcquireDemo.Response();
        HttpDataProcessor<AcquireDemo.Response> processor = new ScopeParsingProcessor<AcquireDemo.Response>(
                response) {

            @Override
            protected Tokenizer doCreateTokenizer(byte[] data) {
                // The body bytes are decoded with the platform default charset, and the tokenizer
                // is given that same charset's name, so the two agree on whatever platform this
                // runs.
                return new XmlTokenizer(new String(data), Charset.defaultCharset().name(),
                        _ProvisioningMessageFactory.Instance(), true);
            }
        };
        return processor;
    }

    @Override
    public HttpRequestHelper.Builder getQuery() {
        HttpRequestHelper.Builder builder = super.getQuery();
        // Both pairs are added after whatever the base query already holds. For example, locale
        // "de_DE" and nickname "Kitchen" add locale=de_DE and nickname=Kitchen; no null check is
        // made on either value.
        builder = builder.add("locale", mLocale);
        builder = builder.add("nickname", mNickname);
        return builder;
    }

    @Override
    protected Runnable getCompletionTask(final HttpRequestFuture<AcquireDemo.Response> future) {

        Runnable completionTask = new Runnable() {

            @Override
            public void run() {
                Log.i(TAG,
                        "AcquireDemo response code: " + future.getResponseStatusCode());

                // The callback is reached only on a successful response. Otherwise the task just
                // logs the status code and the caller is never notified.
                if (future.isSuccessfulResponse()) {
                    AcquireDemo.Response response = future.getProcessedResult();
                    // The ACQUIRE_DEMO constant lets one shared callback tell which action
                    // finished; the status value is passed before the status string.
                    mCallback.onProvisioningActionFinished(ProvisioningActionCallback.ProvisioningActionRequests.ACQUIRE_DEMO, response.header.statusVal, response.header.statusStr);
                }
            }
        };
        return completionTask;
    }

    @Override
    public String getPath() {
        return "/provisioning/android/pilot/acquireDemo";
    }
}
