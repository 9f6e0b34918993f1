package com.dalnetec.pilot.download.fetch

/** Tells the running DciFetchService that ids wait in its companion's removal list. */
class RemoveIdMessage
