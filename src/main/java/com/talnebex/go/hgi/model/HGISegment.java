/*
 * Holds one route leg: its planned time and fuel burn, and the estimated and actual values and
 * scores that HGIFlight fills in.
 */
package com.talnebex.go.hgi.model;

import java.util.Calendar;

public class HGISegment {
    public String id;
    int segmentHour;
    int segmentMinute;
    double segmentFuelBurn;

    public Calendar arrivalEst;
    public Calendar arrivalActual;

    public Double fuelEst;
    public Double fuelActual;

    public Integer timeScore;
    public Integer fuelScore;
}
