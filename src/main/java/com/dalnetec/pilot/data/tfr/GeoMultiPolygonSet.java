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
 * The shapes of one record.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class GeoMultiPolygonSet extends Message {
    public List<GeoMultiPolygon> multiPolygonList;
    private static GeoMultiPolygonSet _nullObject = new GeoMultiPolygonSet();

    public GeoMultiPolygonSet() {
        super("GeoMultiPolygonSet");
        this.multiPolygonList = new LinkedList<GeoMultiPolygon>();
    }

    protected GeoMultiPolygonSet(String sectionName) {
        super(sectionName);
    }

    protected GeoMultiPolygonSet(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder, written in place of a missing section.
     */
    public static GeoMultiPolygonSet _Null() {
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (!s.listStart("MultiPolygonList", "MultiPolygon", multiPolygonList, multiPolygonList.size(), -1)) {
            for (GeoMultiPolygon item : multiPolygonList) item.serialize(s, "MultiPolygon");
        }
        s.listEnd("MultiPolygonList");
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            bp.expectListStart("MultiPolygonList", "MultiPolygon", -1);
            while (!bp.isListComplete()) {
                GeoMultiPolygon item = new GeoMultiPolygon();
                item.deserialize(bp, "MultiPolygon");
                multiPolygonList.add(item);
            }
            bp.expectListEnd("MultiPolygonList");
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
