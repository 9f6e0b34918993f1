/*
 * Holds the log tag as a top-level constant, reached from Java as FirebaseListenerServiceKt.
 */
@file:JvmName("FirebaseListenerServiceKt")

package com.talnebex.go.notifications

const val TAG = "FirebaseListenerService"
