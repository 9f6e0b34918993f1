/*
 * Checks the download managers' file-name rules, with no UI involved. MapManager reads an expiry
 * date from a chart's name. MiscManager compares the FBO icon zip that is wanted with those
 * already stored. AFDManager takes the volume name and edition date from a supplement's name. Item
 * turns size, speed and progress into a remaining-time label. Only the FBO test touches disk,
 * through a temporary folder.
 */
package com.talnebex.go.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talnebex.go.downloads.manage.AFDManager;
import com.talnebex.go.downloads.manage.MapManager;
import com.talnebex.go.downloads.manage.MiscManager;
import com.talnebex.go.downloads.objects.Item;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The naming rules by which downloaded files are judged current or expired. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so stored versions never
     * carry over.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void chartExpiresAfterTheDateInItsName() {
        MapManager maps = new MapManager();
        // A date already past means expired; a far future date means current.
        assertTrue(maps.isFileExpired(new File("sectional_ne-20200102.tpk")));
        assertFalse(maps.isFileExpired(new File("sectional_ne-20991231.tpk")));
        assertFalse(maps.isFileExpired(new File("world.tpk"))); // no date: kept
    }

    @Test
    public void fboIconsExpireWhenOnlyAnOlderVersionIsStored() throws Exception {
        MiscManager misc = new MiscManager();
        String wanted = new File(dir.getRoot(), "Basic_2612.zip").getPath();
        // The wanted path does not exist yet and no other version is stored.
        assertFalse(misc.isFBOExpired(wanted)); // nothing stored
        dir.newFile("Basic_2611.zip");
        // Only 2611, which is lower than 2612, is stored, so the icons count as expired.
        assertTrue(misc.isFBOExpired(wanted));
        dir.newFile("Basic_2612.zip");
        // Once the wanted version exists it is both not expired and current, even though 2611 is
        // still present.
        assertFalse(misc.isFBOExpired(wanted));
        assertTrue(misc.isFBOCurrent(wanted));
    }

    @Test
    public void supplementNameFollowsItsEditionDate() {
        AFDManager afd = new AFDManager();
        // The nine-character edition date at the start is dropped, leaving the region.
        assertEquals("ne", afd.getNameFromFile("24DEC2026ne.zip"));
        assertEquals("CFS_ALL01", afd.getNameFromFile("24DEC2026_canada_CFS_ALL01.zip")); // Canadian: the 9 before the dot
        // The year comes from the same date prefix.
        assertEquals(2026, afd.getFileDate("24DEC2026ne.zip").get(java.util.Calendar.YEAR));
    }

    @Test
    public void remainingTimeIsTheMegabytesLeftOverTheSpeed() {
        Item item = new Item(Source.Type.LAYER_STATE, "Layers: State Outline");
        item.setSize(100);
        item.setDownloadSpeed(1.048576E06F);
        item.setTime(40E06F); // 60 MB left at 1 MB/s
        // 60 MB at 1 MB/s takes 60 seconds, shown as one minute.
        assertEquals("1 Mins Left", item.getTime());
    }
}
