package com.dalnetec.pilot.data.common;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.Date;

/**
 * A station with the time its data was issued.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class AviationStationData extends Message {
    public AviationStation station;
    public Date issueTime;
    private static AviationStationData _nullObject = new AviationStationData();
    private static boolean _nullObjectInitialized = false;

    public AviationStationData() {
        super("AviationStationData");
        this.station = new AviationStation();
        this.issueTime = null;
    }

    protected AviationStationData(String sectionName) {
        super(sectionName);
    }

    protected AviationStationData(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static AviationStationData _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.issueTime = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (this.station != null) {
            this.station.serialize(s, "Station");
        } else {
            s.nullSection("Station", AviationStation._Null());
        }
        s.element("issueTime", this.issueTime);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            if (this.station == null) {
                this.station = new AviationStation();
            }
            if (!this.station.deserialize(bp, "Station")) {
                this.station = null;
            }
            this.issueTime = bp.expectElement("issueTime", true, this.issueTime);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
