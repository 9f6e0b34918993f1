package com.dalnetec.dcinavdb.store;

/**
 * One communication frequency of a flight service station or control centre, as the navigation
 * database gives it.
 */
public class FrequencyGnavArtccFssImpl {

    private final String frequency;
    private final short rxTx;
    private final short partTime;
    private final short remote;
    private final String remoteIdentifier;

    public FrequencyGnavArtccFssImpl(String frequency, short rxTx, short partTime, short remote, String remoteIdentifier) {
        this.frequency = frequency;
        this.rxTx = rxTx;
        this.partTime = partTime;
        this.remote = remote;
        this.remoteIdentifier = remoteIdentifier;
    }

    /** MHz as text, e.g. "122.20". */
    public String getFrequency() {
        return frequency;
    }

    public short getRxTx() {
        return rxTx;
    }

    public boolean isPartTime() {
        return partTime != 0;
    }

    public boolean isRemote() {
        return remote != 0;
    }

    public String getRemoteIdentifier() {
        return remoteIdentifier;
    }
}
