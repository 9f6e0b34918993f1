/*
 * Streams a runway XML document for the first airport element whose first attribute equals the
 * requested code, skipping other airport subtrees whole. The match becomes a Route holding only
 * the airport's second attribute as variation and one Runway per child element that has
 * attributes. Any failure while parsing yields null, and the stream is closed once the code passes
 * the first check.
 */
package com.talnebex.go.routes.parsers;

import android.util.Xml;

import com.talnebex.go.routes.model.Route;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * RunwayXMLParser: Runway XML Parser
 * This is used to read the file looking for only the airport that we want information for
 */

public class RunwayXMLParser {

    public RunwayXMLParser() { }

    public Route find(InputStream in, String code) {
        // A null or Unknown code returns at once, without reading or closing the stream.
        if (code == null || code.equals("Unknown"))
            return null;

        try {
            Route route = null;
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only airport start tags carrying attributes are examined; everything else falls
                // through to next().
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("airport") &&
                        parser.getAttributeCount() > 0) {
                    if (code.equals(parser.getAttributeValue(0))) {
                        route = parseAirport(parser);
                        break;
                    } else {
                        // Leaves the parser on this airport's end tag, so the next() below
                        // continues after it.
                        skip(parser);
                    }
                }
                eventType = parser.next();
            }

            return route;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e1) {

            }
        }

        return null;
    }

    private Route parseAirport(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        Route route = new Route();
        ArrayList<Route.Runway> rwyList = new ArrayList<>();

        // Attributes are read by position: index 1 holds the variation.
        route.setVariation(parser.getAttributeValue(1)); // magnetic variation

        // Each child is consumed through its own end tag by parseCoordinates, so the first END_TAG
        // seen here is the airport's.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            String name = parser.getName();
            Route.Runway rwy = parseCoordinates(parser, name);
            if (rwy != null)
                rwyList.add(rwy);
        }

        route.setRunways(rwyList);
        return route;
    }

    private Route.Runway parseCoordinates(XmlPullParser parser, String type) throws IOException, XmlPullParserException {
        // Positional attributes: 0 name, 1 bearing, 2 latitude, 3 longitude; a child without
        // attributes yields null and is left out.
        parser.require(XmlPullParser.START_TAG, null, type);
        Route.Runway rwy = null;

        if (parser.getAttributeCount() > 0) {
            rwy = new Route.Runway();
            rwy.bearing = Double.parseDouble(parser.getAttributeValue(1));
            rwy.latitude = Double.parseDouble(parser.getAttributeValue(2));
            rwy.longitude = Double.parseDouble(parser.getAttributeValue(3));
            rwy.name = parser.getAttributeValue(0);
        }

        // The element must be empty apart from whitespace; a nested tag or text makes this throw,
        // which aborts the whole find.
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, null, type);
        return rwy;
    }

    private void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Returns on the end tag matching the start tag it began on, nested tags included.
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
}
