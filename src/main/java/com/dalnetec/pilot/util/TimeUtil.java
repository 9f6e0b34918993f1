/*
 * Formats and converts times for display. Shared static DateFormat instances get their zones in
 * the static block: UTC for FORMAT_TIME and FORMAT_DATE_TIME, and the device default zone for the
 * rest. The stored preference "pref_key_time_display_type_ord" selects UTC, 12-hour or 24-hour
 * display in getUserPreferenceTimeString and findLocalDate. Methods that take a TimeZone format
 * with a clone, so the shared instances keep their zones.
 */
package com.dalnetec.pilot.util;

import com.dalnetec.pilot.PilotApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    public static final DateFormat FORMAT_TIME_24HR = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * The pattern "z" outputs only the zone name.
     */
    public static final DateFormat FORMAT_TIME_24HR_TIMEZONE = new SimpleDateFormat("z", Locale.US);
    public static final DateFormat FORMAT_TIME_12HR = new SimpleDateFormat("h:mm", Locale.US);
    public static final DateFormat FORMAT_TIME_12HR_AMPM = new SimpleDateFormat("a", Locale.US);
    /**
     * Same pattern as FORMAT_TIME_24HR, but fixed to UTC in the static block.
     */
    public static final DateFormat FORMAT_TIME = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * "LLL" is the standalone abbreviated month, so output looks like "Mar 5 14:30".
     */
    public static final DateFormat FORMAT_DATE_TIME_24HR = new SimpleDateFormat("LLL d HH:mm", Locale.US);
    public static final DateFormat FORMAT_DATE_TIME_12HR = new SimpleDateFormat("LLL d h:mm", Locale.US);
    public static final DateFormat FORMAT_DATE_TIME = new SimpleDateFormat("LLL d HH:mm", Locale.US);


    public static final long MILLIS_PER_SECOND = 1000;
    /**
     * Chain: 60,000 ms per minute, 3,600,000 per hour, 86,400,000 per day, 604,800,000 per week.
     */
    public static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    public static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    public static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    public static final long MILLIS_PER_WEEK = 7 * MILLIS_PER_DAY;
    
    /**
     * Chain: 60, 3,600, 86,400 and 604,800 seconds.
     */
    public static final long SECS_PER_MINUTE = 60;
    public static final long SECS_PER_HOUR = SECS_PER_MINUTE * 60;
    public static final long SECS_PER_DAY = SECS_PER_HOUR * 24;
    public static final long SECS_PER_WEEK = SECS_PER_DAY * 7;

    static {
        FORMAT_TIME.setTimeZone(TimeZone.getTimeZone("UTC"));
        FORMAT_TIME_24HR.setTimeZone(TimeZone.getDefault());
        FORMAT_TIME_24HR_TIMEZONE.setTimeZone(TimeZone.getDefault());
        FORMAT_TIME_12HR.setTimeZone(TimeZone.getDefault());
        FORMAT_TIME_12HR_AMPM.setTimeZone(TimeZone.getDefault());


        FORMAT_DATE_TIME.setTimeZone(TimeZone.getTimeZone("UTC"));
        FORMAT_DATE_TIME_24HR.setTimeZone(TimeZone.getDefault());
        FORMAT_DATE_TIME_12HR.setTimeZone(TimeZone.getDefault());

    }

    public static String getUserPreferenceTimeString(Date date) {
        // The stored int is used as an index into values(), so stored values depend on the enum's
        // declaration order, and an out-of-range int throws ArrayIndexOutOfBoundsException. UTC is
        // the default when nothing is stored.
        final TimeDisplayType timeDisplayType = TimeDisplayType.values()[PilotApplication.getSharedPreferences().getInt("pref_key_time_display_type_ord", TimeDisplayType.UTC.ordinal())];
        String timeStr;

        switch (timeDisplayType) {
            case TWELVE_HR:
                // Device-zone time plus marker, for example "2:05 PM".
                timeStr = FORMAT_TIME_12HR.format(date) + " " + FORMAT_TIME_12HR_AMPM.format(date);

                break;
            case TWENTY_FOUR_HR:
                timeStr = FORMAT_TIME_24HR.format(date)  + " " + FORMAT_TIME_24HR_TIMEZONE.format(date);

                break;

            case UTC: default:
                // UTC time with a literal " Z" suffix, for example "22:05 Z".
                timeStr = FORMAT_TIME.format(date) + " Z";
                break;
        }

        return timeStr;
    }

    /**
     * Example: ("HH:mm", "h:mm a", "14:30") gives "2:30 PM". Input that fails to parse prints a
     * stack trace and returns null.
     */
    public static String reformatTime(String fromPattern, String toPattern, String date) {
        try {
            // New formatters are built on each call, so this method shares no formatter state.
            SimpleDateFormat srcDf = new SimpleDateFormat(fromPattern, Locale.US);
            SimpleDateFormat dstDF = new SimpleDateFormat(toPattern, Locale.US);
            // parse the date string into Date object
            Date srcDate = srcDf.parse(date);
            return dstDF.format(srcDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String format12Hr(Date date, TimeZone tz) {
        return formatIn(FORMAT_TIME_12HR, date, tz);
    }

    public static String format24Hr(Date date, TimeZone tz) {
        return formatIn(FORMAT_TIME_24HR, date, tz);
    }

    public static String format12hr_ampm(Date date, TimeZone tz) {
        return formatIn(FORMAT_TIME_12HR_AMPM, date, tz);
    }

    public static String format24Hr_timezone(Date date, TimeZone tz) {
        // Example: "GMT+05:00" becomes "GMT+05"; names without a trailing ":00" pass through
        // unchanged.
        return simplifyTimZone(formatIn(FORMAT_TIME_24HR_TIMEZONE, date, tz));
    }

    public static String formatDateTime24Hr(Date date, TimeZone tz) {
        return formatIn(FORMAT_DATE_TIME_24HR, date, tz);
    }

    public static String formatDateTime12Hr(Date date, TimeZone tz) {
        return formatIn(FORMAT_DATE_TIME_12HR, date, tz);
    }

    public static String formatDateTime(Date date, TimeZone tz) {
        return formatIn(FORMAT_DATE_TIME, date, tz);
    }

    /**
     * Formats with a copy of the shared formatter set to tz, so the shared one keeps its own zone.
     */
    private static String formatIn(DateFormat shared, Date date, TimeZone tz) {
        // setTimeZone changes the formatter it is called on, so the clone keeps the shared static
        // formatter's zone intact.
        DateFormat format = (DateFormat) shared.clone();
        format.setTimeZone(tz);
        return format.format(date);
    }


    /**
     * Reads the wall-clock fields in the device default zone and sets them on a calendar in
     * timeZone. Example: with a UTC default, 14:00 becomes 14:00 in a UTC-5 zone, which is 19:00
     * UTC.
     */
    public static Date findLocalDepartureTime(Date departureTime, TimeZone timeZone) {
        Calendar departureDateUTGCal = new GregorianCalendar(TimeZone.getDefault());
        departureDateUTGCal.setTime(departureTime);
        Calendar departureDateAtDepLocalTime = new GregorianCalendar(timeZone);
        departureDateAtDepLocalTime.set(Calendar.SECOND, departureDateUTGCal.get(Calendar.SECOND));
        departureDateAtDepLocalTime.set(Calendar.MINUTE, departureDateUTGCal.get(Calendar.MINUTE));
        departureDateAtDepLocalTime.set(Calendar.HOUR_OF_DAY, departureDateUTGCal.get(Calendar.HOUR_OF_DAY));
        departureDateAtDepLocalTime.set(Calendar.DAY_OF_MONTH, departureDateUTGCal.get(Calendar.DAY_OF_MONTH));
        departureDateAtDepLocalTime.set(Calendar.MONTH, departureDateUTGCal.get(Calendar.MONTH));
        departureDateAtDepLocalTime.set(Calendar.YEAR, departureDateUTGCal.get(Calendar.YEAR));
        return departureDateAtDepLocalTime.getTime();
    }

    private static String simplifyTimZone(String timezoneName) {
        // Only an exact ":00" ending is cut, by dropping its three characters.
        if (timezoneName.endsWith(":00")) {
            return timezoneName.substring(0, timezoneName.length() - 3);
        } else {
            return timezoneName;
        }
    }


    /**
     * Converts x number of seconds to a formatted [hours:]minutes:seconds String: "65" = "01:05"
     *
     * @param secs The seconds to format. Must be > 0.
     * @return The formatted String or an empty String if secs <= 0
     */
    public static String formatSecondsToHHMMSS(long secs) {
        // Example: 3725 gives hour 1, mins 2, seconds 5 and "01:02:05". The hour part appears only
        // when hour > 0.
        if (secs > 0) {
            long hour = secs / 3600;
            long mins = (secs % 3600) / 60;
            long seconds = secs % 60;

            if (hour > 0) {
                return String.format("%02d:", hour) + String.format("%02d:", mins) + String.format("%02d", seconds);
            }

            return String.format("%02d:", mins) + String.format("%02d", seconds);
        }
        return "";
    }


    /**
     * Creates a new Date object with the date of the provided Date argument, but
     * with the time being at the first millisecond of the day (0:00:00.000)
     * in the default time zone.
     */
    @SuppressWarnings("all")
    public static Date getBaseDateTime(Date date) {
        // Calendar.getInstance uses the default zone, so "midnight" means midnight in that zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }


    /**
     * Picks UTC or the default zone according to the display preference and reads the wall-clock
     * fields there, then stamps those same fields onto a UTC calendar. Example: default zone UTC+2
     * with 24-hour display turns 10:00 UTC into 12:00 UTC. With UTC display the wall clock is
     * unchanged.
     */
    public static Date findLocalDate(Date date) {
        TimeZone localTimezone = TimeZone.getTimeZone("UTC");
        final TimeDisplayType timeDisplayType = TimeDisplayType.values()[PilotApplication.getSharedPreferences().getInt("pref_key_time_display_type_ord", TimeDisplayType.UTC.ordinal())];

        switch(timeDisplayType) {
            case TWENTY_FOUR_HR:
            case TWELVE_HR:
                localTimezone = TimeZone.getDefault();
                break;

            case UTC:
            default:

                break;
        }

        // This calendar supplies the wall-clock fields in the chosen zone.
        Calendar dateUTGCal = new GregorianCalendar(localTimezone);
        dateUTGCal.setTime(date);
        // The fields are re-applied here in UTC, which moves the instant by the chosen zone's
        // offset.
        Calendar convertedLocalDate = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        convertedLocalDate.set(Calendar.SECOND, dateUTGCal.get(Calendar.SECOND));
        convertedLocalDate.set(Calendar.MINUTE, dateUTGCal.get(Calendar.MINUTE));
        convertedLocalDate.set(Calendar.HOUR_OF_DAY, dateUTGCal.get(Calendar.HOUR_OF_DAY));
        convertedLocalDate.set(Calendar.DAY_OF_MONTH, dateUTGCal.get(Calendar.DAY_OF_MONTH));
        convertedLocalDate.set(Calendar.MONTH, dateUTGCal.get(Calendar.MONTH));
        convertedLocalDate.set(Calendar.YEAR, dateUTGCal.get(Calendar.YEAR));
        return convertedLocalDate.getTime();
    }
}
