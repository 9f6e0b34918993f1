package com.talnebex.go.maps.navaid;

import java.util.ArrayList;

/**
 * A navaid describing an airway by its start and end fixes and the waypoints along it.
 */
public interface AirwayInterface extends Navaid {
    // SETTERS

    // Set the airway starting fix
    void setStartFix(
            String fix
    );

    // Set the airway end fix
    void setEndFix(
            String fix
    );

    // Set all the waypoints for the airway
    void setAirwayFixes(ArrayList<Inter> navaidList);

    // GETTERS

    // Get the airway starting fix
    String getStartFix();

    // Get the airway end fix
   String getEndFix();

    // Get all the waypoints for the airway
    ArrayList<Inter> getAirwayFixes();
}
