/*
 * Holds one immutable legacy flag and has no other state or behaviour.
 */
package com.talnebex.go.garminData

class GarminDownloadLegacyEvent(val legacy: Boolean) {
}
