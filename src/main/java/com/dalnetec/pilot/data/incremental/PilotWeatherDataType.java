package com.dalnetec.pilot.data.incremental;

/**
 * The weather products kept in local data stores. The string key names each product's files.
 */
public enum PilotWeatherDataType {
    METAR("metar"),
    TAF("taf"),
    PIREP("pirep"),
    TFR("tfr"),
    NOTAM("notam"),
    AIRSIG("airsig"),
    AREA_FORECAST("areaforecast"),
    LAMP("lamp"),
    MAV("mav"),
    FUEL_PRICE("fuelprice"),
    WINDS("winds");

    private final String mStringKey;

    PilotWeatherDataType(String stringKey) {
        mStringKey = stringKey;
    }

    public String getStringKey() {
        return mStringKey;
    }
}
