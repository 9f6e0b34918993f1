/*
 * Mutable record of one download pack, covering byte progress, download id, status, title and
 * flags, with every property exposed to Java as a plain field through @JvmField.
 */
package com.dalnetec.pilot.download.list

/**
 * seriesId defaults to -1, while every other numeric field defaults to 0 and every string field to
 * null.
 */
data class DownloadPackInfo (@JvmField var currentBytes: Long = 0,
                             @JvmField var downloadId: Long = 0,
                             @JvmField var group: String? = null,
                             @JvmField var status: Int = 0,
                             @JvmField var titleStr: String? = null,
                             @JvmField var totalBytes: Long = 0,
                             @JvmField var helpFile: Boolean = false,
                             @JvmField var prefix: String? = null,
                             @JvmField var dbc: Boolean = false,
                             @JvmField var seriesId: Int = -1,
                             @JvmField var issueId: String? = null)
