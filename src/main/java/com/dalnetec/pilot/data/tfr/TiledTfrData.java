package com.dalnetec.pilot.data.tfr;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;

/**
 * One TFR placed on a tile.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class TiledTfrData extends Message {
    public Tfr tfr;
    public String key;
    private static TiledTfrData _nullObject = new TiledTfrData();
    private static boolean _nullObjectInitialized = false;

    public TiledTfrData() {
        super("TiledTfrData");
        this.tfr = new Tfr();
        this.key = null;
    }

    protected TiledTfrData(String sectionName) {
        super(sectionName);
    }

    protected TiledTfrData(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static TiledTfrData _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.key = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (this.tfr != null) {
            this.tfr.serialize(s, "Tfr");
        } else {
            s.nullSection("Tfr", Tfr._Null());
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
            if (this.tfr == null) {
                this.tfr = new Tfr();
            }
            if (!this.tfr.deserialize(bp, "Tfr")) {
                this.tfr = null;
            }
            this.key = bp.expectElement("key", true, this.key);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
