// Stand-in for Fetch 3.0.x core (com.tonyodev.fetch2core, not served by any registry): com.tonyodev.fetch2core.Downloader
package com.tonyodev.fetch2core;

import java.io.IOException;

import okhttp3.Response;

/** Makes the HTTP request of a download. */
public interface Downloader {
    Response execute(String url) throws IOException;
}
