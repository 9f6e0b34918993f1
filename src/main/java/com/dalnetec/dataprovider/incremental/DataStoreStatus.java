package com.dalnetec.dataprovider.incremental;

import java.util.Date;

/** State of a data store: items held, items changed by the last update and update times. */
public class DataStoreStatus {
    private final int numItems;
    private final int numItemsUpdated;
    private final Date lastUpdated;
    private final Date lastChecked;

    private DataStoreStatus(Builder b) {
        this.numItems = b.numItems;
        this.numItemsUpdated = b.numItemsUpdated;
        this.lastUpdated = b.lastUpdated;
        this.lastChecked = b.lastChecked;
    }

    public int getNumItems() {
        return numItems;
    }

    public int getNumItemsUpdated() {
        return numItemsUpdated;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public Date getLastChecked() {
        return lastChecked;
    }

    public static class Builder {
        private int numItems;
        private int numItemsUpdated;
        private Date lastUpdated;
        private Date lastChecked;

        public Builder setNumItems(int numItems) {
            this.numItems = numItems;
            return this;
        }

        public Builder setNumItemsUpdated(int numItemsUpdated) {
            this.numItemsUpdated = numItemsUpdated;
            return this;
        }

        public Builder setLastUpdated(Date lastUpdated) {
            this.lastUpdated = lastUpdated;
            return this;
        }

        public Builder setLastChecked(Date lastChecked) {
            this.lastChecked = lastChecked;
            return this;
        }

        public DataStoreStatus build() {
            return new DataStoreStatus(this);
        }
    }
}
