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
 * A polygon: one outer ring and the rings of its holes.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class GeoPolygon extends Message {
    public GeoPointRing shell;
    public List<GeoPointRing> holeList;
    private static GeoPolygon _nullObject = new GeoPolygon();

    public GeoPolygon() {
        super("GeoPolygon");
        this.shell = new GeoPointRing();
        this.holeList = new LinkedList<GeoPointRing>();
    }

    protected GeoPolygon(String sectionName) {
        super(sectionName);
    }

    protected GeoPolygon(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder, written in place of a missing section.
     */
    public static GeoPolygon _Null() {
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (this.shell != null) {
            this.shell.serialize(s, "Shell");
        } else {
            s.nullSection("Shell", GeoPointRing._Null());
        }
        if (!s.listStart("HoleList", "Hole", holeList, holeList.size(), -1)) {
            for (GeoPointRing item : holeList) item.serialize(s, "Hole");
        }
        s.listEnd("HoleList");
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            if (this.shell == null) {
                this.shell = new GeoPointRing();
            }
            if (!this.shell.deserialize(bp, "Shell")) {
                this.shell = null;
            }
            bp.expectListStart("HoleList", "Hole", -1);
            while (!bp.isListComplete()) {
                GeoPointRing item = new GeoPointRing();
                item.deserialize(bp, "Hole");
                holeList.add(item);
            }
            bp.expectListEnd("HoleList");
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
