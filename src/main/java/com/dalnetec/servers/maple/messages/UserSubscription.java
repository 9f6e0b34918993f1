/*
 * Declares the userSubscription response, which carries only the status header that
 * ProvisioningResponse reads and writes.
 */
package com.dalnetec.servers.maple.messages;

/** The provisioning service's userSubscription exchange. */
public class UserSubscription {
    public static class Response extends ProvisioningResponse {
        public Response() {
            super("userSubscription");
        }
    }
}
