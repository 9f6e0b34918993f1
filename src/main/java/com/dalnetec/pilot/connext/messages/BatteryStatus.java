package com.dalnetec.pilot.connext.messages;

/**
 * Battery state a device reports; the value is the byte sent.
 */
public enum BatteryStatus {
    BATTERY_NOT_PRESENT(0),
    BATTERY_DISCHARGING(1),
    BATTERY_CHARGING(2);

    private final int value;

    BatteryStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** BATTERY_NOT_PRESENT for a value no constant carries. */
    public static BatteryStatus fromInteger(int value) {
        for (BatteryStatus s : values()) {
            if (s.value == value) {
                return s;
            }
        }
        return BATTERY_NOT_PRESENT;
    }
}
