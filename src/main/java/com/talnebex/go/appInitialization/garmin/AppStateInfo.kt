package com.talnebex.go.appInitialization.garmin

import com.talnebex.go.Source
import com.talnebex.go.Static

class AppStateInfo {
    var appStates: MutableList<AppState> = mutableListOf()

    /**
     * True if the last refresh listed maps at least once, whatever the order or repeats.
     */
    fun hasMapMigrations(): Boolean = appStates.any { it == AppState.MapMigrationAvailable }

    /**
     * Skip is dropped so appStates holds only real migrations. Duplicates are kept as received.
     */
    fun addAppState(appState: AppState) {
        when(appState) {
            AppState.Skip -> return
            else -> appStates.add(appState)
        }
    }

    /**
     * Every persisted flag reads false until it is first set.
     */
    fun getUseLegacyMaps(): Boolean =
        Static.root.getter.getBoolean(Source.Pref.PERSIST_LEGACY, false)

    fun setUseLegacyMaps(value: Boolean) {
        Static.root.setter.putBoolean(Source.Pref.PERSIST_LEGACY, value).apply()
    }

    fun getHasPilotInitialized(): Boolean = Static.root.getter.getBoolean(Source.Pref.PERSIST_PILOT_INIT, false)

    fun setHasPilotInitialized(value: Boolean) {
        Static.root.setter.putBoolean(Source.Pref.PERSIST_PILOT_INIT, value).apply()
    }

    fun getMigrateMaps(): Boolean = Static.root.getter.getBoolean(Source.Pref.PERSIST_MIGRATE, false)

    fun setMigrateMaps(value: Boolean) {
        Static.root.setter.putBoolean(Source.Pref.PERSIST_MIGRATE, value).apply()
    }

    fun getStartedMigrateMaps() = Static.root.getter.getBoolean(Source.Pref.PERSIST_MIGRATE_START, false)

    fun setStartedMigrateMaps(value: Boolean) {
        Static.root.setter.putBoolean(Source.Pref.PERSIST_MIGRATE_START, value).apply()
    }

    fun getEulaAccepted(): Boolean = Static.root.getter.getBoolean(Source.Pref.PERSIST_EULA, false)

    fun setEulaAccepted(value: Boolean) {
        Static.root.setter.putBoolean(Source.Pref.PERSIST_EULA, value).apply()
    }
}
