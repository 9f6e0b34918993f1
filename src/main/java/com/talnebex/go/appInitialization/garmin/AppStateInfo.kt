/*
 * Holds the migration states gathered in memory, plus five boolean flags that are persisted
 * through the getter and setter on Static.root. The states list is filled by addAppState and
 * queried by hasMapMigrations. Each flag reads false until it has been written.
 */
package com.talnebex.go.appInitialization.garmin

import com.talnebex.go.Source
import com.talnebex.go.Static

class AppStateInfo {
    /**
     * This list is public and mutable, so GarminStateService.refresh can clear it before refilling
     * it, and duplicate entries are kept.
     */
    var appStates: MutableList<AppState> = mutableListOf()

    /**
     * Returns true once any MapMigrationAvailable has been added, and false for an empty list.
     */
    fun hasMapMigrations(): Boolean = appStates.any { it == AppState.MapMigrationAvailable }

    /**
     * Skip is never stored, and every other state is appended even if it is already present.
     */
    fun addAppState(appState: AppState) {
        when(appState) {
            AppState.Skip -> return
            else -> appStates.add(appState)
        }
    }

    var useLegacyMaps: Boolean
        get() = Static.root.getter.getBoolean(Source.Pref.PERSIST_LEGACY, false)
        set(value) {
            Static.root.setter.putBoolean(Source.Pref.PERSIST_LEGACY, value).apply()
        }

    var hasPilotInitialized: Boolean
        get() = Static.root.getter.getBoolean(Source.Pref.PERSIST_PILOT_INIT, false)
        set(value) {
            Static.root.setter.putBoolean(Source.Pref.PERSIST_PILOT_INIT, value).apply()
        }

    var migrateMaps: Boolean
        get() = Static.root.getter.getBoolean(Source.Pref.PERSIST_MIGRATE, false)
        set(value) {
            Static.root.setter.putBoolean(Source.Pref.PERSIST_MIGRATE, value).apply()
        }

    var startedMigrateMaps: Boolean
        get() = Static.root.getter.getBoolean(Source.Pref.PERSIST_MIGRATE_START, false)
        set(value) {
            Static.root.setter.putBoolean(Source.Pref.PERSIST_MIGRATE_START, value).apply()
        }

    var eulaAccepted: Boolean
        get() = Static.root.getter.getBoolean(Source.Pref.PERSIST_EULA, false)
        set(value) {
            Static.root.setter.putBoolean(Source.Pref.PERSIST_EULA, value).apply()
        }
}
