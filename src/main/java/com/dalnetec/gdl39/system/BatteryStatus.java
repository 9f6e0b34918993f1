package com.dalnetec.gdl39.system;

/**
 * Battery report of a GDL 39: the level in percent and the raw status byte.
 */
public class BatteryStatus {
    public final int level;
    public final int status;

    public BatteryStatus(int level, int status) {
        this.level = level;
        this.status = status;
    }

    @Override
    public String toString() {
        return "BatteryStatus[level=" + level + "%, status=" + status + "]";
    }
}
