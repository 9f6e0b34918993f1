/*
 * Stores a SubscriptionsCatalog as JSON, encrypted into the default shared preferences under a key
 * set per instance. Both persist paths share storeSubscriptionData. Non-catalog data leaves
 * preferences untouched and makes it return false.
 */
package com.dalnetec.pilot.subscriptions.storage;

import com.dalnetec.application.Util;
import com.dalnetec.obfuscator.AESObfuscator;
import com.dalnetec.obfuscator.PreferenceObfuscator;
import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.subscriptions.SubscriptionConstants;
import com.dalnetec.pilot.subscriptions.SubscriptionsManager;
import com.dalnetec.pilot.subscriptions.model.SubscriptionsCatalog;

public class SubscriptionPrefPersistence implements SubscriptionsDataSinkDelegate {
    public static final String TAG = SubscriptionPrefPersistence.class.getName();
    /**
     * The preference key for this instance's catalog; separate instances with different names keep
     * separate catalogs.
     */
    private String prefName;

    public SubscriptionPrefPersistence(String prefName) {
        this.prefName = prefName;
    }

    @Override
    public void persistAsyncSubscriptionData(Object data, SubscriptionsCatalogSinkCallback cb) {
        if (storeSubscriptionData(data)) {
            // The callback fires only after a catalog was written and is not null-checked, so
            // callers passing a catalog must supply one.
            cb.subscriptionsCatalogSinkSuccessful();
        }
    }

    @Override
    public void persistSyncSubscriptionData(Object data) {
        storeSubscriptionData(data);
    }

    private boolean storeSubscriptionData(Object data) {
        if (data instanceof SubscriptionsCatalog) {
            // convert the SubscriptionsCatalog to json
            String subsJsonStr = SubscriptionsManager.gson.toJson((SubscriptionsCatalog) data);
            // encrypt it. write it out to prefs
            final PreferenceObfuscator po = new PreferenceObfuscator(PilotApplication.getSharedPreferences(), new AESObfuscator(SubscriptionConstants.SALT, PilotApplication.getInstance().getPackageName(), Util.getExistingCode(PilotApplication.getInstance())));

            po.putString(prefName, subsJsonStr);
            // true is returned whatever commit reports.
            po.commit();
            return true;
        } else {
            return false;
        }
    }
}
