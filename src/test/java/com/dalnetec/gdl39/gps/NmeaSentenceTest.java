/*
 * Checks the NMEA parsers for RMC, GSA and GGA sentences, along with two NmeaUtil helpers.
 * Coordinates in degrees-and-minutes form become signed decimal degrees, with S and W negative.
 * Fields that are empty or missing stay null. A field that fails to parse leaves the fields after
 * it null, while those before it keep their values.
 */
package com.dalnetec.gdl39.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NmeaSentenceTest {

    @Test
    public void rmcGivesSignedPositionSpeedAndTrack() {
        GprmcSentence rmc = GprmcSentence.parse("$GPRMC,123519,A,4807.038,S,01131.000,W,022.4,084.4,230394,003.1,W*6A");
        assertTrue(rmc.valid);
        // 4807.038 S is 48 + 7.038/60, about -48.1173, and 01131.000 W is -(11 + 31/60), about
        // -11.516667.
        assertEquals(-48.1173, rmc.lat, 1e-4);
        assertEquals(-11.516667, rmc.lon, 1e-4);
        assertEquals(22.4f, rmc.speed, 1e-4);
        assertEquals(84.4f, rmc.tackAngle, 1e-4);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // timestamp holds epoch milliseconds, so read in UTC the time 123519 gives 12:35:19.
        utc.setTimeInMillis(rmc.timestamp);
        assertEquals(12, utc.get(Calendar.HOUR_OF_DAY));
        assertEquals(35, utc.get(Calendar.MINUTE));
        assertEquals(19, utc.get(Calendar.SECOND));
    }

    @Test
    public void rmcWithoutFixOrFieldsKeepsNulls() {
        // Status V marks the data as not valid, and every empty field stays null.
        GprmcSentence rmc = GprmcSentence.parse("$GPRMC,,V,,,,,,,,,N*53");
        assertFalse(rmc.valid);
        assertNull(rmc.lat);
        assertNull(rmc.speed);
        assertNull(rmc.timestamp);
        // a bad number stops the fields after it
        GprmcSentence bad = GprmcSentence.parse("$GPRMC,123519,A,4807.038,N,01131.000,E,fast,084.4");
        assertEquals(48.1173, bad.lat, 1e-4);
        assertNull(bad.speed);
        assertNull(bad.tackAngle);
    }

    @Test
    public void gsaReadsDilutionsBeforeChecksum() {
        // The dilutions are the last three fields, so the last one has to be read without its
        // *checksum suffix.
        GpgsaSentence gsa = GpgsaSentence.parse("$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1*39");
        assertEquals(Integer.valueOf(3), gsa.fixType);
        assertEquals(2.5f, gsa.positionDilutionOfPrecision, 1e-4);
        assertEquals(1.3f, gsa.horizontalDilutionOfPrecision, 1e-4);
        assertEquals(2.1f, gsa.verticalDilutionOfPrecision, 1e-4);
        // A sentence that ends after fixType still parses, and the dilutions stay null.
        GpgsaSentence shortGsa = GpgsaSentence.parse("$GPGSA,A,1");
        assertEquals(Integer.valueOf(1), shortGsa.fixType);
        assertNull(shortGsa.horizontalDilutionOfPrecision);
    }

    @Test
    public void ggaUsesNmeaCoordinates() {
        GpggaSentence gga = GpggaSentence.parse("$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47");
        assertEquals(48.1173, gga.lat, 1e-4);
        assertEquals(11.516667, gga.lon, 1e-4);
        assertEquals(GpggaSentence.FixQuality.SPS_GPS_FIX, gga.fixQuality);
        assertEquals(545.4f, gga.altitudeAboveSeaLevel, 1e-3);
        // An empty coordinate and a time too short for hours, minutes and seconds both give null.
        assertNull(NmeaUtil.parseNmeaCoordinate("", "N"));
        assertNull(NmeaUtil.parseTime("12"));
    }
}
