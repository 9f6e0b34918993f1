package com.dalnetec.pilot.data.fuel;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.Date;

/**
 * One posted fuel price at a fixed base operator.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class AviationFuelPrice extends Message {
    public String fboName;
    public String fuelType;
    public String service;
    public Float price;
    public Date updateTime;
    private static AviationFuelPrice _nullObject = new AviationFuelPrice();
    private static boolean _nullObjectInitialized = false;

    public AviationFuelPrice() {
        super("AviationFuelPrice");
        this.fboName = null;
        this.fuelType = null;
        this.service = null;
        this.price = null;
        this.updateTime = null;
    }

    protected AviationFuelPrice(String sectionName) {
        super(sectionName);
    }

    protected AviationFuelPrice(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static AviationFuelPrice _Null() {
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.fboName = null;
            _nullObject.fuelType = null;
            _nullObject.service = null;
            _nullObject.price = null;
            _nullObject.updateTime = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("fboName", this.fboName);
        s.element("fuelType", this.fuelType);
        s.element("service", this.service);
        s.element("price", this.price);
        s.element("updateTime", this.updateTime);
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.fboName = bp.expectElement("fboName", false, this.fboName);
            this.fuelType = bp.expectElement("fuelType", false, this.fuelType);
            this.service = bp.expectElement("service", false, this.service);
            this.price = bp.expectElement("price", false, this.price);
            this.updateTime = bp.expectElement("updateTime", true, this.updateTime);
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
