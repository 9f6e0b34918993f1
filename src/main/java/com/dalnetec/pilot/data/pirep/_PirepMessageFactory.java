/*
 * Singleton factory for pilot-report data. It links the common-types factory as its only external
 * factory, then registers eight PIREP classes by name. These cover turbulence, icing and sky
 * conditions, location, the report itself and its tiled forms.
 */
package com.dalnetec.pilot.data.pirep;

import com.dalnetec.pilot.data.common._CommonTypesMessageFactory;
import com.dalnetec.scope.model.MessageFactory;

public class _PirepMessageFactory extends MessageFactory
{
    static final _PirepMessageFactory sInstance = new _PirepMessageFactory();
    public static _PirepMessageFactory Instance() { return sInstance; }

    private _PirepMessageFactory()
    {
        registerExternalMessageFactory(_CommonTypesMessageFactory.Instance());
        registerMessage("Turbulence", Turbulence.class);
        registerMessage("Pirep", Pirep.class);
        registerMessage("TiledPirepContent", TiledPirepContent.class);
        registerMessage("TiledPirepData", TiledPirepData.class);
        registerMessage("SkyCondition", SkyCondition.class);
        registerMessage("IcingCondition", IcingCondition.class);
        registerMessage("PirepLocation", PirepLocation.class);
        registerMessage("TiledPirep", TiledPirep.class);
    }
}
