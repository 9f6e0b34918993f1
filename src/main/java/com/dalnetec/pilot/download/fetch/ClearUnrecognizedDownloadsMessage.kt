package com.dalnetec.pilot.download.fetch

/** Asks the running DciFetchService to remove downloads no catalog or caller knows. */
class ClearUnrecognizedDownloadsMessage
