/*
 * Converts between the current time, epoch milliseconds and a compact long that packs a date and
 * time as the decimal digits yyyyMMddHHmm. The getters without arguments read the current date in
 * UTC. The overloads taking milliseconds read it in the device's default zone. dateToFormat builds
 * the packed long from text plus the current UTC year, and formatToDate and formatToTime unpack it
 * into display strings in the default zone.
 */
package com.talnebex.go.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GetDate {

    // Get current time in UTC and return month
    public static String getMonth() {
        // The Calendar only passes its UTC zone to the formatter; formatting the millisecond value
        // under that zone is what makes the result UTC. Gives a two-digit string such as "03".
        Calendar myDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        myDate.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        sdf.setTimeZone(myDate.getTimeZone());
        return sdf.format(myDate.getTimeInMillis());
    }

    // Get given month number return month number
    public static int getMonth(long date) {
        // No zone is set, so the month is taken in the device's default zone; parsing drops the
        // leading zero, giving 1 to 12.
        SimpleDateFormat df = new SimpleDateFormat("MM", Locale.US);
        return Integer.parseInt(df.format(date));
    }

    // Get current time in UTC and return day
    public static String getDay() {
        Calendar myDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        myDate.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        sdf.setTimeZone(myDate.getTimeZone());
        return sdf.format(myDate.getTimeInMillis());
    }

    // Get given day number return day number
    public static int getDay(long date) {
        SimpleDateFormat df = new SimpleDateFormat("dd", Locale.US);
        return Integer.parseInt(df.format(date));
    }

    // Get current time in UTC and return year
    public static String getYear() {
        Calendar myDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        myDate.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        sdf.setTimeZone(myDate.getTimeZone());
        return sdf.format(myDate.getTimeInMillis());
    }

    // Get given year number return year number
    public static int getYear(long date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.US);
        return Integer.parseInt(df.format(date));
    }

    // Takes a Time/Date and converts to long for UTCTimeFormat
    public static long dateToFormat(String date, String time) {
        // Keeps the text after its first five characters and reads it as month/day, e.g. "3/15"
        // gives month "03" and day "15". The day is used as given, without padding.
        String oldDate = date.substring(5);
        String[] dateSet = oldDate.split("[/]");

        String month = dateSet[0];
        if(month.length() == 1) {
            month = "0" + month;
        }
        String day = dateSet[1];

        // time needs at least four characters in HHmm order, e.g. "0930".
        String hours = time.substring(0, 2);
        String mins = time.substring(2, 4);
        String current_year = getYear();
        // With current UTC year Y, the example above yields the digits Y03150930; the year comes
        // from now, never from the input.
        return Long.parseLong(current_year + month + day + hours + mins);
    }

    // Format long returned into custom Custom date format
    public static String formatToDate(long date) {
        String UTCTimeFormat = Long.toString(date);
        // Expects at least eight digits; a shorter value makes substring throw.
        int year = Integer.parseInt(UTCTimeFormat.substring(0,4));
        int month = Integer.parseInt(UTCTimeFormat.substring(4,6));
        int day = Integer.parseInt(UTCTimeFormat.substring(6,8));

        TimeZone tz = TimeZone.getDefault();
        Locale locale = Locale.getDefault();

        Calendar myDate = Calendar.getInstance(tz, locale);
        // Calendar months start at 0. Only the date is set, so the time of day stays at the moment
        // getInstance was called.
        myDate.set(year, month - 1, day);

        Date dayOfTheWeek = myDate.getTime();
        // Abbreviated weekday and a period, then the month without padding and a two-digit day, so
        // month 3, day 5 ends in "3/05".
        return new SimpleDateFormat("EEE. M/dd", Locale.US).format(dayOfTheWeek);
    }

    // Format long returned into colon Time format
    public static String formatToTime(long date, boolean colon) {
        String UTCTimeFormat = Long.toString(date);
        int year = Integer.parseInt(UTCTimeFormat.substring(0,4));
        int month = Integer.parseInt(UTCTimeFormat.substring(4,6));
        int day = Integer.parseInt(UTCTimeFormat.substring(6,8));
        int hour = Integer.parseInt(UTCTimeFormat.substring(8,10));
        int minute = Integer.parseInt(UTCTimeFormat.substring(10,12));

        TimeZone tz = TimeZone.getDefault();
        Locale locale = Locale.getDefault();

        Calendar myDate = Calendar.getInstance(tz, locale);
        // The same default zone is used to set and to format, so the output normally repeats
        // digits 8 to 11. The lenient Calendar rolls over values out of range, so hour 09 with
        // minute 75 prints 10:15.
        myDate.set(year, month - 1, day, hour, minute);

        Date dayOfTheWeek = myDate.getTime();


        String exactTime = "";
        if(colon) {
            exactTime = new SimpleDateFormat("HH:mm", Locale.US).format(dayOfTheWeek);
        } else {
            exactTime = new SimpleDateFormat("HHmm", Locale.US).format(dayOfTheWeek);
        }


        return exactTime;
    }

    // *****************
    // Get current time in UTC (HH:mm)
    // *****************
    public static String getZuluTimeStamp() {
        String date = null;
        Calendar gmt_now = Calendar.getInstance();
        // The formatter's zone, not the Calendar's, decides the result, so the device zone has no
        // effect here.
        SimpleDateFormat s = new SimpleDateFormat("HH:mm");
        s.setTimeZone(TimeZone.getTimeZone("UTC"));
        date = s.format(gmt_now.getTime());

        return date;
    }

    // *****************
    // Get current Device Time (Local Format (Android))
    // *****************
    public static String getLocalTimeStamp() {
        String date = null;
        Calendar now = Calendar.getInstance();
        // Uses a fixed 24-hour pattern in the device's default zone, whatever the device's
        // 12/24-hour setting.
        SimpleDateFormat s = new SimpleDateFormat("HH:mm");
        date = s.format(now.getTime());

        return date;
    }



}
