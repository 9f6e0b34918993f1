/*
 * Builds a MapPickerDetail from one GarminDownload's downloaded bundles and shows it through a
 * back-stack transaction, with no title and not cancelable by back press or an outside touch.
 */
@file:JvmName("MapPickerDetailKt")

package com.talnebex.go.downloads.mapPicker

import androidx.fragment.app.FragmentManager
import com.talnebex.go.garminData.GarminDownload

fun showMapDetail(fragmentManager: FragmentManager, download: GarminDownload) {
    val dialogFragment = MapPickerDetail(download.downloadedBundles())
    val ft = fragmentManager.beginTransaction()
    ft.addToBackStack(null)
    dialogFragment.setStyle(android.app.DialogFragment.STYLE_NO_TITLE, 0)
    dialogFragment.isCancelable = false
    dialogFragment.show(ft, "dialog")
}
