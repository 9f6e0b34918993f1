/*
 * Singleton factory for TAF forecasts. It links both the common-types factory and the shared METAR
 * factory that _MetarMessageFactory also uses, so both factories draw on the same external
 * factories. It then registers five forecast classes by name, including the wind shear type and
 * the decoded report.
 */
package com.dalnetec.pilot.data.taf;

import com.dalnetec.pilot.data.common._CommonTypesMessageFactory;
import com.dalnetec.pilot.data.metar._MetarCommonMessageFactory;
import com.dalnetec.scope.model.MessageFactory;

public class _TafMessageFactory extends MessageFactory
{
    static final _TafMessageFactory sInstance = new _TafMessageFactory();
    public static _TafMessageFactory Instance() { return sInstance; }

    private _TafMessageFactory()
    {
        registerExternalMessageFactory(_CommonTypesMessageFactory.Instance());
        registerExternalMessageFactory(_MetarCommonMessageFactory.Instance());
        registerMessage("TafSubForecastData", TafSubForecastData.class);
        registerMessage("TafForecastData", TafForecastData.class);
        registerMessage("TafForecast", TafForecast.class);
        registerMessage("WindShear", WindShear.class);
        registerMessage("DecodedTafReport", DecodedTafReport.class);
    }
}
