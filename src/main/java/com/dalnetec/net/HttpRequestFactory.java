package com.dalnetec.net;

import android.net.Uri;

/** Makes requests for hosts and paths, adding the factory's common headers and parameters. */
public interface HttpRequestFactory {
    HttpRequest createRequest(Server server, String path, String query);

    HttpRequest createRequest(String host, String path);

    HttpRequest createRequest(String host, String path, String query);

    HttpRequest createRequest(String scheme, String host, int port, String path, String query);

    HttpRequest createRequest(String scheme, String host, int port, String path, String query, HttpRequest.Method method, boolean shouldBeInRequest);

    HttpRequest createRequest(Uri url);
}
