package com.dalnetec.pilot.data.winds;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Winds aloft for one valid time.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class WindsAloftData extends Message {
    public List<WindDataElement> elementList;
    public Date validTime;
    public Integer forecastHours;
    private static WindsAloftData _nullObject = new WindsAloftData();
    private static boolean _nullObjectInitialized = false;

    public WindsAloftData() {
        super("WindsAloftData");
        this.elementList = new LinkedList<WindDataElement>();
        this.validTime = null;
        this.forecastHours = null;
    }

    protected WindsAloftData(String sectionName) {
        super(sectionName);
    }

    protected WindsAloftData(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static WindsAloftData _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.validTime = null;
            _nullObject.forecastHours = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (!s.listStart("ElementList", "Element", elementList, elementList.size(), -1)) {
            for (WindDataElement item : elementList) item.serialize(s, "Element");
        }
        s.listEnd("ElementList");
        s.element("validTime", this.validTime);
        s.element("forecastHours", this.forecastHours);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            bp.expectListStart("ElementList", "Element", -1);
            while (!bp.isListComplete()) {
                WindDataElement item = new WindDataElement();
                item.deserialize(bp, "Element");
                elementList.add(item);
            }
            bp.expectListEnd("ElementList");
            this.validTime = bp.expectElement("validTime", false, this.validTime);
            this.forecastHours = bp.expectElement("forecastHours", true, this.forecastHours);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
