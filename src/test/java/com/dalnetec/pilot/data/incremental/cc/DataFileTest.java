/*
 * Writes indexed update files by hand with DciHessianSerializer: a header section holding an index
 * of keyed records, followed by the serialized records. It then opens them through DataFileFactory
 * and checks the header values, the index entries and the decoded records. Each file is named
 * after its sequence number, as in 120.dhsn, and opened with dataSource(seq, folder). The cases
 * are an empty index, a file with no header, index lengths that run past the end or cut into a
 * record, and a byte-exact round trip of one sample of each product type.
 */
package com.dalnetec.pilot.data.incremental.cc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalnetec.dataprovider.incremental.CloseableIterator;
import com.dalnetec.dataprovider.incremental.DataSource;
import com.dalnetec.pilot.data.airsig.AirSig;
import com.dalnetec.pilot.data.airsig.RegionShapeSpec;
import com.dalnetec.pilot.data.areaforecastdiscussion.AreaForecastDiscussion;
import com.dalnetec.pilot.data.aviationMos.AviationMosForecast;
import com.dalnetec.pilot.data.aviationMos.AviationMosForecastData;
import com.dalnetec.pilot.data.common.ScopeLatLon;
import com.dalnetec.pilot.data.fuel.AviationFuelPrice;
import com.dalnetec.pilot.data.fuel.AviationFuelPriceSet;
import com.dalnetec.pilot.data.incremental.PilotWeatherDataType;
import com.dalnetec.pilot.data.incrementalindex.CcMessageIndex;
import com.dalnetec.pilot.data.metar.CloudLayer;
import com.dalnetec.pilot.data.metar.Metar;
import com.dalnetec.pilot.data.notam.Notam;
import com.dalnetec.pilot.data.pirep.Pirep;
import com.dalnetec.pilot.data.pirep.Turbulence;
import com.dalnetec.pilot.data.taf.TafForecast;
import com.dalnetec.pilot.data.taf.TafForecastData;
import com.dalnetec.pilot.data.taf.TafSubForecastData;
import com.dalnetec.pilot.data.tfr.AviationTfr;
import com.dalnetec.pilot.data.tfr.GeoMultiPolygon;
import com.dalnetec.pilot.data.tfr.GeoPoint;
import com.dalnetec.pilot.data.tfr.GeoPolygon;
import com.dalnetec.pilot.data.tfr.TfrShapeMetadataSet;
import com.dalnetec.pilot.data.winds.WindDataElement;
import com.dalnetec.pilot.data.winds.WindsAloft;
import com.dalnetec.pilot.data.winds.WindsAloftData;
import com.dalnetec.scope.Message;
import com.dalnetec.scope.serialization.serializer.DciHessianSerializer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataFileTest {

    /**
     * JUnit gives each test a fresh folder, so file names may repeat across tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Serializes one message on its own under the given section name. It builds records and, in
     * the round-trip test, re-encodes a decoded message for byte comparison. The serializer is
     * flushed before the bytes are taken.
     */
    private static byte[] encode(Message message, String sectionName) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DciHessianSerializer serializer = new DciHessianSerializer(out, sectionName, null);
        message.serialize(serializer, sectionName);
        serializer.flush();
        return out.toByteArray();
    }

    /** Writes a CcIndexedIncrementalUpdate file: header with the index, then the records. */
    private File writeFile(String name, long seqNum, int interval, List<String> keys, List<byte[]> records, int extraLength) throws Exception {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        List<CcMessageIndex> index = new ArrayList<>();
        // Offsets count from the start of the record area, not the file. Each offset is the
        // content size before the record is added: records of 30 and 25 bytes get offsets 0 and
        // 30.
        for (int i = 0; i < records.size(); i++) {
            CcMessageIndex entry = new CcMessageIndex();
            entry.key = keys.get(i);
            // lat and lon follow the entry's position, so the second entry sits at 41, -74, which
            // readsHeaderIndexAndRecords checks.
            entry.lat = 40f + i;
            entry.lon = -73f - i;
            entry.offset = content.size();
            // extraLength changes only the indexed length, not the bytes written. +10 makes an
            // entry claim bytes past the end of the file; a negative value makes it stop inside
            // its record.
            entry.length = records.get(i).length + extraLength;
            index.add(entry);
            content.write(records.get(i));
        }
        byte[] header = new byte[0];
        // contentOffset is the header's own length, which is not known until the header is
        // written, so it is built twice. Pass 0 writes 0 and measures the result; pass 1 writes
        // that length, and its output is kept.
        for (int pass = 0; pass < 2; pass++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DciHessianSerializer s = new DciHessianSerializer(out, "CcIndexedIncrementalUpdate", null);
            s.sectionStart("CcIndexedIncrementalUpdate");
            s.element("contentOffset", header.length);
            s.sectionStart("CcUpdateIndex");
            // A negative interval leaves updateInterval out of the header entirely; the reader
            // then reports 0.
            if (interval >= 0) {
                s.element("updateInterval", interval);
            }
            s.element("seqNum", seqNum);
            s.element("replaceAll", Boolean.TRUE);
            s.listStart("IndexList", "Index", index, index.size(), -1);
            // Each index entry serializes itself as an Index element inside IndexList.
            for (CcMessageIndex entry : index) {
                entry.serialize(s, "Index");
            }
            s.listEnd("IndexList");
            s.sectionEnd("CcUpdateIndex");
            s.sectionEnd("CcIndexedIncrementalUpdate");
            s.flush();
            header = out.toByteArray();
        }
        // Header and records are written back to back, so a record starts at header.length plus
        // its indexed offset.
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header);
            out.write(content.toByteArray());
        }
        return file;
    }

    /**
     * Reads the whole index through the file's iterator, which try-with-resources closes. Entries
     * are cast to FileIndexEntry for getIdentifier, getLat and getBaseKey.
     */
    private static List<FileIndexEntry> entries(DataFile<?> file) throws Exception {
        List<FileIndexEntry> result = new ArrayList<>();
        try (CloseableIterator<DataSource.Entry> it = file.iterator()) {
            while (it.hasNext()) {
                result.add((FileIndexEntry) it.next());
            }
        }
        return result;
    }

    @Test
    public void readsHeaderIndexAndRecords() throws Exception {
        Metar jfk = new Metar();
        jfk.station = "KJFK";
        Metar bos = new Metar();
        bos.station = "KBOS";
        List<String> keys = List.of("KJFK", "KBOS");
        writeFile("120.dhsn", 120, 20, keys, List.of(encode(jfk, "Metar"), encode(bos, "Metar")), 0);

        // The METAR factory opens 120.dhsn from the folder. The cast to DataFile reaches the
        // header getters.
        DataFile<Metar> file = (DataFile<Metar>) DataFileFactory.<String, Metar>Instance(PilotWeatherDataType.METAR)
                .dataSource(120, folder.getRoot());
        assertTrue(file.isValid());
        // getKey is the sequence number as text.
        assertEquals("120", file.getKey());
        assertEquals(20, file.getUpdateInterval());
        assertTrue(file.shouldReplaceAll());
        assertFalse(file.isEmpty());

        List<FileIndexEntry> entries = entries(file);
        assertEquals(2, entries.size());
        assertEquals("KBOS", entries.get(1).getIdentifier());
        assertEquals(41f, entries.get(1).getLat(), 0f);
        // Base key 100 here, from seqNum 120 and interval 20, and 4 in
        // headerWithoutIntervalAndCutRecord, from seqNum 4 and no interval. Both agree with seqNum
        // minus updateInterval.
        assertEquals("100", entries.get(1).getBaseKey());
        // The second entry is decoded before the first, so getDataFor does not depend on reading
        // order.
        assertEquals("KBOS", file.getDataFor(entries.get(1)).station);
        assertEquals("KJFK", file.getDataFor(entries.get(0)).station);
    }

    @Test
    public void emptyBrokenAndOverlongFiles() throws Exception {
        // An index with no entries still makes a valid file, just an empty one.
        writeFile("1.dhsn", 1, 1, List.of(), List.of(), 0);
        DataFile<Metar> empty = (DataFile<Metar>) DataFileFactory.<String, Metar>Instance(PilotWeatherDataType.METAR)
                .dataSource(1, folder.getRoot());
        assertTrue(empty.isValid());
        assertTrue(empty.isEmpty());
        assertTrue(entries(empty).isEmpty());

        // Plain text has no header to parse, so the file is reported invalid.
        File junk = new File(folder.getRoot(), "2.dhsn");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write("not a data file".getBytes());
        }
        DataFile<Metar> broken = (DataFile<Metar>) DataFileFactory.<String, Metar>Instance(PilotWeatherDataType.METAR)
                .dataSource(2, folder.getRoot());
        assertFalse(broken.isValid());

        // An index entry whose length runs past the end of the file gives no data.
        Metar metar = new Metar();
        metar.station = "KJFK";
        writeFile("3.dhsn", 3, 1, List.of("KJFK"), List.of(encode(metar, "Metar")), 10);
        DataFile<Metar> overlong = (DataFile<Metar>) DataFileFactory.<String, Metar>Instance(PilotWeatherDataType.METAR)
                .dataSource(3, folder.getRoot());
        // The overlong entry gives null rather than an exception.
        assertNull(overlong.getDataFor(entries(overlong).get(0)));
    }

    @Test
    public void headerWithoutIntervalAndCutRecord() throws Exception {
        Metar metar = new Metar();
        metar.station = "KJFK";
        metar.temperature = -2f;
        // The record is encoded first so its length can set a negative extraLength. For a 31-byte
        // record, -31 / 2 truncates to -15, and the index claims 16 bytes.
        byte[] record = encode(metar, "Metar");
        // The header has no updateInterval, and the index gives the record half its length.
        writeFile("4.dhsn", 4, -1, List.of("KJFK"), List.of(record), -record.length / 2);
        DataFile<Metar> file = (DataFile<Metar>) DataFileFactory.<String, Metar>Instance(PilotWeatherDataType.METAR)
                .dataSource(4, folder.getRoot());
        assertTrue(file.isValid());
        // With no updateInterval in the header, getUpdateInterval reads 0.
        assertEquals(0, file.getUpdateInterval());

        List<FileIndexEntry> entries = entries(file);
        assertEquals("4", entries.get(0).getBaseKey());
        // A record cut short gives no data rather than a part-filled Metar.
        assertNull(file.getDataFor(entries.get(0)));
    }

    /**
     * Builds one filled-in message per product type in a LinkedHashMap, so the round trip visits
     * them in insertion order. Most samples fill a nested list or section, so those paths are
     * encoded too.
     */
    private static Map<PilotWeatherDataType, Message> samples() {
        Map<PilotWeatherDataType, Message> samples = new LinkedHashMap<>();
        // A fixed time, not the current one, so the encoded bytes do not change from run to run.
        Date time = new Date(1797475860000L);

        Metar metar = new Metar();
        metar.station = "KJFK";
        metar.expireTime = time;
        metar.temperature = -2f;
        CloudLayer layer = new CloudLayer();
        layer.cover = "BKN";
        layer.base = 2500;
        // This layer object is also added to the TAF sample below, so the two samples share it.
        metar.skyConditionList.add(layer);
        samples.put(PilotWeatherDataType.METAR, metar);

        TafForecast taf = new TafForecast();
        taf.station = "KBOS";
        TafForecastData period = new TafForecastData();
        period.changeIndicator = "FM";
        // windShear here, and location, tfr, shapeSet, shell and shape further down, are written
        // to without being created, so each owning class has to create them itself.
        period.windShear.height = 2000;
        TafSubForecastData tempo = new TafSubForecastData();
        tempo.changeIndicator = "TEMPO";
        tempo.skyConditionList.add(layer);
        period.subForecastList.add(tempo);
        taf.forecastList.add(period);
        samples.put(PilotWeatherDataType.TAF, taf);

        Pirep pirep = new Pirep();
        pirep.rawText = "UA /OV JFK";
        pirep.location.fix = "JFK";
        Turbulence turbulence = new Turbulence();
        turbulence.intensity = "MOD";
        pirep.turbulenceList.add(turbulence);
        samples.put(PilotWeatherDataType.PIREP, pirep);

        AviationTfr tfr = new AviationTfr();
        tfr.tfr.tfrId = "6/1234";
        GeoPolygon polygon = new GeoPolygon();
        GeoPoint point = new GeoPoint();
        point.lat = 38.9f;
        point.lon = -77f;
        polygon.shell.pointList.add(point);
        GeoMultiPolygon shape = new GeoMultiPolygon();
        shape.polygonList.add(polygon);
        tfr.tfr.shapeSet.multiPolygonList.add(shape);
        TfrShapeMetadataSet metadata = new TfrShapeMetadataSet();
        metadata.effectiveTime = time;
        tfr.tfr.shapeMetadataSetList.add(metadata);
        samples.put(PilotWeatherDataType.TFR, tfr);

        Notam notam = new Notam();
        notam.notamId = "1/234";
        notam.notamLocation = "JFK";
        ScopeLatLon corner = new ScopeLatLon();
        corner.lat = 1f;
        notam.shape.pointList.add(corner);
        samples.put(PilotWeatherDataType.NOTAM, notam);

        AirSig airSig = new AirSig();
        airSig.hazard = "TURB";
        RegionShapeSpec region = new RegionShapeSpec();
        region.region = "BOS";
        region.shape.pointList.add(corner);
        airSig.shapeList.add(region);
        samples.put(PilotWeatherDataType.AIRSIG, airSig);

        AreaForecastDiscussion discussion = new AreaForecastDiscussion();
        discussion.officeId = "OKX";
        samples.put(PilotWeatherDataType.AREA_FORECAST, discussion);

        // LAMP and MAV share one class. The station id is the type's name, so the two samples
        // differ, and SECTIONS gives them different section names.
        for (PilotWeatherDataType mos : new PilotWeatherDataType[]{PilotWeatherDataType.LAMP, PilotWeatherDataType.MAV}) {
            AviationMosForecast forecast = new AviationMosForecast();
            forecast.stationId = mos.name();
            AviationMosForecastData hour = new AviationMosForecastData();
            hour.forecastTime = time;
            hour.precipProb06 = 40;
            forecast.forecasts.add(hour);
            samples.put(mos, forecast);
        }

        AviationFuelPriceSet fuel = new AviationFuelPriceSet();
        fuel.airportId = "KFRG";
        AviationFuelPrice price = new AviationFuelPrice();
        price.fuelType = "100LL";
        price.price = 6.25f;
        fuel.priceList.add(price);
        samples.put(PilotWeatherDataType.FUEL_PRICE, fuel);

        WindsAloft winds = new WindsAloft();
        winds.stationId = "JFK";
        WindsAloftData data = new WindsAloftData();
        WindDataElement element = new WindDataElement();
        element.altitude = 9000;
        element.windSpeed = 45;
        data.elementList.add(element);
        winds.dataList.add(data);
        samples.put(PilotWeatherDataType.WINDS, winds);
        return samples;
    }

    /**
     * Section name used both to write each type's record and to re-encode the decoded result. A
     * type missing here would get a null section in decodesEveryProductFromItsDataFile.
     */
    private static final Map<PilotWeatherDataType, String> SECTIONS = Map.ofEntries(
            Map.entry(PilotWeatherDataType.METAR, "Metar"), Map.entry(PilotWeatherDataType.TAF, "TafForecast"),
            Map.entry(PilotWeatherDataType.PIREP, "Pirep"), Map.entry(PilotWeatherDataType.TFR, "Tfr"),
            Map.entry(PilotWeatherDataType.NOTAM, "Notam"), Map.entry(PilotWeatherDataType.AIRSIG, "AirSig"),
            Map.entry(PilotWeatherDataType.AREA_FORECAST, "AreaForecastDiscussion"),
            Map.entry(PilotWeatherDataType.LAMP, "Lamp"), Map.entry(PilotWeatherDataType.MAV, "MosMav"),
            Map.entry(PilotWeatherDataType.FUEL_PRICE, "AviationFuelPriceSet"), Map.entry(PilotWeatherDataType.WINDS, "WindsAloft"));

    @Test
    public void decodesEveryProductFromItsDataFile() throws Exception {
        // seq is raised before use, so the files are 11.dhsn, 12.dhsn and so on, with keys K11,
        // K12.
        int seq = 10;
        for (Map.Entry<PilotWeatherDataType, Message> sample : samples().entrySet()) {
            PilotWeatherDataType type = sample.getKey();
            String section = SECTIONS.get(type);
            byte[] record = encode(sample.getValue(), section);
            // ++seq in the first argument runs before seq is read for the second, so file name and
            // seqNum agree: 11.dhsn holds seqNum 11.
            writeFile(++seq + ".dhsn", seq, 1, List.of("K" + seq), List.of(record), 0);

            DataFile<Message> file = (DataFile<Message>) DataFileFactory.<String, Message>Instance(type)
                    .dataSource(seq, folder.getRoot());
            Message decoded = file.getDataFor(entries(file).get(0));

            // The decoded class is nested in DataFileFactory, yet the next check requires it to be
            // an instance of the sample's class. So the factory returns its own subclasses of the
            // product classes.
            assertSame(type.name(), DataFileFactory.class, decoded.getClass().getEnclosingClass());
            assertTrue(type.name(), sample.getValue().getClass().isInstance(decoded));
            // Every field, nested lists and sections included, reads back as written.
            assertArrayEquals(type.name(), record, encode(decoded, section));
        }
    }
}
