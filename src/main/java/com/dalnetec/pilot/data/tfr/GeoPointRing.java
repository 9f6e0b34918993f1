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
 * A closed ring of points.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class GeoPointRing extends Message {
    public List<GeoPoint> pointList;
    private static GeoPointRing _nullObject = new GeoPointRing();

    public GeoPointRing() {
        super("GeoPointRing");
        this.pointList = new LinkedList<GeoPoint>();
    }

    protected GeoPointRing(String sectionName) {
        super(sectionName);
    }

    protected GeoPointRing(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder, written in place of a missing section.
     */
    public static GeoPointRing _Null() {
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (!s.listStart("PointList", "Point", pointList, pointList.size(), -1)) {
            for (GeoPoint item : pointList) item.serialize(s, "Point");
        }
        s.listEnd("PointList");
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            bp.expectListStart("PointList", "Point", -1);
            while (!bp.isListComplete()) {
                GeoPoint item = new GeoPoint();
                item.deserialize(bp, "Point");
                pointList.add(item);
            }
            bp.expectListEnd("PointList");
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
