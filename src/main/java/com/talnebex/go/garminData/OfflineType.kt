/*
 * Names the offline chart types that OfflineTileSelection maps to providers and selections.
 */
package com.talnebex.go.garminData

enum class OfflineType{
    JETHIGH,
    VICTORLOW,
    IFR,
    SECTIONAL,
    TAC,
    HELICOPTER,
    GULF_HELICOPTER
}
