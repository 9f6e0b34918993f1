package com.dalnetec.net;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** Status and headers of an HTTP response (the body goes to an {@link HttpDataProcessor}). */
public class HttpResponse {
    private final int statusCode;
    private final String statusReason;
    private final Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);

    public HttpResponse(int statusCode, String statusReason, Map<String, List<String>> headers) {
        this.statusCode = statusCode;
        this.statusReason = statusReason;
        if (headers != null) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null) {
                    this.headers.put(e.getKey().toLowerCase(Locale.US), e.getValue());
                }
            }
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusReason() {
        return statusReason;
    }

    /** The values of a header (name in any case); null when the response has none. */
    public String[] getHeader(String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? null : values.toArray(new String[0]);
    }

    public Map<String, List<String>> getHeaders() {
        return Collections.unmodifiableMap(headers);
    }

    /** True for a 2xx status. */
    public boolean isResponseSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }
}
