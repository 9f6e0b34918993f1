/*
 * Response of the claimSubscriptions exchange, named through ProvisioningResponse; it adds no
 * fields.
 */
package com.dalnetec.servers.maple.messages;

/** The provisioning service's claimSubscriptions exchange. */
public class ClaimSubscriptions {
    public static class Response extends ProvisioningResponse {
        public Response() {
            super("claimSubscriptions");
        }
    }
}
