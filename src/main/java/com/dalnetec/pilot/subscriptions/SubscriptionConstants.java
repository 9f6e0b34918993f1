package com.dalnetec.pilot.subscriptions;

/** Constants of the stored subscription data. */
public final class SubscriptionConstants {
    /** Salt of the obfuscator that stores subscription data in the preferences. */
    public static final byte[] SALT = {
            -46, 65, 30, -128, -103, -57, 74, -64, 51, 88, -95, -45, 77, -117, -36, -113, -11, 32, -64, 89
    };

    private SubscriptionConstants() {
    }
}
