package com.dalnetec.pilot.subscriptions.providers;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnetec.application.Util;
import com.dalnetec.obfuscator.AESObfuscator;
import com.dalnetec.obfuscator.PreferenceObfuscator;
import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.R;
import com.dalnetec.pilot.subscriptions.SubscriptionConstants;
import com.dalnetec.pilot.subscriptions.SubscriptionsManager;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LegacyMsidDataSource extends SubscriptionsDataSourceDelegate<BuildSourceDelegateCallback<List<LegacyMsidDataSource.LegacySubscriptionItem>>,
        List<LegacyMsidDataSource.LegacySubscriptionItem>> {

    /**
     * The prefixes are read from string resources when the class is initialised, so
     * PilotApplication.getInstance() must already return a live application at that point.
     */
    public static final String MSID_PREFIX_PILOT = PilotApplication.getInstance().getResources().getString(R.string.msid_prefix_pilot);
    public static final String MSID_PREFIX_FLIGHT_CHARTS = PilotApplication.getInstance().getResources().getString(R.string.msid_prefix_flightcharts);
    public static final String MSID_PREFIX_SAFE_TAXI = PilotApplication.getInstance().getResources().getString(R.string.msid_prefix_safetaxi);

    /**
     * Every method here opens this one private preference file, so records written by
     * defaultTestData are the ones that the other methods read and delete.
     */
    private static final String PREFS_FILE = "com.dalnetec.billing.DCIBillingManager";

    /**
     * Writes sample legacy subscription entries for testing.
     */
    public void defaultTestData() {
        PilotApplication app = PilotApplication.getInstance();
        SharedPreferences sp = app.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        PreferenceObfuscator po = new PreferenceObfuscator(sp, new AESObfuscator(SubscriptionConstants.SALT, PilotApplication.getInstance().getPackageName(), Util.getExistingCode(PilotApplication.getInstance())));

        // The same JSON record is encrypted and written under each of the three keys, so a later
        // load yields three items that differ only in msid.
        String[] msids = {MSID_PREFIX_PILOT, MSID_PREFIX_FLIGHT_CHARTS, MSID_PREFIX_SAFE_TAXI};
        for (String msid : msids) {
            po.putString(Util.makeMsid(msid), "{\"EXPIRE_TIME\":1488892788,\"IS_DEMO\":false,\"TTL_STATUS\":0}");
        }


        po.commit();
    }


    @Override
    public void fetchAsyncSubscriptionData(BuildSourceDelegateCallback<List<LegacySubscriptionItem>> callback) {
        List<LegacySubscriptionItem> legacySubscriptionItemList = loadLegacySubscriptionItems();
        // The callback runs on the caller's thread before this method returns, always with "OK"
        // and 0 and a list that may be empty.
        callback.onFinishFetchingSubscriptionData("OK", 0, legacySubscriptionItemList);
    }

    public boolean hasPersistedSubscriptionCatalog() {
        PilotApplication app = PilotApplication.getInstance();
        SharedPreferences sp = app.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        PreferenceObfuscator po = new PreferenceObfuscator(sp, new AESObfuscator(SubscriptionConstants.SALT, PilotApplication.getInstance().getPackageName(), Util.getExistingCode(PilotApplication.getInstance())));

        String[] msids = {MSID_PREFIX_PILOT, MSID_PREFIX_FLIGHT_CHARTS, MSID_PREFIX_SAFE_TAXI};

        boolean foundAtLeastOne = false;

        for (String msid : msids) {
            String s = po.getString(Util.makeMsid(msid), null);
            if (s != null) {
                foundAtLeastOne = true;
                break;
            }
        }

        // Second pass with an empty third argument, so a record stored under that setup is still
        // detected.
        po = new PreferenceObfuscator(sp, new AESObfuscator(SubscriptionConstants.SALT, PilotApplication.getInstance().getPackageName(), ""));
        for (String msid : msids) {
            String s = po.getString(Util.makeMsid(msid), null);
            if (s != null) {
                foundAtLeastOne = true;
                break;
            }
        }
        return foundAtLeastOne;
    }

    /**
     * Keys are removed by name through a plain editor, because removal needs no decryption; the
     * method returns true whatever commit reports.
     */
    public boolean deleteSubscriptionsData() {
        PilotApplication app = PilotApplication.getInstance();
        SharedPreferences sp = app.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        String[] msids = {MSID_PREFIX_PILOT, MSID_PREFIX_FLIGHT_CHARTS, MSID_PREFIX_SAFE_TAXI};
        for (String msid : msids) {
            edit.remove(Util.makeMsid(msid));
        }
        edit.commit();

        return true;
    }

    /**
     * Items come out in prefix order: pilot, flight charts, safe taxi. Missing keys are skipped,
     * so the list holds zero to three items.
     */
    private List<LegacySubscriptionItem> loadLegacySubscriptionItems() {

        PilotApplication app = PilotApplication.getInstance();
        SharedPreferences sp = app.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        PreferenceObfuscator po = new PreferenceObfuscator(sp, new AESObfuscator(SubscriptionConstants.SALT, PilotApplication.getInstance().getPackageName(), Util.getExistingCode(PilotApplication.getInstance())));


        String[] msids = {MSID_PREFIX_PILOT, MSID_PREFIX_FLIGHT_CHARTS, MSID_PREFIX_SAFE_TAXI};
        List<LegacySubscriptionItem> legacySubscriptionItems = new ArrayList<>();
        for (String msid : msids) {
            String s = po.getString(Util.makeMsid(msid), null);
            if (s != null) {
                // Gson fills only the annotated fields, and malformed JSON makes fromJson throw.
                // The msid is then set to the bare prefix, not to the key built by makeMsid.
                LegacySubscriptionItem lsi = SubscriptionsManager.gson.fromJson(s, LegacySubscriptionItem.class);
                lsi.setMsid(msid);
                legacySubscriptionItems.add(lsi);
            }
        }

        if (legacySubscriptionItems.isEmpty()) {
            po = new PreferenceObfuscator(sp, new AESObfuscator(SubscriptionConstants.SALT, PilotApplication.getInstance().getPackageName(), ""));
            for (String msid : msids) {
                String s = po.getString(Util.makeMsid(msid), null);
                if (s != null) {
                    LegacySubscriptionItem lsi = SubscriptionsManager.gson.fromJson(s, LegacySubscriptionItem.class);
                    lsi.setMsid(msid);
                    legacySubscriptionItems.add(lsi);
                }
            }
        }

        return legacySubscriptionItems;
    }

    @Override
    public List<LegacySubscriptionItem> fetchSyncSubscriptionData() {
        return loadLegacySubscriptionItems();
    }

    /**
     * Gson maps one decrypted record to this class. The fields use boxed types, so a field missing
     * from the JSON reads back as null rather than 0 or false.
     */
    public static class LegacySubscriptionItem {
        @SerializedName("EXPIRE_TIME")
        private Long expireTime;

        @SerializedName("IS_DEMO")
        private Boolean isDemo;

        @SerializedName("TTL_STATUS")
        private Long ttl;

        /**
         * This field is not part of the stored JSON and is filled in after parsing.
         */
        private String msid;

        public Long getExpireTime() {
            return expireTime;
        }

        public Boolean getDemo() {
            return isDemo;
        }

        public Long getTtl() {
            return ttl;
        }

        public String getMsid() {
            return msid;
        }

        public void setMsid(String msid) {
            this.msid = msid;
        }
    }
}
