/*
 * Keeps the pilot's sign-in session and provisions the device and OAuth account with the
 * subscription server. The constructor restores the sign-in time, token and username from shared
 * preferences, and the sign-in and refresh paths store them back and call getAccountState. That
 * method fetches device and account status unless they are cached. notifyComplete waits for both
 * before choosing a step: it either reports an outcome or sends a create, tag or link request,
 * whose result arrives in onProvisioningActionFinished. That handler often resets the ids and
 * calls getAccountState again. Each outcome goes both to the registered listeners and to the
 * EventBus.
 */
package com.dalnetec.pilot.market;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dalnetec.pilot.AccountMismatchEvent;
import com.dalnetec.pilot.AccountRecoveredEvent;
import com.dalnetec.pilot.AddGarminAccountEvent;
import com.dalnetec.pilot.LinkedEvent;
import com.dalnetec.pilot.LoggedOutEvent;
import com.dalnetec.pilot.LoginGarminAccountEvent;
import com.dalnetec.pilot.LoginSuccessfulEvent;
import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.ProvAccntMngrErrorEvent;
import com.dalnetec.pilot.UseOtherDeviceEvent;
import com.dalnetec.pilot.connext.dbconcierge.database.DbConciergeNewDatabaseManager;
import com.dalnetec.pilot.net.GPSubServer;
import com.dalnetec.pilot.net.retrofit.TokenResponse;
import com.dalnetec.util.Log;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvisioningAccountManager implements ProvisioningActionCallback, GetDeviceStatusRequest.GetDeviceStatusCallback, GetAccountStatusRequest.GetAccountStatusCallback {

    private static final String TAG = ProvisioningAccountManager.class.getSimpleName();
    /**
     * Limit on the age of a manual sign-in: 86,400,000 ms per day times 363 gives 31,363,200,000
     * ms, which isManualReauthRequired uses.
     */
    private static final long EXPIRY_TIME_IN_MILLIS = AlarmManager.INTERVAL_DAY * 363;

    /**
     * Epoch millis of the last sign-in or refresh; 0 means nothing was ever stored, and
     * DISTANT_PAST marks a session that was reset.
     */
    private long mLastSignIn;
    private TokenResponse mTokenResponse;
    private String mOAuthUsername = "";

    public String getUserName() {
        return mOAuthUsername;
    }

    public static final Integer STATUS_OK = 0;

    public enum ProvisioningResponse {
        OK,
        INTERNAL_TIMEOUT,
        DEVICE_STATUS,
        ACCOUNT_STATUS,
        OAUTH_NETWORK_UNAVAILABLE
    }

    /**
     * Kinds of status request tracked by the completion gate; LEGACY_ACCOUNT is never placed in
     * the required set.
     */
    private enum ManagerRequest {
        DEVICE_STATUS, ACCOUNT_STATUS, LEGACY_ACCOUNT
    }

    private Integer mDeviceAccountId;                                               // Returned in device status call, CONP device account id
    private String mCustomerId;                                                     // Returned in device status call
    private Integer mOAuthAccountId;                                                // Returned in account status call, oauth_user_id

    private Boolean mDisableInAppPurchases;                                         // Returned in account status call

    private final EnumSet<ManagerRequest> mAccountStateRequests = EnumSet.of(
            ManagerRequest.DEVICE_STATUS,
            ManagerRequest.ACCOUNT_STATUS
    );

    /**
     * Cleared at the start of every getAccountState, so completions from an earlier round don't
     * count toward the new one.
     */
    private final EnumSet<ManagerRequest> mCompletedRequests = EnumSet.noneOf(ManagerRequest.class);

    /**
     * Listeners are notified in insertion order, each call paired with an EventBus post.
     */
    protected final Set<ProvisioningAccountManagerListener> listeners = new LinkedHashSet<>();
    /**
     * Marks a recovery in progress; the LINK_DEVICE and UNLINK_DEVICE cases and a failed recovery
     * read or clear it.
     */
    private ProvisioningActionCallback.ProvisioningActionRequests mCurrentRequest = null;
    private boolean mHasUserBeenNaggedToUpdate; //in this use of nag we mean "prompted within the same session"

    /**
     * Restores the session from shared preferences; a token that fails to parse leaves
     * mTokenResponse null, which later reads as signed out.
     */
    public ProvisioningAccountManager() {
        // make sure webservices are initialized
        PilotApplication.getInstance().initWebServices();

        SharedPreferences sharedPreferences = PilotApplication.getSharedPreferences();
        // A missing key gives 0, which hasUsedSSO reports as never signed in.
        mLastSignIn = sharedPreferences.getLong(SSO_LAST_SIGN_IN, 0);

        // load token and refresh responses
        String serialIZedTokenResp = sharedPreferences.getString(SSO_TOKEN_RESPONSE, null);
        if (serialIZedTokenResp != null) {
            try {
                JSONObject tokenObject = new JSONObject(serialIZedTokenResp);
                mTokenResponse = new TokenResponse(tokenObject);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
        mOAuthUsername = sharedPreferences.getString(SSO_USERNAME, "");
        mHasUserBeenNaggedToUpdate=false;
    }

    /**
     * Stores a refreshed token and restarts the sign-in clock, so the token lifetime checks begin
     * again from now. A null token is ignored and the username is left unchanged. It then runs the
     * account state again and queues an update.
     */
    public void updateTokenFromRefresh(TokenResponse tokenResponse) {
        if (tokenResponse != null) {
            mTokenResponse = tokenResponse;
            mLastSignIn = System.currentTimeMillis();

            // store it
            SharedPreferences.Editor editer = PilotApplication.getSharedPreferences().edit();
            editer.putLong(SSO_LAST_SIGN_IN, mLastSignIn);
            editer.putString(SSO_TOKEN_RESPONSE, tokenResponse.toJson().toString());
            // commit writes synchronously, so the token is on disk before getAccountState starts
            // its network requests.
            editer.commit();

            getAccountState();
            PilotApplication.getCAPSManager().queueUpdate(true);
        }
    }

    /**
     * Completes or fails a sign-in. With a token, it saves the token, the username and the time,
     * then runs the account state again. With null, it resets the sign-in time and passes error
     * and errorCode to the listeners and as a ProvAccntMngrErrorEvent. The username goes to
     * DbConciergeNewDatabaseManager in both cases.
     */
    public void setTokenResponseAndUsername(TokenResponse tokenResponse, String oauthUserName, String error, int errorCode) {
        mTokenResponse = tokenResponse;

        mOAuthUsername = oauthUserName;
        DbConciergeNewDatabaseManager.setUserId(mOAuthUsername);
        if (mTokenResponse != null) {
            // token response was loaded, so we can set user as logged in
            mLastSignIn = System.currentTimeMillis();

            SharedPreferences sharedPreferences = PilotApplication.getSharedPreferences();
            String currentUserName = sharedPreferences.getString(SSO_USERNAME, null);
            mOAuthUsername.equals(currentUserName);

            // store it all
            SharedPreferences.Editor editer = sharedPreferences.edit();
            editer.putLong(SSO_LAST_SIGN_IN, mLastSignIn);
            editer.putString(SSO_TOKEN_RESPONSE, mTokenResponse.toJson().toString());
            editer.putString(SSO_USERNAME, mOAuthUsername);
            editer.commit();

            getAccountState();
            PilotApplication.getCAPSManager().queueUpdate(true);
        } else {
            // either not logged in, or failed to authenticate
            resetSignInToDistantPast();

            for (ProvisioningAccountManagerListener listener : listeners) {
                listener.error(error, errorCode);
            }
            EventBus.getDefault().post(new ProvAccntMngrErrorEvent(error, errorCode));
        }
    }

    /**
     * Starts one round of the status check. A cached id skips its request and marks its part
     * complete at once; otherwise the request's callback marks it later. With both ids cached, the
     * decision step runs before this method returns.
     */
    public void getAccountState() {
        Thread thread = Thread.currentThread();
        Log.d(TAG, "getAccountState called by " + thread.getStackTrace()[3].getMethodName());

        mCompletedRequests.clear();
        GPSubServer server = GPSubServer.getInstance();

        // Device status
        if (mDeviceAccountId == null) {
            new GetDeviceStatusRequest(server, this).makeRequest();
        } else {
            notifyComplete(ManagerRequest.DEVICE_STATUS);
        }

        // Account status
        if (mOAuthAccountId == null && mTokenResponse != null) {
            // The account request needs a live access token. An expired token is discarded and the
            // account part is marked complete, so the decision step finds no token and follows the
            // device-only path.
            if (isAccessTokenValid()) {
                new GetAccountStatusRequest(server, this, mTokenResponse.getAccessToken()).makeRequest();
            } else {
                // invalidate access token
                resetOAuthToken();
                notifyComplete(ManagerRequest.ACCOUNT_STATUS);
            }
        } else {
            // Also reached when no token is held: there is then no account to query, so this part
            // counts as done.
            notifyComplete(ManagerRequest.ACCOUNT_STATUS);
        }
    }

    /**
     * Device status callback. Only STATUS_OK stores the ids and marks the part complete. Any other
     * code reports an error made of DEVICE_STATUS plus the server's status text and leaves the
     * round unfinished, so no decision step runs until getAccountState is called again.
     */
    @Override
    public void onFinishGetDeviceStatus(String status, Integer statusCode, Integer deviceAccountId, String customerId) {
        Log.i(TAG, "Device account: " + deviceAccountId + ", Customer id: " + customerId + ", statusStr: " + status + ", statusVal: " + statusCode);
        if (statusCode == STATUS_OK) {
            mDeviceAccountId = deviceAccountId;
            mCustomerId = customerId;
            notifyComplete(ManagerRequest.DEVICE_STATUS);
        } else {
            for (ProvisioningAccountManagerListener listener : listeners) {
                listener.error(ProvisioningResponse.DEVICE_STATUS.name() + " - " + status, statusCode);
            }
            EventBus.getDefault().post(new ProvAccntMngrErrorEvent(ProvisioningResponse.DEVICE_STATUS.name() + " - " + status, statusCode));
        }
    }

    /**
     * Account status callback. Code 0 stores the OAuth account id and the in-app purchase flag;
     * other codes report an ACCOUNT_STATUS error and leave the round unfinished.
     */
    @Override
    public void onFinishGetAccountStatus(String status, Integer statusCode, Integer oauthAccountId, Boolean disableInAppPurchases) {
        Log.i(TAG, "OAuth account: " + oauthAccountId + ", statusStr: " + status + ", statusVal: " + statusCode);
        if (statusCode == 0) {
            mOAuthAccountId = oauthAccountId;
            mDisableInAppPurchases = disableInAppPurchases;
            notifyComplete(ManagerRequest.ACCOUNT_STATUS);
        } else {
            for (ProvisioningAccountManagerListener listener : listeners) {
                listener.error(ProvisioningResponse.ACCOUNT_STATUS.name() + " - " + status, statusCode);
            }
            EventBus.getDefault().post(new ProvAccntMngrErrorEvent(ProvisioningResponse.ACCOUNT_STATUS.name() + " - " + status, statusCode));
        }
    }

    /**
     * Completion gate for a round. The decision runs once both parts are present, and the path it
     * takes depends on whether a token is held at that moment, not at the start of the round.
     */
    private void notifyComplete(ManagerRequest req) {
        mCompletedRequests.add(req);
        Log.d(TAG, "notify complete: " + req + ", completed size: " + mCompletedRequests.size());
        // Have all account status requests returned ??
        // Yes, act or notify
        if (mCompletedRequests.containsAll(mAccountStateRequests)) {
            if (mTokenResponse == null) {
                deviceStatusActOrNotify();
            } else {
                deviceAndAccountStatusActOrNotify();
            }
        }
    }

    /**
     * Decision without a token, from the device status alone. A device account with a customer id
     * asks for a Garmin login with the stored username, and one without a customer id asks to add
     * an account. No device account asks for a login with no username.
     */
    private void deviceStatusActOrNotify() {
        // No token response, just the device status
        if (mDeviceAccountId != null) {
            // Garmin account - Sign in
            if (mCustomerId != null) {
                for (ProvisioningAccountManagerListener listener : listeners) {
                    listener.loginGarminAccount(mOAuthUsername);
                }
                EventBus.getDefault().post(new LoginGarminAccountEvent(mOAuthUsername));
            } else { // Garmin account, not linked to CONP subscriptions - Add account
                for (ProvisioningAccountManagerListener listener : listeners) {
                    listener.addGarminAccount(null);
                }
                EventBus.getDefault().post(new AddGarminAccountEvent(mOAuthUsername));
            }
        } else {
            for (ProvisioningAccountManagerListener listener : listeners) {
                listener.loginGarminAccount(null);
            }
            EventBus.getDefault().post(new LoginGarminAccountEvent(null));
        }
    }

    /**
     * Decision with a token, based on which of the device and OAuth account ids are set. Each
     * branch either reports an outcome or sends a provisioning request, whose result returns
     * through onProvisioningActionFinished.
     */
    private void deviceAndAccountStatusActOrNotify() {
        // Got AT, check account and device status requests
        GPSubServer server = GPSubServer.getInstance();

        // New GPilot user - Provision account
        if (mDeviceAccountId == null && mOAuthAccountId == null) {
            // Neither id is known: create and tag an account, after which
            // onProvisioningActionFinished links this device.
            new CreateAndTagAccountRequest(server, this, mTokenResponse.getAccessToken()).makeRequest();
        } else if (mDeviceAccountId == null && mOAuthAccountId != null) {
            // The account exists but this device isn't tied to it: link the device, described to
            // the server by Build.MODEL.
            new LinkDeviceRequest(server, this, mTokenResponse.getAccessToken(), Build.MODEL).makeRequest();
        } else if (mDeviceAccountId != null && mOAuthAccountId == null) {
            // Possible Garmin account not tagged with OAuth user id - proceed as normal unless there is an org account, which means migrated CONP account
            if (mCustomerId == null) {
                // The ids are cleared here. After the tag finishes they are cleared again and
                // getAccountState fetches both statuses afresh.
                mDeviceAccountId = null;
                mCustomerId = null;
                mOAuthAccountId = null;
                new TagAccountRequest(server, this, mTokenResponse.getAccessToken()).makeRequest();
            } else {
                for (ProvisioningAccountManagerListener listener : listeners) {
                    listener.accountMismatch();
                }
                EventBus.getDefault().post(new AccountMismatchEvent());
            }
        } else if (mDeviceAccountId != null && mOAuthAccountId != null) {
            // Unlinked Garmin account
            if (mCustomerId == null) {
                // If user prefers to use another Garmin account, destroy OAuth token and reset statuses and prompt for login
                for (ProvisioningAccountManagerListener listener : listeners) {
                    listener.useOtherDevice();
                }
                EventBus.getDefault().post(new UseOtherDeviceEvent());

                // Dropping the token and OAuth id and then running the check again sends the next
                // decision down the device-only path, all inside the current call. The cached
                // device id completes its part at once, and the account part completes for lack of
                // a token. With no customer id, the listeners then get addGarminAccount(null).
                resetOAuthAccountAndLogin();
                getAccountState();
            }
            else if (mDeviceAccountId.equals(mOAuthAccountId)) {
                // Account and device are linked, we are logged in
                for (ProvisioningAccountManagerListener listener : listeners) {
                    // Login succeeds only when the device account id equals the OAuth account id.
                    // equals compares values, which matters for Integer ids outside the small
                    // cached range.
                    listener.loginSuccessful(mOAuthUsername);
                }
                EventBus.getDefault().post(new LoginSuccessfulEvent(mOAuthUsername));
            } else {
                for (ProvisioningAccountManagerListener listener : listeners) {
                    listener.accountMismatch();
                }
                EventBus.getDefault().post(new AccountMismatchEvent());
            }
        }
    }

    @Override
    public void onProvisioningActionFinished(ProvisioningActionCallback.ProvisioningActionRequests req, Integer statusCode, String message) {
        // Continues the provisioning chain after a create, tag, link, unlink or recover request
        // finishes. Only RECOVER_AND_TAG_ACCOUNT looks at statusCode; the other cases go on the
        // same way whatever code arrives. Several cases reset ids and call getAccountState so the
        // next round reads fresh server state.
        switch (req) {
            case CREATE_AND_TAG_ACCOUNT:
                // Create-and-tag always continues with a link that uses the current token, so a
                // token must still be held here.
                new LinkDeviceRequest(GPSubServer.getInstance(), this, mTokenResponse.getAccessToken(), Build.MODEL).makeRequest();
                break;

            case TAG_ACCOUNT_ACCOUNT:
                resetAllAccountIds();
                getAccountState();
                break;

            case LINK_DEVICE:
                if (mCurrentRequest == ProvisioningActionCallback.ProvisioningActionRequests.RECOVER_AND_TAG_ACCOUNT) {
                    mCurrentRequest = null;
                }
                for (ProvisioningAccountManagerListener listener : listeners) {
                    listener.linked();
                }
                EventBus.getDefault().post(new LinkedEvent());
                // Ids and cached subscription data are cleared after linking, so the next round
                // fetches both statuses and reaches the logged-in check.
                resetAllAccountIds();
                resetLegacyAccount();
                getAccountState();
                break;

            case UNLINK_DEVICE:
                // During a recovery the unlink is one step, not a logout: the device ids are
                // cleared and the device is linked again.
                if (mCurrentRequest == ProvisioningActionRequests.RECOVER_AND_TAG_ACCOUNT) {
                    resetDeviceAccountIds();
                    GPSubServer server = GPSubServer.getInstance();

                    new LinkDeviceRequest(server, this, mTokenResponse.getAccessToken(), Build.MODEL).makeRequest();

                // User explicitly logged out
                } else {
                    // Plain logout: clears every id, the in-app purchase flag, the stored token
                    // and username and the sign-in time, then the subscription data.
                    resetAccountIdsAndOAuthLogin();
                    resetLegacyAccount();
                    for (ProvisioningAccountManagerListener listener : listeners) {
                        listener.loggedOut();
                    }
                    EventBus.getDefault().post(new LoggedOutEvent());
                }
                break;

            case RECOVER_AND_TAG_ACCOUNT:
                // Success - clear the cache and relaunch
                if (statusCode == STATUS_OK) {
                    // On success the same message goes to the listeners and the bus and sync data
                    // is cleared. logOut then sends an unlink, whose result comes back to the
                    // UNLINK_DEVICE case above.
                    for (ProvisioningAccountManagerListener listener : listeners) {
                        listener.accountRecovered("Your subscriptions have been recovered.");
                    }
                    EventBus.getDefault().post(new AccountRecoveredEvent("Your subscriptions have been recovered."));
                    PilotApplication.getInstance().clearSyncData();
                    logOut();
                // Error
                } else {
                    // A failed recovery clears the marker and passes the server message through
                    // accountRecovered.
                    mCurrentRequest = null;
                    for (ProvisioningAccountManagerListener listener : listeners) {
                        listener.accountRecovered(message);
                    }
                    EventBus.getDefault().post(new AccountRecoveredEvent(message));
                }
                break;
        }
    }

    private void resetAllAccountIds() {
        mDeviceAccountId = null;
        mCustomerId = null;
        mOAuthAccountId = null;
    }

    private void resetDeviceAccountIds() {
        mDeviceAccountId = null;
        mCustomerId = null;
    }

    private void resetAccountIdsAndOAuthLogin() {
        mDeviceAccountId = null;
        mCustomerId = null;
        mDisableInAppPurchases = false;
        mOAuthAccountId = null;
        resetOAuthToken();
        resetSignInToDistantPast();
    }

    /**
     * Keeps the device ids, so the next round answers the device part from cache without a
     * request.
     */
    private void resetOAuthAccountAndLogin() {
        mOAuthAccountId = null;
        resetOAuthToken();
        resetSignInToDistantPast();
    }

    private void resetLegacyAccount() {
        PilotApplication.getSubscriptionsManager().clearSubscriptionData();
    }

    public void resetAccountState() {
        resetAllAccountIds();
    }

    public void acquireDemoLicenseForLocale(String locale, String token, ProvisioningActionCallback callback) {
        GPSubServer server = GPSubServer.getInstance();
        new AcquireDemoRequest(server, locale, token, callback).makeRequest();
    }

    /**
     * Sends the current access token, which is null when no token is held.
     */
    public void fetchSubscriptionsCatalog(CatalogRequest.FetchCatalogCallback callback) {
        GPSubServer server = GPSubServer.getInstance();
        new CatalogRequest(server, callback, getAccessToken()).makeRequest();
    }

    public void fetchDeviceSubscriptions(GetUserSubscriptionRequest.GetUserSubscriptionCallback callback) {
        GPSubServer server = GPSubServer.getInstance();
        new GetUserSubscriptionRequest(server, callback, getAccessToken()).makeRequest();
    }

    /**
     * Only starts the unlink; the state reset and the loggedOut notification happen when it
     * finishes, in the UNLINK_DEVICE case.
     */
    public void logOut() {
        GPSubServer server = GPSubServer.getInstance();
        new UnlinkDeviceRequest(server, this).makeRequest();
    }

    /**
     * Replaces any listener already held, so at most one is registered through this method.
     */
    public void registerListener(ProvisioningAccountManagerListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    public void unregisterListener(ProvisioningAccountManagerListener listener) {
        listeners.remove(listener);
    }

    public static final String SSO_TOKEN_RESPONSE = "SSO_TOKEN_RESPONSE";
    public static final String SSO_USERNAME = "SSO_USERNAME";
    public static final String SSO_LAST_SIGN_IN = "SSO_LAST_SIGN_IN";
    /**
     * Long.MIN_VALUE is older than any real time. After a reset, isManualReauthRequired is true
     * and the access token check fails, while hasUsedSSO still reports a prior sign-in.
     */
    private final Long DISTANT_PAST = Long.MIN_VALUE;

    /**
     * Valid while the time since sign-in is under the token lifetime. Example: expiresIn 3600
     * gives 3,600,000 ms, so a sign-in ten minutes ago passes and one two hours ago fails.
     */
    public boolean isAccessTokenValid() {
        return (mTokenResponse != null) &&
                (mTokenResponse.getAccessToken() != null) &&
                (mLastSignIn > System.currentTimeMillis() - (mTokenResponse.getExpiresIn() * 1000L)); //getExpiresIn returns seconds, System.currentTimeMillis is ms
    }

    public boolean isRefreshTokenValid() {
        return (mTokenResponse != null) &&
                (mTokenResponse.getRefreshToken() != null) &&
                (mLastSignIn < System.currentTimeMillis() - (mTokenResponse.getRefreshTokenExpiresIn() * 1000L));
    }

    /* return false ONLY IF the user has never logged in */
    public boolean hasUsedSSO() {
        return !(mLastSignIn == 0);
    }

    /**
     * True once the last sign-in is more than 363 days old, and always true after
     * resetSignInToDistantPast.
     */
    public boolean isManualReauthRequired() {
        return mLastSignIn < System.currentTimeMillis() - EXPIRY_TIME_IN_MILLIS;
    }

    /**
     * Clears the token only in memory; the stored token and username stay in preferences until
     * resetOAuthToken removes them.
     */
    public void resetSignInToDistantPast() {
        mLastSignIn = DISTANT_PAST;
        PilotApplication.getSharedPreferences().edit().putLong(SSO_LAST_SIGN_IN, mLastSignIn).commit();
        mTokenResponse = null;
    }

    /**
     * Removes the stored token and username but keeps the sign-in time, and mOAuthUsername keeps
     * its value in memory.
     */
    public void resetOAuthToken() {
        mTokenResponse = null;
        SharedPreferences.Editor editor = PilotApplication.getInstance().getSharedPreferences().edit();
        editor.remove(SSO_TOKEN_RESPONSE);
        editor.remove(SSO_USERNAME);
        editor.commit();
    }

    public boolean hasUserBeenNaggedToUpdate(){
        return mHasUserBeenNaggedToUpdate;
    }

    public void setHasUserBeenNaggedToUpdate(boolean isNagged){
        mHasUserBeenNaggedToUpdate=isNagged;
    }

    public boolean shouldHiddenReauthOnStartup() {
        // if access token is valid there is no need for reauth
        boolean needsValidAccessTokenNow = isAccessTokenValid();

        // if a refreshtoken has not expired there may be no need for reauth
        boolean needsValidAccessTokenEventually = isRefreshTokenValid();

        // if the last sign in is too old, a manual reauth is required
        boolean needsMANUALreauth = isManualReauthRequired();

        return !needsValidAccessTokenEventually  && !needsValidAccessTokenNow && !needsMANUALreauth;
    }

    public TokenResponse getTokenResponse() {
        return mTokenResponse;
    }

    public String getAccessToken() {
        return (mTokenResponse == null) ? null : mTokenResponse.getAccessToken();
    }

    /**
     * Reads the customer id from the token response, not from the mCustomerId field filled by the
     * device status call.
     */
    public String getCustomerId() {
        return (mTokenResponse == null) ? null : mTokenResponse.getCustomerId();
    }

    /**
     * Defaults to false until an account status reply has set the flag.
     */
    public boolean shouldDisableInAppPurchases() {
        return (null != mDisableInAppPurchases) ? mDisableInAppPurchases : false;
    }

    /**
     * Requests a background refresh once 30% of the token lifetime has passed since sign-in;
     * without a token nothing happens.
     */
    public void refreshOauthTokenIfNecessary(Context context) {
        if ( mTokenResponse != null) {
            // Example: expiresIn 3600 gives 3,600,000 ms times 0.30, which is 1,080,000 ms, so a
            // refresh is requested once more than 18 minutes have passed since sign-in.
            long oauthTokenExpirationInterval = (long) (mTokenResponse.getExpiresIn() * 1000L * 0.30);

            boolean refreshNeeded = mLastSignIn < System.currentTimeMillis() - oauthTokenExpirationInterval;
            if (refreshNeeded) {
                SSORefreshService.requestUpdate(context);
            }
        }
    }

    /**
     * Callbacks for each outcome of the status and provisioning flow; every call made to them is
     * followed by a matching EventBus event.
     */
    public interface ProvisioningAccountManagerListener {
        void error(String error, int errorCode);

        void loginSuccessful(String userId);

        void addGarminAccount(String userId);

        void loginGarminAccount(String userId);

        void loggedOut();

        void linked();

        void accountMismatch();

        void accountRecovered(String error);

        void useOtherDevice();
    }

}
