package com.dalnetec.pilot.download

import com.tonyodev.fetch2.Download
import com.dalnetec.pilot.download.FetchUtil.longId

data class DownloadPostProcessContainer(val id: Long, val url: String, val file: String) {
    /**
     * The id comes from FetchUtil's longId, not straight from the Download.
     */
    constructor(download: Download) : this(download.longId, download.url, download.file)
}
