/*
 * Checks unit conversion and display formatting against a private SharedPreferences file that is
 * cleared before each test, so every test starts from the default units. Converters are checked
 * for exact factors. Precision ranges choose decimal places by the size of a value. The distance,
 * angle, position and velocity formatters read unit choices from the preferences at call time, so
 * a preference written in the middle of a test changes the next result from the same formatter.
 */
package com.dalnetec.units;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.dalnetec.units.converters.DCIUnitAngle;
import com.dalnetec.units.converters.DCIUnitDistance;
import com.dalnetec.units.converters.DCIUnitVelocity;
import com.dalnetec.units.util.UnitPrecisionRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnitFormattingTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("units-test", Context.MODE_PRIVATE);
        // commit writes the clearing synchronously, so the formatters built below already see
        // empty preferences.
        prefs.edit().clear().commit();
    }

    @Test
    public void convertersUseExactFactors() {
        // 1 NM is exactly 1852 m, and about 6076.115 ft.
        assertEquals(1.852, DCIUnitDistance.NAUTICAL_MILES.convertValueToType(1.0, DCIUnitDistance.KILOMETERS), 1e-12);
        assertEquals(6076.115, DCIUnitDistance.NAUTICAL_MILES.convertValueToType(1.0, DCIUnitDistance.FEET), 1e-3);
        assertEquals(12.0, DCIUnitDistance.FEET.convertValueToType(1.0, DCIUnitDistance.INCHES), 1e-12);
        // 100 kt × 1.852 km/h ÷ 1.609344 km/mi gives about 115.078 mph.
        assertEquals(115.078, DCIUnitVelocity.KNOTS.convertValueToType(100.0, DCIUnitVelocity.MILES_PER_HOUR), 1e-3);
        assertEquals(Math.PI, DCIUnitAngle.DEGREES.convertValueToType(180.0, DCIUnitAngle.RADIANS), 1e-12);
    }

    @Test
    public void precisionRangesPickDecimalsByMagnitude() {
        UnitFormatter f = new UnitFormatter();
        // Values whose magnitude is below 10 get two decimals; all other values get none.
        java.util.List<UnitPrecisionRange> ranges = Arrays.asList(new UnitPrecisionRange(10f, 2), new UnitPrecisionRange(Float.MAX_VALUE, 0));
        assertEquals("9.88", f.dataValueStringForValue(9.876f, ranges));
        // The range is chosen by magnitude, so -9.876 also gets two decimals.
        assertEquals("-9.88", f.dataValueStringForValue(-9.876f, ranges));
        assertEquals("124", f.dataValueStringForValue(123.6f, ranges));
        // -0.2 rounded to zero decimals prints "0", not "-0".
        assertEquals("0", f.dataValueStringForValue(-0.2f, Arrays.asList(new UnitPrecisionRange(Float.MAX_VALUE, 0))));
    }

    @Test
    public void distanceFollowsPreferenceAndDownshiftsSmallValues() {
        DistanceUnitFormatter f = new DistanceUnitFormatter(context, prefs);
        assertEquals("5NM", f.attributedUnitsStringForDistanceInNauticalMiles(5f, null, true).toString());
        // 0.05 NM is about 303.8 ft, so values this small switch to feet: "304ft".
        assertEquals("304ft", f.attributedUnitsStringForDistanceInNauticalMiles(0.05f, null, true).toString());
        prefs.edit().putString("pref_key_unit_distance", "km").commit();
        assertEquals("150m", f.attributedUnitsStringForDistanceInMeters(150f, null, true).toString());
        // Zero is not switched to the smaller unit.
        assertEquals("0km", f.attributedUnitsStringForDistanceInMeters(0f, null, true).toString());
    }

    @Test
    public void headingsWrapToThreeDigitsAndPositionsUseMinutes() {
        AngleUnitFormatter angles = new AngleUnitFormatter(context);
        // -0.3 rounds to 0, which is shown as 360; 365 wraps to 5 and is padded to three digits.
        assertEquals("360\u00B0M", angles.unitsStringForAngleInDegrees(-0.3f, AngleUnitFormatter.DCIAngleType.MAGNETIC));
        assertEquals("005\u00B0T", angles.unitsStringForAngleInDegrees(365f, AngleUnitFormatter.DCIAngleType.TRUE));

        PositionUnitFormatter positions = new PositionUnitFormatter(context, prefs);
        // By default the minutes are decimal: 0.5125 × 60 = 30.75, printed with three decimals.
        assertEquals("S33\u00B030.750'", positions.dataValueStringForPosition(-33.5125f, PositionUnitFormatter.PositionComponent.LATITUDE, null));
        prefs.edit().putString("pref_key_unit_lat_lon", "DEGREE").commit();
        // The default precision in DEGREE mode prints four decimals.
        assertEquals("W118.2500\u00B0", positions.dataValueStringForPosition(-118.25f, PositionUnitFormatter.PositionComponent.LONGITUDE,
                Arrays.asList(PositionUnitFormatter.DEFAULT_POSITION_PRECISION)));
    }

    @Test
    public void secondsCarryIntoTheMinuteAndOverrideUnitsStay() {
        PositionUnitFormatter positions = new PositionUnitFormatter(context, prefs);
        prefs.edit().putString("pref_key_unit_lat_lon", "DECIMAL_MINUTES_SECONDS").commit();
        // 33.1 as a float lies just below 33 degrees 6 minutes.
        assertEquals("N33\u00B006'0.0\"", positions.dataValueStringForPosition(33.1f, PositionUnitFormatter.PositionComponent.LATITUDE, null));
        // Hemisphere with degrees, two-digit minutes and seconds come back as separate strings,
        // with the same carry.
        assertEquals(Arrays.asList("N33", "06", "0.0"), positions.dataValueStringComponentsForPosition(33.1f,
                PositionUnitFormatter.PositionComponent.LATITUDE, com.dalnetec.units.converters.DCIUnitPosition.DECIMAL_MINUTES_SECONDS));

        DistanceUnitFormatter distances = new DistanceUnitFormatter(context, prefs);
        // The explicit input and output units override the preference, which would otherwise
        // default to nautical miles.
        assertEquals("10km", distances.attributedUnitsStringForDistance(10f, DCIUnitDistance.KILOMETERS, DCIUnitDistance.KILOMETERS,
                null, null, true, Arrays.asList(new UnitPrecisionRange(Float.MAX_VALUE, 0))).toString());
    }

    @Test
    public void velocityFollowsPreference() {
        VelocityUnitFormatter f = new VelocityUnitFormatter(context, prefs);
        assertEquals("120kt", f.unitsStringForVelocityInKnots(120f));
        prefs.edit().putString("pref_key_unit_velocity", "km/h").commit();
        // The formatter reads the new preference at call time: 120 kt × 1.852 = 222.24 km/h,
        // printed as 222.
        assertEquals("222km/h", f.unitsStringForVelocityInKnots(120f));
    }
}
