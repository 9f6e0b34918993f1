// Stand-in for Fetch 3.0.x (com.tonyodev.fetch2, not served by any registry): com.tonyodev.fetch2.FetchConfiguration
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

public class FetchConfiguration {
    final Context context;
    final int concurrentLimit;
    final Downloader downloader;
    final String namespace;
    /**
     * Stored only; this stub never retries downloads when the network returns, unlike Fetch.
     */
    final boolean retryOnNetworkGain;

    private FetchConfiguration(Builder b) {
        context = b.context;
        concurrentLimit = b.concurrentLimit;
        // A missing downloader becomes OkHttp here, whereas Fetch defaults to an HttpURLConnection
        // downloader.
        downloader = b.downloader != null ? b.downloader : new OkHttpDownloader(null);
        namespace = b.namespace;
        retryOnNetworkGain = b.retryOnNetworkGain;
    }

    public static class Builder {
        private final Context context;
        private int concurrentLimit = 1;
        private Downloader downloader;
        private String namespace = "LibGlobalFetchLib";
        private boolean retryOnNetworkGain;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            this.concurrentLimit = Math.max(1, limit);
            return this;
        }

        public Builder setHttpDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder enableRetryOnNetworkGain(boolean enabled) {
            this.retryOnNetworkGain = enabled;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
