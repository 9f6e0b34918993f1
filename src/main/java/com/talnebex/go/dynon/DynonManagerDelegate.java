/*
 * Callbacks through which the panel manager reports connection state, streamed GPS and ADAHRS
 * data, and flight plan send and receive results to its owner.
 */
package com.talnebex.go.dynon;

import com.talnebex.go.routes.model.Route;

public interface DynonManagerDelegate
{
    void didConnectToPanel();
    void didReceiveGPSInfoFromPanel(Oanp.PB_Data_GPS gpsData);
    void didReceiveADAHRSFromPanel(Oanp.PB_Data_ADAHRS adahData);

    void failedToBuildPB_FlightPlan();
    void failedToConnectToDynonPanel();

    void didSuccessfulylSendFlightPlanToDynonPanel();
    void failedToSendFlightPlanToPanel();

    void didReceiveFlightPlanFromPanel(Route flightPlan);
    void failedToReceiveFlightPlanFromPanel();
}
