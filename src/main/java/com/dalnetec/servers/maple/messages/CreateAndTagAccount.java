/*
 * Response of the createAndTagAccount exchange, named through ProvisioningResponse; it adds no
 * fields.
 */
package com.dalnetec.servers.maple.messages;

/** The provisioning service's createAndTagAccount exchange. */
public class CreateAndTagAccount {
    public static class Response extends ProvisioningResponse {
        public Response() {
            super("createAndTagAccount");
        }
    }
}
