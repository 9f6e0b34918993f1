/*
 * Static helpers for times held as seconds since the epoch: they format them as GMT text, count
 * days in a month with leap years, map a zone abbreviation to an offset in seconds, and snap a
 * decoded day-of-month or hour value onto the nearest matching time around a reference. The two
 * ValidateAndAdjust methods write fields into the passed valueToModify calendar, read the
 * reference from it, and throw TimeException when no candidate lies close enough. The day variant
 * relies on GetDaysInMonth for month lengths.
 */
package com.dalnetec.textdecoder.util;

import com.dalnetec.textdecoder.RuleEntry;
import com.dalnetec.textdecoder.TimeException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public final class TimeUtils
{
    /**
     * Indexed 0..11 like Calendar.MONTH; February holds 28 and GetDaysInMonth adds the leap day.
     */
    private static final int[]                sDAYS      = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    /**
     * Filled on the first GetTimezoneOffset call and only read after that.
     */
    private static final Map<String, Integer> sTIMEZONES = new HashMap<String, Integer>();
    private static final SimpleDateFormat     sFORMAT    = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss z");

    static
    {
        // Fixing the zone makes FormatTime print GMT wall time whatever zone the passed Calendar
        // carries.
        sFORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private TimeUtils()
    {
        // Not instantiable
    }

    public static String FormatTime(Calendar calendar)
    {
        return sFORMAT.format(calendar.getTime());
    }

    public static String FormatTime(int time)
    {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The long cast comes before the multiply; in int arithmetic any value above 2147483
        // seconds would overflow once scaled to milliseconds.
        cal.setTimeInMillis((long) time * 1000L);
        return FormatTime(cal);
    }

    /**
     * month is 0-based and offset picks the previous, same or next month, wrapping the year: year
     * 2023, month 0, offset -1 gives month 11 of 2022, so 31.
     */
    public static int GetDaysInMonth(int year, int month, int offset)
    {
        if (month < 0 || month > 11) { throw new TimeException("Invalid month in GetDaysInMonth:  " + month + "."); }

        if (offset < -1 || offset > 1) { throw new TimeException("Invalid month offset in GetDaysInMonth:  " + offset
                + "."); }

        int modifiedMonth = month + offset;
        if (modifiedMonth > 11)
        {
            modifiedMonth -= 12;
            ++year;
        }
        if (modifiedMonth < 0)
        {
            modifiedMonth += 12;
            --year;
        }
        // Only February gains a day: year 2000 gives 29 and year 1900 gives 28, because century
        // years must also divide by 400.
        boolean leapYear = (1 == modifiedMonth && 0 == year % 4 && (0 != year % 100 || 0 == year % 400));

        return sDAYS[modifiedMonth] + (leapYear ? 1 : 0);
    }

    /**
     * Offsets are in seconds with zones west of UTC positive, so EST gives 18000 (five hours) and
     * CHST is negative; an unknown name throws rather than defaulting to zero.
     */
    public static int GetTimezoneOffset(String timezone)
    {
        if (sTIMEZONES.isEmpty())
        {
            sTIMEZONES.put("UTC", 0);
            sTIMEZONES.put("GMT", 0);
            sTIMEZONES.put("CHST", -36000);
            sTIMEZONES.put("AST", 14400);
            sTIMEZONES.put("EST", 18000);
            sTIMEZONES.put("CST", 21600);
            sTIMEZONES.put("MST", 25200);
            sTIMEZONES.put("PST", 28800);
            sTIMEZONES.put("AKST", 32400);
            sTIMEZONES.put("HST", 36000);
            sTIMEZONES.put("SST", 39600);
            sTIMEZONES.put("ADT", 10800);
            sTIMEZONES.put("EDT", 14400);
            sTIMEZONES.put("CDT", 18000);
            sTIMEZONES.put("MDT", 21600);
            sTIMEZONES.put("PDT", 25200);
            sTIMEZONES.put("AKDT", 28800);
        }
        Integer ret = sTIMEZONES.get(timezone);
        if (null == ret) { throw TimeException.CreateUnknownTimezoneException(timezone); }
        return ret;
    }

    public static int ValidateAndAdjustForDay(Calendar ref, Calendar valueToModify, int val, boolean relative,
            RuleEntry re)
    {
        if (!relative)
        {
            // In absolute mode the search starts from the reference day instead of the day already
            // in valueToModify.
            valueToModify.set(Calendar.DAY_OF_MONTH, ref.get(Calendar.DAY_OF_MONTH));
        }

        boolean isValid = true;
        // The reference time is the (possibly adjusted) valueToModify
        int refSec = (int) (valueToModify.getTimeInMillis() / 1000);
        // Same time of day with the day of month swapped for val; it may land in the next or
        // previous month.
        int newSec = (val - valueToModify.get(Calendar.DAY_OF_MONTH)) * 24 * 60 * 60 + refSec;
        int oneWeek = 7 * 24 * 60 * 60;

        // The forward candidate adds the current month's length and the backward one the previous
        // month's, so each lands on the same day number.
        int plusOneMonth = newSec + GetDaysInMonth(valueToModify.get(Calendar.YEAR), valueToModify.get(Calendar.MONTH), 0) * 24 * 60 * 60;
        int minusOneMonth = newSec - GetDaysInMonth(valueToModify.get(Calendar.YEAR), valueToModify.get(Calendar.MONTH), -1) * 24 * 60 * 60;
        int secondsAdjust = newSec;
        int diff = refSec - newSec;

        // A gap of exactly one week is kept. Example: reference day 30 of a 31-day month and val 2
        // gives newSec 28 days earlier; plusOneMonth is 3 days after the reference, so it is
        // chosen.
        if (diff > 0)
        {
            if (diff > oneWeek)
            {
                if (Math.abs(plusOneMonth - refSec) < oneWeek)
                {
                    secondsAdjust = plusOneMonth;
                }
                else
                {
                    secondsAdjust = refSec;
                    isValid = false;
                }
            }
        }
        else
        {
            if (newSec - refSec > oneWeek)
            {
                if (Math.abs(minusOneMonth - refSec) < oneWeek)
                {
                    secondsAdjust = minusOneMonth;
                }
                else
                {
                    secondsAdjust = refSec;
                    isValid = false;
                }
            }
        }
        if(!isValid)
        {
            throw TimeException.CreateTimeOutOfRangeException(val, refSec, Calendar.DAY_OF_WEEK, "days", re);
        }
        
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis((long) secondsAdjust * 1000L);
        // Reference day 28 of a 30-day month with val 31 gives newSec three days ahead, which is
        // the 1st of the next month; this check rejects it.
        if (val != cal.get(Calendar.DAY_OF_MONTH))
        {
            throw TimeException.CreateInvalidDayOfMonthException(cal, val);
        }
        return secondsAdjust;
    }

    public static int ValidateAndAdjustForHour(Calendar ref, Calendar valueToModify, int val, RuleEntry re)
    {
        // Unlike the day variant, the reference hour is always copied.
        valueToModify.set(Calendar.HOUR_OF_DAY, ref.get(Calendar.HOUR_OF_DAY));
        boolean isValid = true;
        // The reference time is the adjusted valueToModify
        int refSec = (int) (valueToModify.getTimeInMillis() / 1000);
        int newSec = (val - valueToModify.get(Calendar.HOUR_OF_DAY)) * 60 * 60 + refSec;
        int oneDay = 24 * 60 * 60;
        int quarterDay = oneDay / 4;

        int plusOneDay = newSec + oneDay;
        int minusOneDay = newSec - oneDay;
        int secondsAdjust = newSec;

        int diff = refSec - newSec;
        // The window is 6 hours: reference 23:00 with val 1 puts newSec 22 hours back, and
        // plusOneDay (2 hours ahead) wins; reference 12:00 with val 1 throws, since both
        // candidates lie more than 6 hours away.
        if (diff > 0)
        {
            if (diff > quarterDay)
            {
                if (Math.abs(plusOneDay - refSec) < quarterDay)
                {
                    secondsAdjust = plusOneDay;
                }
                else
                {
                    secondsAdjust = refSec;
                    isValid = false;
                }
            }
        }
        else
        {
            if (newSec - refSec > quarterDay)
            {
                if (Math.abs(minusOneDay - refSec) < quarterDay)
                {
                    secondsAdjust = minusOneDay;
                }
                else
                {
                    secondsAdjust = refSec;
                    isValid = false;
                }
            }
        }
        if(!isValid)
        {
            throw TimeException.CreateTimeOutOfRangeException(val, refSec, 6, "hours", re);
        }
        return secondsAdjust;
    }
}
