package com.dalnetec.pilot.download.fetch

/** Asks the running DciFetchService to check whether downloads are still active. */
class CheckServiceMessage
