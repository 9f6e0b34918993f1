package com.dalnetec.pilot.market;

import com.dalnetec.billing.ScopeParsingProcessor;
import com.dalnetec.net.AbstractServer;
import com.dalnetec.net.HttpDataProcessor;
import com.dalnetec.net.HttpRequestFuture;
import com.dalnetec.pilot.preferredroute.ProvisioningScopeRequest;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.serialization.tokenizer.XmlTokenizer;
import com.dalnetec.servers.maple.messages.GetDeviceStatus;
import com.dalnetec.servers.maple.messages._ProvisioningMessageFactory;
import com.dalnetec.util.Log;

import java.nio.charset.Charset;

/**
 * Queries the device's provisioning status and reports the status, the account id and the customer
 * id on that account to a GetDeviceStatusCallback. The constructor only stores the callback. No
 * getQuery override exists and no token is held, so the query is the base class's. getProcessor
 * builds a new XML parser per request, getPath fixes the endpoint, and the completion task calls
 * back on both success and failure.
 */
public class GetDeviceStatusRequest extends ProvisioningScopeRequest<GetDeviceStatus.Response> {

    private static String TAG = GetDeviceStatusRequest.class.getSimpleName();

    public interface GetDeviceStatusCallback {

        /**
         * Receives the status string, the status value, the account id and the customer id on the
         * account; the last two are null when absent or when the request failed.
         */
        void onFinishGetDeviceStatus(String statusString, Integer statusVal, Integer accountId, String customerIdOnAccount);
    }

    private GetDeviceStatusCallback mCallback;

    public GetDeviceStatusRequest(AbstractServer server, GetDeviceStatusCallback callback) {
        super(server);
        mCallback = callback;
    }


    @Override
    public HttpDataProcessor<GetDeviceStatus.Response> getProcessor() {
        // The empty response is new for every processor, so parsed results are never shared.
        GetDeviceStatus.Response response = new GetDeviceStatus.Response();
        HttpDataProcessor<GetDeviceStatus.Response> processor = new ScopeParsingProcessor<GetDeviceStatus.Response>(
                response) {

            @Override
            protected Tokenizer doCreateTokenizer(byte[] data) {
                // Default-charset decoding, with the same charset name given to the tokenizer.
                return new XmlTokenizer(new String(data), Charset.defaultCharset().name(),
                        _ProvisioningMessageFactory.Instance(), true);
            }
        };
        return processor;
    }

    @Override
    protected Runnable getCompletionTask(final HttpRequestFuture<GetDeviceStatus.Response> future) {

        Runnable completionTask = new Runnable() {

            @Override
            public void run() {
                Log.i(TAG,
                        "GetDeviceStatus response code: " + future.getResponseStatusCode());

                if (future.isSuccessfulResponse()) {
                    GetDeviceStatus.Response response = future.getProcessedResult();
                    String statusString = response.header.statusStr;
                    Integer statusVal = response.header.statusVal;
                    // Both ids stay null when the response lacks a format section.
                    Integer accountId = null;
                    String customerId = null;
                    // For example, a format holding accountId 7 and customerIdOnAccount "c-9"
                    // yields 7 and "c-9"; with no format, the callback gets null for both
                    // alongside the header status.
                    if (response.format != null) {
                        accountId = response.format.accountId;
                        customerId = response.format.customerIdOnAccount;
                    }
                    mCallback.onFinishGetDeviceStatus(statusString, statusVal, accountId, customerId);
                } else {
                    // A failure still reaches the callback, as "GetDeviceStatus failed" with value
                    // -1 and null ids, so callers can tell it apart by the -1.
                    mCallback.onFinishGetDeviceStatus("GetDeviceStatus failed", -1, null, null);
                }
            }
        };
        return completionTask;
    }

    @Override
    public String getPath() {
        return "/provisioning/android/pilot/getDeviceStatus";
    }
}
