/*
 * Holds three fixed tables of region rows, each {name, two-letter abbreviation}: US states and
 * territories, Canadian provinces and territories, and a few other countries. The list methods
 * hand out fresh copies of the rows. The two membership checks search the abbreviation column of
 * the US or the Canadian table.
 */
package com.talnebex.go.util;

import java.util.ArrayList;

/**
 * The regions airports are listed by: rows of {name, abbreviation}.
 */
public class Country {

    /**
     * isUSState matches against column 1, so an abbreviation added here is accepted there at once.
     */
    private static final String[][] US_STATES = {
            {"Alabama", "AL"}, {"Alaska", "AK"}, {"Arizona", "AZ"}, {"Arkansas", "AR"},
            {"California", "CA"}, {"Colorado", "CO"}, {"Connecticut", "CT"}, {"Delaware", "DE"},
            {"District of Columbia", "DC"}, {"Florida", "FL"}, {"Georgia", "GA"}, {"Hawaii", "HI"},
            {"Idaho", "ID"}, {"Illinois", "IL"}, {"Indiana", "IN"}, {"Iowa", "IA"}, {"Kansas", "KS"},
            {"Kentucky", "KY"}, {"Louisiana", "LA"}, {"Maine", "ME"}, {"Maryland", "MD"},
            {"Massachusetts", "MA"}, {"Michigan", "MI"}, {"Minnesota", "MN"}, {"Mississippi", "MS"},
            {"Missouri", "MO"}, {"Montana", "MT"}, {"Nebraska", "NE"}, {"Nevada", "NV"},
            {"New Hampshire", "NH"}, {"New Jersey", "NJ"}, {"New Mexico", "NM"}, {"New York", "NY"},
            {"North Carolina", "NC"}, {"North Dakota", "ND"}, {"Ohio", "OH"}, {"Oklahoma", "OK"},
            {"Oregon", "OR"}, {"Pennsylvania", "PA"}, {"Puerto Rico", "PR"}, {"Rhode Island", "RI"},
            {"South Carolina", "SC"}, {"South Dakota", "SD"}, {"Tennessee", "TN"}, {"Texas", "TX"},
            {"Utah", "UT"}, {"Vermont", "VT"}, {"Virgin Islands", "VI"}, {"Virginia", "VA"},
            {"Washington", "WA"}, {"West Virginia", "WV"}, {"Wisconsin", "WI"}, {"Wyoming", "WY"}
    };

    private static final String[][] CN_PROVINCES = {
            {"Alberta", "AB"}, {"British Columbia", "BC"}, {"Manitoba", "MB"}, {"New Brunswick", "NB"},
            {"Newfoundland and Labrador", "NL"}, {"Northwest Territories", "NT"}, {"Nova Scotia", "NS"},
            {"Nunavut", "NU"}, {"Ontario", "ON"}, {"Prince Edward Island", "PE"}, {"Quebec", "QC"},
            {"Saskatchewan", "SK"}, {"Yukon", "YT"}
    };

    private static final String[][] OTHER_COUNTRIES = {
            {"Bahamas", "BS"}, {"Dominican Republic", "DR"}, {"Mexico", "MX"}
    };

    /**
     * Each call builds a new list in table order; see list for why the rows are copied.
     */
    public static ArrayList<String[]> listUSStates() {
        return list(US_STATES);
    }

    public static ArrayList<String[]> listCNProvinces() {
        return list(CN_PROVINCES);
    }

    public static ArrayList<String[]> listOtherCountries() {
        return list(OTHER_COUNTRIES);
    }

    /** True for a US state's (or territory's) two-letter abbreviation, in any case. */
    public static boolean isUSState(String abbreviation) {
        return contains(US_STATES, abbreviation);
    }

    /** True for a Canadian province's or territory's two-letter abbreviation, in any case. */
    public static boolean isCNProvOrTerr(String abbreviation) {
        return contains(CN_PROVINCES, abbreviation);
    }

    /**
     * Each row is cloned, so a caller that edits a returned String[] cannot change the shared
     * table seen by later calls. The strings themselves are immutable, so this shallow copy is
     * enough.
     */
    private static ArrayList<String[]> list(String[][] rows) {
        ArrayList<String[]> result = new ArrayList<>(rows.length);
        for (String[] row : rows) {
            result.add(row.clone());
        }
        return result;
    }

    /**
     * Null gives false. Otherwise the input is trimmed and compared case-insensitively with column
     * 1, so " ny " matches {"New York", "NY"}, while "New York" matches nothing because names are
     * not searched.
     */
    private static boolean contains(String[][] rows, String abbreviation) {
        if (abbreviation == null) {
            return false;
        }
        String a = abbreviation.trim();
        for (String[] row : rows) {
            if (row[1].equalsIgnoreCase(a)) {
                return true;
            }
        }
        return false;
    }
}
