package com.dalnetec.pilot.data.areaforecast;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * A set of area forecasts.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class AreaForecastSet extends Message {
    public List<AreaForecast> areaForecastList;
    private static AreaForecastSet _nullObject = new AreaForecastSet();

    public AreaForecastSet() {
        super("AreaForecastSet");
        this.areaForecastList = new LinkedList<AreaForecast>();
    }

    protected AreaForecastSet(String sectionName) {
        super(sectionName);
    }

    protected AreaForecastSet(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder, written in place of a missing section.
     */
    public static AreaForecastSet _Null() {
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (!s.listStart("AreaForecastList", "AreaForecast", areaForecastList, areaForecastList.size(), -1)) {
            for (AreaForecast item : areaForecastList) item.serialize(s, "AreaForecast");
        }
        s.listEnd("AreaForecastList");
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            bp.expectListStart("AreaForecastList", "AreaForecast", -1);
            while (!bp.isListComplete()) {
                AreaForecast item = new AreaForecast();
                item.deserialize(bp, "AreaForecast");
                areaForecastList.add(item);
            }
            bp.expectListEnd("AreaForecastList");
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
