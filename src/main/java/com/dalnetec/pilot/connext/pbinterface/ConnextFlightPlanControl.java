package com.dalnetec.pilot.connext.pbinterface;

import com.dalnetec.pilot.connext.messages.ConnextMessageFlightPlanTransfer;
import com.dalnetec.pilot.connext.types.CxpIdType;

/**
 * Hands flight plans received from avionics to a listener.
 */
public final class ConnextFlightPlanControl {
    private ConnextFlightPlanControl() {
    }

    public interface Listener {
        void onFlightPlanReceived(String flightPlan, int deviceId);

        void onDirectToFlightPlanReceived(String flightPlan, int deviceId);
    }

    /**
     * Tells the listener of a received flight plan message; true if the message was one.
     */
    public static boolean dispatch(ConnextMessageFlightPlanTransfer message, int deviceId, Listener listener) {
        if (message.getType() == CxpIdType.CXP_ID_FLIGHT_PLAN_DOWNLOAD_FROM_AVIONICS) {
            listener.onFlightPlanReceived(message.getFlightPlan(), deviceId);
            return true;
        }
        if (message.getType() == CxpIdType.CXP_ID_FLIGHT_PLAN_DIRECT_TO_DOWNLOAD) {
            listener.onDirectToFlightPlanReceived(message.getFlightPlan(), deviceId);
            return true;
        }
        return false;
    }
}
