/*
 * Pairs a Fetch Request with optional Request and Error callbacks, both null unless given.
 */
package com.dalnetec.pilot.download.fetch

import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.Func

data class EnqueueRequest(
    val request: Request,
    val requestFunc: Func<Request>? = null,
    val errorFunc: Func<Error>? = null
)
