/*
 * Maps the numeric battery state carried in device messages to an enum through a lookup table
 * filled once from each constant's own number. Numbers outside 0 to 2 come back as NOT_PRESENT.
 */
package com.talnebex.go.external.garmin.messages;

enum BatteryState {
    NOT_PRESENT(0), DISCHARGING(1), CHARGING(2);

    private final int gccEnumOrdinal;
    private static final BatteryState[] gccOrdinalMapping = new BatteryState[3];

    static {
        for (BatteryState state : BatteryState.values()) {
            int gccOrdinal = state.gccEnumOrdinal;
            if (gccOrdinal >= 0) {
                gccOrdinalMapping[gccOrdinal] = state;
            }
        }
    }

    BatteryState(int gccEnumOrdinal) {
        this.gccEnumOrdinal = gccEnumOrdinal;
    }

    public static BatteryState forGccEnumOrdinal(int gccEnumOrdinal) {
        BatteryState result = NOT_PRESENT;
        // For example, 2 returns CHARGING, while 7 or -1 skips the table and returns NOT_PRESENT.
        if (gccEnumOrdinal >= 0 && gccEnumOrdinal < gccOrdinalMapping.length) {
            result = gccOrdinalMapping[gccEnumOrdinal];
        }
        return result;
    }
}
