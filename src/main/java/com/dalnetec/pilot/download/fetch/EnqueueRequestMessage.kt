package com.dalnetec.pilot.download.fetch

/** Tells the running DciFetchService that requests wait in its companion's enqueue map. */
class EnqueueRequestMessage
