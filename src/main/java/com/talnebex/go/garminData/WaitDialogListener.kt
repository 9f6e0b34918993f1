/*
 * Callback that reports a wait dialog's work has ended, and whether errors occurred.
 */
package com.talnebex.go.garminData

interface WaitDialogListener
{
    fun finished(errors: Boolean)
}
