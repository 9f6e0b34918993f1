/*
 * Turns an offline chart type plus US, Canada and Caribbean flags into two things: an offline map
 * provider limited to the chosen regions, and the list of MapSelection entries that match.
 * provider() picks the offline map cache by type and passes it the region codes for the flags that
 * are set. mapSelections() builds the matching selections; helicopter types are added whatever the
 * region flags say. The companion factories fix which regions each type may take: IFR, TAC and
 * Sectional never get Caribbean, and the helicopter types take no region arguments.
 */
package com.talnebex.go.garminData

import com.dalnetec.map.provider.cache.MultiRegionImageProviderNoCache
import com.dalnetec.pilot.PilotApplication
import com.talnebex.go.garminData.MapSelection.*

class OfflineTileSelection(val type: OfflineType, val us: Boolean, val canada: Boolean, val caribbean: Boolean)
{

    fun provider(): MultiRegionImageProviderNoCache
    {
        // The when is exhaustive over OfflineType, so adding a new constant needs a new branch
        // here.
        var cache = when(type){
            OfflineType.JETHIGH -> PilotApplication.getOfflineMaps().IfrHigh()
            OfflineType.VICTORLOW -> PilotApplication.getOfflineMaps().IfrLow()
            OfflineType.IFR -> PilotApplication.getOfflineMaps().TacIfrLow()
            OfflineType.TAC -> PilotApplication.getOfflineMaps().Tac()
            OfflineType.SECTIONAL -> PilotApplication.getOfflineMaps().Sectionals()
            OfflineType.HELICOPTER -> PilotApplication.getOfflineMaps().USVfrHelicopter()
            OfflineType.GULF_HELICOPTER -> PilotApplication.getOfflineMaps().GulfVfrHelicopter()
        }

        // Codes are added in a fixed order: US, then CA, then CARIB. For example, us=true and
        // caribbean=true gives ["US", "CARIB"].
        val list = ArrayList<String>()
        if (us)
            list.add("US")
        if (canada)
            list.add("CA")
        if (caribbean)
            list.add("CARIB")
        cache.setValidRegions(list)
        return cache
    }

    // For each set flag, the region-specific entry for the type is added. Caribbean has entries
    // only for Jet High and Victor Low, and every other type ignores that flag. For example,
    // JetHigh(true, false, true) yields [USJetHigh, CaribbeanJetHigh].
    fun mapSelections() : ArrayList<MapSelection>
    {
        val list = ArrayList<MapSelection>()
        if (us)
        {
            when (type)
            {
                OfflineType.JETHIGH -> list.add(USJetHigh)
                OfflineType.VICTORLOW -> list.add(USVictorLow)
                OfflineType.IFR -> list.add(USIFRTerminal)
                OfflineType.TAC -> list.add(USTAC)
                OfflineType.SECTIONAL -> list.add(USSectional)
                else -> {}
            }
        }

        if (canada)
        {
            when(type)
            {
                OfflineType.JETHIGH -> list.add(CanadaJetHigh)
                OfflineType.VICTORLOW -> list.add(CanadaVictorLow)
                OfflineType.IFR -> list.add(CanadaIFRTerminal)
                OfflineType.TAC -> list.add(CanadaTAC)
                OfflineType.SECTIONAL -> list.add(CanadaSectional)
                else -> {}
            }
        }

        if (caribbean)
        {
            when(type)
            {
                OfflineType.JETHIGH -> list.add(CaribbeanJetHigh)
                OfflineType.VICTORLOW -> list.add(CaribbeanVictorLow)
                else -> {}
            }
        }

        // Helicopter entries come after the region blocks and do not depend on the flags, so each
        // helicopter type always yields exactly one entry.
        when(type)
        {
            OfflineType.HELICOPTER -> list.add(MapSelection.Helicopter)
            OfflineType.GULF_HELICOPTER -> list.add(MapSelection.GulfHelicopter)
            else -> {}
        }

        return list
    }



    companion object
    {
        @JvmStatic
        fun JetHigh(us: Boolean, canada: Boolean, caribbean: Boolean): OfflineTileSelection
        {
            return OfflineTileSelection(OfflineType.JETHIGH, us, canada, caribbean)
        }

        @JvmStatic
        fun VictorLow(us: Boolean, canada: Boolean, caribbean: Boolean): OfflineTileSelection
        {
            return OfflineTileSelection(OfflineType.VICTORLOW, us, canada, caribbean)
        }

        // Caribbean is forced to false, so neither provider() nor mapSelections() includes a
        // Caribbean region for IFR.
        @JvmStatic
        fun IFR(us: Boolean, canada: Boolean, ): OfflineTileSelection
        {
            return OfflineTileSelection(OfflineType.IFR, us, canada, false)
        }

        @JvmStatic
        fun TAC(us: Boolean, canada: Boolean, ): OfflineTileSelection
        {
            return OfflineTileSelection(OfflineType.TAC, us, canada, false)
        }

        @JvmStatic
        fun Sectional(us: Boolean, canada: Boolean, ): OfflineTileSelection
        {
            return OfflineTileSelection(OfflineType.SECTIONAL, us, canada, false)
        }

        // us is set to true, so provider() gets ["US"]. mapSelections() ignores the flags for this
        // type.
        @JvmStatic
        fun Helicopter(): OfflineTileSelection
        {
            return OfflineTileSelection(OfflineType.HELICOPTER, true, false, false)
        }

        @JvmStatic
        fun GulfHelicopter(): OfflineTileSelection
        {
            // No region flag is set, so provider() passes an empty region list.
            return OfflineTileSelection(OfflineType.GULF_HELICOPTER, false, false, false)
        }
    }

}
