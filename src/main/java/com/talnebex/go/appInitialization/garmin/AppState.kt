/*
 * Turns migration names into states, matching maps, afd, procedures and sunset without regard to
 * case, so "Maps" gives MapMigrationAvailable.
 */
package com.talnebex.go.appInitialization.garmin

enum class AppState {
    MapMigrationAvailable,
    AFDMigrationAvailable,
    ProcedureMigrationAvailable,
    Sunset,
    Skip;

    companion object {
        /**
         * Any other string falls through to Skip, which AppStateInfo.addAppState discards.
         */
        fun create(value: String): AppState = when {
            value.equals("maps", true) -> MapMigrationAvailable
            value.equals("afd", true) -> AFDMigrationAvailable
            value.equals("procedures", true) -> ProcedureMigrationAvailable
            value.equals("sunset", true) -> Sunset
            else -> Skip
        }
    }
}
