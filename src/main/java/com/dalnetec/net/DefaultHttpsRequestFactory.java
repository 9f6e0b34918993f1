package com.dalnetec.net;

/** Like {@link DefaultHttpRequestFactory}, but requests for a host or server go over https. */
public class DefaultHttpsRequestFactory extends DefaultHttpRequestFactory {

    @Override
    public HttpRequest createRequest(Server server, String path, String query) {
        return createRequest("https", server.getHost(), server.getPort(), path, query);
    }

    @Override
    public HttpRequest createRequest(String host, String path, String query) {
        return createRequest("https", host, 443, path, query);
    }
}
