/*
 * Callback the startup dialog uses to report whether the app should close.
 */
package com.talnebex.go.appInitialization

interface StartupDialogListener{
    fun appState(closeApp: Boolean)
}
