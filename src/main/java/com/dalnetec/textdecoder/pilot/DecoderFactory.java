/*
 * Builds one RuleBasedDecoder for each kind of aviation message and hands them out by string key
 * from a single shared instance. Each decoder is built from an XML rule resource, and the data
 * classes its rules may create are registered on it before it is stored in the map.
 */
package com.dalnetec.textdecoder.pilot;

import com.dalnetec.pilot.data.airsig.AirSig;
import com.dalnetec.pilot.data.metar.Metar;
import com.dalnetec.pilot.data.notam.Notam;
import com.dalnetec.pilot.data.pirep.Pirep;
import com.dalnetec.pilot.data.taf.TafForecast;
import com.dalnetec.pilot.data.tfr.AviationTfr;
import com.dalnetec.pilot.data.winds.WindsAloft;
import com.dalnetec.textdecoder.scope.RuleBasedDecoder;

import java.util.HashMap;
import java.util.Map;

public final class DecoderFactory {
    /**
     * Created eagerly when the class initializes, so all six decoders are built once, before the
     * first factory() call returns.
     */
    private static final DecoderFactory sFactory = new DecoderFactory();
    private Map<String, RuleBasedDecoder> mDecoderMap;

    private DecoderFactory() {
        mDecoderMap = new HashMap<String, RuleBasedDecoder>();
        RuleBasedDecoder temp = new RuleBasedDecoder("/decoders/dcairsigfisbdecoder.xml");
        temp.registerType("AirSig", AirSig.class);
        mDecoderMap.put("AirSig", temp);
        temp = new RuleBasedDecoder("/decoders/dcmetardecoder.xml");
        temp.registerType("Metar", Metar.class);
        mDecoderMap.put("Metar", temp);
        temp = new RuleBasedDecoder("/decoders/dcnotamtextdecoder.xml");
        temp.registerType("Notam", Notam.class);
        // The NOTAM decoder registers two types, so TFR objects come from the decoder stored under
        // "Notam"; there is no "AviationTfr" key in the map.
        temp.registerType("AviationTfr", AviationTfr.class);
        mDecoderMap.put("Notam", temp);
        temp = new RuleBasedDecoder("/decoders/dcpirepdecoder.xml");
        temp.registerType("Pirep", Pirep.class);
        mDecoderMap.put("Pirep", temp);
        temp = new RuleBasedDecoder("/decoders/dctafdecoder.xml");
        temp.registerType("TafForecast", TafForecast.class);
        mDecoderMap.put("TafForecast", temp);
        temp = new RuleBasedDecoder("/decoders/dcwinddecoder.xml");
        temp.registerType("WindsAloft", WindsAloft.class);
        mDecoderMap.put("WindsAloft", temp);
    }

    public static DecoderFactory factory() {
        return sFactory;
    }

    /**
     * Keys are case-sensitive and must match the map keys above exactly. An unknown key such as
     * "metar" returns null rather than throwing.
     */
    public RuleBasedDecoder getDecoder(String type) {
        return mDecoderMap.get(type);
    }
}
