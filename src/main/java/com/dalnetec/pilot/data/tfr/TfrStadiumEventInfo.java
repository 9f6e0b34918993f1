package com.dalnetec.pilot.data.tfr;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.Date;

/**
 * One event at a stadium.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class TfrStadiumEventInfo extends Message {
    public String eventName;
    public Date startTime;
    public Date endTime;
    private static TfrStadiumEventInfo _nullObject = new TfrStadiumEventInfo();
    private static boolean _nullObjectInitialized = false;

    public TfrStadiumEventInfo() {
        super("TfrStadiumEventInfo");
        this.eventName = null;
        this.startTime = null;
        this.endTime = null;
    }

    protected TfrStadiumEventInfo(String sectionName) {
        super(sectionName);
    }

    protected TfrStadiumEventInfo(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static TfrStadiumEventInfo _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.eventName = null;
            _nullObject.startTime = null;
            _nullObject.endTime = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("eventName", this.eventName);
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
            this.eventName = bp.expectElement("eventName", false, this.eventName);
            this.startTime = bp.expectElement("startTime", false, this.startTime);
            this.endTime = bp.expectElement("endTime", true, this.endTime);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
