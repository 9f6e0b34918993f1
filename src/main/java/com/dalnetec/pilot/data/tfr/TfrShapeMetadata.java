package com.dalnetec.pilot.data.tfr;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.Date;

/**
 * One time window in which a TFR shape is active, with its altitude limits.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class TfrShapeMetadata extends Message {
    public TfrAltitude floor;
    public TfrAltitude ceiling;
    public Date startTime;
    public Date endTime;
    private static TfrShapeMetadata _nullObject = new TfrShapeMetadata();
    private static boolean _nullObjectInitialized = false;

    public TfrShapeMetadata() {
        super("TfrShapeMetadata");
        this.floor = new TfrAltitude();
        this.ceiling = new TfrAltitude();
        this.startTime = null;
        this.endTime = null;
    }

    protected TfrShapeMetadata(String sectionName) {
        super(sectionName);
    }

    protected TfrShapeMetadata(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static TfrShapeMetadata _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.startTime = null;
            _nullObject.endTime = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (this.floor != null) {
            this.floor.serialize(s, "Floor");
        } else {
            s.nullSection("Floor", TfrAltitude._Null());
        }
        if (this.ceiling != null) {
            this.ceiling.serialize(s, "Ceiling");
        } else {
            s.nullSection("Ceiling", TfrAltitude._Null());
        }
        s.element("startTime", this.startTime);
        s.element("endTime", this.endTime);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            if (this.floor == null) {
                this.floor = new TfrAltitude();
            }
            if (!this.floor.deserialize(bp, "Floor")) {
                this.floor = null;
            }
            if (this.ceiling == null) {
                this.ceiling = new TfrAltitude();
            }
            if (!this.ceiling.deserialize(bp, "Ceiling")) {
                this.ceiling = null;
            }
            this.startTime = bp.expectElement("startTime", false, this.startTime);
            this.endTime = bp.expectElement("endTime", true, this.endTime);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
