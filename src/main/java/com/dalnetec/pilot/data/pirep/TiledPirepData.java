package com.dalnetec.pilot.data.pirep;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * One report placed on a tile.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class TiledPirepData extends Message {
    public Pirep pirep;
    public String key;
    private static TiledPirepData _nullObject = new TiledPirepData();
    private static boolean _nullObjectInitialized = false;

    public TiledPirepData() {
        super("TiledPirepData");
        this.pirep = new Pirep();
        this.key = null;
    }

    protected TiledPirepData(String sectionName) {
        super(sectionName);
    }

    protected TiledPirepData(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static TiledPirepData _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.key = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (this.pirep != null) {
            this.pirep.serialize(s, "Pirep");
        } else {
            s.nullSection("Pirep", Pirep._Null());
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
            if (this.pirep == null) {
                this.pirep = new Pirep();
            }
            if (!this.pirep.deserialize(bp, "Pirep")) {
                this.pirep = null;
            }
            this.key = bp.expectElement("key", true, this.key);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
