@file:JvmName("DownloadPackageKt")

package com.dalnetec.pilot.download

import com.dalnetec.pilot.PilotApplication

//force the object into various caches as if it had been a real download
fun fakeQueueFinish(id: Long, bundle: DownloadableBundle) {
    // Goes through the same queue, size map and temp caches as a real download, in both the full
    // and filtered catalogs.
    PilotApplication.getDownloadQueue().reportDownloadQueueSuccess(id, bundle)
    DownloadUtil.saveBundle(bundle)

    DownloadUtils.putInDownloadSizeMap(id, bundle.getSizeOnServer())
    PilotApplication.getDownloadCatalog().getDownloadCache().saveToTempCache(id, bundle)
    PilotApplication.getFilteredDownloadCatalog().getDownloadCache().saveToTempCache(id, bundle)
}
