/*
 * Holds a removal id with optional Download and Error callbacks, both null unless given.
 */
package com.dalnetec.pilot.download.fetch

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2core.Func

data class RemoveId(
    val removalId: Int,
    val downloadFunc: Func<Download>? = null,
    val errorFunc: Func<Error>? = null
)
