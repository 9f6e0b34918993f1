package com.dalnetec.pilot.download

/** Progress of the tracked downloads (posted sticky by PilotFetchListener). */
class DownloadUpdateMessage(@JvmField val rows: Array<DownloadRow>)

/** A tracked download changed status, or an update was forced (posted sticky by PilotFetchListener). */
class DownloadUpdateStatusChangeMessage(@JvmField val rows: Array<DownloadRow>)
