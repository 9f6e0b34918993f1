/*
 * Lists the regional editions of the enroute chart features, each constant holding its index id in
 * subFeaturetype.
 */
package com.dalnetec.pilot.subscriptions.types;

/** Subtypes (regional editions) of the chart feature types, by their index id. */
public enum SubFeatureType {
    IFR_HIGH_CHART_US("ENROUTECHART_IFR_HIGH_US"),
    IFR_HIGH_CHART_CA("ENROUTECHART_IFR_HIGH_CA"),
    IFR_HIGH_CHART_CARIB("ENROUTECHART_IFR_HIGH_CARIB"),
    IFR_LOW_CHART_US("ENROUTECHART_IFR_LOW_US"),
    IFR_LOW_CHART_CA("ENROUTECHART_IFR_LOW_CA"),
    IFR_LOW_CHART_CARIB("ENROUTECHART_IFR_LOW_CARIB"),
    IFR_LOW_TAC_CHART_US("ENROUTECHART_IFR_LOW_TAC_US"),
    IFR_LOW_TAC_CHART_CA("ENROUTECHART_IFR_LOW_TAC_CA"),
    VFR_CHART_US("ENROUTECHART_VFR_US"),
    VFR_CHART_CA("ENROUTECHART_VFR_CA"),
    VFR_TAC_CHART_US("ENROUTECHART_VFR_TAC_US"),
    VFR_TAC_CHART_CA("ENROUTECHART_VFR_TAC_CA"),
    VFR_HELI_CHART_US("ENROUTECHART_VFR_HELI_US"),
    VFR_HELI_CHART_GULF("ENROUTECHART_VFR_HELI_GULF");

    /**
     * Each id is a FeatureType chart id plus a region suffix. For example, IFR_HIGH_CHART_US is
     * ENROUTECHART_IFR_HIGH followed by _US.
     */
    public final String subFeaturetype;

    SubFeatureType(String subFeaturetype) {
        this.subFeaturetype = subFeaturetype;
    }
}
