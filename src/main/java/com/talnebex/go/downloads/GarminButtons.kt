/*
 * Colors a map's download status label: the map is looked up by identifier in
 * GarminXMLDownloadService, and its queue status picks a background drawable.
 */
package com.talnebex.go.downloads

import android.view.View
import android.widget.TextView
import com.talnebex.go.R
import com.talnebex.go.Static
import com.talnebex.go.downloads.update.DownloadStatus
import com.talnebex.go.garminData.GarminXMLDownloadService
import com.talnebex.go.garminData.MapId

class GarminButtons {
    companion object {
        @JvmStatic
        fun setButtonStatus(layoutView: View, resId: Int, mapId: MapId) {
            val key = mapId.identifier
            val txt = layoutView.findViewById<View>(resId) as? TextView
            val parser: GarminXMLDownloadService = GarminXMLDownloadService.getInstance()
            val map = parser.getMap(key)
            // If the map is unknown, no background is set and the view keeps its current one.
            var color: Int = R.drawable.dl_grey

            if (map != null) {
                // Expired gives red, Downloading or Queued give yellow, Current gives green, and
                // anything else gives grey.
                when (map.mapQueueStatus()) {
                    DownloadStatus.Expired -> color = R.drawable.dl_red
                    DownloadStatus.Downloading, DownloadStatus.Queued -> color = R.drawable.dl_yellow
                    DownloadStatus.Current -> color = R.drawable.dl_green
                    else -> color = R.drawable.dl_grey
                }

                // A missing view, or one that is not a TextView, is skipped.
                if(txt != null) {
                    txt.background = Static.root.getDrawable(color)
                }
            }
        }
    }
}
