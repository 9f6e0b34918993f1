package com.dalnetec.pilot.util;

/** How times are shown; stored by ordinal in "pref_key_time_display_type_ord", so constants are only appended. */
public enum TimeDisplayType {
    TWELVE_HR,
    TWENTY_FOUR_HR,
    UTC
}
