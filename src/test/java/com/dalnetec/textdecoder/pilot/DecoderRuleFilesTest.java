/*
 * Runs each decoder's rules file end to end on real report texts: METAR, TAF, PIREP, NOTAM and
 * TFR, SIGMET and winds aloft. Every report goes through decode with a reference instant in
 * seconds. The instant fixes the month and day that short day-hour groups belong to, and returned
 * times are compared in milliseconds. A small lookup handler stands in for the location table
 * "faa-locdb". It gives positions to four identifiers, so the tests can check both positions
 * filled from the table and values kept when a station is unknown. Each test then checks decoded
 * fields, units, signs, nested periods and derived flight categories on the returned Message
 * subclass.
 */
package com.dalnetec.textdecoder.pilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnetec.pilot.data.airsig.AirSig;
import com.dalnetec.pilot.data.metar.Metar;
import com.dalnetec.pilot.data.notam.Notam;
import com.dalnetec.pilot.data.pirep.Pirep;
import com.dalnetec.pilot.data.taf.TafForecast;
import com.dalnetec.pilot.data.taf.TafForecastData;
import com.dalnetec.pilot.data.tfr.AviationTfr;
import com.dalnetec.pilot.data.winds.WindDataElement;
import com.dalnetec.pilot.data.winds.WindsAloft;
import com.dalnetec.scope.Message;
import com.dalnetec.textdecoder.DataProduct;
import com.dalnetec.textdecoder.LookupTableHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The rules files of the decoders, each on the text forms its product comes in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DecoderRuleFilesTest {
    /** 2026-12-17T05:00Z and 2027-01-01T00:20Z. */
    private static final long DEC17 = 1797483600L;
    /**
     * Trace: the SPECI's 312353Z lands 1620 s before this instant, giving 1798761180000 ms; the
     * late PIREP's 2350 lands 1800 s before it.
     */
    private static final long NEW_YEAR = 1798762800L;

    /** faa-locdb with a few stations and navaids. */
    private static final LookupTableHandler STATIONS = new LookupTableHandler() {
        // Only these four identifiers resolve: KDEN, JFK, BOS and ACK. KBOS, DEN and KXYZ get no
        // position from here.
        private final Map<String, float[]> places = Map.of("KDEN", new float[]{39.86f, -104.67f}, "JFK", new float[]{40.64f, -73.78f},
                "BOS", new float[]{42.36f, -70.99f}, "ACK", new float[]{41.28f, -70.03f});

        @Override
        public boolean lookup(DataProduct product, String table, String key) {
            // Any table other than "faa-locdb" misses, and a miss writes nothing, so values
            // already set on the product stay.
            float[] place = "faa-locdb".equals(table) ? places.get(key) : null;
            if (place != null) {
                // Positions are written as strings, for example "39.86", and parsed back into
                // float fields by the decoder.
                product.setValue("lat", String.valueOf(place[0]));
                product.setValue("lon", String.valueOf(place[1]));
            }
            return place != null;
        }

        @Override
        public Set<String> keys(String table) {
            // No table can be enumerated through this handler.
            return Collections.emptySet();
        }
    };

    /**
     * The optional values map seeds fields before decoding (the KXYZ case passes lat 1.5); the
     * reference is in seconds.
     */
    private static Message decode(String type, String text, long reference, Map<String, String> values) throws Exception {
        return DecoderFactory.factory().getDecoder(type).decode(text, reference, values, STATIONS);
    }

    @Test
    public void metarGroupsSignsCeilingAndMonthEnd() throws Exception {
        // Day 31 is later than the reference's first day of the month, so it falls in the month
        // before.
        Metar spec = (Metar) decode("Metar", "SPECI KDEN 312353Z VRB03KT 1/2SM FZFG VV002 M05/M06 A3021 RMK AO2", NEW_YEAR, null);
        assertEquals("SPECI", spec.reportType);
        assertEquals("the 31st is last month's", 1798761180000L, spec.observationTime.getTime());
        assertEquals(39.86f, spec.lat, 1e-4f);
        assertTrue(spec.windVariable);
        // "1/2SM" becomes 0.5 statute miles, and VV002 becomes 200 ft, counted in hundreds of
        // feet.
        assertEquals(0.5f, spec.visibility, 0f);
        assertEquals("FZ", spec.weatherList.get(0).descriptor);
        assertEquals(Integer.valueOf(200), spec.verticalVisibility);
        // The M prefix marks a negative value: M06 gives -6 and M05 gives -5.
        assertEquals(-6f, spec.dewpoint, 0f);
        // A3021 is read in hundredths of inches of mercury: 30.21.
        assertEquals(30.21f, spec.altimeter, 1e-4f);
        // Half a mile of visibility under a 200 ft vertical visibility gives the lowest category.
        assertEquals("LIFR", spec.flightCategory);

        // An unknown station keeps the position given; a missing dewpoint stays unset.
        Metar other = (Metar) decode("Metar", "KXYZ 170451Z 00000KT 4SM HZ SCT010 BKN025 OVC040 10/ A2992", DEC17,
                Map.of("lat", "1.5"));
        assertEquals(1.5f, other.lat, 0f);
        assertEquals(10f, other.temperature, 0f);
        assertNull(other.dewpoint);
        assertEquals(3, other.skyConditionList.size());
        // SCT010 does not count as a ceiling; BKN025 at 2500 ft with 4 miles gives MVFR.
        assertEquals("ceiling is the lowest broken layer", "MVFR", other.flightCategory);
    }

    @Test
    public void tafPeriodsAndGroups() throws Exception {
        // TEMPO and PROB30 become sub-forecasts of the period before them, while FM and BECMG
        // start new periods, giving three in all.
        TafForecast taf = (TafForecast) decode("TafForecast", "TAF AMD KBOS 170520Z 1706/1812 04012G22KT 3SM -SN OVC015"
                + " TEMPO 1706/1710 1SM SN OVC008 FM171400 36015KT P6SM BKN030 PROB30 1718/1722 2SM -SHSN"
                + " BECMG 1800/1802 VRB05KT WS020/27045KT", DEC17, null);
        assertEquals("KBOS", taf.station);
        // Trace: 170520Z is 20 minutes after the 05:00 reference, so 1797483600000 + 1200000 ms.
        assertEquals(1797484800000L, taf.issueTime.getTime());
        // The end of validity, 1812, is 31 hours after the reference: + 111600000 ms.
        assertEquals(1797595200000L, taf.validTo.getTime());
        List<TafForecastData> periods = taf.forecastList;
        assertEquals(3, periods.size());
        // FM171400 is 9 hours after the reference: 1797483600000 + 32400000 ms.
        assertEquals("ends where FM starts", 1797516000000L, periods.get(0).endTime.getTime());
        assertEquals(Integer.valueOf(22), periods.get(0).windGust);
        // 3 miles under an overcast layer at 1500 ft give MVFR; the TEMPO's 1 mile under 800 ft
        // gives IFR.
        assertEquals("MVFR", periods.get(0).flightCategory);
        assertEquals("IFR", periods.get(0).subForecastList.get(0).flightCategory);
        assertEquals("FM", periods.get(1).changeIndicator);
        // P6SM, meaning more than 6 miles, is stored as 6.
        assertEquals(6f, periods.get(1).visibility, 0f);
        assertEquals("MVFR", periods.get(1).flightCategory);
        assertEquals("PROB", periods.get(1).subForecastList.get(0).changeIndicator);
        assertEquals(Integer.valueOf(30), periods.get(1).subForecastList.get(0).probability);
        assertEquals("SH", periods.get(1).subForecastList.get(0).weatherList.get(0).descriptor);
        assertEquals("BECMG", periods.get(2).changeIndicator);
        // WS020/27045KT gives a height of 020 hundreds of feet, that is 2000 ft, and a wind of 45
        // kt.
        assertEquals(Integer.valueOf(2000), periods.get(2).windShear.height);
        assertEquals(Integer.valueOf(45), periods.get(2).windShear.windSpeed);
    }

    @Test
    public void pirepFieldsInAnyOrderAndHourBeforeMidnight() throws Exception {
        // The fields are slash-separated groups keyed by their two-letter tags.
        Pirep pirep = (Pirep) decode("Pirep", "JFK UUA /OV JFK090025/TM 0440/FL080/TP B737/SK BKN040-TOP060 OVC080"
                + "/WV 27045KT/TA M05/TB MOD-SEV CHOP 070-090/IC LGT RIME 080/RM SMOOTH ABV", DEC17, null);
        assertEquals("UUA", pirep.reportType);
        // JFK090025 splits into the navaid JFK, bearing 090 and distance 025; the position comes
        // from the JFK table entry.
        assertEquals(Integer.valueOf(90), pirep.location.bearing);
        assertEquals(40.64f, pirep.lat, 1e-4f);
        // TM 0440 is 20 minutes before the 05:00 reference on the same day: 1797483600000 -
        // 1200000 ms.
        assertEquals(1797482400000L, pirep.observationTime.getTime());
        // FL080 is in hundreds of feet: 8000.
        assertEquals(Integer.valueOf(8000), pirep.altitude);
        assertEquals("B737", pirep.aircraftType);
        assertEquals(Integer.valueOf(6000), pirep.skyConditionList.get(0).top);
        // A layer without a -TOP part leaves top null.
        assertNull(pirep.skyConditionList.get(1).top);
        assertEquals(Integer.valueOf(-5), pirep.temperature);
        assertEquals("MOD-SEV", pirep.turbulenceList.get(0).intensity);
        // The turbulence range 070-090 gives a top of 9000 ft.
        assertEquals(Integer.valueOf(9000), pirep.turbulenceList.get(0).top);
        assertEquals("RIME", pirep.icingList.get(0).icingType);

        // 2350 is later than the 00:20 reference, so it is placed on the day before, 30 minutes
        // earlier.
        Pirep late = (Pirep) decode("Pirep", "UA /OV DEN/TM 2350/FL350/TP B752/TB NEG", NEW_YEAR, null);
        assertEquals(1798761000000L, late.observationTime.getTime());
        assertEquals("NEG", late.turbulenceList.get(0).intensity);
    }

    @Test
    public void notamTextAndFlightRestrictions() throws Exception {
        // An identifier other than FDC gives a plain Notam with fdc false; its start time is 3
        // hours after the reference, at 08:00.
        Notam runway = (Notam) decode("Notam", "!JFK 12/034 JFK RWY 04L/22R CLSD 2612170800-2612172000", DEC17, null);
        assertEquals("12/034", runway.notamId);
        assertEquals(40.64f, runway.lat, 1e-4f);
        assertEquals(1797494400000L, runway.effectiveTime.getTime());
        assertEquals(Boolean.FALSE, runway.fdc);

        // An FDC text that contains TEMPORARY FLIGHT RESTRICTIONS decodes to an AviationTfr
        // instead of a Notam.
        Message tfr = decode("Notam", "!FDC 6/1234 ZNY NY..AIRSPACE NEW YORK, NY..TEMPORARY FLIGHT RESTRICTIONS."
                + " WI AN AREA DEFINED AS 3NM RADIUS OF 404530N0735800W SFC-3000FT 2612171200-2612180400", DEC17, null);
        AviationTfr restriction = (AviationTfr) tfr;
        assertEquals("6/1234", restriction.tfr.tfrId);
        assertEquals("ZNY", restriction.tfr.facility);
        // 404530N is 40 + 45/60 + 30/3600 = 40.7583; 0735800W is -(73 + 58/60) = -73.9667.
        assertEquals(40.7583f, restriction.tfr.lat, 1e-4f);
        assertEquals(-73.9667f, restriction.tfr.lon, 1e-4f);
        // The end time is 23 hours after the reference, at 04:00 the next day.
        assertEquals(1797566400000L, restriction.expireTime.getTime());

        Notam procedure = (Notam) decode("Notam", "!FDC 6/5678 JFK IAP JOHN F KENNEDY INTL, NEW YORK, NY. ILS RWY 4L, AMDT 3."
                + " 2612170000-2612310000", DEC17, null);
        // An FDC notice without the restriction wording stays a Notam, with fdc true.
        assertEquals(Boolean.TRUE, procedure.fdc);
    }

    @Test
    public void sigmetAreaHazardAndHeights() throws Exception {
        // The points are the four FROM/TO groups; the closing BOS is counted again, giving four.
        AirSig sigmet = (AirSig) decode("AirSig", "SIGMET NOVEMBER 3 VALID UNTIL 170700 FROM 30NW BOS TO 50SE ACK TO 40S JFK"
                + " TO 30NW BOS OCNL SEV TURB BTN FL250 AND FL380. DUE TO JTST.", DEC17, null);
        assertEquals("SIGMET", sigmet.productType);
        assertEquals("NOVEMBER 3", sigmet.airSigId);
        // VALID UNTIL 170700 is 2 hours after the reference: + 7200000 ms.
        assertEquals(1797490800000L, sigmet.validTo.getTime());
        assertEquals(4, sigmet.shapeList.get(0).shape.pointList.size());
        // The second point carries ACK's table latitude, 41.28.
        assertEquals(41.28f, sigmet.shapeList.get(0).shape.pointList.get(1).lat, 1e-4f);
        assertEquals("SEV", sigmet.severity);
        assertEquals("TURB", sigmet.hazard);
        // FL250 and FL380 are in hundreds of feet.
        assertEquals(Integer.valueOf(25000), sigmet.minAltitude);
        assertEquals(Integer.valueOf(38000), sigmet.maxAltitude);
    }

    @Test
    public void windsLevelsByColumnAndEncodings() throws Exception {
        // A level is chosen by column position, not by order, so DEN's first group after the blank
        // columns is the 9000 ft level.
        WindsAloft den = (WindsAloft) decode("WindsAloft",
                "DEN              2532-05 2542-18 2559-31 2672-42 731149 770152 990054", DEC17, null);
        List<WindDataElement> levels = den.dataList.get(0).elementList;
        assertEquals(7, levels.size());
        assertEquals(Integer.valueOf(9000), levels.get(0).altitude);
        assertEquals(Integer.valueOf(-5), levels.get(0).temperature);
        // The group 731149 has a direction code above 50, so 50 is taken from the code and 100
        // added to the speed: 73 becomes 230 degrees and 11 becomes 111 kt; the unsigned 49 reads
        // as -49.
        assertEquals(Integer.valueOf(230), levels.get(4).windDir);
        assertEquals(Integer.valueOf(111), levels.get(4).windSpeed);
        assertEquals(Integer.valueOf(-49), levels.get(4).temperature);
        // 990054 is light and variable wind, stored as speed 0.
        assertEquals(Integer.valueOf(0), levels.get(6).windSpeed);

        // BOS 3113 falls in the 3000 ft column, which carries no temperature, so temperature stays
        // null.
        WindsAloft bos = (WindsAloft) decode("WindsAloft", "BOS 3113 3116+00", DEC17, null);
        assertEquals(Integer.valueOf(3000), bos.dataList.get(0).elementList.get(0).altitude);
        assertNull(bos.dataList.get(0).elementList.get(0).temperature);
        assertEquals(42.36f, bos.lat, 1e-4f);
    }
}
