/*
 * Sends the sign-out request to a fixed provisioning path with only the base class's common query
 * parameters. It reads the answer body as raw bytes, and on the main thread it logs the status
 * code and reports success to the callback.
 */
package com.dalnetec.pilot.market;

import com.dalnetec.net.AbstractServer;
import com.dalnetec.net.BodyAsByteProcessor;
import com.dalnetec.net.HttpDataProcessor;
import com.dalnetec.net.HttpRequestFuture;
import com.dalnetec.util.Log;

/**
 * Unlinks this device from its account (sign-out) and reports the HTTP status under
 * UNLINK_DEVICE.
 */
public class UnlinkDeviceRequest extends com.dalnetec.pilot.preferredroute.ProvisioningScopeRequest<byte[]> {
    private static final String TAG = UnlinkDeviceRequest.class.getSimpleName();

    private final ProvisioningActionCallback mCallback;

    public UnlinkDeviceRequest(AbstractServer server, ProvisioningActionCallback callback) {
        super(server);
        mCallback = callback;
    }

    @Override
    public HttpDataProcessor<byte[]> getProcessor() {
        return new BodyAsByteProcessor();
    }

    @Override
    protected Runnable getCompletionTask(final HttpRequestFuture<byte[]> future) {
        // makeRequest in the base class posts this task to the main thread. The body bytes are
        // never read. Only a successful answer reaches the callback, so after a failure the caller
        // hears nothing and the log line is the only trace.
        return () -> {
            Log.i(TAG, "UnlinkDevice response code: " + future.getResponseStatusCode());
            if (future.isSuccessfulResponse()) {
                mCallback.onProvisioningActionFinished(ProvisioningActionCallback.ProvisioningActionRequests.UNLINK_DEVICE,
                        future.getResponseStatusCode(), future.getStatusReason());
            }
        };
    }

    @Override
    public String getPath() {
        return "/provisioning/android/pilot/unlinkDevice";
    }
}
