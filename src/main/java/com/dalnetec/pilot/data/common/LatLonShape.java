package com.dalnetec.pilot.data.common;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * An outline given as a list of points, in order.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class LatLonShape extends Message {
    public List<ScopeLatLon> pointList;
    private static LatLonShape _nullObject = new LatLonShape();

    public LatLonShape() {
        super("LatLonShape");
        this.pointList = new LinkedList<ScopeLatLon>();
    }

    protected LatLonShape(String sectionName) {
        super(sectionName);
    }

    protected LatLonShape(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder, written in place of a missing section.
     */
    public static LatLonShape _Null() {
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (!s.listStart("PointList", "Point", pointList, pointList.size(), -1)) {
            for (ScopeLatLon item : pointList) item.serialize(s, "Point");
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
                ScopeLatLon item = new ScopeLatLon();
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
