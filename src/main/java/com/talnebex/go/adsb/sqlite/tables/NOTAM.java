package com.talnebex.go.adsb.sqlite.tables;

/**
 * Responsible for storing NOTAM data from the NOAA.
 */
public class NOTAM {
/**
 * Holder for one NOTAM row. It has the same layout as METAR plus a type field, and setters copy
 * values through unchecked.
 */
private long id;
private String airport_id;
private double latitude;
private double longitude;
/**
 * The report time is text while recept_time is a long. This class never converts between them.
 */
private String report_time;
private long recept_time;
/**
 * The accessors list STATION, TFR or ADIZ, but setType stores any string, including null.
 */
private String type;
private String raw_text;

/**
 * Fields start at Java defaults, so the coordinates read 0.0 and type and raw_text read null until
 * set.
 */
public NOTAM() { }

/** getId
 *
 * @return The record id.
 */
public long getId() { return this.id; }

/** getAirportId
 *
 * @return The FAA id of the airport the report belongs to.
 */
public String getAirportId() { return this.airport_id; }

/** getLatitude
 *
 * @return The latitude of the airport the report belongs to.
 */
public double getLatitude() { return this.latitude; }

/** getLongitude
 *
 * @return The longitude of the airport the report belongs to.
 */
public double getLongitude() { return this.longitude; }

/** getReportTime
 *
 * @return The time the raw report text was created at the airport.
 */
public String getReportTime() { return this.report_time; }

/** getReceptionTime
 *
 * @return The time the raw report text was downloaded from datasource.
 */
public long getReceptionTime() { return this.recept_time; }

/** getType
 *
 * @return The type of report: STATION, TFR, or ADIZ.
 */
public String getType() { return this.type; }

/** getRawText
 *
 * @return The raw report text received from datasource.
 */
public String getRawText() { return this.raw_text; }

/** setId
 *
 * @param id    The record id.
 */
public void setId(long id) { this.id = id; }

/** setAirportId
 *
 * @param airport_id    The FAA id of the airport the report belongs to.
 */
public void setAirportId(String airport_id) { this. airport_id = airport_id; }

/** setLatitude
 *
 * @param latitude  The latitude of the airport the report belongs to.
 */
public void setLatitude(double latitude) { this.latitude = latitude; }

/** setLongitude
 *
 * @param longitude The longitude of the airport the report belongs to.
 */
public void setLongitude(double longitude) { this.longitude = longitude; }

/** setReportTime
 *
 * @param report_time   The time that the report was created at the airport.
 */
public void setReportTime(String report_time) { this.report_time = report_time; }

/** setReceptionTime
 *
 * @param recept_time   The time that the report was downloaded from datasource.
 */
public void setReceptionTime(long recept_time) { this.recept_time = recept_time; }

/** setType
 *
 * @param type  The type of report: STATION, TFR, or ADIZ.
 */
public void setType(String type) { this.type = type; }

/** setRawText
 *
 * @param raw_text  The raw text message that was received from datasource.
 */
public void setRawText(String raw_text) { this.raw_text = raw_text; }

/** toString
 *
 * @return  The raw text message that was received from datasource.
 */
@Override
public String toString() {
    // This returns raw_text directly, so it is null when setRawText was never called.
    return raw_text;
}

}
