package com.dalnetec.servers.maple.messages;

/** The provisioning service's catalog exchange. */
public class Catalog {
    public static class Response extends ProvisioningResponse {
        public Response() {
            super("catalog");
        }
    }
}
