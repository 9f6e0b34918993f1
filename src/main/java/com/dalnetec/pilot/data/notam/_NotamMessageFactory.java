/*
 * Singleton factory for NOTAM data. It first links the common-types factory and the geometry
 * factory as external factories, then registers NotamShapeMetadataSet, Notam, RegionShapeSpec and
 * NotamShapeMetadata under their class names. The geometry factory covers the GeoMultiPolygonSet
 * type that Notam carries in shapeSet.
 */
package com.dalnetec.pilot.data.notam;

import com.dalnetec.pilot.data.common._CommonTypesMessageFactory;
import com.dalnetec.scope.model.MessageFactory;

public class _NotamMessageFactory extends MessageFactory
{
    static final _NotamMessageFactory sInstance = new _NotamMessageFactory();
    public static _NotamMessageFactory Instance() { return sInstance; }

    private _NotamMessageFactory()
    {
        registerExternalMessageFactory(_CommonTypesMessageFactory.Instance());
        registerExternalMessageFactory(_GeoObjectsMessageFactory.Instance());
        registerMessage("NotamShapeMetadataSet", NotamShapeMetadataSet.class);
        registerMessage("Notam", Notam.class);
        registerMessage("RegionShapeSpec", RegionShapeSpec.class);
        registerMessage("NotamShapeMetadata", NotamShapeMetadata.class);
    }
}
