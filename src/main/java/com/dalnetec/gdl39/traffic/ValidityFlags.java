package com.dalnetec.gdl39.traffic;

import java.util.EnumSet;
import java.util.Set;

/**
 * Validity bit fields sent with device reports.
 */
public final class ValidityFlags {
    private ValidityFlags() {
    }

    /**
     * Bits of the AHRS status word. STATUS_NONE stands for a word with none of the bits set.
     */
    public enum AHRSFlags {
        STATUS_NONE(0),
        VALID_HEADING(0x0001),
        VALID_PITCH(0x0002),
        VALID_ROLL(0x0004),
        VALID_LATERAL_BODY_ACCEL(0x0008),
        VALID_NORMAL_BODY_ACCEL(0x0010),
        VALID_TURN_RATE(0x0020),
        HARDWARE_FAILURE_FLAG(0x8000);

        public final long mask;

        AHRSFlags(long mask) {
            this.mask = mask;
        }

        public static Set<AHRSFlags> getEnabledFlagsForBitmask(long bitmask) {
            Set<AHRSFlags> flags = EnumSet.noneOf(AHRSFlags.class);
            for (AHRSFlags flag : values()) {
                if (flag.mask != 0 && (bitmask & flag.mask) == flag.mask) {
                    flags.add(flag);
                }
            }
            if (flags.isEmpty()) {
                flags.add(STATUS_NONE);
            }
            return flags;
        }
    }
}
