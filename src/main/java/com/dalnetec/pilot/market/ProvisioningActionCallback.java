package com.dalnetec.pilot.market;

/** Receives the outcome of a provisioning request. */
public interface ProvisioningActionCallback {
    enum ProvisioningActionRequests {
        ACQUIRE_DEMO,
        CLAIM_SUBSCRIPTIONS,
        CREATE_AND_TAG_ACCOUNT,
        LINK_DEVICE,
        UNLINK_DEVICE,
        TAG_ACCOUNT_ACCOUNT,
        RECOVER_AND_TAG_ACCOUNT
    }

    /**
     * @param statusCode status of the answer's header
     * @param message    status text of the answer's header
     */
    void onProvisioningActionFinished(ProvisioningActionRequests req, Integer statusCode, String message);
}
