package com.dalnetec.location.aviation;

/**
 * A station of the weather decoder's station table: identifier, position, priorities (higher is
 * more important; the distance priority decides from which zoom it shows), country, elevation in
 * feet and time zone id.
 */
public class NavDecoderStation {
	private String identifier;
	private Double lat;
	private Double lon;
	private int priority;
	private int distancePriority;
	private String country;
	private int elevation;
	private String timezone;

	public String getIdentifier() { return identifier; }
	public void setIdentifier(String identifier) { this.identifier = identifier; }
	public Double getLat() { return lat; }
	public void setLat(Double lat) { this.lat = lat; }
	public Double getLon() { return lon; }
	public void setLon(Double lon) { this.lon = lon; }
	public int getPriority() { return priority; }
	public void setPriority(int priority) { this.priority = priority; }
	public int getDistancePriority() { return distancePriority; }
	public void setDistancePriority(int distancePriority) { this.distancePriority = distancePriority; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public int getElevation() { return elevation; }
	public void setElevation(int elevation) { this.elevation = elevation; }
	public String getTimezone() { return timezone; }
	public void setTimezone(String timezone) { this.timezone = timezone; }

	@Override
	public String toString() {
		return "NavDecoderStation[" + identifier + "]";
	}
}
