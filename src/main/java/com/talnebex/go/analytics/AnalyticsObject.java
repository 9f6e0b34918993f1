/*
 * Pairs a name with a hit count; toString renders them as "name:hits", the text Analytics stores
 * for each key and later splits on the colon.
 */
package com.talnebex.go.analytics;

public class AnalyticsObject {

    public String object;
    public int hits;

    public AnalyticsObject(String object, int hits) {
        this.object = object;
        this.hits = hits;
    }

    @Override
    public String toString() {
        return "" + object + ":" + hits + "";
    }


    public void setObject(String object) {
        this.object = object;
    }

    public String getObject() {
        return object;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getHits() {
        return hits;
    }
}
