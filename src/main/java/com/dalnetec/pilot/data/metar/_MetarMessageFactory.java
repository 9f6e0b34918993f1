/*
 * Singleton message factory for METAR data: its constructor links the common-types and shared
 * METAR factories as external factories, then registers the Metar class under the name "Metar".
 */
package com.dalnetec.pilot.data.metar;

import com.dalnetec.pilot.data.common._CommonTypesMessageFactory;
import com.dalnetec.scope.model.MessageFactory;

public class _MetarMessageFactory extends MessageFactory
{
    static final _MetarMessageFactory sInstance = new _MetarMessageFactory();
    public static _MetarMessageFactory Instance() { return sInstance; }

    private _MetarMessageFactory()
    {
        registerExternalMessageFactory(_CommonTypesMessageFactory.Instance());
        registerExternalMessageFactory(_MetarCommonMessageFactory.Instance());
        registerMessage("Metar", Metar.class);
    }
}
