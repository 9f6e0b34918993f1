package com.talnebex.go.adsb.sqlite.tables;

/**
 * Responsible for storing the GRIB file indicies used by the grib collection and
 * allocation classes for the contiguous US which have no information.
 */
public class CONUSEmpty {
/**
 * Plain holder for one contiguous US grid block that has no data. It has the same fields as
 * CONUSFilled except raw_text. No setter validates or converts its value.
 */
private long    id;
/**
 * Per the accessors this holds an md5 string, but nothing here checks its format or length.
 */
private String  block_number;
private int     resolution;  // DEFINE RESOLUTION/RES/ZOOM FOR EACH RASTER IMAGE
private float   latitude;    // DEFINE LATITUDE COORDINATE
private float   longitude;   // DEFINE LONGITUDE COORDINATE
/**
 * Stored as a plain int. This class does not define which values mean which hemisphere.
 */
private int     hemisphere;  // INDICATE HEMISPHERE FOR LATITUDE/LONGITUDE COORDINATES
/**
 * Only setReceptionTime sets this field, so it reads 0 on a fresh object.
 */
private long    recept_time; // TIME WHEN FIRST RECEIVED

/**
 * Every field starts at its Java default, so numbers read 0 and block_number reads null until set.
 */
public CONUSEmpty() {}

/** getId
 *
 * @return The record id.
 */
public long getId() { return id; }

/** getBlocKNumber
 *
 * @return The block number, md5 string, belonging to the file that has no record.
 */
public String getBlockNumber() { return block_number; }

/** getResolution
 *
 * @return The resolution belonging to the block that has no record.
 */
public int getResolution() { return resolution; }

/** getLatitude
 *
 * @return The latitude belonging to the block that has no record.
 */
public float getLatitude() { return latitude; }

/** getLongitude
 *
 * @return The longitude belonging to the block that has no record
 */
public float getLongitude() { return longitude; }

/** getHemisphere
 *
 * @return The hemiphere belonging to the block that has no record
 */
public int getHemisphere() { return hemisphere; }

/** getReceptionTime
 *
 * @return The time that the block number had no record
 */
public long getReceptionTime() { return recept_time; }

/** setId
 *
 * Set the id for the block number that has no record
 * @param id    The record id.
 */
public void setId(long id) { this.id = id; }

/** setBlockNumber
 *
 * Set the block number for the block number that has no record
 * @param block_number  The block number to set, md5 string
 */
public void setBlockNumber(String block_number) { this.block_number = block_number; }

/** setResolution
 *
 * Set the resolution for the block number that has no record
 * @param resolution    The resolution to set
 */
public void setResolution(int resolution) { this.resolution = resolution; }

/** setLatitude
 *
 * Set the latitude for the block number that has no record
 * @param latitude  The latitude to set
 */
public void setLatitude(float latitude) { this.latitude = latitude; }

/** setLongitude
 *
 * Set the longitude for the block number that has no record
 * @param longitude  The longitude to set
 */
public void setLongitude(float longitude) { this.longitude = longitude; }

/** setHemisphere
 *
 * Set the hemisphere for the block number that has no record
 * @param hemisphere    The hemisphere to set
 */
public void setHemisphere(int hemisphere) { this.hemisphere = hemisphere; }

/** setReceptionTime
 *
 * The time that no record existed for the block number
 * @param recept_time   The reception time to set
 */
public void setReceptionTime(long recept_time) { this.recept_time = recept_time; }

}
