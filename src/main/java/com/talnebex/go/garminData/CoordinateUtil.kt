/*
 * Flips tile row numbering vertically; at zoom 2, row 0 becomes 3.
 */
package com.talnebex.go.garminData

class CoordinateUtil {
    companion object {
        fun invertY(zoomLevel: Int, y: Int): Int {
            return (1 shl zoomLevel) - 1 - y
        }
    }
}
