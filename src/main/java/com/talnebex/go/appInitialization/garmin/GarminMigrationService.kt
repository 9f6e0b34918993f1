/*
 * Migrates chart downloads held in legacy storage to their Garmin counterparts in two passes that
 * share one tree scan. migrateMaps collects every current or expired legacy map through
 * legacyMaps, turns each into Garmin map names with getMapSubType and convertLegacyToGarmin,
 * queues the download items of every name GarminXMLDownloadService returns, and deletes legacy
 * maps that yield nothing to queue. It also registers the object on the default EventBus, so each
 * GarminDownloadRefreshEvent runs downloadFinished. That pass repeats the scan and deletes each
 * legacy map whose known counterparts are all downloaded. Once none is pending, it unregisters and
 * posts GarminMigrateFinishedEvent, which is why both passes must run on the companion's single
 * instance.
 */
package com.talnebex.go.appInitialization.garmin

import android.app.Activity
import com.talnebex.go.Root
import com.talnebex.go.Static
import com.talnebex.go.downloads.manage.DownloadManager
import com.talnebex.go.downloads.manage.MapManager
import com.talnebex.go.downloadsXML.DownloadsXMLManager
import com.talnebex.go.garminData.GarminDownloadRefreshEvent
import com.talnebex.go.garminData.GarminMigrateFinishedEvent
import com.talnebex.go.garminData.GarminXMLDownloadService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * This service migrates the maps that exist in legacy storage to their new Garmin counterparts.
 *
 * For every legacy map the matching Garmin maps are queued for download. Legacy maps that have
 * no Garmin counterpart are deleted right away. Once the Garmin downloads are finished, the legacy
 * storage they replace is deleted and a GarminMigrateFinishedEvent is posted.
 */
class GarminMigrationService {

    /*
     * the download finished event will be used to trigger the cleanup stage where
     * we delete all of the maps from legacy storage that have been downloaded in the new format
     */
    fun downloadFinished() {
        // A fresh MapManager is made on each call and is used here only to delete legacy storage.
        val mapManager = MapManager()
        // allDownloaded stays true only if no known Garmin map, for any legacy item, is still not
        // downloaded; one pending map anywhere holds back the finished event.
        var allDownloaded = true
        // The legacy list is rebuilt from the downloads XML on each call rather than kept from
        // migrateMaps, so every refresh event pays for a full tree scan.
        val items = legacyMaps()
        for (item in items) {
            val maps = convertLegacyToGarmin(item)
            var deleteStore = true
            for (map in maps) {
                // Names the Garmin catalogue does not return are skipped, so they never block
                // deletion; if none of an item's names is found, the loop ends with deleteStore
                // still true.
                val converted = GarminXMLDownloadService.getInstance().getMap(map) ?: continue
                // One pending map is enough, and break skips the item's remaining names. For a Jet
                // High US Southeast map (H08 and H09), H08 downloaded but H09 not keeps the store
                // and sets allDownloaded false until a later refresh.
                if (!converted.isDownloaded) {
                    deleteStore = false
                    allDownloaded = false
                    break
                }
            }
            if (deleteStore) {
                // The delete result is only printed, so a failed delete does not stop
                // allDownloaded from staying true or the finished event from being posted.
                val del = mapManager.deleteAll(item.item)
                println("delete ${item.item.path} = $del")
            }
        }
        if (allDownloaded) {
            // Unregistering stops later refresh events from rerunning this cleanup once migration
            // is reported finished; the isRegistered check covers a call made while the object was
            // never registered.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
            // With no legacy maps left, the loop is empty and allDownloaded stays true, so the
            // event is posted again on every call.
            EventBus.getDefault().post(GarminMigrateFinishedEvent())
        }
    }

    /*
     * gives back the number of maps that are going to migrate
     */
    fun legacyMapsCount() : Int {
        // Counts every current or expired legacy map with a known sub type, including maps with no
        // Garmin counterpart that migrateMaps will just delete; each call reloads the downloads
        // XML.
        return legacyMaps().size
    }

    /*
     * the exposed api call to migrate the maps
     */
    fun migrateMaps(activity: Activity) {
        val mapManager = MapManager()
        // The flag is set before any work, so it reads true even when no legacy maps exist and
        // nothing is queued.
        GarminStateService.getInstance().appStateInfo.startedMigrateMaps = true
        // EventBus rejects a second register of the same object, hence the check. Because the
        // subscription is sticky, register also delivers the last sticky
        // GarminDownloadRefreshEvent, which can run downloadFinished before anything below is
        // queued.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val mapsToMigrate = legacyMaps()
        var needToSkip = false // this handles the case where the map no longer exists
        var queuedAny = false
        for (s in mapsToMigrate) {
            val maps = convertLegacyToGarmin(s)
            // found turns true only when createDownloadItems yields at least one item; a
            // counterpart that yields none leaves it false, and the legacy store is then deleted
            // as if no counterpart existed.
            var found : Boolean = false
            for (map in maps) {
                // Same lookup as in downloadFinished: a name the catalogue does not return
                // contributes nothing and cannot set found.
                val converted = GarminXMLDownloadService.getInstance().getMap(map) ?: continue
                for (item in converted.createDownloadItems()) {
                    // The queue adapter is changed on the UI thread; from a background thread the
                    // add is posted and may run after migrateMaps returns, while found and
                    // queuedAny are set at once.
                    activity.runOnUiThread {
                        Root.getQueueAdapter().add(item)
                    }
                    found = true
                    queuedAny = true
                }
            }

            // A legacy map whose names all miss the catalogue queues nothing, so its storage is
            // deleted here right away instead of waiting for downloadFinished.
            if (!found) {
                needToSkip = true
                mapManager.deleteAll(s.item)
            }
        }
        // Posted when at least one legacy map had no counterpart and no other map was queued
        // above. Otherwise downloadFinished posts it once the queued downloads are done.
        if (needToSkip && !queuedAny) {
            // With legacy items A, whose counterparts queue downloads, and B, which has none, B is
            // deleted but nothing is posted here because queuedAny is true; with only B the event
            // is posted now; with no legacy maps, both flags stay false and this method posts
            // nothing.
            EventBus.getDefault().post(GarminMigrateFinishedEvent())
        }
    }

    /**
     * Sticky delivery means a GarminDownloadRefreshEvent posted with postSticky before
     * registration still reaches this object when it registers; every later refresh reruns the
     * full cleanup pass until downloadFinished unregisters.
     */
    @Subscribe(sticky = true)
    fun onEvent(refresh: GarminDownloadRefreshEvent) {
        downloadFinished()
    }

    /**
     * Matches a legacy map's display name exactly and case-sensitively, regardless of which
     * category it sits in; any other name gives null and legacyMaps leaves that map out.
     * "Caribbean/Mexico" and "Caribbean" both give CAR, so both reach the CAR branches of
     * convertLegacyToGarmin.
     */
    private fun getMapSubType(name: String): MigrateSubType? {
        return when (name) {
            "Northeast" -> MigrateSubType.NE
            "Southeast" -> MigrateSubType.SE
            "Southwest" -> MigrateSubType.SW
            "Northwest" -> MigrateSubType.NW
            "Hawaii" -> MigrateSubType.HI
            "Caribbean/Mexico" -> MigrateSubType.CAR
            "Alaska" -> MigrateSubType.AK
            "Pittsburgh" -> MigrateSubType.PIT
            "Baltimore / Washington D.C." -> MigrateSubType.DCA
            "Boston" -> MigrateSubType.BOS
            "Chicago" -> MigrateSubType.ORD
            "US" -> MigrateSubType.US
            "Atlanta" -> MigrateSubType.ATL
            "New Orleans" -> MigrateSubType.NEW
            "Charlotte" -> MigrateSubType.CLT
            "Miami" -> MigrateSubType.MIA
            "Tampa" -> MigrateSubType.TPA
            "Dallas / Ft. Worth" -> MigrateSubType.DAL
            "Los Angeles" -> MigrateSubType.LAX
            "Memphis" -> MigrateSubType.MEM
            "Kansas City" -> MigrateSubType.MKC
            "St. Louis" -> MigrateSubType.STL
            "Denver" -> MigrateSubType.DEN
            "San Francisco" -> MigrateSubType.SFO
            "Cincinnati" -> MigrateSubType.CVG
            "Grand Canyon" -> MigrateSubType.GC
            "Las Vegas" -> MigrateSubType.LAS
            "Phoenix" -> MigrateSubType.PHX
            "New York" -> MigrateSubType.NYC
            "CAN" -> MigrateSubType.CAN
            "San Diego" -> MigrateSubType.SAN
            "North" -> MigrateSubType.N
            "Caribbean" -> MigrateSubType.CAR
            "Puerto Rico / Virgin Islands" -> MigrateSubType.SJU
            "Houston" -> MigrateSubType.HOU
            "Anchorage" -> MigrateSubType.ANC
            "Fairbanks" -> MigrateSubType.FAI
            "Winnipeg" -> MigrateSubType.YWG
            "Montreal" -> MigrateSubType.YUL
            "Vancouver" -> MigrateSubType.YVR
            "Colorado Springs" -> MigrateSubType.COS
            "Calgary" -> MigrateSubType.YYC
            "Ottawa" -> MigrateSubType.YOW
            "Cleveland" -> MigrateSubType.CLE
            "Toronto" -> MigrateSubType.YYZ
            "Minneapolis / St. Paul" -> MigrateSubType.MSP
            "Seattle" -> MigrateSubType.SEA
            "Philadelphia" -> MigrateSubType.PHL
            "Detroit" -> MigrateSubType.DET
            "Gulf Coast" -> MigrateSubType.Gulf
            "Orlando" -> MigrateSubType.ORL
            "Edmonton" -> MigrateSubType.YEG
            "Salt Lake City" -> MigrateSubType.SLC
        else -> null
        }
    }

    /*
     * Converts a legacy map type and sub type to the names of its Garmin counterparts
     */
    private fun convertLegacyToGarmin(migrateItem: MigrateItem) : List<String> {
        // Lookup is by category, then sub type: a Helicopter map named "Boston" arrives as
        // (HELICOPTER, BOS) and yields heli_us-Boston_HEL, while (VICTORLOW_US, NE) yields twelve
        // names.
        val type = migrateItem.type
        val subType = migrateItem.subType
        // The outer when is used as a value and has no else, so it has to name every MigrateType
        // and a new type needs a branch here; a sub type its category does not list falls to that
        // category's else, which returns a one-element list, not an empty one.
        return when (type) {
            MigrateType.JETHIGH_US -> when (subType) {
                // jetHigh maps us
                MigrateSubType.AK -> return listOf("ifr_high_alaska-ENR_AKH01", "ifr_high_alaska-ENR_AKH02")
                MigrateSubType.HI -> return listOf("ifr_high_pacific-ENR_P01")
                MigrateSubType.NE -> return listOf("ifr_high-ENR_H10", "ifr_high-ENR_H11", "ifr_high-ENR_H12",)
                MigrateSubType.NW -> return listOf("ifr_high-ENR_H01", "ifr_high-ENR_H02", "ifr_high-ENR_H03", "ifr_high-ENR_H05")
                MigrateSubType.SW -> return listOf("ifr_high-ENR_H04", "ifr_high-ENR_H06", "ifr_high-ENR_H07")
                MigrateSubType.SE -> return listOf("ifr_high-ENR_H08", "ifr_high-ENR_H09")
                else -> return listOf("")
            }
            MigrateType.JETHIGH_CANADA -> when (subType) {
                // jetHigh maps can
                MigrateSubType.NE -> return listOf("ifr_high_tier3_ca-HI_1")
                MigrateSubType.NW -> return listOf("ifr_high_tier2_ca-HI_2")
                MigrateSubType.SW -> return listOf("ifr_high_ca-HI_3", "ifr_high_ca-HI_4")
                MigrateSubType.SE -> return listOf("ifr_high_ca-HI_5", "ifr_high_ca-HI_6")
                else -> return listOf("")
            }
            MigrateType.JETHIGH_CARIB -> when (subType) {
                // jetHigh maps caribbean
                MigrateSubType.CAR -> return listOf("ifr_high_carib-ENR_CH_MEXICO", "ifr_high_carib-ENR_CH01", "ifr_high_carib-ENR_CH02")
                else -> return listOf("")
            }
            MigrateType.VICTORLOW_US -> when (subType) {
                // victorLow maps us
                MigrateSubType.AK -> return listOf("ifr_low_alaska-ENR_AKL01","ifr_low_alaska-ENR_AKL02_East","ifr_low_alaska-ENR_AKL02_Central","ifr_low_alaska-ENR_AKL02_West","ifr_low_alaska-ENR_AKL03","ifr_low_alaska-ENR_AKL04")
                MigrateSubType.NE -> return listOf("ifr_low-ENR_L16", "ifr_low-ENR_L25", "ifr_low-ENR_L26", "ifr_low-ENR_L27", "ifr_low-ENR_L28", "ifr_low-ENR_L29", "ifr_low-ENR_L30", "ifr_low-ENR_L31", "ifr_low-ENR_L32", "ifr_low-ENR_L33", "ifr_low-ENR_L34", "ifr_low-ENR_L35")
                MigrateSubType.NW -> return listOf("ifr_low-ENR_L01", "ifr_low-ENR_L02", "ifr_low-ENR_L11", "ifr_low-ENR_L12", "ifr_low-ENR_L13", "ifr_low-ENR_L14")
                MigrateSubType.SW -> return listOf("ifr_low-ENR_L03", "ifr_low-ENR_L04", "ifr_low-ENR_L05", "ifr_low-ENR_L06_North", "ifr_low-ENR_L06_South", "ifr_low-ENR_L07", "ifr_low-ENR_L08", "ifr_low-ENR_L09", "ifr_low-ENR_L10", "ifr_low-ENR_L15", "ifr_low-ENR_L17", "ifr_low-ENR_L19", "ifr_low-ENR_L20")
                MigrateSubType.SE -> return listOf("ifr_low-ENR_L18", "ifr_low-ENR_L21", "ifr_low-ENR_L22", "ifr_low-ENR_L23", "ifr_low-ENR_L24")
                MigrateSubType.HI -> return listOf("ifr_low-ENR_P02")
                else -> return listOf("")
            }
            MigrateType.VICTORLOW_CANADA -> when (subType) {
                // victorLow maps can
                MigrateSubType.NW -> return listOf("ifr_low_tier3_ca-LO_5")
                // Victor Low Canada NW and NE share one Garmin name, so in downloadFinished both
                // legacy stores wait on the same download.
                MigrateSubType.NE -> return listOf("ifr_low_tier3_ca-LO_5")
                MigrateSubType.SW -> return listOf("ifr_low_tier2_ca-LO_1", "ifr_low_ca-LO_2", "ifr_low_tier2_ca-LO_3", "ifr_low_ca-LO_4")
                MigrateSubType.SE -> return listOf("ifr_low_ca-LO_6", "ifr_low_tier2_ca-LO_7", "ifr_low_tier2_ca-LO_8")
                else -> return listOf("")
            }
            MigrateType.VICTORLOW_CARIB -> when (subType) {
                // victorLow maps caribbean
                MigrateSubType.CAR -> return listOf("ifr_low_carib-ENR_CL01", "ifr_low_carib-ENR_CL02", "ifr_low_carib-ENR_CL03", "ifr_low_carib-ENR_CL05", "ifr_low_carib-ENR_CL06", "ifr_low_carib-ENR_CL_Char-Berm")
                else -> return listOf("")
            }
            MigrateType.IFR -> when (subType) {
                // terminal ifr
                MigrateSubType.US -> return listOf("ifr_low_area-ENR_A01_ATL","ifr_low_area-ENR_A01_DCA","ifr_low_area-ENR_A01_DET","ifr_low_area-ENR_A01_JAX","ifr_low_area-ENR_A01_MIA","ifr_low_area-ENR_A01_MSP","ifr_low_area-ENR_A01_STL","ifr_low_area-ENR_A02_DEN","ifr_low_area-ENR_A02_DFW","ifr_low_area-ENR_A02_LAX","ifr_low_area-ENR_A02_MKC","ifr_low_area-ENR_A02_ORD","ifr_low_area-ENR_A02_PHX","ifr_low_area-ENR_A02_SFO","ifr_low_area_alaska-ENR_AKL01_JNU","ifr_low_area_alaska-ENR_AKL03_FAI","ifr_low_area_alaska-ENR_AKL03_OME","ifr_low_area_alaska-ENR_AKL04_ANC","ifr_low_area_alaska-ENR_AKL01_VR")
                MigrateSubType.CAN -> return listOf("ifr_low_tac_ca-Calgary_TAI","ifr_low_tac_ca-Edmonton_TAI","ifr_low_tac_ca-Gander_TAI","ifr_low_tac_ca-Halifax_TAI","ifr_low_tac_ca-Keflavik-Iceland_TAI","ifr_low_tac_ca-Moncton_TAI","ifr_low_tac_ca-Montreal_TAI","ifr_low_tac_ca-Ottawa_TAI","ifr_low_tac_ca-Quebec_TAI","ifr_low_tac_ca-Regina_TAI","ifr_low_tac_ca-Saskatoon_TAI","ifr_low_tac_ca-Thunder_Bay_TAI","ifr_low_tac_ca-Toronto_TAI","ifr_low_tac_ca-Vancouver-Victoria_TAI","ifr_low_tac_ca-Windsor_TAI","ifr_low_tac_ca-Winnipeg_TAI")
                else -> return listOf("")
            }
            MigrateType.SECTIONAL_US -> when (subType) {
                // sectionals us
                MigrateSubType.AK -> return listOf("vfr_d-Anchorage_SEC","vfr_d-Bethel_SEC","vfr_d-Cape_Lisburne_SEC","vfr_d-Cold_Bay_SEC","vfr_d-Dawson_SEC","vfr_d-Dutch_Harbor_SEC","vfr_d-Fairbanks_SEC","vfr_d-Juneau_SEC","vfr_d-Ketchikan_SEC","vfr_d-Kodiak_SEC","vfr_d-McGrath_SEC","vfr_d-Nome_SEC","vfr_d-Point_Barrow_SEC","vfr_d-Seward_SEC","vfr_d-Western_Aleutian_Islands_SEC","vfr_d-Whitehorse_SEC")
                MigrateSubType.HI -> return listOf("vfr_d-Hawaiian_Islands_SEC")
                MigrateSubType.NE -> return listOf("vfr_d-Green_Bay_SEC","vfr_d-Lake_Huron_SEC","vfr_d-Halifax_SEC","vfr_d-Montreal_SEC","vfr_d-Chicago_SEC","vfr_d-Detroit_SEC","vfr_d-New_York_SEC","vfr_d-St_Louis_SEC","vfr_d-Cincinnati_SEC","vfr_d-Washington_SEC")
                MigrateSubType.NW -> return listOf("vfr_d-Seattle_SEC","vfr_d-Great_Falls_SEC","vfr_d-Billings_SEC","vfr_d-Twin_Cities_SEC","vfr_d-Klamath_Falls_SEC","vfr_d-Salt_Lake_City_SEC","vfr_d-Cheyenne_SEC","vfr_d-Omaha_SEC")
                MigrateSubType.SE -> return listOf("vfr_d-Atlanta_SEC","vfr_d-Charlotte_SEC","vfr_d-New_Orleans_SEC","vfr_d-Jacksonville_SEC","vfr_d-Miami_SEC")
                MigrateSubType.SW -> return listOf("vfr_d-San_Francisco_SEC","vfr_d-Las_Vegas_SEC","vfr_d-Denver_SEC","vfr_d-Kansas_City_SEC","vfr_d-Wichita_SEC","vfr_d-Los_Angeles_SEC","vfr_d-Phoenix_SEC","vfr_d-Albuquerque_SEC","vfr_d-Dallas-Ft_Worth_SEC","vfr_d-Memphis_SEC","vfr_d-El_Paso_SEC","vfr_d-San_Antonio_SEC","vfr_d-Houston_SEC","vfr_d-Brownsville_SEC")
                MigrateSubType.CAR -> return listOf("vfr_d-Caribbean_One", "vfr_d-Caribbean_Two")
                else -> return listOf("")
            }
            MigrateType.SECTIONAL_CANADA -> when (subType) {
                // sectionals can
                MigrateSubType.N -> return listOf("vfr_tier5_ca-5050_Alert")
                MigrateSubType.NE -> return listOf("vfr_tier2_ca-5032_Coats_Island","vfr_tier2_ca-5033_Frobisher_Bay","vfr_tier2_ca-5038_Foxe_Basin","vfr_tier2_ca-5039_Cumberland_Peninsula","vfr_tier3_ca-5043_Boothia","vfr_tier3_ca-5044_Baffin_Bay","vfr_tier4_ca-5046_Resolute","vfr_tier4_ca-5047_Devon_Island","vfr_tier4_ca-5049_Ellesmere")
                MigrateSubType.NW -> return listOf("vfr_ca-5099_Alaska_Highway","vfr_tier2_ca-5028_Whitehorse","vfr_tier2_ca-5029_Fort_Simpson","vfr_tier2_ca-5030_Yellowknife","vfr_tier2_ca-5031_Rankin_Inlet","vfr_tier2_ca-5034_Klondike","vfr_tier2_ca-5035_Great_Bear_Lake","vfr_tier2_ca-5036_Bathurst_Inlet","vfr_tier2_ca-5037_Baker_Lake","vfr_tier3_ca-5040_Mackenzie_Delta","vfr_tier3_ca-5041_Amundsen_Gulf","vfr_tier3_ca-5042_Cambridge_Bay","vfr_tier4_ca-5045_Banks_Island","vfr_tier4_ca-5048_Hazen_Strait")
                MigrateSubType.SE -> return listOf("vfr_ca-5017_Big_Trout_Lake","vfr_ca-5018_James_Bay","vfr_ca-5019_Wabush","vfr_ca-5020_Goose_Bay","vfr_ca-5008_Thunder_Bay","vfr_ca-5009_Timmins","vfr_ca-5010_Chicoutimi","vfr_ca-5011_Anticosti","vfr_ca-5012_Gander","vfr_ca-5000_Toronto","vfr_ca-5001_Sault_Ste_Marie","vfr_ca-5002_Montreal","vfr_ca-5003_Moncton","vfr_ca-5025_Hudson_Bay","vfr_ca-5026_Inukjuak","vfr_ca-5027_Ungava")
                MigrateSubType.SW -> return listOf("vfr_ca-5004_Vancouver","vfr_ca-5005_Calgary","vfr_ca-5006_Regina","vfr_ca-5007_Winnipeg","vfr_ca-5013_Kitimat","vfr_ca-5014_Prince_George","vfr_ca-5015_Edmonton","vfr_ca-5016_Flin_Flon","vfr_ca-5021_Atlin","vfr_ca-5022_Fort_Nelson","vfr_ca-5023_Lake_Athabasca","vfr_ca-5024_Wollaston_Lake")
                else -> return listOf("")
            }
            MigrateType.TAC_NE -> when (subType) {
                // tacs ne
                MigrateSubType.DCA -> return listOf("tac_us-Baltimore-Washington_TAC")
                MigrateSubType.BOS -> return listOf("tac_us-Boston_TAC")
                MigrateSubType.ORD -> return listOf("tac_us-Chicago_TAC")
                MigrateSubType.CVG -> return listOf("tac_us-Cincinnati_TAC")
                MigrateSubType.CLE -> return listOf("tac_us-Cleveland_TAC")
                MigrateSubType.DET -> return listOf("tac_us-Detroit_TAC")
                MigrateSubType.NYC -> return listOf("tac_us-New_York_TAC")
                MigrateSubType.PHL -> return listOf("tac_us-Philadelphia_TAC")
                MigrateSubType.PIT -> return listOf("tac_us-Pittsburgh_TAC")
                MigrateSubType.STL -> return listOf("tac_us-St_Louis_TAC")
                else -> return listOf("")
            }
            MigrateType.TAC_NW -> when (subType) {
                // tacs nw
                MigrateSubType.SEA -> return listOf("tac_us-Seattle_TAC")
                MigrateSubType.MSP -> return listOf("tac_us-Minneapolis-St_Paul_TAC")
                MigrateSubType.SLC -> return listOf("tac_us-Salt_Lake_City_TAC")
                else -> return listOf("")
            }
            MigrateType.TAC_SE -> when (subType) {
                // tacs se
                MigrateSubType.ATL -> return listOf("tac_us-Atlanta_TAC")
                MigrateSubType.CLT -> return listOf("tac_us-Charlotte_TAC")
                MigrateSubType.HOU -> return listOf("tac_us-Houston_TAC")
                MigrateSubType.MEM -> return listOf("tac_us-Memphis_TAC")
                MigrateSubType.MIA -> return listOf("tac_us-Miami_TAC")
                MigrateSubType.NEW -> return listOf("tac_us-New_Orleans_TAC")
                MigrateSubType.ORL -> return listOf("tac_us-Orlando_TAC")
                MigrateSubType.TPA -> return listOf("tac_us-Tampa_TAC")
                MigrateSubType.SJU -> return listOf("vfr_d-Puerto_Rico-VI_TAC")
                else -> return listOf("")
            }
            MigrateType.TAC_SW -> when (subType) {
                // tacs sw
                MigrateSubType.DEN -> return listOf("tac_us-Denver_TAC")
                MigrateSubType.MKC -> return listOf("tac_us-Kansas_City_TAC")
                MigrateSubType.DAL -> return listOf("tac_us-Dallas-Ft_Worth_TAC")
                MigrateSubType.LAS -> return listOf("tac_us-Las_Vegas_TAC")
                MigrateSubType.PHX -> return listOf("tac_us-Phoenix_TAC")
                MigrateSubType.SAN -> return listOf("tac_us-San_Diego_TAC")
                MigrateSubType.SFO -> return listOf("tac_us-San_Francisco_TAC")
                MigrateSubType.COS -> return listOf("tac_us-Colorado_Springs_TAC")
                MigrateSubType.LAX -> return listOf("tac_us-Los_Angeles_TAC")
                MigrateSubType.GC -> return listOf("tac_us-Grand_Canyon")
                else -> return listOf("")
            }
            MigrateType.TAC_ALASKA -> when (subType) {
                // tacs alaska
                MigrateSubType.ANC -> return listOf("tac_us_alaska-Anchorage_TAC")
                MigrateSubType.FAI -> return listOf("tac_us_alaska-Fairbanks_TAC")
                else -> return listOf("")
            }
            MigrateType.TAC_CANADA -> when (subType) {
                // tacs can
                MigrateSubType.YYZ -> return listOf("vfr_tac_ca-1900_Toronto_TAC")
                MigrateSubType.YVR -> return listOf("vfr_tac_ca-1901_Vancouver_TAC")
                MigrateSubType.YWG -> return listOf("vfr_tac_ca-1902_Winnipeg_TAC")
                MigrateSubType.YUL -> return listOf("vfr_tac_ca-1903_Montreal_TAC")
                MigrateSubType.YYC -> return listOf("vfr_tac_ca-1904_Calgary_TAC")
                MigrateSubType.YOW -> return listOf("vfr_tac_ca-1905_Ottawa_TAC")
                MigrateSubType.YEG -> return listOf("vfr_tac_ca-1906_Edmonton_TAC")
                else -> return listOf("")
            }
            MigrateType.HELICOPTER -> when (subType) {
                // hellicopter
                MigrateSubType.BOS -> return listOf("heli_us-Boston_HEL")
                MigrateSubType.DCA -> return listOf("heli_us-Baltimore_HEL")
                MigrateSubType.ORD -> return listOf("heli_us-Chicago_HEL")
                MigrateSubType.DAL -> return listOf("heli_us-Dallas-Ft_Worth_HEL")
                MigrateSubType.HOU -> return listOf("heli_us-Houston_HEL")
                MigrateSubType.DET -> return listOf("heli_us-Detroit_HEL")
                MigrateSubType.Gulf -> return listOf("heli_vfr_gom_us-US_Gulf_Coast_HEL")
                MigrateSubType.NYC -> return listOf("heli_us-New_York_HEL")
                MigrateSubType.LAX -> return listOf("heli_us-Los_Angeles_HEL")
                else -> return listOf("")
            }
        }
    }

    /**
     * This will grab the legacy maps from the downloads xml. Every map in the known
     * categories that is current or has expired and has a known sub type is returned.
     */
    private fun legacyMaps() : List<MigrateItem> {
        // Every call builds a new DownloadsXMLManager and installs it on the shared
        // DownloadManager with setDXM, so this scan also replaces the manager that DownloadManager
        // holds for its other callers.
        val resultList = ArrayList<MigrateItem>()
        val manager = DownloadsXMLManager()
        val dm = DownloadManager.getInstance(Static.root)
        dm.setDXM(manager)
        // With no root the result is empty: migrateMaps then queues and posts nothing, and
        // downloadFinished posts the finished event.
        val rootItem = manager.root ?: return resultList
        // find them, add them to this list and then give back the resultsList
        val maps = rootItem.children.first { it.name == "Maps" }
        val jetHigh = maps.children.first { it.name == "Jet High" }
        val us = jetHigh.children.first { it.name == "United States" }
        val can = jetHigh.children.first { it.name == "Canada" }
        val car = jetHigh.children.first { it.name == "Caribbean" }
        val victorLow = maps.children.first { it.name == "Victor Low" }
        // us, can and car come from Jet High, while uS, cAN and cAR, differing only in case, come
        // from Victor Low; swapping them would file maps under the wrong MigrateType.
        val uS = victorLow.children.first { it.name == "United States" }
        val cAN = victorLow.children.first { it.name == "Canada" }
        val cAR = victorLow.children.first { it.name == "Caribbean" }
        val ifr = maps.children.first { it.name == "IFR Terminal" }
        val sectional = maps.children.first { it.name == "Sectional" }
        val sUS = sectional.children.first { it.name == "US" }
        val sCAN = sectional.children.first { it.name == "Canada" }
        val tacs = maps.children.first { it.name == "TACs" }
        val nE = tacs.children.first { it.name == "Northeast" }
        val nW = tacs.children.first { it.name == "Northwest" }
        val sE = tacs.children.first { it.name == "Southeast" }
        val sW = tacs.children.first { it.name == "Southwest" }
        val aK = tacs.children.first { it.name == "Alaska" }
        val cA = tacs.children.first { it.name == "Canada" }
        val helicopter = maps.children.first { it.name == "Helicopter" }

        // Pairs each region node's children with the category convertLegacyToGarmin branches on;
        // the result follows this list's order, then each node's child order.
        val allItems = listOf(
                Pair(us.children,      MigrateType.JETHIGH_US),
                Pair(can.children,     MigrateType.JETHIGH_CANADA),
                Pair(car.children,     MigrateType.JETHIGH_CARIB),
                Pair(uS.children,      MigrateType.VICTORLOW_US),
                Pair(cAN.children,     MigrateType.VICTORLOW_CANADA),
                Pair(cAR.children,     MigrateType.VICTORLOW_CARIB),
                Pair(ifr.children,     MigrateType.IFR),
                Pair(sUS.children,     MigrateType.SECTIONAL_US),
                Pair(sCAN.children,    MigrateType.SECTIONAL_CANADA),
                Pair(nE.children,      MigrateType.TAC_NE),
                Pair(nW.children,      MigrateType.TAC_NW),
                Pair(sE.children,      MigrateType.TAC_SE),
                Pair(sW.children,      MigrateType.TAC_SW),
                Pair(aK.children,      MigrateType.TAC_ALASKA),
                Pair(cA.children,      MigrateType.TAC_CANADA),
                Pair(helicopter.children,  MigrateType.HELICOPTER)
        )

        val mapManager = MapManager()

        for (pair in allItems) {
            val arrayList = pair.first
            for (item in arrayList) {
                // getLegacyItem on the shared DownloadManager turns the XML node into the item
                // that MapManager checks here and later deletes.
                val legacyItem = dm.getLegacyItem(item)
                // Only maps MapManager reports as current or expired are candidates; other maps in
                // the tree are never migrated or deleted by this class.
                if (mapManager.isCurrent(legacyItem) || mapManager.hasExpired(legacyItem)) {
                    // The sub type comes from the node's own name: a TACs Southwest child named
                    // "Grand Canyon" becomes (TAC_SW, GC), while an unlisted name is dropped.
                    getMapSubType(item.name)?.let {
                        resultList.add(MigrateItem(pair.second, it, legacyItem))
                    }
                }
            }
        }

        return resultList
    }

    companion object {
        /**
         * The constructor stays public, and a second object would carry its own EventBus
         * registration, so migrateMaps and downloadFinished need this same instance for register
         * and unregister to match.
         */
        private val INSTANCE = GarminMigrationService()

        /*
         * singelton to get the migrate service
         */
        @JvmStatic
        val instance: GarminMigrationService
            get() = INSTANCE
    }
}
