package com.dalnetec.pilot.subscriptions;

/** Constants of the stored subscription data. */
public final class SubscriptionConstants {
    /** Salt of the obfuscator that stores subscription data in the preferences. */
    public static final byte[] SALT = {
            117, -32, -82, 53, -19, -1, 80, 54, -68, -81, 68, 14, -49, -116, 69, -97, -114, 125, 83, 5
    };

    private SubscriptionConstants() {
    }
}
