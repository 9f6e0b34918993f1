/*
 * Lists the chart choices, each tied to one subscription feature and sub-feature, and derives
 * region flags and a tile base address from those two values. The region flags test only the
 * sub-feature, while liveURL matches the feature first and then the sub-feature inside it, giving
 * null for any pair it has no branch for.
 */
package com.talnebex.go.garminData

import com.dalnetec.pilot.subscriptions.types.FeatureType
import com.dalnetec.pilot.subscriptions.types.SubFeatureType

/**
 * Every path in liveURL is appended directly to this prefix, so it has to keep its trailing slash.
 */
private const val MAP_URL_BASE = "http://cache.maps.example/basemaps/"

/**
 * Several constants share one feature type, so the sub-feature type is what tells them apart in
 * isUSA, isCanada and liveURL.
 */
enum class MapSelection(val featureType: FeatureType, val subFeatureType: SubFeatureType) {

    USJetHigh(FeatureType.IFR_HIGH_CHARTS, SubFeatureType.IFR_HIGH_CHART_US),
    CanadaJetHigh(FeatureType.IFR_HIGH_CHARTS, SubFeatureType.IFR_HIGH_CHART_CA),
    /**
     * Caribbean sub-features appear in neither region list, so these entries give false for both
     * isUSA and isCanada.
     */
    CaribbeanJetHigh(FeatureType.IFR_HIGH_CHARTS, SubFeatureType.IFR_HIGH_CHART_CARIB),

    USVictorLow(FeatureType.IFR_LOW_CHARTS, SubFeatureType.IFR_LOW_CHART_US),
    CanadaVictorLow(FeatureType.IFR_LOW_CHARTS, SubFeatureType.IFR_LOW_CHART_CA),
    CaribbeanVictorLow(FeatureType.IFR_LOW_CHARTS, SubFeatureType.IFR_LOW_CHART_CARIB),

    USIFRTerminal(FeatureType.IFR_LOW_TAC_CHARTS, SubFeatureType.IFR_LOW_TAC_CHART_US),
    CanadaIFRTerminal(FeatureType.IFR_LOW_TAC_CHARTS, SubFeatureType.IFR_LOW_TAC_CHART_CA),

    USSectional(FeatureType.VFR_CHARTS, SubFeatureType.VFR_CHART_US),
    CanadaSectional(FeatureType.VFR_CHARTS, SubFeatureType.VFR_CHART_CA),

    USTAC(FeatureType.VFR_TAC_CHARTS, SubFeatureType.VFR_TAC_CHART_US),
    CanadaTAC(FeatureType.VFR_TAC_CHARTS, SubFeatureType.VFR_TAC_CHART_CA),

    /**
     * The helicopter sub-features are not in the isUSA or isCanada lists, so both helicopter
     * entries report false for each flag.
     */
    Helicopter(FeatureType.VFR_HELI_CHARTS, SubFeatureType.VFR_HELI_CHART_US),
    GulfHelicopter(FeatureType.VFR_HELI_CHARTS, SubFeatureType.VFR_HELI_CHART_GULF);

    /**
     * True for five US sub-features only; the lists in isUSA and isCanada share no value, so an
     * entry is never both, though it may be neither.
     */
    val isUSA: Boolean
        get() = subFeatureType == SubFeatureType.IFR_HIGH_CHART_US ||
                subFeatureType == SubFeatureType.IFR_LOW_CHART_US ||
                subFeatureType == SubFeatureType.IFR_LOW_TAC_CHART_US ||
                subFeatureType == SubFeatureType.VFR_CHART_US ||
                subFeatureType == SubFeatureType.VFR_TAC_CHART_US

    val isCanada: Boolean
        get() = subFeatureType == SubFeatureType.IFR_HIGH_CHART_CA ||
                subFeatureType == SubFeatureType.IFR_LOW_CHART_CA ||
                subFeatureType == SubFeatureType.IFR_LOW_TAC_CHART_CA ||
                subFeatureType == SubFeatureType.VFR_CHART_CA ||
                subFeatureType == SubFeatureType.VFR_TAC_CHART_CA

    /**
     * Every constant declared here reaches exactly one branch, e.g. CanadaTAC goes through
     * VFR_TAC_CHARTS, then VFR_TAC_CHART_CA, and returns the prefix plus dci/vfr-canada-tac.
     */
    fun liveURL(): String? {
        // Stays null unless a branch below assigns a path; the else branches leave it untouched.
        var identifier: String? = null
        when (featureType) {
            FeatureType.VFR_HELI_CHARTS -> when (subFeatureType) {
                SubFeatureType.VFR_HELI_CHART_US -> identifier = "${MAP_URL_BASE}dci/heli-us"
                SubFeatureType.VFR_HELI_CHART_GULF -> identifier = "${MAP_URL_BASE}dci/heli-vfr-gom-us"
                else -> Unit
            }
            FeatureType.IFR_HIGH_CHARTS -> when (subFeatureType) {
                SubFeatureType.IFR_HIGH_CHART_US -> identifier = "${MAP_URL_BASE}dci/enroute-high"
                SubFeatureType.IFR_HIGH_CHART_CA -> identifier = "${MAP_URL_BASE}dci/enroute-high-canada"
                SubFeatureType.IFR_HIGH_CHART_CARIB -> identifier = "${MAP_URL_BASE}dci/enroute-high-carib"
                else -> Unit
            }
            FeatureType.IFR_LOW_CHARTS -> when (subFeatureType) {
                SubFeatureType.IFR_LOW_CHART_US -> identifier = "${MAP_URL_BASE}dci/enroute-low"
                SubFeatureType.IFR_LOW_CHART_CA -> identifier = "${MAP_URL_BASE}dci/enroute-low-canada"
                SubFeatureType.IFR_LOW_CHART_CARIB -> identifier = "${MAP_URL_BASE}dci/enroute-low-carib"
                else -> Unit
            }
            // Terminal charts have no Caribbean branch, matching the absence of a Caribbean
            // terminal constant.
            FeatureType.IFR_LOW_TAC_CHARTS -> when (subFeatureType) {
                SubFeatureType.IFR_LOW_TAC_CHART_US -> identifier = "${MAP_URL_BASE}dci/enroute-low-area"
                SubFeatureType.IFR_LOW_TAC_CHART_CA -> identifier = "${MAP_URL_BASE}dci/enroute-low-canada-tac"
                else -> Unit
            }
            FeatureType.VFR_CHARTS -> when (subFeatureType) {
                SubFeatureType.VFR_CHART_US -> identifier = "${MAP_URL_BASE}dci/sectionals"
                SubFeatureType.VFR_CHART_CA -> identifier = "${MAP_URL_BASE}dci/vfr-canada"
                else -> Unit
            }
            FeatureType.VFR_TAC_CHARTS -> when (subFeatureType) {
                SubFeatureType.VFR_TAC_CHART_US -> identifier = "${MAP_URL_BASE}dci/tac-us"
                SubFeatureType.VFR_TAC_CHART_CA -> identifier = "${MAP_URL_BASE}dci/vfr-canada-tac"
                else -> Unit
            }
            else -> Unit
        }
        // Null here means the feature and sub-feature pair had no branch above.
        return identifier
    }
}
