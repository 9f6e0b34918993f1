/*
 * Maps a Connext message type to a new, empty message object, one fresh instance per call, so no
 * state is shared between messages. Types sent at several rates map to one class, which is given
 * the exact type so the instance keeps its rate; the other types use constructors that take no
 * type.
 */
package com.dalnetec.pilot.connext.messages;

import com.dalnetec.pilot.connext.pbinterface.ConnextMessageFactory;
import com.dalnetec.pilot.connext.types.CxpIdType;

/**
 * Builds the message objects for the aviation message types this app takes; null for others.
 */
public class ConnextAviationMessageFactory implements ConnextMessageFactory {
    @Override
    public ConnextMessage newConnextMessage(CxpIdType messageType) {
        // A null messageType throws NullPointerException here, because a switch on an enum
        // dereferences its value.
        switch (messageType) {
            case CXP_ID_LIST:
                return new ConnextMessageList();
            case CXP_ID_PRODUCT_DATA:
                return new ConnextMessageProductData();
            case CXP_ID_BATTERY_STATUS:
                return new ConnextMessageBatteryStatus();
            case CXP_ID_GPGGA_1HZ:
            case CXP_ID_GPGGA_5HZ:
            case CXP_ID_GPGGA_10HZ:
                // For example, CXP_ID_GPGGA_5HZ and CXP_ID_GPGGA_10HZ both give a
                // ConnextMessageGPGGA, told apart only by the type passed in.
                return new ConnextMessageGPGGA(messageType);
            case CXP_ID_GPRMC_1HZ:
            case CXP_ID_GPRMC_5HZ:
            case CXP_ID_GPRMC_10HZ:
                return new ConnextMessageGPRMC(messageType);
            case CXP_ID_GPGSA_1HZ:
            case CXP_ID_GPGSA_5HZ:
            case CXP_ID_GPGSA_10HZ:
                return new ConnextMessageGPGSA(messageType);
            case CXP_ID_ATTITUDE_OUT_5HZ:
            case CXP_ID_ATTITUDE_OUT_10HZ:
                return new ConnextMessageAHRS(messageType);
            case CXP_ID_UAT_GRND_UPLINK_LOG_1HZ:
                return new ConnextMessageRawUplink(messageType);
            case CXP_ID_ENHANCED_TRAFFIC_STATE:
                return new ConnextMessageEnhancedFisBTraffic();
            case CXP_ID_FLIGHT_PLAN_SUPPORTED_ELEMENTS:
                return new ConnextMessageFlightPlanSupportedElements();
            case CXP_ID_FLIGHT_PLAN_UPLOAD_TO_AVIONICS:
            case CXP_ID_FLIGHT_PLAN_DOWNLOAD_FROM_AVIONICS:
            case CXP_ID_FLIGHT_PLAN_DIRECT_TO_DOWNLOAD:
            case CXP_ID_FPL_MINIMAL_TRANSFER_TO_SIMPLE_AVIONICS:
            case CXP_ID_FPL_DIRECT_TO_TRANSFER_TO_SIMPLE_AVIONICS:
                return new ConnextMessageFlightPlanTransfer(messageType);
            // Any type not listed, including other known ids, yields null, so callers must check
            // the result before use.
            default:
                return null;
        }
    }
}
