package com.talnebex.go.adsb.sqlite.tables;

import android.database.sqlite.SQLiteException;

import com.talnebex.go.DataSource;
import com.talnebex.go.maps.navaid.Navaid;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Responsible for storing PIREP data inside of the database table to PIREPS.
 */
public class PIREP {
/**
 * PIREP is built empty or from one raw report string, and unlike the other table classes it has no
 * id field.
 */
private String station_id;
private long recept_time;
private String report_time;
private String type;
private String raw_text;
/**
 * Explicit zeros mean a report whose location lookup fails keeps coordinates 0, 0.
 */
private double latitude = 0;
private double longitude = 0;

public PIREP() { }

/** PIREP
 *
 * @param report    The raw pirep message received from datasource.
 */
public PIREP(String report) {

    // The report is split on single spaces. Token 1 is tried as a fix, token 2 becomes the report
    // time, and token 3 is the fallback station.
    try {
        // Consecutive spaces produce empty tokens, which still count toward these positions.
        String[] strs = report.toString().split(" ");
        boolean isFix = true;
        // Non-alphanumeric characters are stripped only when present, so "ABC/" is queried as
        // "ABC".
        Navaid navaid = DataSource.qeuryForSingleFixWith( isNotValid( strs[1] ) ? strs[1].replaceAll("[^a-zA-Z0-9]","") : strs[1] );

        if( navaid == null ) {
            isFix = false;
            // This path needs at least four tokens.
            String station = isNotValid( strs[3] ) ? strs[3].replaceAll("[^a-zA-Z0-9]","") : strs[3];
            // A three-character id gets a "K" prefix, so "DEN" is queried as "KDEN". Other lengths
            // are queried unchanged.
            navaid = DataSource.qeuryForSingleFixWith( station.length() == 3 ? "K" + station : station );
        }

        // If neither lookup matches, every field stays null and the coordinates stay 0.
        if(navaid != null) {
            station_id = navaid.getName();
            latitude = navaid.getLatitude();
            longitude = navaid.getLongitude();
            report_time = strs[2];
            type = isFix ? "FIX" : "AIRPORT";
            // Every "[rs]" marker in the report becomes CRLF.
            raw_text = report.contains("[rs]") ? report.replace("[rs]", "\r\n") : report;
        }

    } catch (SQLiteException | ArrayIndexOutOfBoundsException e) {
        // A database failure or a report with too few tokens leaves station_id null, the same
        // state as a report with no match.
        station_id = null;
    }
}

/** getStationId
 *
 * @return The station id of the report.
 */
public String getStationId() { return this.station_id; }

/** getReceptionTime
 *
 * @return The time that the record was retrived from the datasource.
 */
public long getReceptionTime() { return this.recept_time; }

/** getRawText
 *
 * @return The raw text received from the datasource.
 */
public String getRawText() { return this.raw_text; }

/** getType
 *
 * @return The type of PIREP location: FIX or AIRPORT.
 */
public String getType() { return this.type; }

/** getLatitude.
 *
 * @return The latitude of the pirep report.
 */
public double getLatitude() { return this.latitude; }

/** getLongitude
 *
 * @return The longitude of the pirep report.
 */
public double getLongitude() { return this.longitude; }

/** getReportTime
 *
 * @return The time that the report message was created.
 */
public String getReportTime() { return this.report_time; }

/** setStationId
 *
 * @param station_id    The station id to set.
 */
public void setStationId(String station_id) { this.station_id = station_id; }

/** setReceptionTime
 *
 * @param recept_time   The time that the record was downloaded from the datasource.
 */
public void setReceptionTime(long recept_time) { this.recept_time = recept_time; }

/** setRawText
 *
 * @param raw_text  The raw message text to be set, received from the datasource.
 */
public void setRawText(String raw_text) { this.raw_text = raw_text; }

/** setType
 *
 * @param type  The type of the pirep location, fix or airport.
 */
public void setType(String type) { this.type = type; }

/** setLatitude
 *
 * @param latitude  The latitude of the location the report is associated to.
 */
public void setLatitude(double latitude) {
    this.latitude = latitude; }

/** setLongitude
 *
 * @param longitude The longitude of the location the report is associated to.
 */
public void setLongitude(double longitude) {
    this.longitude = longitude; }

/** setReportTime
 *
 * @param report_time   The time the raw report text was created.
 */
public void setReportTime(String report_time) { this.report_time = report_time; }

/** isNotValid
 *
 * @param str   The string to test for characters that are not letters or numbers.
 * @return  If there a non alpha numeric character within str.
 */
private boolean isNotValid(String str){
    // This returns true once any character outside A-Z, a-z and 0-9 appears, and false for an
    // empty string.
    Pattern ps = Pattern.compile("[^A-Za-z0-9]");
    Matcher ms = ps.matcher(str);
    boolean b = ms.find();
    if (b)
        return true;
    else
        return false;
}

}
