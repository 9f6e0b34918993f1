/*
 * Parses one flight-plan XML file on a background thread and, when it holds at least one
 * identifier, builds a Route, saves it through Libs.serializeRoute and makes it RouteManager's
 * current route. Parsing is flat: the latest element text is remembered, and each closing
 * identifier, lat or lon tag appends it to a list in document order. Lat and lon values are then
 * paired into points, the first and last identifiers become departure and arrival, and all
 * identifiers become the fix names. I/O and XML errors are printed and produce no route.
 */
package com.talnebex.go.routes.parsers;

import android.os.AsyncTask;
import android.util.Xml;

import com.talnebex.go.Static;
import com.talnebex.go.routes.RouteManager;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// a single route is parsed, upon success create a Route object and save it using Libs
public class FPLXMLParser extends AsyncTask<Void, Void, Void> {
    private File path;
    /**
     * Text of the most recent text event, read when the next end tag closes.
     */
    private String text;
    private ArrayList<String> nameList;
    /**
     * Latitudes and longitudes flattened in the order their tags close, paired later by
     * createRoutePathsArray.
     */
    private ArrayList<Double> pathList;


    public FPLXMLParser(File filepath) {
        nameList = new ArrayList<>();
        pathList = new ArrayList<>();
        path = filepath;
    }

    private void parseFile() {
        // A missing file yields no route and no error.
        if (path == null || !path.exists())
            return;

        Route route = new Route();
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Moves past the prolog to the first start tag before the event loop.
            parser.nextTag();

            String name;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events; it is only read at END_TAG, where it is set.
                name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        break;

                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        // Tag names match case-insensitively; lat and lon share one list, so a
                        // point pairs correctly only when its lat closes just before its lon.
                        if (name.equalsIgnoreCase("identifier"))
                            nameList.add(text);
                        else if (name.equalsIgnoreCase("lat"))
                            pathList.add(Static.parseDouble(text));
                        else if (name.equalsIgnoreCase("lon"))
                            pathList.add(Static.parseDouble(text));
                        break;
                }
                eventType = parser.next();
            }

            ArrayList<double[]> pLatLonList = createRoutePathsArray();
            double[][] pathPts = pLatLonList.toArray(new double[pLatLonList.size()][]);
            // With no identifier elements there are no airports, so no route is built.
            if (nameList.isEmpty())
                return;
            // First identifier is the departure and last the arrival; a single identifier makes
            // both the same.
            route.setDepartureApt(nameList.get(0));
            route.setArrivalApt(nameList.get(nameList.size() - 1));
            // nameList itself is handed over, not a copy.
            route.setFixNames(nameList);
            route.setPaths(pathPts);

            // Saved first, then made current, both on the worker thread.
            Libs.serializeRoute(route);
            RouteManager.getInstance().setCurrentRoute(route);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit from the try, including the early return for an empty name list.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting from the start tag: for <a><b/></a> depth goes 1, 2, 1, 0 and stops on
        // </a>.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    private void parseWaypoint(XmlPullParser parser) throws IOException, XmlPullParserException {

    }

    // pairs consecutive lat/lon values into points
    private ArrayList<double[]> createRoutePathsArray() {
        ArrayList<double[]> retlist = new ArrayList<>();

        // For values a,b,c,d,e (len 5) only even indexes with a following value start a pair,
        // giving (a,b) and (c,d); e is dropped, and the break at len-2 ends the loop after the
        // last full pair.
        int i = 0, len = pathList.size();
        for (; i < len; i++) {
            if ((i & 1) == 0 && i + 1 < len) {
                double[] tmp = new double[] { pathList.get(i), pathList.get(i + 1) };
                retlist.add(tmp);

                if (i == len - 2) break;
            }
        }

        return retlist;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Results reach the app only through Libs and RouteManager, not through onPostExecute.
        parseFile();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
