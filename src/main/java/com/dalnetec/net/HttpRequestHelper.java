/*
 * Builds URL query strings: Builder keeps parameters in insertion order, and build joins them as
 * name=value pairs with '&', encoding each part as UTF-8 through encode.
 */
package com.dalnetec.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Helpers for request parameters. */
public final class HttpRequestHelper {
    private HttpRequestHelper() {
    }

    /** Collects query parameters in order; a repeated name replaces the earlier value. */
    public static final class Builder {
        private final Map<String, String> params = new LinkedHashMap<String, String>();

        public Builder add(String name, String value) {
            params.put(name, value);
            return this;
        }

        public Map<String, String> getParameters() {
            return params;
        }

        /** The parameters as a URL-encoded query ("a=1&b=x%20y"); a null value gives "a=". */
        public String build() {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // The '&' goes before every pair but the first, so no parameters give "" and one
                // parameter gives no separator.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Name and value are encoded apart, so a '&' or '=' inside them becomes %26 or %3D
                // and cannot split a pair.
                sb.append(encode(e.getKey())).append('=');
                if (e.getValue() != null) {
                    sb.append(encode(e.getValue()));
                }
            }
            return sb.toString();
        }

        @Override
        public String toString() {
            return build();
        }
    }

    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
