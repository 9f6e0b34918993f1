package com.dalnetec.pilot.data.common;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * A shape cut to one map tile, named by the tile key.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class TiledShape extends Message {
    public LatLonShape shape;
    public String tileKey;
    private static TiledShape _nullObject = new TiledShape();
    private static boolean _nullObjectInitialized = false;

    public TiledShape() {
        super("TiledShape");
        this.shape = new LatLonShape();
        this.tileKey = null;
    }

    protected TiledShape(String sectionName) {
        super(sectionName);
    }

    protected TiledShape(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static TiledShape _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.tileKey = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (this.shape != null) {
            this.shape.serialize(s, "Shape");
        } else {
            s.nullSection("Shape", LatLonShape._Null());
        }
        s.element("tileKey", this.tileKey);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            if (this.shape == null) {
                this.shape = new LatLonShape();
            }
            if (!this.shape.deserialize(bp, "Shape")) {
                this.shape = null;
            }
            this.tileKey = bp.expectElement("tileKey", true, this.tileKey);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
