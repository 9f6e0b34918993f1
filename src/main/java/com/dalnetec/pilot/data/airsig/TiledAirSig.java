package com.dalnetec.pilot.data.airsig;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.Date;

/**
 * Advisories cut to one map tile.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class TiledAirSig extends Message {
    public TiledAirSigContent content;
    public String tileKey;
    public Date expireTime;
    private static TiledAirSig _nullObject = new TiledAirSig();
    private static boolean _nullObjectInitialized = false;

    public TiledAirSig() {
        super("TiledAirSig");
        this.content = new TiledAirSigContent();
        this.tileKey = null;
        this.expireTime = null;
    }

    protected TiledAirSig(String sectionName) {
        super(sectionName);
    }

    protected TiledAirSig(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static TiledAirSig _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.tileKey = null;
            _nullObject.expireTime = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (this.content != null) {
            this.content.serialize(s, "Content");
        } else {
            s.nullSection("Content", TiledAirSigContent._Null());
        }
        s.element("tileKey", this.tileKey);
        s.element("expireTime", this.expireTime);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            if (this.content == null) {
                this.content = new TiledAirSigContent();
            }
            if (!this.content.deserialize(bp, "Content")) {
                this.content = null;
            }
            this.tileKey = bp.expectElement("tileKey", false, this.tileKey);
            this.expireTime = bp.expectElement("expireTime", true, this.expireTime);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
