/*
 * Gson target for a response whose Migrations array lists names.
 */
package com.talnebex.go.appInitialization.garmin

import com.google.gson.annotations.SerializedName

class JSONMigrations(@SerializedName("Migrations") val migrations: List<String>)
