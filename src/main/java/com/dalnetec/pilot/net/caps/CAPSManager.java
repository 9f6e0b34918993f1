package com.dalnetec.pilot.net.caps;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.net.CAPSServer;
import com.dalnetec.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Content access with the CAPS server: the server clock (offset to this device), the content
 * authorization token the server issues (kept until it expires) and the content set it opens
 * ("contentUrl" of the answer). Work runs on the work thread.
 */
public class CAPSManager {
    private static final String TAG = "CAPSManager";
    static final String TIMESTAMP_PATH = "caps/timestamp";
    static final String CONTENT_AUTH_PATH = "caps/contentAuth";

    private volatile long mServerTimeOffsetMs = 0L;
    private volatile String mContentAuthToken;
    private volatile long mContentAuthExpireMs = 0L;
    private volatile boolean mAuthQueued = false;
    private final List<CAPSContentDescriptor> mDescriptors = new ArrayList<>();

    private static HttpUrl url(String path) {
        CAPSServer server = CAPSServer.getInstance();
        HttpUrl.Builder builder = new HttpUrl.Builder().scheme("https").host(server.getHost())
                .port(server.getPort()).addPathSegments(path);
        PilotApplication.getInstance().setCommonOkHttpParameters(builder);
        return builder.build();
    }

    private static JSONObject getJson(HttpUrl url) throws IOException, JSONException {
        try (Response response = PilotApplication.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            return new JSONObject(body.string());
        }
    }

    /** Reads the server time ("timestamp", seconds) and keeps its offset to this clock. */
    public void timestampRequest() {
        PilotApplication.postWork(() -> {
            try {
                long serverMs = getJson(url(TIMESTAMP_PATH)).getLong("timestamp") * 1000L;
                mServerTimeOffsetMs = serverMs - System.currentTimeMillis();
            } catch (IOException | JSONException e) {
                Log.w(TAG, "CAPS timestamp failed.", e);
            }
        });
    }

    private long getServerTimeMillis() {
        return System.currentTimeMillis() + mServerTimeOffsetMs;
    }

    /** Asks for a content authorization unless a valid one is held (or force). */
    public void initIfNecessary(boolean force) {
        queueUpdate(force);
    }

    /** Asks for a new content authorization (and content set) unless a valid one is held (or force). */
    public void queueUpdate(boolean force) {
        if (force || !hasValidContentAuth()) {
            queueContentAuthRetrieval();
        }
    }

    public void clearDescriptors() {
        synchronized (mDescriptors) {
            mDescriptors.clear();
        }
    }

    private boolean hasValidContentAuth() {
        return mContentAuthToken != null && getServerTimeMillis() < mContentAuthExpireMs;
    }

    /**
     * Drops the held token and asks the server for a new one ("contentAuthToken", "expireTime"
     * in seconds). A refusal leaves no token.
     */
    public void queueContentAuthRetrieval() {
        mContentAuthToken = null;
        if (mAuthQueued) {
            return;
        }
        mAuthQueued = true;
        PilotApplication.postWork(() -> {
            try {
                JSONObject json = getJson(url(CONTENT_AUTH_PATH));
                mContentAuthExpireMs = json.getLong("expireTime") * 1000L;
                mContentAuthToken = json.getString("contentAuthToken");
                String contentUrl = json.optString("contentUrl", null);
                if (contentUrl != null) {
                    CapsContentSetReq contentSet = new CapsContentSetReq(contentUrl, mContentAuthToken);
                    synchronized (mDescriptors) {
                        mDescriptors.clear();
                        mDescriptors.addAll(contentSet.mContentDescriptors);
                    }
                }
            } catch (IOException | JSONException | RuntimeException e) {
                Log.w(TAG, "CAPS content authorization refused or failed.", e);
            } finally {
                mAuthQueued = false;
            }
        });
    }
}
