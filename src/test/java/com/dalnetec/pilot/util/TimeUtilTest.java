package com.dalnetec.pilot.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class TimeUtilTest {

    /** A time shown in another zone leaves the shared formatter, which the preferred time string uses, on its own zone. */
    @Test
    public void formattingInAnotherZoneLeavesTheSharedFormatterOnItsZone() {
        Date date = new Date(0);
        String shared = TimeUtil.FORMAT_TIME_24HR.format(date);
        TimeZone other = new SimpleTimeZone(TimeUtil.FORMAT_TIME_24HR.getTimeZone().getRawOffset() == 0 ? 5 * 3600000 : 0, "other");
        assertNotEquals(shared, TimeUtil.format24Hr(date, other));
        assertEquals(shared, TimeUtil.FORMAT_TIME_24HR.format(date));
    }
}
