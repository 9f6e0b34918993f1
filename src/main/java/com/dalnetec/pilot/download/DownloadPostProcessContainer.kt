package com.dalnetec.pilot.download

import com.tonyodev.fetch2.Download

data class DownloadPostProcessContainer(val id: Long, val url: String, val file: String) {
    /**
     * The id comes from FetchUtil.getLongId, not straight from the Download.
     */
    constructor(download: Download) : this(FetchUtil.getLongId(download), download.url, download.file)
}
