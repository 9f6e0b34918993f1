package com.dalnetec.dataprovider.spatial.sqlite;

/**
 * A stored element as read from the store: key, position, enclosing radius (NM), issue time
 * (seconds since 1970), time to live (seconds, null for none) and the encoded value.
 */
public class EncodedElementWithMetadata<K> {
    private final K key;
    private final double lat;
    private final double lon;
    private final double radius;
    private final int issueTime;
    private final Integer ttl;
    private final byte[] data;

    public EncodedElementWithMetadata(K key, double lat, double lon, double radius, int issueTime, Integer ttl, byte[] data) {
        this.key = key;
        this.lat = lat;
        this.lon = lon;
        this.radius = radius;
        this.issueTime = issueTime;
        this.ttl = ttl;
        this.data = data;
    }

    public K getKey() {
        return key;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public double getRadius() {
        return radius;
    }

    public int getIssueTime() {
        return issueTime;
    }

    public Integer getTtl() {
        return ttl;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EncodedElementWithMetadata && key.equals(((EncodedElementWithMetadata<?>) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
