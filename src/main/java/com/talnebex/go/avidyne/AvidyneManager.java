/*
 * Turns the byte stream from an Avidyne panel into a position fix and an active flight plan. The
 * manager is one shared instance: connect() runs an AvidyneTCPClient on a new thread, and that
 * client calls back through AvidyneClientDelegate. Each chunk is split at newlines. Each sentence
 * is dispatched on its first character to update speed, track, latitude, longitude, altitude or
 * the chunk's waypoint list. After that, the waypoint list may replace the published route, and a
 * Location may be handed to GPSData. Callers read the route with requestTalneBexRoute() and hear
 * about connection and location changes through AvidyneManagerDelegate.
 */
package com.talnebex.go.avidyne;

import android.location.Location;
import android.util.Log;

import com.talnebex.go.gps.GPSData;
import com.talnebex.go.routes.model.Route;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class AvidyneManager implements AvidyneClientDelegate {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static AvidyneManager ourInstance = new AvidyneManager();

    /**
     * Receives connection and location events; it may be null, and every call site checks for
     * that.
     */
    public AvidyneManagerDelegate delegate;

    //TCP
    private AvidyneTCPClient worker;

    //Data
    private ArrayList<AvidyneWayPoint> tempRoute;
    /**
     * The published route is replaced as a whole array by compareFlightData, never edited in
     * place, so a reader of this volatile field gets one complete array. It starts empty so
     * requestTalneBexRoute works before any data arrives.
     */
    private volatile AvidyneWayPoint[] avidyneRoute = {};

    public boolean isAvidyneDevice;
    /**
     * Set true by the first open event and false by any error, end, timeout or disconnect(); only
     * the false-to-true change notifies the delegate.
     */
    public boolean isConnected = false;

    //Avidyne Position Information
    private double m_dLongitude = 0.0;
    /**
     * Both coordinates start at 0, the same value the A and B sentences treat as a failed reading,
     * so a zero result is always rolled back to the previous value.
     */
    private double m_dLatitude = 0.0;
    private double m_dAlt;
    private double m_dTrack;
    private double m_dSpeed;

    /**
     * Reset at the start of every chunk and then set by whichever A or B sentence was parsed last,
     * so a rejected latitude after an accepted longitude still blocks the fix.
     */
    private boolean valid_update;
    private boolean has_valid_lat;
    private boolean has_valid_long;

    /**
     * Milliseconds from the last published fix (or the connection event) to the start of the
     * current chunk; under 5 ms a coordinate jump over 0.20 degrees is rejected.
     */
    private long update_time;
    private long lastupdate;

    private boolean user_requested_flight_plan;

    public static AvidyneManager getInstance() {
        return ourInstance;
    }

    private AvidyneManager() {

    }

    /**
     * Reuses the existing worker if there is one, and each call starts a new thread running its
     * run().
     */
    public void connect() {

        if (worker == null) {

            worker = new AvidyneTCPClient(this);
        }

        new Thread(worker).start();
    }

    /**
     * Closing the worker makes a blocked read in its thread throw, and that thread then posts its
     * own event through the main looper. Dropping the reference makes the next connect() build a
     * fresh client.
     */
    public void disconnect() {

        if (worker != null) {

            worker.close();

            worker = null;
        }

        isConnected = false;
    }

    /**
     * Handles one sentence with its newline removed, and the first character picks the field to
     * update. A 'K' sentence is ignored, and any other unlisted first character falls to the
     * altitude branch.
     */
    private void parseSentence(ByteArrayOutputStream sentence) {

        // Guards byteArr[0] below; an empty sentence comes from two newlines in a row or a newline
        // at the start of a chunk.
        if (sentence.size() == 0) {

            return;
        }

        // ISO-8859-1 maps every byte to the char of the same value, so binary waypoint bytes
        // survive the trip to chars and back to bytes below.
        String sequence = new String(sentence.toByteArray(), StandardCharsets.ISO_8859_1);

        char[] byteArr = sequence.toCharArray();

        switch (byteArr[0]) {

            case 'w':

                AvidyneWayPoint currentWaypoint = new AvidyneWayPoint();

                // Drops the 'w'.
                char[] fixCharacters = Arrays.copyOfRange(byteArr, 1, byteArr.length);

                if (fixCharacters.length < 1) {

                    return;
                }

                String intermediate = new String(fixCharacters);

                byte[] bytCharactersOfFix = intermediate.getBytes(StandardCharsets.ISO_8859_1);

                // Drops a second leading byte as well, so currentFix[k] is sentence byte k+2: the
                // sequence byte is sentence byte 3 and the name starts at sentence byte 4.
                byte[] currentFix = Arrays.copyOfRange(bytCharactersOfFix, 1, fixCharacters.length);

                // At least three bytes are needed for the sequence byte and the name-or-marker
                // byte at index 2.
                if (currentFix.length < 3) {

                    return;
                }

                // Kept as a signed byte; bit 5 marks the active waypoint and the whole value is
                // the duplicate key.
                byte seq = currentFix[1];

                String fixStringValue = null;

                // 0x7F in the name position means the waypoint has no name, and fixID stays null.
                if (currentFix[2] != 0x7F) {

                    // The name starts at index 2 and is copied from there.
                    int iDx = 2;

                    // With exactly three bytes the name would be the single byte at index 2; such
                    // a waypoint is dropped.
                    if (currentFix.length == 3) {

                        Log.d("AvidyneManager", "No Route bad index");

                        return;
                    }

                    if (iDx < 0 || iDx >= currentFix.length) {

                        Log.d("AvidyneManager", "No Route bad index");

                        return;
                    }

                    // Six bytes hold at most five copied name bytes, and the rest stay zero. Zero
                    // bytes decode to U+0000 chars, which trim() removes with spaces, so "ABC"
                    // followed by zeros becomes "ABC".
                    byte[] aBuffer = new byte[6];

                    System.arraycopy(currentFix, iDx, aBuffer, 0, Math.min(5, currentFix.length - iDx));

                    String fix_name = String.copyValueOf(new String(aBuffer).toCharArray()).trim();

                    // A name that is blank after trimming is shown as -D->.
                    if (fix_name.equals("")) {

                        fix_name = "-D->";

                    } else if (fix_name.length() < 1) {

                        fix_name = "-D->";

                    }

                    fixStringValue = fix_name;
                }

                //Scan the Bytes into Lat and Long
                double[] currentTempLatLon = scanBinaryLatLonAndBytes(0, 0, currentFix);

                //Set Our Values
                double dLat = currentTempLatLon[0];
                double dLon = currentTempLatLon[1];

                // Example: a sequence byte of 0x25 has bit 5 (32) set, so the waypoint is active;
                // 0x05 does not.
                boolean isActive = ((seq & 32) != 0);

                //Set Waypoint Information
                currentWaypoint.setWayLat(dLat);
                currentWaypoint.setWayLong(dLon);
                currentWaypoint.setSequence(seq);
                currentWaypoint.setIsActive(isActive);
                currentWaypoint.setFixID(fixStringValue);

                //Add a sanity check before adding new object
                boolean foundDuplicate = false;

                // Sequence bytes are unique within one chunk: a later waypoint with the same
                // sequence is discarded, not merged.
                for (AvidyneWayPoint tempCurrentWaypoint : tempRoute) {

                    if (tempCurrentWaypoint.getSequence() == currentWaypoint.getSequence()) {

                        foundDuplicate = true;
                    }
                }

                if (!foundDuplicate) {

                    // One non-zero coordinate is enough; 0,0 is what zero padding decodes to, so
                    // such entries are logged and dropped.
                    if (currentWaypoint.getWayLat() != 0.00 || currentWaypoint.getWayLong() != 0.00) {

                        tempRoute.add(currentWaypoint);

                    } else {

                        Log.d(currentWaypoint.fixID, "Bad Waypoint");
                    }
                }

                break;

            // Listed so these sentences don't fall into the altitude branch.
            case 'K':

                //Skip

                break;

            case 'D':
                /*
                  Ground speed: 1.150777155 converts knots to miles per hour,
                  0.000621371192 is the number of miles in a meter, giving meters per second
                */

                if (byteArr.length < 5) {

                    Log.d("Bytes", byteArr.toString() + "");

                    return;
                }

                // Speed is the three characters at positions 1 to 3, e.g. "085" for 85 knots.
                char[] cStuff = {byteArr[1], byteArr[2], byteArr[3]};

                double dExtractedValue = 0.0;

                try {

                    dExtractedValue = Double.valueOf(String.valueOf(cStuff));

                } catch (Exception e) {

                    e.printStackTrace();
                }

                // Example: "120" gives 120 knots, 138.09 mph, 0.038359 miles per second, about
                // 61.73 m/s. A failed parse leaves 0, so the speed becomes 0.
                double metersPerSecond = ((dExtractedValue * 1.150777155) / 60.0 / 60.0 / 0.000621371192);

                m_dSpeed = metersPerSecond;

                break;

            case 'C':
                // True track in degrees

                if (byteArr.length < 5) {

                    Log.d("Bytes", byteArr.toString() + "");

                    return;
                }

                // Track is the three characters at positions 1 to 3, e.g. "270"; a failed parse
                // sets it to 0.
                char[] cTrueTrack = {byteArr[1], byteArr[2], byteArr[3]};

                dExtractedValue = 0.0;

                try {

                    dExtractedValue = Double.valueOf(String.valueOf(cTrueTrack));

                } catch (Exception e) {

                    e.printStackTrace();
                }

                m_dTrack = dExtractedValue;

                break;

            case 'B':
                // Longitude: hemisphere, degrees and decimal minutes

                if (byteArr.length < 11) {

                    Log.d("Bytes", byteArr.toString() + "");

                    return;
                }

                //W Encountered in the String
                double dXCoordinateTempPrefValue = 1;

                //West Values Returned Need to be multiplied by -1
                if (byteArr[1] == 87) {

                    dXCoordinateTempPrefValue = -1;
                }

                //Get the Degrees
                char[] cXCoordinateHourUnits = {byteArr[3], byteArr[4], (byteArr[5])};

                //Get the Minutes
                char[] cXCoordinateMinutesUnits = {byteArr[7], byteArr[8], '.', byteArr[9], byteArr[10]};

                //Set up a Double to initialize with our Value later
                double dExtractedValueX = 0.0;
                double dExtractedValueXMinutes = 0.0;

                // Example: characters 3-5 "122" and 7-10 "3045" parse as 122 and 30.45, giving 122
                // + 30.45/60 = 122.5075, negated to -122.5075 when character 1 is 'W'. If the
                // degrees fail to parse, both values stay 0; if only the minutes fail, the whole
                // degrees are used alone.
                try {

                    //Extract the String Value
                    String HoursUnits = String.valueOf(cXCoordinateHourUnits);

                    //Extract the String Value
                    String MinutesUnits = String.valueOf(cXCoordinateMinutesUnits);

                    //Convert the String Value to a Double
                    dExtractedValueX = Double.valueOf(HoursUnits);

                    //Convert the Minute value to a Double
                    dExtractedValueXMinutes = Double.valueOf(MinutesUnits);

                } catch (Exception e) {

                    e.printStackTrace();
                }

                //Convert the Minutes to Degrees
                dExtractedValueXMinutes = (dExtractedValueXMinutes / 60);

                //Get the Decimal Degrees Value
                dExtractedValueX = (dExtractedValueX + dExtractedValueXMinutes);

                //Set this value out to the dXCoordinate float
                dExtractedValueX = (dExtractedValueX * dXCoordinateTempPrefValue);

                // Kept so a rejected reading can be undone.
                double dOld = m_dLongitude;

                // An out-of-range result falls back to the old longitude, which the checks below
                // accept as no change unless the old value is 0.
                if (dExtractedValueX > 180.00 || dExtractedValueX < -180.00) {

                    dExtractedValueX = m_dLongitude;
                }

                m_dLongitude = dExtractedValueX;

                //Let's check a few things before continue
                if ((update_time < 5) && (Math.abs(dOld - m_dLongitude) > 0.20)) {

                    // A jump over 0.20 degrees within 5 ms of the last fix is treated as noise:
                    // the old longitude is restored and the fix for this chunk is blocked.
                    // Example: 10.00 to 10.30 with update_time 3 is rejected, but the same jump at
                    // 5 ms is kept.
                    valid_update = false;

                    m_dLongitude = dOld;

                } else if (m_dLongitude == 0) {

                    // A longitude of exactly zero, as left by a failed parse, is also undone.
                    valid_update = false;

                    m_dLongitude = dOld;

                } else {

                    // Stays true for the rest of the chunk even if a later B sentence is rejected.
                    has_valid_long = true;

                    valid_update = true;
                }

                break;

            case 'A':
                // Latitude: hemisphere, degrees and decimal minutes

                if (byteArr.length < 10) {

                    Log.d("Bytes", byteArr.toString() + "");

                    return;
                }

                //S Encountered in the String
                double dYCoordinateTempPrefValue = 1;

                //South Values Returned Need to be multiplied by -1
                if (byteArr[1] == 83) {

                    dYCoordinateTempPrefValue = -1;
                }

                //Degrees
                char[] c_Y_CoordinateTenthsUnits = {byteArr[3], byteArr[4]};

                //Minutes
                char[] cYCoordinateTensUnits = {byteArr[6], byteArr[7], '.', byteArr[8], byteArr[9]};

                //Set up a Double to initialize with our Value later
                double dExtractedValueY = 0.0;
                double dExtractedValueYMinutes = 0.0;

                // Degrees are the two characters at 3-4 and the minutes are the four digits at 6-9
                // with a point inserted. For example, "47" and "3690" give 47 + 36.90/60 = 47.615,
                // negated when character 1 is 'S'.
                try {

                    //Extract the String Value
                    String TenthsUnits = String.valueOf(c_Y_CoordinateTenthsUnits);

                    //Extract the String Value
                    String TensUnits = String.valueOf(cYCoordinateTensUnits);

                    //Convert the String Value to a Double
                    dExtractedValueY = Double.valueOf(TenthsUnits);

                    //Convert the Minute value to a Double
                    dExtractedValueYMinutes = Double.valueOf(TensUnits);

                } catch (Exception e) {

                    e.printStackTrace();
                }

                //Convert the Minutes to Degrees
                dExtractedValueYMinutes = dExtractedValueYMinutes / 60;

                //Get the Decimal Degrees Value
                dExtractedValueY = (dExtractedValueY + dExtractedValueYMinutes);

                dExtractedValueY = dExtractedValueY * dYCoordinateTempPrefValue;

                double dl = m_dLatitude;

                // Beyond ±90 the old latitude is reused, as for longitude.
                if (dExtractedValueY > 90.00 || dExtractedValueY < -90.00) {

                    dExtractedValueY = m_dLatitude;
                }

                m_dLatitude = dExtractedValueY;

                //Let's check a few things before continue
                if ((update_time < 5) && (Math.abs(dl - m_dLatitude) > 0.20)) {

                    // Same checks as longitude: the 5 ms jump limit of 0.20 degrees, and a latitude
                    // of exactly zero is undone.
                    valid_update = false;

                    m_dLatitude = dl;

                } else if (m_dLatitude == 0) {

                    valid_update = false;

                    m_dLatitude = dl;

                } else {

                    has_valid_lat = true;

                    valid_update = true;
                }

                break;

            default:

                // Altitude sentence ('z'), possibly preceded by up to three stray characters
                int iError = 0;

                // Only the first three characters are searched for 'z' (0x7A), and each miss drops
                // the first character. "xyz05000" is found after two drops, but a 'z' in fourth
                // place is not.
                for (int i = 0; i < 3; i++) {

                    // Dropping characters can empty the array, which ends the sentence here.
                    if ((byteArr.length) == 0) {

                        return;
                    }

                    if (byteArr[0] == 0x7A) {

                        iError++;

                        break;
                    }

                    char[] IncorrectValue = Arrays.copyOfRange(byteArr, 1, byteArr.length);

                    byteArr = IncorrectValue;
                }

                if (iError > 0) {

                    char[] currentAltitudeBuffer = Arrays.copyOfRange(byteArr, 1, byteArr.length);

                    // The five characters after 'z' are the altitude in feet; copyOfRange pads a
                    // shorter tail with zero chars.
                    char[] cAltitudeBuffer = Arrays.copyOfRange(currentAltitudeBuffer, 0, 5);

                    double alt;

                    // Example: "05000" parses as 5000 feet and is stored as about 1524 meters; a
                    // failed parse stores 0.
                    try {

                        alt = Double.valueOf(String.valueOf(cAltitudeBuffer));

                    } catch (Exception e) {

                        e.printStackTrace();

                        alt = 0.0;
                    }

                    // Feet to meters
                    m_dAlt = alt / 3.2808399200439453;
                }

                break;
        }
    }

    /**
     * Publishes the chunk's waypoints as avidyneRoute only when they differ by count or name. A
     * longer list replaces the route at once; a list of the same or shorter length replaces it
     * only if some position has a different fixID. A shorter list whose names all match keeps the
     * old, longer route, and a chunk with no waypoints changes nothing. Coordinates, sequence and
     * active flag are not compared.
     */
    private void compareFlightData(){

        if (avidyneRoute.length != tempRoute.size()) {

            if (tempRoute.size() > avidyneRoute.length) {

                ArrayList<AvidyneWayPoint> updatedFixInfo = new ArrayList<>();

                for (AvidyneWayPoint tempWayPoint : tempRoute) {

                    updatedFixInfo.add(tempWayPoint);
                }

                AvidyneWayPoint[] data = {};
                avidyneRoute = updatedFixInfo.toArray(data);

                return;
            }
        }

        synchronized (avidyneRoute) {

            for (int i = 0; i < tempRoute.size(); i++) {

                AvidyneWayPoint tempWayPoint = tempRoute.get(i);
                AvidyneWayPoint currentWayPoint = avidyneRoute[i];

                if (tempWayPoint != null && currentWayPoint != null) {

                    // Two null names count as equal; a null and a non-null name count as
                    // different.
                    if (tempWayPoint.fixID == null ? currentWayPoint.fixID != null : tempWayPoint.fixID.equals(currentWayPoint.fixID) == false) {

                        ArrayList<AvidyneWayPoint> updatedFixInfo = new ArrayList<>();

                        for (AvidyneWayPoint tempRouteWayPoint : tempRoute) {

                            updatedFixInfo.add(tempRouteWayPoint);
                        }

                        avidyneRoute = updatedFixInfo.toArray(new AvidyneWayPoint[0]);

                        return;
                    }
                }
            }
        }
    }

    //Client Can request active route anytime during flight
    public Route requestTalneBexRoute() {

        return convertAvidineRouteToTalneBexRoute();
    }

    /**
     * Reads the volatile avidyneRoute once, so a replacement during the loop cannot mix two
     * routes. The first and last fixIDs become departure and arrival, and the name becomes "first
     * to last". With no waypoints the name is "(null) to (null)", and a null fixID appears as
     * "null" in the name. Each Dpaths row is a latitude, longitude pair in waypoint order.
     */
    private Route convertAvidineRouteToTalneBexRoute() {

        Route route = new Route();

        ArrayList<AvidyneWayPoint> routeList = new ArrayList<AvidyneWayPoint>(Arrays.asList(avidyneRoute));

        double[][] Dpaths = new double[routeList.size()][2];

        ArrayList<String> pathNames = new ArrayList<String>();

        for (int i = 0; i < routeList.size(); i++) {

            AvidyneWayPoint currentPoint = routeList.get(i);

            if (currentPoint != null) {

                if (i == 0) {

                    route.setDepartureApt(currentPoint.getFixID());
                }

                if (i == routeList.size() - 1) {

                    route.setArrivalApt(currentPoint.getFixID());
                }

                double dLat = currentPoint.getWayLat();
                double dLon = currentPoint.getWayLong();

                Dpaths[i][0] = dLat;
                Dpaths[i][1] = dLon;

                pathNames.add(currentPoint.fixID);
            }
        }

        String routeTitleFormat666 = "(null)";
        String rortetitleformatUtah = "(null)";

        if (pathNames.size() > 0) {

            rortetitleformatUtah = pathNames.get(0);
        }

        if (pathNames.size() > 0) {

            routeTitleFormat666 = pathNames.get(pathNames.size() - 1);
        }

        String newRouteTitle = rortetitleformatUtah + " to " + routeTitleFormat666;

        route.setRouteName(newRouteTitle);

        route.setPaths(Dpaths);

        route.setFixNames(pathNames);

        return route;
    }

    /**
     * Puts 'K' before a three-character name that contains a digit, e.g. "4S2" becomes "K4S2".
     * Other names, such as "ABCD" or "ABC", come back unchanged. A null name throws.
     */
    private String getTalneBexFixNameFromFix(String avidineFixName) {

        String fixStr = avidineFixName;

        if (fixStr.length() == 3 && fixStr.toLowerCase().matches("(.)*(\\d)(.)*")) {

            fixStr = "K" + avidineFixName;

            return fixStr;
        }

        return fixStr;
    }

    //Handle Lat Lon + Bytes Stored in a String of Bytes
    private double[] scanBinaryLatLonAndBytes(double latitude, double longitude, byte[] bytes) {

        byte[] moreBytes = null;

        //Pad short arrays with zero bytes
        if (bytes.length < 16) {

            // Padding to at least 16 bytes keeps indices 7 to 15 in range. Missing bytes read as
            // zero, so a fix shorter than eight bytes decodes to 0,0 and the caller drops it.
            int newLength = Math.max(bytes.length + 10, 16);

            moreBytes = Arrays.copyOf(bytes, newLength);

        } else {

            moreBytes = bytes;
        }

        //Extract the Lat and Long from the bytes

        //LATITUDE 7,8,9
        double negLat = ((moreBytes[7] & 0x80) != 0) ? -1.0f : 1.0f;

        // Degrees are the low seven bits of byte 7, whose top bit is the sign. Byte 8 holds whole
        // minutes in six bits and byte 9 holds hundredths of a minute, hence the division by 6000.
        // Example: 0xA1, 30, 50 give -(33 + 30/60 + 50/6000) = -33.50833.
        int currentDegree = moreBytes[7] & 127;
        int currentDegreeMinutes = moreBytes[8] & 63;
        int currentMinuteSeconds = moreBytes[9] & 127;

        double dLatitude = (currentDegree + (((double) currentDegreeMinutes) / 60) + ((double) currentMinuteSeconds / 6000)) * negLat;

        //LONGITUDE 10, 13, 14, 15
        double negLon = ((moreBytes[10] & 0x80) != 0) ? -1.0f : 1.0f;

        //Longitude
        int currentXDegree3digit = moreBytes[13] & 0xFF;

        // Longitude degrees are byte 13 taken whole as an unsigned byte, and the sign comes from bit
        // 7 of byte 10.
        int currentDegreeMinutes2 = (moreBytes[14] & 63);
        int currentMinuteSeconds2 = moreBytes[15] & 127;

        // Example: byte 10 with its top bit set and bytes 13-15 of 122, 30, 45 give -(122 + 0.5 +
        // 0.0075) = -122.5075. Bytes 11 and 12 are not read.
        double dLongitude = (currentXDegree3digit + (((double) currentDegreeMinutes2) / 60) + ((double) currentMinuteSeconds2 / 6000)) * negLon;

        double[] latlonbytes = {dLatitude, dLongitude};

        return latlonbytes;
    }

    /**
     * Runs on the main thread through the client's Handler. It resets lastupdate so update_time
     * counts from the connection, and it notifies only on a change from not connected.
     */
    @Override
    public void didConnectToAvidyneDevice() {

        lastupdate = System.currentTimeMillis();

        if (!isConnected && delegate != null) {

            delegate.didConnectToAvidynePanel();
        }

        isConnected = true;
    }

    /**
     * Stream errors and end of stream both report a lost connection; the timeout event reports a
     * failed connection instead.
     */
    @Override
    public void errorOccuredWhenStreamingData() {

        isConnected = false;

        if (delegate != null) {

            delegate.lostConnectionToAvidynePanel();
        }
    }

    @Override
    public void endOfStreamHit() {

        isConnected = false;

        if (delegate != null) {

            delegate.lostConnectionToAvidynePanel();
        }
    }

    /**
     * The client also sends this event for a refused connection and for a socket closed by
     * disconnect(), so both of those reach the delegate as a failure to connect.
     */
    @Override
    public void connectionTimedOut() {

        isConnected = false;

        if (delegate != null) {

            delegate.failedToConnectToAvidynePanel();
        }
    }

    /**
     * Called directly on the client's reading thread, so parsing, route publication and the
     * location callback all run there, not on the main thread. tempRoute is rebuilt for every
     * chunk, so a route comes only from the waypoints inside one chunk.
     */
    @Override
    public void didReceiveChunkOfData(ByteArrayOutputStream chunk) {

        tempRoute = new ArrayList<AvidyneWayPoint>();

        Date date = new Date();
        // Measured once before parsing, so every A and B sentence in the chunk uses the same
        // interval.
        update_time = (date.getTime() - lastupdate);

        valid_update = false;

        has_valid_lat = false;
        has_valid_long = false;

        ByteArrayOutputStream tempSentence = new ByteArrayOutputStream();

        byte[] BINARY_DATA = chunk.toByteArray();

        Integer readerEnd = chunk.size();

        try {

            //Parse the Buffer
            for (Integer i = 0; i < readerEnd; i++) {

                char currentCharacter = (char) BINARY_DATA[i];

                // Only a newline triggers parseSentence, so bytes after the last newline in a
                // chunk are never parsed.
                if (currentCharacter != '\n') {

                    tempSentence.write(BINARY_DATA, i, 1);

                } else {

                    parseSentence(tempSentence);

                    tempSentence.close();

                    tempSentence = new ByteArrayOutputStream();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        // Also runs when the loop throws partway, using whatever waypoints were parsed before the
        // exception.
        compareFlightData();

        // A fix is published only when both coordinates were accepted in this chunk and the last A
        // or B sentence passed. Speed, track and altitude persist, so a later fix carries their
        // latest values.
        if (valid_update && has_valid_lat && has_valid_long) {

            Date updateDate = new Date();
            // Only a published fix moves lastupdate, so update_time keeps growing across chunks
            // that have no valid position.
            lastupdate = updateDate.getTime();

            Location loc = new Location("Avidyne GPS");

            loc.setTime(lastupdate);
            loc.setLatitude(m_dLatitude);
            loc.setLongitude(m_dLongitude);
            loc.setAltitude(m_dAlt);
            loc.setAccuracy(0);

            loc.setBearing((float) m_dTrack);
            loc.setSpeed((float) m_dSpeed);

            GPSData.setLocationParams(loc);

            if (delegate != null) {

                delegate.updateAvidyneLocation();
            }

        } else {

            Log.d("Not a Valid Update", "");
        }
    }
}
