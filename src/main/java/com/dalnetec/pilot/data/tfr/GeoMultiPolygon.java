package com.dalnetec.pilot.data.tfr;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * A shape made of one or more polygons.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class GeoMultiPolygon extends Message {
    public List<GeoPolygon> polygonList;
    private static GeoMultiPolygon _nullObject = new GeoMultiPolygon();

    public GeoMultiPolygon() {
        super("GeoMultiPolygon");
        this.polygonList = new LinkedList<GeoPolygon>();
    }

    protected GeoMultiPolygon(String sectionName) {
        super(sectionName);
    }

    protected GeoMultiPolygon(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder, written in place of a missing section.
     */
    public static GeoMultiPolygon _Null() {
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (!s.listStart("PolygonList", "Polygon", polygonList, polygonList.size(), -1)) {
            for (GeoPolygon item : polygonList) item.serialize(s, "Polygon");
        }
        s.listEnd("PolygonList");
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            bp.expectListStart("PolygonList", "Polygon", -1);
            while (!bp.isListComplete()) {
                GeoPolygon item = new GeoPolygon();
                item.deserialize(bp, "Polygon");
                polygonList.add(item);
            }
            bp.expectListEnd("PolygonList");
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
