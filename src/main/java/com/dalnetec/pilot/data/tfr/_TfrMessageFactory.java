/*
 * Singleton registry of TFR message types, built once when sInstance is initialized. Its
 * constructor first attaches the shared common-type and geometric factories as external sources,
 * then registers ten TFR names against their classes.
 */
package com.dalnetec.pilot.data.tfr;

import com.dalnetec.pilot.data.common._CommonTypesMessageFactory;
import com.dalnetec.scope.model.MessageFactory;

public class _TfrMessageFactory extends MessageFactory {
    public static _TfrMessageFactory Instance() { return sInstance; }
    static final _TfrMessageFactory sInstance = new _TfrMessageFactory();
    /**
     * Calling each external factory's Instance() here forces that factory's class to initialize,
     * so its own registrations are complete before it is attached.
     */
    private _TfrMessageFactory() {
        // external message types
        registerExternalMessageFactory(_CommonTypesMessageFactory.Instance());
        registerExternalMessageFactory(_GeoObjectsMessageFactory.Instance());
        
        // register messages

        registerMessage("TfrShapeMetadata", TfrShapeMetadata.class);
        registerMessage("TfrAltitude", TfrAltitude.class);
        registerMessage("Tfr", Tfr.class);
        registerMessage("TiledTfr", TiledTfr.class);
        registerMessage("TfrStadiumEventInfo", TfrStadiumEventInfo.class);
        registerMessage("TfrStadiumInfo", TfrStadiumInfo.class);
        registerMessage("TfrShapeMetadataSet", TfrShapeMetadataSet.class);
        registerMessage("TiledTfrContent", TiledTfrContent.class);
        registerMessage("AviationTfr", AviationTfr.class);
        registerMessage("TiledTfrData", TiledTfrData.class);
    }
}
