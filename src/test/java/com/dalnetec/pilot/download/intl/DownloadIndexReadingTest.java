/*
 * Checks how IntlDownloadSnapshot reads the download indexes into the stored catalog.
 * parseRootIndex returns a RootIndex that lists the child index locations, and it also stores the
 * feature types, subtypes and regions in the download database helper; truncated XML yields null.
 * For a child index, the private init is called before parseChildIndex and the private
 * convertDownloads after it, both through reflection, and convertDownloads turns the parsed
 * downloads into DownloadableBundle rows. setUp must run first so that the PilotApplication
 * singletons and the external directory exist.
 */
package com.dalnetec.pilot.download.intl;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.download.DownloadableBundle;
import com.dalnetec.pilot.download.DownloadableType;
import com.dalnetec.pilot.downloadRootIndex.RootIndex;
import com.dalnetec.pilot.downloadSecondaryIndex.SecondaryIndex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.List;

/** Reading the root and secondary download indexes into the catalog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadIndexReadingTest {
    /**
     * The root index has one child index, one feature group, one region NA that holds the locale
     * US, and the feature type ENROUTECHART_VFR in group CHARTS with one subtype; the first test
     * reads these back from the database helper.
     */
    private static final String ROOT = "<RootIndex>"
            + "<DownloadChildIndices><DownloadChildIndex><identifier>chart-index</identifier>"
            + "<urlBase>http://localhost/charts/</urlBase></DownloadChildIndex></DownloadChildIndices>"
            + "<FeatureGroups><FeatureGroup><identifier>CHARTS</identifier><name>Charts</name><order>1</order></FeatureGroup></FeatureGroups>"
            + "<FeatureRegions><FeatureRegion><identifier>NA</identifier><name>North America</name><order>2</order>"
            + "<DownloadLocales><DownloadLocale><identifier>US</identifier></DownloadLocale></DownloadLocales></FeatureRegion></FeatureRegions>"
            + "<FeatureTypes><FeatureType><identifier>ENROUTECHART_VFR</identifier><name>VFR Charts</name><order>3</order><group>CHARTS</group>"
            + "<FeatureSubTypes><FeatureSubType><identifier>ENROUTECHART_VFR_US</identifier><name>US</name><order>1</order></FeatureSubType></FeatureSubTypes>"
            + "</FeatureType></FeatureTypes></RootIndex>";

    /**
     * Builds one Download with a single release, grant USBASIC, regions US then NA, and one
     * boundary point, leaving out the subType element when subType is null. Every download gets
     * cycle 1801, size 1234 and an expiration that the test later expects to have passed.
     */
    private static String download(String identifier, String featureType, String subType, String dataType, String location) {
        return "<Download><identifier>" + identifier + "</identifier><name>" + identifier + " chart</name>"
                + "<featureType>" + featureType + "</featureType>" + (subType == null ? "" : "<subType>" + subType + "</subType>")
                + "<mapArea>CONUS</mapArea><priority>1000</priority>"
                + "<DownloadReleases><DownloadRelease><cycle>1801</cycle><version>2</version><dataType>" + dataType + "</dataType>"
                + "<effective>2018-01-04T00:00:00Z</effective><expiration>2018-03-01T00:00:00Z</expiration>"
                + "<location>" + location + "</location><fileName>f.tar</fileName><size>1234</size></DownloadRelease></DownloadReleases>"
                + "<FeatureGrants><FeatureGrant><identifier>USBASIC</identifier></FeatureGrant></FeatureGrants>"
                + "<FeatureRegions><FeatureRegion><identifier>US</identifier></FeatureRegion><FeatureRegion><identifier>NA</identifier></FeatureRegion></FeatureRegions>"
                + "<DownloadBoundaryPoints><DownloadBoundaryPoint><latitude>40.5</latitude><longitude>-100.25</longitude></DownloadBoundaryPoint></DownloadBoundaryPoints>"
                + "</Download>";
    }

    /**
     * The first download is a PNG chart that becomes a sectional bundle, the second a PDF of the
     * same type that leaves no bundle, and the third a TERRAIN download with no subtype that is
     * stored as a placeholder. The map area CONUS is named Lower 48.
     */
    private static final String CHILD = "<SecondaryIndex><Downloads>"
            + download("vfr_d-Denver_SEC", "ENROUTECHART_VFR", "ENROUTECHART_VFR_US", "PNG", "vfr/denver.tar")
            + download("vfr_d-Wrong_SEC", "ENROUTECHART_VFR", "ENROUTECHART_VFR_US", "PDF", "vfr/wrong.pdf")
            + download("terrain-mars-hi", "TERRAIN", null, "TER", "ter/mars.dat")
            + "</Downloads><DownloadIndices/>"
            + "<DownloadMapAreas><DownloadMapArea><identifier>CONUS</identifier><name>Lower 48</name></DownloadMapArea></DownloadMapAreas>"
            + "</SecondaryIndex>";

    @Before
    public void setUp() {
        PilotApplication.createFromApplication(RuntimeEnvironment.getApplication());
        PilotApplication.getExternalFileDir().mkdirs();
    }

    /**
     * getDeclaredMethod finds only methods that IntlDownloadSnapshot itself declares, and
     * setAccessible lets invoke call a private no-argument one on target.
     */
    private static Object call(Object target, String name) throws Exception {
        Method m = IntlDownloadSnapshot.class.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(target);
    }

    @Test
    public void rootIndexGivesChildIndexesAndStoresFeatureStructures() throws Exception {
        RootIndex root = new IntlDownloadSnapshot(false).parseRootIndex(ROOT);

        assertNotNull(root);
        assertEquals("chart-index", root.downloadChildIndices.get(0).identifier);
        assertEquals("http://localhost/charts/", root.downloadChildIndices.get(0).urlBase);
        // The name is read from the database helper, so parsing the root index has already stored
        // it.
        assertEquals("VFR Charts", PilotApplication.getDownloadDbHelper().getFeatureTypeName("ENROUTECHART_VFR"));
        assertEquals("ENROUTECHART_VFR_US", PilotApplication.getDownloadDbHelper().getDbo()
                .getSubTypeMap().get("ENROUTECHART_VFR").get(0).getIdentifier());
        // The region list holds the FeatureRegion NA, not the locale US nested inside it.
        assertEquals("NA", PilotApplication.getDownloadDbHelper().getRegionList().get(0).getIdentifier());
    }

    @Test
    public void malformedRootIndexIsRejected() {
        // Truncated XML makes parseRootIndex return null rather than throw.
        assertNull(new IntlDownloadSnapshot(false).parseRootIndex("<RootIndex><DownloadChildIndices>"));
    }

    @Test
    public void secondaryIndexBecomesBundlesOfAllowedDataTypes() throws Exception {
        IntlDownloadSnapshot snapshot = new IntlDownloadSnapshot(false);
        // init is called before the child index is parsed, and convertDownloads afterwards; both
        // are private, so they are reached through call().
        call(snapshot, "init");
        SecondaryIndex child = snapshot.parseChildIndex("http://localhost/charts/", CHILD);
        assertNotNull(child);
        // Parsing alone keeps all three downloads; the PDF one is dropped later, by
        // convertDownloads.
        assertEquals(3, child.downloads.size());
        assertEquals(Long.valueOf(1234), child.downloads.get(0).downloadReleases.get(0).size);

        call(snapshot, "convertDownloads");

        List<DownloadableBundle> all = PilotApplication.getDownloadDbHelper().getBundleDao().queryForAll();
        // The two rows are the PNG chart and the terrain placeholder.
        assertEquals(2, all.size());
        DownloadableBundle vfr = PilotApplication.getDownloadCatalog().getBestForIdentifier("vfr_d-Denver_SEC");
        assertEquals(DownloadableType.SECTIONAL_VFR, vfr.getKind());
        // The remote URL is the child index's urlBase followed by the release location.
        assertEquals("http://localhost/charts/vfr/denver.tar", vfr.getRemoteUrl());
        assertEquals("1801", vfr.getEdition());
        assertEquals("USBASIC", vfr.getBestowals());
        // Grants and regions are joined with commas in document order. The boundary point is
        // stored as longitude, then a space, then latitude, which gives -100.25 40.5.
        assertEquals("US,NA", vfr.getFeatureRegions());
        assertEquals("-100.25 40.5", vfr.getBoundaryPointsRaw());
        assertEquals(Long.valueOf(1234), vfr.getSizeOnServer());
        // The release's expiration has passed, so the bundle reports itself expired.
        assertTrue(vfr.isExpired());
        assertEquals("Lower 48", PilotApplication.getDownloadDbHelper().getMapAreaName("CONUS"));
        // The TERRAIN download, which has no subtype, is still kept, as a bundle of kind
        // PLACEHOLDER.
        assertEquals(DownloadableType.PLACEHOLDER,
                PilotApplication.getDownloadCatalog().getBestForIdentifier("terrain-mars-hi").getKind());
        // A PDF release of an otherwise valid chart leaves no bundle at all.
        assertNull(PilotApplication.getDownloadCatalog().getBestForIdentifier("vfr_d-Wrong_SEC"));
    }
}
