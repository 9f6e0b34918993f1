package com.dalnetec.pilot.download.list

/**
 * Every field is a var with a default (seriesId -1, numbers 0). Changing one alters equals and
 * hashCode, so don't mutate an instance while it is a hash key.
 */
data class DownloadPackInfo (var currentBytes: Long = 0,
                             var downloadId: Long = 0,
                             var group: String? = null,
                             var status: Int = 0,
                             var titleStr: String? = null,
                             var totalBytes: Long = 0,
                             var helpFile: Boolean = false,
                             var prefix: String? = null,
                             var dbc: Boolean = false,
                             var seriesId: Int = -1,
                             var issueId: String? = null)
