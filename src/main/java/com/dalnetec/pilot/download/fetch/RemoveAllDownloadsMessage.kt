package com.dalnetec.pilot.download.fetch

/** Asks the running DciFetchService to remove every download. */
class RemoveAllDownloadsMessage
