/*
 * Extends Navaid with a procedure's fix list and its departure and arrival airport ids, as SidStar
 * stores them.
 */
package com.talnebex.go.maps.navaid;

import java.util.ArrayList;

public interface SidStarInterface extends Navaid {
    public void setSidStarFixes(ArrayList<Inter> sidStarFiexes);

    public void setSidStarDepAirport(String dep_airport);

    public void setSidStarArrAirport(String arrn_airport);

    public ArrayList<Inter> getSidStarFixes();

    public String getSidStarDepAirport();

    public String getSidStarArrAirport();
}
