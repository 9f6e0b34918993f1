/*
 * Checks Units against known values: 100 m is about 328.084 ft and converts back to 100, 10 kn is
 * about 5.144 m/s, 18.52 km/h and 11.5078 mph, and 10 m/s is about 19.44 kn.
 */
package com.talnebex.go.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnitsTest {
    @Test
    public void convertsDistanceAndSpeed() {
        assertEquals(328.084f, Units.metersToFeet(100f), 0.001f);
        assertEquals(100f, Units.feetToMeters(Units.metersToFeet(100f)), 0.001f);
        assertEquals(5.144f, Units.knotsToMPS(10f), 0.001f);
        assertEquals(19.44f, Units.mpsToKnots(10f), 0.01f);
        assertEquals(18.52, Units.knotsTokKPH(10), 0.01);
        assertEquals(11.5078, Units.knotsToMPH(10), 0.001);
    }
}
