/*
 * Adapts a downloadable bundle to the delete-item display. It builds a readable chart name from
 * the bundle's feature type and a file whose name is a date-based label.
 */
package com.talnebex.go.garminData

import com.dalnetec.pilot.download.DownloadableBundle
import com.dalnetec.pilot.subscriptions.types.FeatureType
import com.talnebex.go.downloads.delete.DeleteItem

import java.io.File
import java.text.SimpleDateFormat

/**
 * Delete item used for Garmin tiled map deletion display.
 */
class DeleteItemGarminMap(val bundle: DownloadableBundle) : DeleteItem() {

    /**
     * Exposes the same bundle as a plain Java field so Java callers can read it directly.
     */
    @JvmField
    val jbundle: DownloadableBundle = bundle

    override val name: String
        get() {
            var type = ""
            // Unmatched feature types leave the prefix empty, so the name then starts with a
            // single space.
            when(FeatureType.getFeatureTypeById(bundle.featureType)) {
                FeatureType.VFR_CHARTS -> type = "Sectional"
                FeatureType.VFR_HELI_CHARTS -> type = "Helicopter"
                FeatureType.IFR_LOW_CHARTS -> type = "Victor Low"
                FeatureType.IFR_HIGH_CHARTS -> type = "Jet High"
                FeatureType.VFR_TAC_CHARTS -> type = "TAC"
                FeatureType.IFR_LOW_TAC_CHARTS -> type = "IFR Terminal"
                else -> {}
            }
            return type + " " + bundle.name
        }

    override val featureType: String
        get() {
            return bundle.featureType
        }

    override val file: File
        get() {
            // fileinfo is combined label details
            var fileInfo = "xxx"

            var format = SimpleDateFormat("yyyyMMdd")
            var expire = format.format(bundle.toDate)
            var label = ""
            // When the formatted expiry date contains "9999", the label uses the start date with
            // an "Eff" suffix instead of the expiry date with "Exp".
            if (expire.contains("9999")) {
                label = format.format(bundle.fromDate) + "Eff"
            }
            else {
                label = expire + "Exp"
            }
            fileInfo += "-" + label
            // The result is a relative File named "xxx-" plus the yyyyMMdd label, not a location
            // on storage.
            return File(fileInfo)
        }
}
