package com.dalnetec.pilot.download.intl;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.downloadRootIndex.DownloadChildIndex;
import com.dalnetec.pilot.downloadSecondaryIndex.DownloadRelease;
import com.dalnetec.pilot.net.DownloadsServer;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Requests of the download indexes. The root index is read from the downloads server (host from
 * the "pref_download_host" setting); child and nested indexes from the urls the indexes give.
 */
public class IntlOkRequestFactory {
    /** Path of the root index on the downloads server. */
    static final String ROOT_INDEX_PATH = "avdl/root-index.xml";

    public Request createRootIndexRequest() {
        DownloadsServer server = DownloadsServer.getInstance();
        HttpUrl.Builder builder = new HttpUrl.Builder()
                .scheme("http")
                .host(server.getHost())
                .port(server.getPort())
                .addPathSegments(ROOT_INDEX_PATH);
        PilotApplication.getInstance().setCommonOkHttpParameters(builder);
        return new Request.Builder().url(builder.build()).build();
    }

    /**
     * The child index file is named after its identifier, under its url base. A child index
     * without one takes the root index's folder, which its releases are then read under too.
     */
    public Request createChildIndexRequest(DownloadChildIndex childIndex) {
        if (childIndex.urlBase == null) {
            childIndex.urlBase = createRootIndexRequest().url().resolve(".").toString();
        }
        return new Request.Builder().url(resolve(childIndex.urlBase, childIndex.identifier + ".xml")).build();
    }

    /** A release whose location is an .xml file is a nested secondary index. */
    public Request createSecondaryIndexRequest(String urlBase, DownloadRelease release) {
        return new Request.Builder().url(resolve(urlBase, release.location)).build();
    }

    private static HttpUrl resolve(String base, String location) {
        HttpUrl baseUrl = HttpUrl.parse(base.endsWith("/") ? base : base + "/");
        HttpUrl url = baseUrl != null ? baseUrl.resolve(location) : HttpUrl.parse(location);
        if (url == null) {
            throw new IllegalArgumentException("Bad index url " + base + " / " + location);
        }
        return url;
    }
}
