package com.talnebex.go.adsb.sqlite.tables;

/**
 * Responsible for storing the GRIB file indicies used by the grib collection and
 * allocation classes for the Regional US which have information.
 */
public class REGUSFilled {
/**
 * Holder for one regional US grid block that has data. It has the same block fields as REGUSEmpty
 * plus raw_text, and setters store values as given without validation.
 */
private long    id;
private String  block_number;
/**
 * Resolution is a plain int with no range check.
 */
private int     resolution;
/**
 * These are floats, so values narrowed from double lose precision when stored.
 */
private float   latitude;
private float   longitude;
private int     hemisphere;
private long    recept_time;
/**
 * Base64 text per the accessors. It is stored without decoding or length checks.
 */
private String  raw_text;

/**
 * Fields start at Java defaults, so raw_text is null until setRawText is called.
 */
public REGUSFilled() {}

/** getId
 *
 * @return The record id.
 */
public long getId() { return id; }

/** getBlockNumber
 *
 * @return The block number associated with the data stored in the raw_text field. md5 string
 */
public String getBlockNumber() { return block_number; }

/** getResolution
 *
 * @return The resolution belonging to the block number stored in the raw_text field.
 */
public int getResolution() { return resolution; }

/** getLatitude
 *
 * @return The latitude belonging to the block number stored in the raw_text field.
 */
public float getLatitude() { return latitude; }

/** getLongitude
 *
 * @return The longitude belonging to the block number stored in the raw_text field.
 */
public float getLongitude() { return longitude; }

/** getHemisphere
 *
 * @return The hemisphere belonging to the block number stored in the raw_text field.
 */
public int getHemisphere() { return hemisphere; }

/** getReceptionTime
 *
 * @return The time that the block number was added to the database
 */
public long getReceptionTime() { return recept_time; }

/** getRawText
 *
 * @return The raw grib data in base64 string format associated with the assigned block number.
 */
public String getRawText() { return raw_text; }

/** setId
 *
 * @param id    The record id.
 */
public void setId(long id) { this.id = id; }

/** setBlockNumber
 *
 * @param block_number  The block number associated with the raw text encoded data.
 */
public void setBlockNumber(String block_number) { this.block_number = block_number; }

/** setResolution
 *
 * @param resolution    Resolution associated to the block number.
 */
public void setResolution(int resolution) { this.resolution = resolution; }

/** setLatitude
 *
 * @param latitude  The latitude associated to the block number.
 */
public void setLatitude(float latitude) { this.latitude  = latitude; }

/** setLongitude
 *
 * @param longitude The longitude associated to the block number.
 */
public void setLongitude(float longitude) { this.longitude = longitude; }

/** setHemisphere
 *
 * @param hemisphere    Hemisphere associated to the block number.
 */
public void setHemisphere(int hemisphere) { this.hemisphere = hemisphere; }

/** setReceptionTime
 *
 * @param recept_time   The time that the block number was added to the database
 */
public void setReceptionTime(long recept_time) { this.recept_time = recept_time; }

/** setRawText
 *
 * @param raw_text  The raw grib data in base64 string format, associated to the block number.
 */
public void setRawText(String raw_text) { this.raw_text = raw_text; }

/** toString
 *
 * @return  The raw grib data in base64 string format.
 */
@Override
public String toString() {
    // This returns raw_text unchanged. An object whose raw text was never set gives null, and
    // string concatenation shows it as "null".
    return raw_text;
}

}
