/*
 * Holds one flight's departure, starting fuel and ordered segments, and works out the estimated
 * and actual arrival time and fuel for each segment and for the whole flight. setStartValues must
 * run first: it lays out estimated arrivals by adding each leg time in turn to the departure, and
 * clears the actual values of every segment after the first. updateSegment then records one
 * segment's actual arrival and fuel, scores it, and recomputes the flight's arrival time and
 * arrival fuel. The shared state is the segment list plus the flight-level arrival fields that
 * both methods rewrite.
 */
package com.talnebex.go.hgi.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class HGIFlight {
    public Calendar departure;
    public double fuelOnBoard;
    public ArrayList<HGISegment> segments = new ArrayList<HGISegment>();

    /**
     * Values as read from the flight plan file, set by HGIStorage before setStartValues, which may
     * later be called again with user data.
     */
    public Calendar jsonDeparture;
    double jsonFuelOnBoard;

    /**
     * Changes the caller's Calendar in place by clearing its seconds. Arrivals add up, so a 10:00
     * departure with legs 0:30 and 1:15 gives estimates of 10:30 and 11:45.
     */
    public void setStartValues(Calendar departure, double fuelOnBoard) {
        this.departure = departure;
        this.departure.set(Calendar.SECOND, 0);
        this.departure.set(Calendar.MILLISECOND, 0);

        this.fuelOnBoard = fuelOnBoard;

        Calendar arrival = (Calendar) this.departure.clone();
        for (int i = 0; i < segments.size(); i++) {

            HGISegment segment = segments.get(i);
            arrival.add(Calendar.HOUR, segment.segmentHour);
            arrival.add(Calendar.MINUTE, segment.segmentMinute);
            segment.arrivalEst = (Calendar) arrival.clone();

            // The first segment counts as already reached, so its actual arrival is the same
            // Calendar object as its estimate.
            if (i == 0) {
                segment.arrivalActual = segment.arrivalEst;
                segment.fuelEst = this.fuelOnBoard;
                segment.fuelActual = this.fuelOnBoard;
            } else {
                // Uses only this segment's burn, not a running total: 5000 on board and a burn of
                // 1200 gives an estimate of 3800.
                segment.fuelEst = this.fuelOnBoard - segment.segmentFuelBurn;
                segment.fuelActual = null;
                segment.fuelScore = null;

                segment.arrivalActual = null;
                segment.timeScore = null;
            }

            if (i == segments.size() - 1) {
                this.arrivalFuelOnBoard = segment.fuelEst;
            }
        }

        // Both flight-level fields point to one Calendar object until updateSegment replaces
        // arrivalActual with a clone.
        arrivalEst = arrival;
        arrivalActual = arrival;
    }

    public Calendar arrivalEst;
    public Calendar arrivalActual;

    public double arrivalFuelOnBoard;

    /**
     * Needs setStartValues first, because arrivalActual and each segment's arrivalEst must be set,
     * and position must be a valid index. A null fuelActual leaves the segment's earlier fuel
     * values as they were.
     */
    public void updateSegment(int position, Calendar arrivalActual, Double fuelActual) {

        this.arrivalActual.set(Calendar.SECOND, 0);
        this.arrivalActual.set(Calendar.MILLISECOND, 0);

        HGISegment segment = segments.get(position);
        segment.arrivalActual = arrivalActual;
        segment.timeScore = calculateTimeScore(segment);
        if (fuelActual != null) {
            segment.fuelActual = fuelActual;
            segment.fuelScore = (int) (segment.fuelActual - segment.fuelEst);
        }

        double fuelOnBoard = 0;
        int scoreTimeMillis = 0;
        int scoreFuelGallon = 0;
        // Each segment with an actual arrival overwrites both scores, so the last reached segment
        // decides the totals. If that segment arrived 7 minutes late with 100 less fuel than
        // estimated, the flight arrival moves 7 minutes later and arrival fuel becomes the last
        // segment's estimate minus 100.
        for (int i = 0; i < segments.size(); i++) {
            HGISegment s = segments.get(i);
            if (s.arrivalActual != null) {
                scoreTimeMillis = (int) (s.arrivalActual.getTime().getTime() - s.arrivalEst.getTime().getTime());
                if (s.fuelActual != null) {
                    scoreFuelGallon = (int) (s.fuelActual - s.fuelEst);
                } else {
                    scoreFuelGallon = 0;
                }
            }

            if (i == segments.size() - 1) {
                fuelOnBoard = s.fuelEst;
            }
        }

        this.arrivalActual = (Calendar) arrivalEst.clone();
        this.arrivalActual.add(Calendar.MILLISECOND, scoreTimeMillis);

        arrivalFuelOnBoard = fuelOnBoard + scoreFuelGallon;
    }

    /**
     * Clears the seconds and milliseconds of both Calendars in place, then converts the difference
     * to whole minutes, cut toward zero: 11:52 actual against 11:45 estimated gives 7.
     */
    private int calculateTimeScore(HGISegment segment) {
        segment.arrivalActual.set(Calendar.MILLISECOND, 0);
        segment.arrivalEst.set(Calendar.MILLISECOND, 0);

        segment.arrivalActual.set(Calendar.SECOND, 0);
        segment.arrivalEst.set(Calendar.SECOND, 0);

        long differenceInMilliSeconds = segment.arrivalActual.getTime().getTime() - segment.arrivalEst.getTime().getTime();
        return (int) TimeUnit.MILLISECONDS.toMinutes(differenceInMilliSeconds);
    }


}
