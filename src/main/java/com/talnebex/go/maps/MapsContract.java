/*
 * Callbacks a maps view exposes: take a route, open airport dialogs by code, close UI.
 */
package com.talnebex.go.maps;

import com.talnebex.go.routes.model.Route;

public interface MapsContract {
    void receiveFlightPlanFromDynon(Route route);
    void openProceduresDialog(String icao);
    void dismissCallout();
    void closeTabSelection();
    void openRunwaysDialog(String icao);
    void openAirportInfo(String icao);
}
