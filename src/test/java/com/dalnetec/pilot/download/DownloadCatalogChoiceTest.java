/*
 * Saves hand-built catalogue releases of one identifier, each valid for two days around the
 * current time, then checks the catalogue's choices. These are the best release, the best valid
 * release, and the update for a release marked downloaded. It also checks that saving a release
 * again updates its row in place, and how releases and version strings rank. setUp creates the
 * application state and its external file folder before fetching the catalogue through
 * PilotApplication.
 */
package com.dalnetec.pilot.download;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnetec.pilot.PilotApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The catalogue's choice of the releases to download and to update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadCatalogChoiceTest {
    /**
     * Milliseconds in a day, used to place each release's two-day window relative to now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private DownloadCatalog catalog;

    @Before
    public void setUp() {
        PilotApplication.createFromApplication(RuntimeEnvironment.getApplication());
        PilotApplication.getExternalFileDir().mkdirs();
        catalog = PilotApplication.getDownloadCatalog();
    }

    /** A release of "us-flchart-idx" valid from start for two days, cycle as edition. */
    private static DownloadableBundle release(String cycle, long start) {
        // Only cycle, used as edition and in the file name, and start vary. us-flchart-idx is the
        // identifier the catalogue looks the releases up by.
        return new DownloadableBundle(DownloadableType.IAP_SQLITE_INDEX, "U.S. FliteCharts", "0", cycle, "1",
                new Date(start), new Date(start + 2 * DAY), "http://localhost/dl/", "fc/" + cycle + ".zip", 10L,
                null, null, null, new String[]{"USST"}, new String[]{"US"}, "FLCHART", "FLCHART_US", null,
                "us-flchart-idx", null, "FLCHART_IDX", null, null, "chart_index.sqlite");
    }

    private void markDownloaded(String cycle) throws Exception {
        DownloadableBundle b = null;
        // If several rows share the edition, the last one found is used. If none does, b stays
        // null and the next line throws.
        for (DownloadableBundle x : catalog.getAllForIdentifier("us-flchart-idx")) {
            if (x.getEdition().equals(cycle)) {
                b = x;
            }
        }
        // A local path saved on the row is how these tests mark a release downloaded; isDownloaded
        // and getBundlesToUpdate read it back.
        b.setLocalPath("/tmp/fc/" + cycle + "/chart_index.sqlite");
        PilotApplication.getDownloadDbHelper().getBundleDao().update(b);
    }

    @Test
    public void bestValidIsTheLatestInForceAndBestIncludesTheFutureOne() throws Exception {
        long now = System.currentTimeMillis();
        // 1712 ran from three days ago to one day ago, 1801 runs from one day ago to one day
        // ahead, and 1802 starts one day ahead. Only 1801 is in force now.
        DownloadCatalog.saveBundlesToCatalog(Arrays.asList(
                release("1712", now - 3 * DAY), release("1801", now - DAY), release("1802", now + DAY)));

        assertEquals("1801", catalog.getBestValidForIdentifier("us-flchart-idx", true, true).getEdition());
        // The best release overall includes the not-yet-valid 1802.
        assertEquals("1802", catalog.getBestForIdentifier("us-flchart-idx").getEdition());
        // Changing only the third argument to false gives null for the same releases.
        assertNull(catalog.getBestValidForIdentifier("us-flchart-idx", true, false));
    }

    @Test
    public void savingTheIndexAgainKeepsLocalStateAndAddsNoRow() throws Exception {
        long now = System.currentTimeMillis();
        DownloadCatalog.saveBundlesToCatalog(Collections.singletonList(release("1801", now - DAY)));
        markDownloaded("1801");

        // The same release listed again with a new name updates the existing row, keeping its
        // local path, rather than adding a row.
        DownloadableBundle relisted = release("1801", now - DAY);
        relisted.setName("Renamed");
        DownloadCatalog.saveBundlesToCatalog(Collections.singletonList(relisted));

        List<DownloadableBundle> rows = PilotApplication.getDownloadDbHelper().getBundleDao().queryForAll();
        assertEquals(1, rows.size());
        assertEquals("Renamed", rows.get(0).getName());
        assertTrue(rows.get(0).isDownloaded());
    }

    @Test
    public void updateIsTheBetterValidReleaseOfADownloadedIdentifierOnly() throws Exception {
        long now = System.currentTimeMillis();
        DownloadCatalog.saveBundlesToCatalog(Arrays.asList(
                release("1712", now - 3 * DAY), release("1801", now - DAY), release("1802", now + DAY)));
        assertTrue("nothing downloaded, nothing to update", catalog.getBundlesToUpdate().isEmpty());

        // With 1712 downloaded, the update is 1801, the release in force, not the future 1802.
        markDownloaded("1712");
        List<DownloadableBundle> updates = catalog.getBundlesToUpdate();
        assertEquals(1, updates.size());
        assertEquals("1801", updates.get(0).getEdition());

        markDownloaded("1801");
        assertTrue("the latest valid release is downloaded", catalog.getBundlesToUpdate().isEmpty());
    }

    @Test
    public void laterCycleOfTheSameDayAndNumericVersionsRankHigher() {
        long start = System.currentTimeMillis();
        // Both releases share one start time, so the later cycle decides the ranking.
        assertTrue(release("1802", start).isBetterThan(release("1712", start)));
        // Version parts compare as numbers, so 2.10 ranks above 2.9 though it sorts lower as text;
        // null ranks below "1".
        assertTrue(DownloadUtils.compareVersions("2.10", "2.9") > 0);
        assertTrue(DownloadUtils.compareVersions(null, "1") < 0);
    }
}
