/*
 * Builds an HTTPS URL from a server's host and port plus a relative path and passes the builder to
 * setCommonOkHttpParameters before building it. Returns the body of a successful response, parsed
 * as a JSON object.
 */
package com.dalnetec.pilot.authorization;

import com.dalnetec.net.AbstractServer;
import com.dalnetec.pilot.PilotApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Reads a JSON document from a server path, with the common parameters. */
final class ServerJson {
    private ServerJson() {
    }

    static JSONObject get(AbstractServer server, String path) throws IOException, JSONException {
        HttpUrl.Builder builder = new HttpUrl.Builder().scheme("https").host(server.getHost()).port(server.getPort())
                .addPathSegments(path);
        PilotApplication.getInstance().setCommonOkHttpParameters(builder);
        HttpUrl url = builder.build();
        try (Response response = PilotApplication.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body becomes an IOException naming the code and URL;
            // the try block closes the response either way.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            return new JSONObject(body.string());
        }
    }
}
