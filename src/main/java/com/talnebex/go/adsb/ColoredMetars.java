/*
 * Turns a METAR report into display strings and a colored composite marker symbol.
 * parseMetarsDataString walks the space-separated groups of the raw text and collects cloud
 * layers, visibility, wind, weather intensity and temperature into a string map.
 * getSymbolForGraphic reads the Ceiling, Visibility and Windspeed strings back from that map,
 * grades each one against thresholds from preferences, and colors the marker with the most severe
 * grade. The threshold table in metarsValues is shared by the grading methods, so the map strings
 * and the graders must agree on their text formats.
 */
package com.talnebex.go.adsb;

import android.graphics.Color;

import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.adsb.sqlite.tables.METAR;
import com.talnebex.go.util.CrashlyticsUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ColoredMetars {

    /**
     * Thresholds by row: 0 is ceiling in hundreds of feet, 1 is visibility in statute miles, 2 is
     * wind in knots and 3 is temperature. Rows 0 and 1 rise from low to high, while row 2 falls,
     * to match how each grader compares.
     */
    private int[][] metarsValues;
    private Root root;

    /**
     * Thresholds are loaded here, which needs root to be set first, and again on each
     * getSymbolForGraphic call.
     */
    public ColoredMetars(Root root) {
        this.root = root;
        metarsValues = metarsValues();
    }

    /**
     * Returns the keys title, Ceiling, Visibility, Windspeed, Temperature, MetarData and
     * Intensity, all as strings. A field whose group is absent keeps its empty default, except
     * Ceiling, which becomes "0". Example: the group "27015G25KT" yields Windspeed "270 / 15 / 25
     * (g)".
     */
    public HashMap<String, Object> parseMetarsDataString(METAR metar) {
        String windDirection = "";
        String windSpeed = "";
        String windGust = "";
        String visibility = "";
        String temperature = "";
        String metarData;
        String airportId;
        ArrayList<String> ceilingArray = new ArrayList<>();
        ArrayList<String> intensityArray = new ArrayList<>();

        // Parsing starts after the first ten characters of the raw text, and a raw text shorter
        // than that makes substring throw.
        String tmp = metar.getRawText().substring(10);

        String[] stringArray = tmp.split(" ");
        // Holds the group before the current one, so a whole number such as the "1" in "1 1/2SM"
        // can be joined to the fraction that follows it.
        String lastGroup = "";

        for (String t : stringArray) {
            String previousGroup = lastGroup;
            lastGroup = t;
            // Groups from remarks on, or from the first group that starts with A other than AUTO,
            // are never read.
            if (t.equals("RMK") || (t.startsWith("A") && !t.equals("AUTO")))
                break;

            // Matching uses contains, so a group such as "BKN015CB" is collected too; its CB or TCU
            // suffix is dropped before the height is parsed.
            if (t.contains("FEW") || t.contains("SCT") || t.contains("SKC") || t.contains("BKN") || t.contains("OVC"))
                ceilingArray.add(t);

            // The SM suffix and any V are dropped, and the three quarter fractions become
            // decimals. Other fractions such as "1/8" stay as text, later fail to parse and grade
            // gray.
            if (t.contains("SM")) {
                String tmpVisibility = t.replace("SM", "");
                if (tmpVisibility.contains("V"))
                    tmpVisibility = tmpVisibility.replace("V", "");

                switch (tmpVisibility) {
                    case "1/4":
                        visibility = "0.25";
                        break;
                    case "1/2":
                        visibility = "0.50";
                        break;
                    case "3/4":
                        visibility = "0.75";
                        break;
                    default:
                        visibility = tmpVisibility;
                        break;
                }
                // Example: the groups "2" and "1/4SM" give 2 + 0.25, so visibility becomes "2.25".
                if (previousGroup.matches("[0-9]{1,2}") && visibility.startsWith("0."))
                    visibility = String.valueOf(Integer.parseInt(previousGroup) + Double.parseDouble(visibility));
            }

            if (t.contains("KT")) {
                String tmpWinds = t.replace("KT", "");
                // All-zero wind is stored as "0", which the wind grader treats as green.
                if (tmpWinds.equals("00000")) {
                    windSpeed = "0";
                    continue;
                }

                windGust = "";
                // The gust is everything from the first G: "27015G25" leaves "27015" and a gust of
                // "25".
                if (tmpWinds.contains("G")) {
                    windGust = tmpWinds.substring(tmpWinds.indexOf("G"));
                    tmpWinds = tmpWinds.replace(windGust, "");
                    windGust = windGust.replace("G", "");
                }

                // Fewer than three characters cannot hold a direction, so the wind is stored as
                // "0".
                if (tmpWinds.length() < 3) {
                    windSpeed = "0";
                    continue;
                }

                // A variable direction, VRB, is stored as direction "0".
                windDirection = tmpWinds.substring(0, 3);
                if (windDirection.length() == 2)
                    windDirection = "0" + windDirection;
                else if (windDirection.equals("VRB"))
                    windDirection = "0";

                windSpeed = tmpWinds.substring(3);
                // Strips leading zeros but keeps one digit, so "05" gives "5" and "00" gives "0".
                windSpeed = windSpeed.replaceFirst("^0+(?!$)", "");

                // windSpeedSymbolColorForGraphic splits on these " / " separators and grades only
                // the middle part, so the gust never changes the color.
                if (windGust.equals("")) {
                    windSpeed = windDirection + " / " + windSpeed;
                } else {
                    windSpeed = windDirection + " / " + windSpeed + " / " + windGust + " (g)";
                }
            }

            // Weather groups with a vicinity or intensity prefix, such as "-RA" or "VCSH", are
            // kept for intensityForMetar.
            if (t.startsWith("VC") || t.startsWith("-") || t.startsWith("+")) {
                intensityArray.add(t);
            }

            // Example: "15/08" gives "15 / 08", and a leading M marks a value below zero.
            if (t.matches("M?[0-9]{2,3}/M?[0-9]{2,3}")) {
                String tmpTemperature = t.split("/")[0];
                String tmpDewpoint = t.split("/")[1];

                if (tmpTemperature.startsWith("M"))
                    tmpTemperature = tmpTemperature.replace("M", "-");
                if (tmpDewpoint.startsWith("M"))
                    tmpDewpoint = tmpDewpoint.replace("M", "-");

                temperature = tmpTemperature + " / " + tmpDewpoint;
            }
        }

        // Both helpers end every entry with "-". ceilingSymbolColorForGraphic parses the Ceiling
        // format again by splitting on "-" and "/".
        String ceiling = ceilingForMetar(ceilingArray);
        String intensity = intensityForMetar(intensityArray);
        airportId = metar.getAirportId();

        // MetarData keeps the raw text from its seventh character on, with every "=" removed.
        metarData = metar.getRawText().substring(6).replace("=", "");

        HashMap<String, Object> data = new HashMap<>();

        data.put("title", airportId);
        data.put("Ceiling", ceiling);
        data.put("Visibility", visibility);
        data.put("Windspeed", windSpeed);
        data.put("Temperature", temperature);
        data.put("MetarData", metarData);
        data.put("Intensity", intensity);

        return data;
    }

    /**
     * Grades ceiling, visibility and wind separately and keeps the color with the highest
     * getOrdinal. It starts from gray at -1, so any real grade replaces it. Example with default
     * thresholds: ceiling blue (1), visibility "1.5" red (2) and wind "270 / 15" blue (1) give
     * red.
     */
    public Symbol getSymbolForGraphic(HashMap<String, Object> data) {
        // Reloaded on each call, so threshold preferences changed since construction are used.
        metarsValues = metarsValues();

        SymbolColor outdoorGeneralConditionColor = SymbolColor.SymbolColorGray;
        SymbolColor ceilingColor, visibilityColor, windSpeedColor;

        ceilingColor = ceilingSymbolColorForGraphic((String) data.get("Ceiling"));
        if (ceilingColor.getOrdinal() > outdoorGeneralConditionColor.getOrdinal())
            outdoorGeneralConditionColor = ceilingColor;

        visibilityColor = visibilitySymbolColorForGraphic((String) data.get("Visibility"));
        if (visibilityColor.getOrdinal() > outdoorGeneralConditionColor.getOrdinal())
            outdoorGeneralConditionColor = visibilityColor;

        windSpeedColor = windSpeedSymbolColorForGraphic((String) data.get("Windspeed"));
        if (windSpeedColor.getOrdinal() > outdoorGeneralConditionColor.getOrdinal())
            outdoorGeneralConditionColor = windSpeedColor;



        // Two squares of equal size go into the composite in this order: the fixed green one with
        // a white outline, then the one colored by grade.
        SimpleMarkerSymbol flight = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.SQUARE, Color.parseColor("#4CAF50"), 25);

        SimpleMarkerSymbol symbolConditions = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.SQUARE, Color.GRAY, 25);

        SimpleLineSymbol outline = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.WHITE, 2);
        flight.setOutline(outline);

        ArrayList<Symbol> symbols = new ArrayList<>();


        // Any exception while coloring is logged, and an empty composite symbol is returned
        // instead.
        try {
            switch (outdoorGeneralConditionColor) {
                case SymbolColorGreen:
                    symbolConditions.setColor(Color.parseColor("#4CAF50"));
                    break;
                case SymbolColorBlue:
                    symbolConditions.setColor(Color.parseColor("#2196F3"));
                    break;
                case SymbolColorGray:
                    symbolConditions.setColor(Color.GRAY);
                    break;
                case SymbolColorRed:
                    symbolConditions.setColor(Color.parseColor("#C62828"));
                    break;
                case SymbolColorMagenta:
                    symbolConditions.setColor(Color.parseColor("#EC407A"));
                    break;
                default:
                    symbolConditions.setColor(Color.GRAY);
                    break;
            }

            symbols.add(flight);
            symbols.add(symbolConditions);
        } catch ( Exception e ) {
            CrashlyticsUtil.logException(e);
            return new CompositeSymbol();
        }

        return new CompositeSymbol(symbols);
    }

    /**
     * Turns layer groups into "Label/height-" entries, with the height in feet as a double.
     * Example: ["BKN008", "OVC015CB"] gives "Broken Clouds/800.0-Overcast/1500.0-". With no layers
     * it returns "0", which the ceiling grader reads as green.
     */
    private String ceilingForMetar(ArrayList<String> array) {
        String conditions;
        double height;
        StringBuilder ceiling = new StringBuilder();

        if (array.size() == 0)
            return "0";

        for (String s : array) {
            conditions = s.substring(0, 3);
            try {
                // The digits after the three-letter cover are hundreds of feet. An empty or
                // non-numeric rest, as in "SKC", gives a height of 0.
                height = Double.parseDouble(s.substring(3).replaceFirst("(CB|TCU)$", "")) * 100;
            } catch (NumberFormatException e) {
                height = 0;
            }

            switch (conditions) {
                case "SKC":
                    ceiling.append("Clear");
                    break;
                case "FEW":
                    ceiling.append("Few Clouds");
                    break;
                case "SCT":
                    ceiling.append("Scattered Clouds");
                    break;
                case "BKN":
                    // Broken clouds mean that the clouds are more than one half and less than all of the sky
                    ceiling.append("Broken Clouds");
                    break;
                case "OVC":
                    ceiling.append("Overcast");
                    break;
                // A collected group whose first three letters are none of the five, which can
                // happen because matching used contains, is labelled Unknown and is then graded
                // like a broken layer.
                default:
                    ceiling.append("Unknown");
                    break;
            }

            ceiling.append("/").append(height);
            ceiling.append("-");
        }
        return ceiling.toString();
    }

    /**
     * Each group becomes its prefix word, a slash and its last two characters, followed by "-". So
     * "-RA" gives "Light/RA-", "VCSH" gives "Vicinity/SH-" and "+TSRA" gives "Heavy/RA-".
     */
    private String intensityForMetar(ArrayList<String> intensityArray) {
        StringBuilder intensity = new StringBuilder();

        for (String s : intensityArray) {
            try {
                String prefix = "";
                if (s.startsWith("VC")) {
                    prefix = "Vicinity";
                } else if (s.startsWith("-")) {
                    prefix = "Light";
                } else if (s.startsWith("+")) {
                    prefix = "Heavy";
                }
                intensity.append(prefix + "/" + s.substring(s.length() - 2));
                intensity.append("-");
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                intensity.append("Vicinity");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return intensity.toString();
    }

    /**
     * Severity rank used by getSymbolForGraphic. The stored value from getOrdinal, not
     * Enum.ordinal(), decides which color wins, and gray at -1 ranks below every real grade.
     */
    public enum SymbolColor {
        SymbolColorGray(-1),
        SymbolColorGreen(0),
        SymbolColorBlue(1),
        SymbolColorRed(2),
        SymbolColorMagenta(3);

        private int ordinal;

        SymbolColor(int ordinal) {
            this.ordinal = ordinal;
        }

        public int getOrdinal() {
            return ordinal;
        }

    }

    enum SkyConditions {
        SKY_CONDITIONS_UNKNOWN,
        SKY_CONDITIONS_CLEAR,
        SKY_CONDITIONS_MOSTLY_CLOUDY,
        SKY_CONDITIONS_OVERCAST,
        SKY_CONDITIONS_SCATTERED_CLOUDS
    }

    /**
     * Only the first broken, overcast or unknown layer is judged; FEW, SCT and Clear layers alone
     * give green. Height is divided by 100 to get back to hundreds of feet. With the
     * defaults {5, 10, 30}, "Broken Clouds/800.0" gives 8, which is red.
     */
    private SymbolColor ceilingSymbolColorForGraphic(String ceiling) {
        String[] data, temp;
        String type;
        String heightText;
        double height;
        boolean firstIteration = true;
        int[] array = metarsValues[0];
        SymbolColor symbolColor = SymbolColor.SymbolColorGray;

        if (ceiling == null)
            return symbolColor;

        if (ceiling.equals("0"))
            return SymbolColor.SymbolColorGreen;

        data = ceiling.split("-");

        for (String s : data) {
            if (firstIteration) {
                temp = s.split("/");
                type = temp[0];
                heightText = temp[1];

                if (!type.equals("Broken Clouds") && !type.equals("Unknown") &&
                        !type.equals("Overcast")) {
                    symbolColor = SymbolColor.SymbolColorGreen;
                    continue;
                }

                // Below low is magenta, from low up to mid is red, from mid up to high is blue,
                // and high or above is green. A height that fails to parse gives gray.
                try {
                    height = Double.parseDouble(heightText) / 100;

                    if (height < array[0]) {
                        symbolColor = SymbolColor.SymbolColorMagenta;
                    } else if (height >= array[0] && height < array[1]) {
                        symbolColor = SymbolColor.SymbolColorRed;
                    } else if (height >= array[1] && height < array[2]) {
                        symbolColor = SymbolColor.SymbolColorBlue;
                    } else {
                        symbolColor = SymbolColor.SymbolColorGreen;
                    }
                } catch (NumberFormatException ignored) {
                    symbolColor = SymbolColor.SymbolColorGray;
                }

                firstIteration = false;
            }
        }

        return symbolColor;
    }

    /**
     * Visibility in statute miles, compared with {low, mid, high}. With defaults {1, 3, 5}, "0.75"
     * is magenta, "2.25" red, "4" blue and "10" green. The empty string left when no SM group was
     * found fails to parse and gives gray.
     */
    private SymbolColor visibilitySymbolColorForGraphic(String visibility) {

        double value;
        int[] array = metarsValues[1];
        SymbolColor symbolColor;

        if (visibility == null)
            return SymbolColor.SymbolColorGray;

        try {
            value = Double.parseDouble(visibility);
        } catch (NumberFormatException ignored) {
            symbolColor = SymbolColor.SymbolColorGray;
            return symbolColor;
        }


        if (value < array[0]) {
            symbolColor = SymbolColor.SymbolColorMagenta;
        } else if (value >= array[0] && value < array[1]) {
            symbolColor = SymbolColor.SymbolColorRed;
        } else if (value >= array[1] && value < array[2]) {
            symbolColor = SymbolColor.SymbolColorBlue;
        } else {
            symbolColor = SymbolColor.SymbolColorGreen;
        }
        return symbolColor;
    }

    /**
     * Expects the "direction / speed[ / gust (g)]" text built by parseMetarsDataString; only the
     * speed is graded.
     */
    private SymbolColor windSpeedSymbolColorForGraphic(String windspeed) {
        String windDirection;
        String windSpeed;
        String windGust = null;
        double speed;
        int[] array = metarsValues[2];
        SymbolColor symbolColor;

        if (windspeed == null) {
            return SymbolColor.SymbolColorGray;
        }

        // Zero, empty or Calm leave no speed to grade and give green.
        if (windspeed.equals("Calm") || windspeed.equals("0") || windspeed.equals(""))
            return SymbolColor.SymbolColorGreen;

        String[] windString = windspeed.split(" / ");
        if (windString.length < 2)
            return SymbolColor.SymbolColorGreen;

        windDirection = windString[0];
        windSpeed = windString[1];
        if (windString.length == 3)
            windGust = windString[2];

        try {
            speed = Double.parseDouble(windSpeed);
        } catch (NumberFormatException ignored) {
            symbolColor = SymbolColor.SymbolColorGray;
            return symbolColor;
        }

        // Row 2 is {high, mid, low}, so the tests run downward. With defaults {30, 20, 10}, 35
        // knots is magenta, 25 red, 15 blue, and 10 or less green.
        if (speed > array[0]) {
            symbolColor = SymbolColor.SymbolColorMagenta;
        } else if (speed <= array[0] && speed > array[1]) {
            symbolColor = SymbolColor.SymbolColorRed;
        } else if (speed <= array[1] && speed > array[2]) {
            symbolColor = SymbolColor.SymbolColorBlue;
        } else {
            symbolColor = SymbolColor.SymbolColorGreen;
        }

        return symbolColor;
    }

    private SymbolColor temperatureSymbolColorForGraphic(String temperature) {
        double value;
        int[] array = metarsValues[3];
        SymbolColor symbolColor;

        if (temperature == null)
            return SymbolColor.SymbolColorGray;

        try {
            value = Double.parseDouble(temperature);
        } catch (NumberFormatException ignored) {
            symbolColor = SymbolColor.SymbolColorGray;
            return symbolColor;
        }

        if (value <= array[1]) {
            symbolColor = SymbolColor.SymbolColorBlue;
        } else if (value >= array[0]) {
            symbolColor = SymbolColor.SymbolColorRed;
        } else {
            symbolColor = SymbolColor.SymbolColorGreen;
        }

        return symbolColor;
    }

    /**
     * Reads each threshold from preferences and falls back to the defaults table. The wind row is
     * built as {high, mid, low}, with windLow defaulting from [2][2] and windHigh from [2][0], so
     * with no stored values the row equals the default {30, 20, 10}.
     */
    private int[][] metarsValues() {
        int ceilingLow = root.getter.getInt(Source.Pref.MC_LOW, defaultMetarValues()[0][0]);
        int ceilingMid = root.getter.getInt(Source.Pref.MC_MID, defaultMetarValues()[0][1]);
        int ceilingHigh = root.getter.getInt(Source.Pref.MC_HIGH, defaultMetarValues()[0][2]);

        int visibilityLow = root.getter.getInt(Source.Pref.MV_LOW, defaultMetarValues()[1][0]);
        int visibilityMid = root.getter.getInt(Source.Pref.MV_MID, defaultMetarValues()[1][1]);
        int visibilityHigh = root.getter.getInt(Source.Pref.MV_HIGH, defaultMetarValues()[1][2]);

        int windLow = root.getter.getInt(Source.Pref.MW_LOW, defaultMetarValues()[2][2]);
        int windMid = root.getter.getInt(Source.Pref.MW_MID, defaultMetarValues()[2][1]);
        int windHigh = root.getter.getInt(Source.Pref.MW_HIGH, defaultMetarValues()[2][0]);

        int temperatureHigh = root.getter.getInt(Source.Pref.MT_HIGH, defaultMetarValues()[3][0]);
        int temperatureLow = root.getter.getInt(Source.Pref.MT_LOW, defaultMetarValues()[3][1]);

        return new int[][]{{ceilingLow, ceilingMid, ceilingHigh},
                {visibilityLow, visibilityMid, visibilityHigh},
                {windHigh, windMid, windLow},
                {temperatureHigh, temperatureLow}};
    }

    private int[][] defaultMetarValues() {
        // Rows follow the layout of metarsValues: ceiling in hundreds of feet, visibility in
        // statute miles, wind in knots from high to low, and temperature as {high, low}.
        return new int[][]{{5, 10, 30}, {1, 3, 5}, {30, 20, 10}, {30, 0}};
    }
}
