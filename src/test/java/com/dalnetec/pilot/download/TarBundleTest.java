/*
 * Checks that StoreTilesInSqliteTask turns a tar of zoom/x/y.png tile entries into rows of a
 * tile_index table in an sqlite file named after the archive, deletes the archive, and reports the
 * newest entry modification time. Each test builds its archive with tar() and wraps it in a
 * DownloadableBundle from bundle(). setUp must run first so that the PilotApplication singleton
 * and its external file directory exist. The second test shows that one misplaced entry name, or
 * an archive without the tar suffix, makes execute throw DownloadException.
 */
package com.dalnetec.pilot.download;

import android.app.Application;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnetec.pilot.PilotApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarHeader;
import org.kamranzafar.jtar.TarOutputStream;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/** Reading a tile tar bundle into its sqlite tile table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TarBundleTest {
    /**
     * A fresh folder for each test holds the archives and the sqlite file that the task writes
     * beside them.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // The application singleton is rebuilt from the Robolectric application before each test,
        // and its external file directory is created so that it exists before the task runs.
        PilotApplication.createFromApplication(RuntimeEnvironment.getApplication());
        PilotApplication.getExternalFileDir().mkdirs();
    }

    /**
     * Writes one tar entry: null data makes a directory entry of size 0, the modification time is
     * given in milliseconds and divided by 1000 for the header's seconds, and the mode is 0644.
     * For example, modTime 2000_000 puts 2000 s in the header. A link name, when given, is set on
     * the header before the entry is put.
     */
    private static void add(TarOutputStream out, String name, byte[] data, String linkName, long modTime) throws Exception {
        TarHeader header = TarHeader.createHeader(name, data == null ? 0 : data.length, modTime / 1000, data == null, 0644);
        if (linkName != null) {
            header.linkName = new StringBuffer(linkName);
        }
        // The header must be put before its bytes are written, and a directory entry writes no
        // bytes.
        out.putNextEntry(new TarEntry(header));
        if (data != null) {
            out.write(data);
        }
    }

    /**
     * Every archive holds the directory 7/, the three-byte tile 7/35/52.png, and 7/36/52.png
     * linked to ENOZOOM_ALASKA.png, followed by one single-byte entry for each bad name. The
     * try-with-resources closes the stream, which finishes the archive before it is returned.
     */
    private File tar(String fileName, String... badNames) throws Exception {
        File f = tmp.newFile(fileName);
        try (TarOutputStream out = new TarOutputStream(new FileOutputStream(f))) {
            add(out, "7/", null, null, 1000_000L);
            add(out, "7/35/52.png", new byte[]{1, 2, 3}, null, 2000_000L);
            add(out, "7/36/52.png", new byte[]{9}, "ENOZOOM_ALASKA.png", 1500_000L);
            for (String bad : badNames) {
                add(out, bad, new byte[]{4}, null, 1000_000L);
            }
        }
        return f;
    }

    /**
     * Wraps the archive in a sectional VFR bundle whose local path is the file's path and whose
     * file name is the archive's name; these tests check none of the other arguments.
     */
    private static DownloadableBundle bundle(File f) {
        DownloadableBundle b = new DownloadableBundle(DownloadableType.SECTIONAL_VFR, "Denver", "0", "1801", "1",
                new Date(0), null, "http://localhost/", "vfr/" + f.getName(), 1L, f.getPath(), null, null,
                null, null, "ENROUTECHART_VFR", "ENROUTECHART_VFR_US", 1000, "vfr_d-Denver_SEC", 0, "PNG", null, null, f.getName());
        return b;
    }

    @Test
    public void tilesGoToTheTableKeyedByZoomXYAndTheNewestModTimeIsKept() throws Exception {
        File f = tar("denver.tar");
        StoreTilesInSqliteTask task = new StoreTilesInSqliteTask(RuntimeEnvironment.getApplication());
        // execute has finished when it returns, because the assertions that follow it read its
        // results at once.
        task.execute(bundle(f));

        assertFalse("the archive is removed", f.exists());
        // The header times are 1000, 2000 and 1500 s; the largest comes back as 2000_000 ms.
        assertEquals(2000_000L, task.getModTime());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(tmp.getRoot(), "denver.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Ordering by x puts tile 35 before tile 36, and the directory entry adds no row, so
        // exactly two rows follow.
        try (Cursor c = db.rawQuery("SELECT zoom, x, y, data FROM tile_index WHERE zoom = 7 ORDER BY x", null)) {
            assertTrue(c.moveToNext());
            assertEquals(35, c.getInt(1));
            assertEquals(52, c.getInt(2));
            assertArrayEquals(new byte[]{1, 2, 3}, c.getBlob(3));
            assertTrue(c.moveToNext());
            // The tile whose header carries the link name is stored as the one-byte marker -2
            // instead of its own byte 9.
            assertArrayEquals("no-zoom tiles become the marker", new byte[]{-2}, c.getBlob(3));
            assertFalse(c.moveToNext());
        } finally {
            db.close();
        }
    }

    @Test
    public void entriesOutsideTheTileLayoutAndUnknownSuffixesFail() throws Exception {
        // Each bad name gets its own archive, named from its hash so that the names differ in the
        // temp folder: a path with only two parts, an x that is not a number, and zoom 21 are each
        // refused.
        for (String bad : new String[]{"7/52.png", "7/x/52.png", "21/0/0.png"}) {
            try {
                new StoreTilesInSqliteTask(RuntimeEnvironment.getApplication()).execute(bundle(tar("b" + bad.hashCode() + ".tar", bad)));
                fail("accepted " + bad);
            } catch (DownloadException expected) {
                // a wrong entry name aborts the whole import
            }
        }
        try {
            // An empty file named with a zip suffix is refused, and the message check below shows
            // that the suffix is the reason.
            new StoreTilesInSqliteTask(RuntimeEnvironment.getApplication()).execute(bundle(tmp.newFile("x.zip")));
            fail("accepted a zip");
        } catch (DownloadException expected) {
            assertTrue(expected.getMessage().contains("suffix"));
        }
    }
}
