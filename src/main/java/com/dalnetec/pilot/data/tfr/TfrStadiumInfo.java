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
 * A stadium under a standing TFR and its events.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class TfrStadiumInfo extends Message {
    public List<TfrStadiumEventInfo> eventList;
    public String stadiumName;
    public String city;
    public String state;
    private static TfrStadiumInfo _nullObject = new TfrStadiumInfo();
    private static boolean _nullObjectInitialized = false;

    public TfrStadiumInfo() {
        super("TfrStadiumInfo");
        this.eventList = new LinkedList<TfrStadiumEventInfo>();
        this.stadiumName = null;
        this.city = null;
        this.state = null;
    }

    protected TfrStadiumInfo(String sectionName) {
        super(sectionName);
    }

    protected TfrStadiumInfo(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static TfrStadiumInfo _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.stadiumName = null;
            _nullObject.city = null;
            _nullObject.state = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (!s.listStart("EventList", "Event", eventList, eventList.size(), -1)) {
            for (TfrStadiumEventInfo item : eventList) item.serialize(s, "Event");
        }
        s.listEnd("EventList");
        s.element("stadiumName", this.stadiumName);
        s.element("city", this.city);
        s.element("state", this.state);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            bp.expectListStart("EventList", "Event", -1);
            while (!bp.isListComplete()) {
                TfrStadiumEventInfo item = new TfrStadiumEventInfo();
                item.deserialize(bp, "Event");
                eventList.add(item);
            }
            bp.expectListEnd("EventList");
            this.stadiumName = bp.expectElement("stadiumName", false, this.stadiumName);
            this.city = bp.expectElement("city", false, this.city);
            this.state = bp.expectElement("state", true, this.state);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
