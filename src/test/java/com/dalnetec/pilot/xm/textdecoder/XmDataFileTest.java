/*
 * Checks that the data source from XmDataFileFactory reads an XML file of METAR products into
 * XmDataFileEntry values. read() writes the given XML under a name in the temp folder (or writes
 * nothing for null), opens the source by that name and folder, and drains its iterator. A product
 * with no position or with empty code text is skipped, and a product with neither is also keyed by
 * its id attribute. A missing file yields no entries, and a file cut short yields the entries
 * completed before the break.
 */
package com.dalnetec.pilot.xm.textdecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnetec.dataprovider.incremental.CloseableIterator;
import com.dalnetec.dataprovider.incremental.DataSource;
import com.dalnetec.pilot.data.incremental.PilotWeatherDataType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XmDataFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A null xml leaves no file under the name, which is how the missing-file case is made.
     */
    private List<XmDataFileEntry> read(String name, String xml) throws Exception {
        File dir = folder.getRoot();
        if (xml != null) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The source is opened by file name within dir, and the try-with-resources closes its
        // iterator even if reading throws.
        DataSource<Object> source = new XmDataFileFactory<String, Object>(PilotWeatherDataType.METAR).dataSource(name, dir);
        List<XmDataFileEntry> entries = new ArrayList<>();
        try (CloseableIterator<DataSource.Entry> it = source.iterator()) {
            while (it.hasNext()) {
                entries.add((XmDataFileEntry) it.next());
            }
        }
        return entries;
    }

    @Test
    public void decodesProductsAndSkipsThoseWithoutKeyTextOrPosition() throws Exception {
        List<XmDataFileEntry> entries = read("metar.tmp.xml", "<?xml version=\"1.0\"?><metars>"
                + "<metar><station_id>KJFK</station_id><issuetime>2026-12-17T02:51:00Z</issuetime>"
                + "<lat>40.64</lat><lon>-73.78</lon><code> KJFK 170251Z 31012KT 10SM FEW250 M02/M13 A3012 </code></metar>"
                + "<metar><station_id>KBOS</station_id><code>KBOS 170254Z 30010KT 10SM CLR</code></metar>"
                + "<metar id=\"X1\" lat=\"1.5\" lon=\"2.5\"><code>PIREP TEXT</code></metar>"
                + "<metar><station_id>KLGA</station_id><lat>40.78</lat><lon>-73.87</lon><code></code></metar>"
                + "</metars>");

        // Of the four products, KBOS has no position and KLGA has empty code text, which leaves
        // KJFK and the attribute-only X1.
        assertEquals(2, entries.size());
        XmDataFileEntry jfk = entries.get(0);
        assertEquals("KJFK", jfk.getKey());
        // The code text is kept without its leading and trailing spaces.
        assertEquals("KJFK 170251Z 31012KT 10SM FEW250 M02/M13 A3012", jfk.getText());
        assertEquals(40.64f, jfk.getLat(), 1e-4f);
        // issuetime ends in Z, so it is read as UTC and stored as epoch milliseconds.
        assertEquals(1797475860000L, jfk.getIssueTime().getTime());
        // Attributes of the product element count as values; id keys a product without station.
        assertEquals("X1", entries.get(1).getKey());
        assertEquals(2.5f, entries.get(1).getLon(), 1e-4f);
    }

    @Test
    public void missingOrBrokenFileGivesWhatCouldBeRead() throws Exception {
        assertTrue(read("absent.tmp.xml", null).isEmpty());

        List<XmDataFileEntry> entries = read("cut.tmp.xml", "<metars>"
                + "<metar><station_id>KJFK</station_id><lat>1</lat><lon>2</lon><code>A</code></metar>"
                + "<metar><station_id>KBOS</station_id><lat>1</lat><lon>2</lon><code>B</co");
        // The second product breaks off inside its code element, so only the first product is
        // kept; it has no issuetime, so its issue time is null.
        assertEquals(1, entries.size());
        assertEquals("KJFK", entries.get(0).getKey());
        assertNull(entries.get(0).getIssueTime());
    }
}
