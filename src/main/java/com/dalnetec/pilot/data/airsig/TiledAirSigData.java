package com.dalnetec.pilot.data.airsig;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * One advisory placed on a tile.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class TiledAirSigData extends Message {
    public AirSig airSig;
    public String key;
    private static TiledAirSigData _nullObject = new TiledAirSigData();
    private static boolean _nullObjectInitialized = false;

    public TiledAirSigData() {
        super("TiledAirSigData");
        this.airSig = new AirSig();
        this.key = null;
    }

    protected TiledAirSigData(String sectionName) {
        super(sectionName);
    }

    protected TiledAirSigData(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static TiledAirSigData _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.key = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (this.airSig != null) {
            this.airSig.serialize(s, "AirSig");
        } else {
            s.nullSection("AirSig", AirSig._Null());
        }
        s.element("key", this.key);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            if (this.airSig == null) {
                this.airSig = new AirSig();
            }
            if (!this.airSig.deserialize(bp, "AirSig")) {
                this.airSig = null;
            }
            this.key = bp.expectElement("key", true, this.key);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
