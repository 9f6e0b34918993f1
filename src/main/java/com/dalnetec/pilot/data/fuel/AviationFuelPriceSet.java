/*
 * Holds one airport's fuel prices together with its identifier, position and receive and expire
 * times, and moves them to and from the scope message format. serialize writes the price list
 * first, each entry as its own "Price" section, then the five scalar elements; deserialize reads
 * them back in exactly that sequence. _Null supplies a shared placeholder instance whose scalars
 * start out null.
 */
package com.dalnetec.pilot.data.fuel;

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
 * The fuel prices of one airport.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class AviationFuelPriceSet extends Message {
    /**
     * The protected constructors leave this null, and serialize calls size on it, so a subclass
     * must set it before writing.
     */
    public List<AviationFuelPrice> priceList;
    public String airportId;
    public Float lat;
    public Float lon;
    public Date receiveTime;
    public Date expireTime;
    private static AviationFuelPriceSet _nullObject = new AviationFuelPriceSet();
    private static boolean _nullObjectInitialized = false;

    public AviationFuelPriceSet() {
        super("AviationFuelPriceSet");
        // deserialize appends to this list rather than replacing it, so reading into an object
        // that already holds prices keeps the old entries ahead of the new ones.
        this.priceList = new LinkedList<AviationFuelPrice>();
        this.airportId = null;
        this.lat = null;
        this.lon = null;
        this.receiveTime = null;
        this.expireTime = null;
    }

    protected AviationFuelPriceSet(String sectionName) {
        super(sectionName);
    }

    protected AviationFuelPriceSet(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder; its scalar fields are cleared on the first call only.
     */
    public static AviationFuelPriceSet _Null() {
        // Only the scalars are reset here; the placeholder's price list is left as the default
        // constructor built it.
        if (!_nullObjectInitialized) {
            _nullObjectInitialized = true;
            _nullObject.airportId = null;
            _nullObject.lat = null;
            _nullObject.lon = null;
            _nullObject.receiveTime = null;
            _nullObject.expireTime = null;
        }
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        // Prices are written one by one only when listStart returns false; listEnd is called in
        // both cases so the list is always closed.
        if (!s.listStart("PriceList", "Price", priceList, priceList.size(), -1)) {
            for (AviationFuelPrice item : priceList) item.serialize(s, "Price");
        }
        s.listEnd("PriceList");
        s.element("airportId", this.airportId);
        s.element("lat", this.lat);
        s.element("lon", this.lon);
        s.element("receiveTime", this.receiveTime);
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
            // Each entry gets a fresh AviationFuelPrice, and its deserialize result is ignored, so
            // an entry whose section has a null size is still added with all-null fields.
            bp.expectListStart("PriceList", "Price", -1);
            while (!bp.isListComplete()) {
                AviationFuelPrice item = new AviationFuelPrice();
                item.deserialize(bp, "Price");
                priceList.add(item);
            }
            bp.expectListEnd("PriceList");
            this.airportId = bp.expectElement("airportId", false, this.airportId);
            this.lat = bp.expectElement("lat", false, this.lat);
            this.lon = bp.expectElement("lon", false, this.lon);
            this.receiveTime = bp.expectElement("receiveTime", false, this.receiveTime);
            // Only the final element is read with true as its second argument, as in the other
            // messages here; if fields are reordered, that flag moves with the last one.
            this.expireTime = bp.expectElement("expireTime", true, this.expireTime);
        } else {
            res = false;
        }
        // Reached on both branches, so the section's end is consumed even when the size is null.
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
