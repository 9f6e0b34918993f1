package com.dalnetec.servers.maple.messages;

/** The provisioning service's acquireDemo exchange. */
public class AcquireDemo {
    public static class Response extends ProvisioningResponse {
        public Response() {
            super("acquireDemo");
        }
    }
}
