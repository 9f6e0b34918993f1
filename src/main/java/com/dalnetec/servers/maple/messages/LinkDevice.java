package com.dalnetec.servers.maple.messages;

/** The provisioning service's linkDevice exchange. */
public class LinkDevice {
    public static class Response extends ProvisioningResponse {
        public Response() {
            super("linkDevice");
        }
    }
}
