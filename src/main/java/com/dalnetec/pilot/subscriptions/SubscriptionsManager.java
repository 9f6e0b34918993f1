package com.dalnetec.pilot.subscriptions;

import com.dalnetec.application.Util;
import com.dalnetec.obfuscator.AESObfuscator;
import com.dalnetec.obfuscator.PreferenceObfuscator;
import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.PilotStartupActivity;
import com.dalnetec.pilot.market.GetUserSubscriptionRequest;
import com.dalnetec.pilot.subscriptions.model.FeatureGrant;
import com.dalnetec.pilot.subscriptions.model.SubscriptionsCatalog;
import com.dalnetec.pilot.subscriptions.network.DownloadServices;
import com.dalnetec.pilot.subscriptions.providers.LegacyMsidDataSource;
import com.dalnetec.pilot.subscriptions.storage.SubscriptionPrefPersistence;
import com.dalnetec.servers.maple.messages.UserSubscription;
import com.dalnetec.util.Log;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's subscriptions: the feature grants the subscription server last confirmed, kept
 * (obfuscated) in the preferences. A refused or failed check drops every grant; nothing but the
 * server's answer adds one.
 */
public class SubscriptionsManager {
    private static final String TAG = SubscriptionsManager.class.getSimpleName();
    static final String PREF_CATALOG = "pref_key_subscriptions_catalog";
    /** Grant of the base subscription. */
    static final String BASE_FEATURE = "GPBASE";
    static final int STATUS_OK = 0;
    static final long REFRESH_INTERVAL_MS = 6L * 60 * 60 * 1000;

    public static final Gson gson = new Gson();
    public static DownloadServices downloadServices = new DownloadServices();

    public enum UserBaseSubscriptionState {
        FREE,
        SUBSCRIBED
    }

    private SubscriptionsCatalog mCatalog;

    public SubscriptionsManager() {
        mCatalog = load();
    }

    private static PreferenceObfuscator obfuscator() {
        PilotApplication app = PilotApplication.getInstance();
        return new PreferenceObfuscator(PilotApplication.getSharedPreferences(),
                new AESObfuscator(SubscriptionConstants.SALT, app.getPackageName(), Util.getExistingCode(app)));
    }

    private static SubscriptionsCatalog load() {
        String json = obfuscator().getString(PREF_CATALOG, null);
        SubscriptionsCatalog catalog = null;
        if (json != null) {
            try {
                catalog = gson.fromJson(json, SubscriptionsCatalog.class);
            } catch (RuntimeException e) {
                Log.w(TAG, "Stored subscriptions unreadable.", e);
            }
        }
        return catalog != null ? catalog : new SubscriptionsCatalog();
    }

    /** The grants in force now, by feature identifier. */
    public synchronized Map<String, FeatureGrant> getDeviceFeatureGrantsByIdentifier() {
        Map<String, FeatureGrant> grants = new HashMap<>();
        long now = System.currentTimeMillis();
        for (FeatureGrant grant : mCatalog.deviceFeatureGrants) {
            if (grant != null && grant.identifier != null && !grant.isExpired(now)) {
                grants.put(grant.identifier, grant);
            }
        }
        return grants;
    }

    public boolean deviceOwnsBaseSubscription() {
        return getDeviceFeatureGrantsByIdentifier().containsKey(BASE_FEATURE);
    }

    public UserBaseSubscriptionState getUserBaseSubscriptionState() {
        return deviceOwnsBaseSubscription() ? UserBaseSubscriptionState.SUBSCRIBED : UserBaseSubscriptionState.FREE;
    }

    /** Asks the subscription server for the device's subscriptions (at startup). */
    public static void startBaseSubscriptionCheck(PilotStartupActivity activity) {
        PilotApplication.getSubscriptionsManager().refresh(true);
    }

    /**
     * Asks the subscription server for the device's subscriptions; the answer updates the grants.
     * Without force, a check less than REFRESH_INTERVAL_MS old is not repeated.
     */
    public void refresh(boolean force) {
        synchronized (this) {
            long age = System.currentTimeMillis() - mCatalog.lastChecked;
            if (!force && age >= 0 && age < REFRESH_INTERVAL_MS) {
                return;
            }
        }
        PilotApplication.getProvisioningAccountManager().fetchDeviceSubscriptions(
                new GetUserSubscriptionRequest.GetUserSubscriptionCallback() {
                    @Override
                    public void onFinishFetchingSubscriptionData(String status, Integer statusCode, UserSubscription.Response data) {
                        onCheckAnswered(data != null && statusCode != null && statusCode == STATUS_OK, status);
                    }
                });
    }

    /** Forgets the legacy (per-msid) subscription data and every stored grant. */
    public synchronized void clearSubscriptionData() {
        new LegacyMsidDataSource().deleteSubscriptionsData();
        mCatalog = new SubscriptionsCatalog();
        new SubscriptionPrefPersistence(PREF_CATALOG).persistSyncSubscriptionData(mCatalog);
    }

    /** A refusal or failure drops the stored grants; an acceptance only records the time. */
    public synchronized void onCheckAnswered(boolean accepted, String status) {
        Log.d(TAG, "Subscription check: " + status);
        SubscriptionsCatalog catalog = new SubscriptionsCatalog();
        if (accepted) {
            catalog.deviceFeatureGrants.addAll(mCatalog.deviceFeatureGrants);
        }
        catalog.lastChecked = System.currentTimeMillis();
        mCatalog = catalog;
        new SubscriptionPrefPersistence(PREF_CATALOG).persistSyncSubscriptionData(catalog);
    }
}
