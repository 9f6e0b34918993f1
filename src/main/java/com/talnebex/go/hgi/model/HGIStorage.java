/*
 * Loads a flight plan from a JSON file into an HGIFlight, and saves and restores the user's actual
 * arrivals and fuel in a second file whose name replaces ".json" with ".data". parseFile reads the
 * text, then parseJSON builds the segments from Segment1, Segment2 and so on and calls
 * setStartValues. loadUserData should be given a flight from parseFile, because saved entries are
 * matched to segments by position and ID. toJSON writes the same keys and the same UTC "MM/dd/yyyy
 * HH:mm" format that fromJSON reads back. Errors are printed and turned into null or false, never
 * thrown.
 */
package com.talnebex.go.hgi.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HGIStorage {
    private String fileName;

    public HGIStorage(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Replaces every ".json" in the name, and returns the name unchanged when it contains none.
     */
    private String getDataFileName() {
        return fileName.replace(".json", ".data");
    }

    /**
     * Returns null when the file is missing, cannot be read, is not valid JSON, or is not a
     * complete flight plan.
     */
    public HGIFlight parseFile() {
        String json = readFile(fileName);
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return parseJSON(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Expects "H:MM", so "1:15" gives 1 hour 15 minutes. With no colon, both fields keep their
     * default of 0. A number that fails to parse throws, and parseJSON catches it.
     */
    private void setTime(HGISegment segment, String time) {
        int colon = time.indexOf(":");
        if (colon == -1) return;
        segment.segmentHour = Integer.parseInt(time.substring(0, colon));
        segment.segmentMinute = Integer.parseInt(time.substring(colon + 1));
    }

    /**
     * Any exception stops parsing and null is returned instead of a partly filled flight. The
     * FuelBurn value is used as fuel on board.
     */
    private HGIFlight parseJSON(JSONObject jsonObject) {
        HGIFlight flight = new HGIFlight();
        try {
            JSONObject Flight = jsonObject.getJSONObject("Flight");

            // The date and the four-digit time are read together as one UTC moment.
            Calendar departure = parseDateTime(Flight.getString("DeptDateL"), Flight.getString("DeptTimeZ"));
            flight.departure = departure;
            double fob = parseFuelBurn(Flight.getString("FuelBurn"));

            JSONObject jsonRoute = Flight.getJSONObject("Route");

            // Segment keys are numbered from 1, and reading stops at the first missing number, so
            // with Segment1, Segment2 and Segment4 only two segments are loaded.
            for (int i = 1; ; i++) {
                JSONObject jsonSegment = jsonRoute.optJSONObject("Segment" + i);
                if (jsonSegment == null) {
                    break;
                }

                HGISegment segment = new HGISegment();

                segment.id = parseFixName(jsonSegment.getString("FixName"));
                setTime(segment, jsonSegment.getString("FixLegTime"));
                segment.segmentFuelBurn = jsonSegment.getDouble("FixFbTot");

                flight.segments.add(segment);
            }

            // jsonDeparture is the same Calendar object as departure, so the seconds that
            // setStartValues clears are cleared here as well.
            flight.jsonDeparture = departure;
            flight.jsonFuelOnBoard = fob;

            flight.setStartValues(departure, fob);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return flight;
    }

    /**
     * A write failure is only printed, and the caller cannot tell that it happened.
     */
    public void saveUserData(HGIFlight flight) {
        String json = toJSON(flight);

        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(getDataFileName()));
            out.write(json);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Returns false when the data file is missing or cannot be read, or when fromJSON fails.
     */
    public boolean loadUserData(HGIFlight flight) {
        String json = readFile(getDataFileName());
        if (json != null) {
            return fromJSON(flight, json);
        }
        return false;
    }

    /**
     * setStartValues first resets every segment's actual values, so replaying the saved entries
     * gives the same result however often it is loaded. Each replayed entry makes updateSegment
     * recompute the flight totals.
     */
    private boolean fromJSON(HGIFlight flight, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Calendar departure = parseDateTime(jsonObject.getString("DepartureDate"));
            double fuelOnBoard = Double.parseDouble(jsonObject.getString("FuelOnBoard"));
            flight.setStartValues(departure, fuelOnBoard);

            JSONArray jsonArray = jsonObject.getJSONArray("segments");
            if (jsonArray == null) {
                return false;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonSegment = jsonArray.getJSONObject(i);
                // Entry i applies only to segment i with the same ID, and an entry whose ID
                // differs is skipped. Having more entries than segments throws, and the method
                // returns false, but the updates already made stay on the flight.
                if (flight.segments.get(i).id.equals(jsonSegment.getString("ID"))) {
                    String ETE = jsonSegment.getString("UserETE");
                    String FuelLeft = jsonSegment.getString("UserFuelLeft");
                    // A segment is replayed only when both its saved time and fuel are present.
                    if (ETE != null && !ETE.equals("null") && FuelLeft != null && !FuelLeft.equals("null")) {
                        flight.updateSegment(i, parseDateTime(ETE), Double.parseDouble(FuelLeft));
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The JSON is built by hand. Fuel left is written as a quoted string to match getString and
     * parseDouble in fromJSON. The first segment always has an arrival time after setStartValues,
     * so its UserETE is never null.
     */
    private String toJSON(HGIFlight flight) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        // Writing and reading both use UTC, so saved times come back the same whatever the default
        // time zone is.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        StringBuilder sb = new StringBuilder();
        sb.append("{\"DepartureDate\":");
        if (flight.departure != null) {
            sb.append("\"").append(dateFormat.format(flight.departure.getTime())).append("\"");
        } else {
            sb.append("null");
        }
        sb.append(",\"FuelOnBoard\":").append(flight.fuelOnBoard);

        sb.append(",\"segments\":[");

        boolean first = true;
        for (HGISegment segment : flight.segments) {
            if (first) {
                first = false;
            } else {
                sb.append(",");
            }
            sb.append("{\"ID\":\"").append(segment.id).append("\"");

            sb.append(",\"UserETE\":");
            if (segment.arrivalActual != null) {
                sb.append("\"").append(dateFormat.format(segment.arrivalActual.getTime())).append("\"");
            } else {
                sb.append("null");
            }

            sb.append(",\"UserFuelLeft\":");
            if (segment.fuelActual != null) {
                sb.append("\"").append(segment.fuelActual).append("\"");
            } else {
                sb.append("null");
            }
            sb.append("}");
        }

        sb.append("]}");

        return sb.toString();
    }

    /**
     * Joins the lines with no separators and decodes with the platform default charset. Returns
     * null if the file is missing or reading fails.
     */
    private String readFile(String fileName) {
        BufferedReader reader = null;
        String json = null;
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            json = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignore) {
            }
        }
        return json;
    }

    /**
     * Keeps the text before the first space, so "ABC VOR" gives "ABC", and a name with no space is
     * kept whole.
     */
    private String parseFixName(String fixName) {
        int space = fixName.indexOf(" ");
        if (space == -1) {
            space = fixName.length();
        }
        return fixName.substring(0, space);
    }

    /**
     * Keeps the text before the first space and removes commas, so "12,500 abc" gives 12500.0.
     */
    private double parseFuelBurn(String fuelBurn) {
        int space = fuelBurn.indexOf(" ");
        if (space == -1) {
            space = fuelBurn.length();
        }
        return Double.parseDouble(fuelBurn.substring(0, space).replace(",", ""));
    }

    /**
     * The first two characters of time are the hour and the rest are the minute, so "0930" sets
     * 9:30 on the parsed UTC date, with seconds still 0. A time shorter than three characters
     * throws.
     */
    private Calendar parseDateTime(String date, String time) throws ParseException {
        SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd/yyyy");
        sdfDate.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date parsedDate = sdfDate.parse(date);

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(parsedDate);

        int hour = Integer.parseInt(time.substring(0, 2));
        int minute = Integer.parseInt(time.substring(2));
        cal.set(Calendar.HOUR, hour);
        cal.set(Calendar.MINUTE, minute);
        return cal;
    }

    /**
     * Reads the format that toJSON writes for DepartureDate and UserETE.
     */
    private Calendar parseDateTime(String datetime) throws ParseException {
        SimpleDateFormat sdfDatetime = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        sdfDatetime.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date parsedDate = sdfDatetime.parse(datetime);

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(parsedDate);

        return cal;
    }
}
