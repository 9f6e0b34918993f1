/*
 * Loads DownloadTracker.INSTANCE with hand-made rows carrying DownloadManager status codes and
 * checks the static lookups that read them. The checks cover which ids and URLs count as
 * downloading, how byte counts add up, which rows count as failed and are cleared by URL, and that
 * retry counters rise per key.
 */
package com.dalnetec.pilot.download;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;

import com.dalnetec.pilot.PilotApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** The download tracker's states: active, finished, failed; retries and sizes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTrackerTest {
    private static final String URL = "http://localhost/dl/a.tar";

    @Before
    public void setUp() {
        PilotApplication.createFromApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Each row gets the title t plus its id, the given status, URL and byte count, and 100 in the
     * argument after the bytes.
     */
    private static DownloadRow row(long id, int status, String url, long bytes) {
        return new DownloadRow(id, "t" + id, status, 0, bytes, 100L, url, null);
    }

    @Test
    public void pendingRunningAndPausedCountAsDownloadingAndSuccessOnlyOnRequest() {
        // Rows 1 to 5 are pending, running, paused, successful and failed. Only rows 1 and 4 carry
        // URLs.
        DownloadTracker.INSTANCE.setRows(new DownloadRow[]{
                row(1, DownloadManager.STATUS_PENDING, URL, 0), row(2, DownloadManager.STATUS_RUNNING, null, 10),
                row(3, DownloadManager.STATUS_PAUSED, null, 20), row(4, DownloadManager.STATUS_SUCCESSFUL, "http://localhost/dl/b.tar", 100),
                row(5, DownloadManager.STATUS_FAILED, null, 5)});

        // Pending, running and paused rows all count as downloading, with or without a URL.
        assertTrue(DownloadTracker.isDownloading(1L) && DownloadTracker.isDownloading(2L) && DownloadTracker.isDownloading(3L));
        assertFalse(DownloadTracker.isDownloading(4L));
        // A successful row counts only when the second argument is true; the failed row does not
        // count even then.
        assertTrue(DownloadTracker.isDownloading(4L, true));
        assertFalse(DownloadTracker.isDownloading(5L, true));
        // Lookup by URL finds pending row 1 but not successful row 4 with b.tar.
        assertTrue(DownloadTracker.isDownloading(URL));
        assertFalse(DownloadTracker.isDownloading("http://localhost/dl/b.tar"));
        // 10 + 20 + 100 + 5 = 135: each listed row's bytes are added whatever its status, finished
        // and failed ones included.
        assertEquals(135L, DownloadTracker.getTotalSizeDownloading(Arrays.asList(2L, 3L, 4L, 5L)));
    }

    @Test
    public void failedRowsAreFoundAndClearedByUrl() {
        DownloadTracker.INSTANCE.setRows(new DownloadRow[]{
                row(7, DownloadManager.STATUS_FAILED, URL, 0), row(8, DownloadManager.STATUS_RUNNING, URL, 0)});

        // One failed id in the list is enough; the unknown id 9 does not change that.
        assertTrue(DownloadTracker.anyFailed(Arrays.asList(7L, 9L)));
        assertFalse(DownloadTracker.anyFailed(Collections.singletonList(8L)));
        // Only failed row 7 is cleared; running row 8 shares the URL and is kept. A blank URL
        // matches nothing.
        assertEquals(Collections.singletonList(7L), DownloadTracker.clearFailed(URL));
        assertTrue(DownloadTracker.clearFailed(" ").isEmpty());
    }

    @Test
    public void retriesCountPerKey() {
        // A key's first increment returns 1 and later ones count up; each key has its own counter.
        assertEquals(1, DownloadTracker.incrementRetry("tracker-test:1"));
        assertEquals(2, DownloadTracker.incrementRetry("tracker-test:1"));
        assertEquals(1, DownloadTracker.incrementRetry("tracker-test:2"));
    }
}
