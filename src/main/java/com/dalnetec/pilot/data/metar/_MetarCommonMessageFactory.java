package com.dalnetec.pilot.data.metar;

import com.dalnetec.scope.model.MessageFactory;

/**
 * Registers the message types that METAR and TAF records share. The METAR and TAF factories both
 * register this instance as an external factory.
 */
public class _MetarCommonMessageFactory extends MessageFactory {
    static final _MetarCommonMessageFactory sInstance = new _MetarCommonMessageFactory();

    public static _MetarCommonMessageFactory Instance() {
        return sInstance;
    }

    private _MetarCommonMessageFactory() {
        registerMessage("CloudLayer", CloudLayer.class);
    }
}
