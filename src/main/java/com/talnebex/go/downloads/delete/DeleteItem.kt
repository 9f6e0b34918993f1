package com.talnebex.go.downloads.delete

import com.talnebex.go.downloads.Source
import java.io.File

/**
 * One stored download that can be deleted: its display name, its file and whether it is expired.
 */
open class DeleteItem() {

    private var itemName = ""
    private var itemFile = File("")
    private var expired = false

    /** The download type of a stored file; null for items of other sources. */
    var type: Source.Type? = null
        private set

    constructor(name: String, file: File, isExpired: Boolean, type: Source.Type) : this() {
        this.itemName = name
        this.itemFile = file
        this.expired = isExpired
        this.type = type
    }

    open val name: String
        get() = itemName

    open val featureType: String
        get() = type?.name ?: ""

    open val file: File
        get() = itemFile

    @get:JvmName("getIsExpired")
    val isExpired: Boolean
        get() = expired
}
