package com.dalnetec.servers.maple.messages;

/** The provisioning service's tagAccount exchange. */
public class TagAccount {
    public static class Response extends ProvisioningResponse {
        public Response() {
            super("tagAccount");
        }
    }
}
