package com.dalnetec.pilot.subscriptions.types;

/** Feature types of the download indexes (the featureType of a bundle), by their index id. */
public enum FeatureType {
    APDOCS("APDOCS"),
    APINFO("APINFO"),
    DECODERNAVDATA("DECODERNAVDATA"),
    IFR_HELI_CHARTS("ENROUTECHART_IFR_HELI"),
    IFR_HIGH_CHARTS("ENROUTECHART_IFR_HIGH"),
    IFR_LOW_CHARTS("ENROUTECHART_IFR_LOW"),
    IFR_LOW_TAC_CHARTS("ENROUTECHART_IFR_LOW_TAC"),
    VFR_CHARTS("ENROUTECHART_VFR"),
    VFR_HELI_CHARTS("ENROUTECHART_VFR_HELI"),
    VFR_TAC_CHARTS("ENROUTECHART_VFR_TAC"),
    WAC_CHARTS("ENROUTECHART_WAC"),
    FLCHART("FLCHART"),
    MAPDATA("MAPDATA"),
    NAVDB("NAVDB"),
    OBSTACLE("OBSTACLE"),
    RWYDIAG("RWYDIAG"),
    SAFETAXI("SAFETAXI"),
    TERRAIN("TERRAIN");

    public final String id;

    FeatureType(String id) {
        this.id = id;
    }

    /** The type with this index id, or null. */
    public static FeatureType getFeatureTypeById(String id) {
        if (id != null) {
            for (FeatureType t : values()) {
                if (t.id.equals(id)) {
                    return t;
                }
            }
        }
        return null;
    }
}
