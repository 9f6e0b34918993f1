/*
 * Holds shared string constants only: two intent action names for a subscription that is expiring
 * or has expired, a preference key that suppresses the expiring warning, and a bundle key.
 */
package com.dalnetec.pilot.market;

public class MarketFragment {
    public static final String ACTION_SUBSCRIPTION_EXPIRING = "com.dalnetec.pilot.market.ACTION_PILOT_SUBSCRIPTION_EXPIRING";
    public static final String PREF_KEY_PILOT_SUBSCRIPTION_EXPIRING_DONT_WARN = "pilot_subscription_expiring_dont_warn";
    public static final String ACTION_SUBSCRIPTION_EXPIRED = "com.dalnetec.pilot.market.ACTION_PILOT_SUBSCRIPTION_EXPIRED";
    public static final String BUNDLE_EXPIRED_FEATURE_MSID = "expiredFeatureMSID";
}
