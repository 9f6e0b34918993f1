package com.dalnetec.pilot.data.airsig;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * A set of AIRMETs and SIGMETs.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class AirSigSet extends Message {
    public List<AirSig> airSigList;
    private static AirSigSet _nullObject = new AirSigSet();

    public AirSigSet() {
        super("AirSigSet");
        this.airSigList = new LinkedList<AirSig>();
    }

    protected AirSigSet(String sectionName) {
        super(sectionName);
    }

    protected AirSigSet(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder, written in place of a missing section.
     */
    public static AirSigSet _Null() {
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (!s.listStart("AirSigList", "AirSig", airSigList, airSigList.size(), -1)) {
            for (AirSig item : airSigList) item.serialize(s, "AirSig");
        }
        s.listEnd("AirSigList");
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            bp.expectListStart("AirSigList", "AirSig", -1);
            while (!bp.isListComplete()) {
                AirSig item = new AirSig();
                item.deserialize(bp, "AirSig");
                airSigList.add(item);
            }
            bp.expectListEnd("AirSigList");
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
