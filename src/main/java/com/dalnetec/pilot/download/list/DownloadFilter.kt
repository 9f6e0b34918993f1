/*
 * Holds a required type id plus optional sub-type and map-area ids that default to null.
 */
package com.dalnetec.pilot.download.list

data class DownloadFilter(
        val typeId: String,
        val subTypeId: String? = null,
        val mapAreaId: String? = null)
