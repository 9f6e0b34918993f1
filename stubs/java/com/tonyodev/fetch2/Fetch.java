// Stand-in for Fetch 3.0.x (com.tonyodev.fetch2, not served by any registry): com.tonyodev.fetch2.Fetch
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Func;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads files over HTTP in the background. Callbacks and listener calls come on the main
 * thread. Remove forgets a download and keeps its file; delete also deletes the file.
 */
public interface Fetch {
    Fetch addListener(FetchListener listener);

    Fetch enqueue(Request request, Func<Request> func, Func<Error> errorFunc);

    Fetch remove(int id);

    Fetch remove(int id, Func<Download> func, Func<Error> errorFunc);

    Fetch delete(int id);

    Fetch delete(int id, Func<Download> func, Func<Error> errorFunc);

    Fetch removeAll();

    Fetch deleteAll();

    Fetch getDownloads(Func<List<Download>> func);

    Fetch hasActiveDownloads(boolean includeAddedDownloads, Func<Boolean> func);

    /** One instance per namespace. */
    final class Impl {
        private static final Map<String, Fetch> INSTANCES = new HashMap<>();

        private Impl() {
        }

        public static synchronized Fetch getInstance(FetchConfiguration configuration) {
            Fetch f = INSTANCES.get(configuration.namespace);
            if (f == null) {
                f = new FetchImpl(configuration);
                INSTANCES.put(configuration.namespace, f);
            }
            return f;
        }
    }
}
