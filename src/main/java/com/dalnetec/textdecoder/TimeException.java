package com.dalnetec.textdecoder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** A time in decoded text is invalid or out of the allowed range. */
public class TimeException extends RuntimeException {
    public TimeException(String message) {
        super(message);
    }

    public static TimeException CreateUnknownTimezoneException(String timezone) {
        return new TimeException("Unknown time zone: " + timezone + ".");
    }

    /** The value (day, hour, ...) is not within {@code range} units of the reference time. */
    public static TimeException CreateTimeOutOfRangeException(int value, int referenceSeconds, int range, String units, RuleEntry rule) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new TimeException("Value " + value + " is not within " + range + " " + units + " of "
                + f.format(new java.util.Date(referenceSeconds * 1000L)) + (rule != null ? " in " + rule : "") + ".");
    }

    public static TimeException CreateInvalidDayOfMonthException(Calendar calendar, int day) {
        return new TimeException("Day " + day + " does not exist in month " + (calendar.get(Calendar.MONTH) + 1) + " of "
                + calendar.get(Calendar.YEAR) + ".");
    }
}
