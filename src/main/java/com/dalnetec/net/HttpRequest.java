/*
 * Holds one request as a mutable value: a fixed URI, a method that defaults to GET, headers in
 * insertion order and a body that may stay null; HttpRequestManager reads all four to build its
 * OkHttp call.
 */
package com.dalnetec.net;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

/** One HTTP request: URI, method, headers and an optional body (payload). */
public class HttpRequest {

    public enum Method {
        GET, POST, PUT, DELETE, HEAD
    }

    private final URI uri;
    private Method method = Method.GET;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private String payload;

    public HttpRequest(URI uri) {
        this.uri = uri;
    }

    public URI getUri() {
        return uri;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        // A null method falls back to GET, so getMethod never returns null.
        this.method = method == null ? Method.GET : method;
    }

    /** Sets a header, replacing one of the same name. */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    public Map<String, String> getHeaders() {
        // The live map is returned, so changes made through it alter this request's headers.
        return headers;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return method + " " + uri;
    }
}
