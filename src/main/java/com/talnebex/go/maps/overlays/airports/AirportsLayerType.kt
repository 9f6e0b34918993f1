/*
 * Display modes for the airports map layer.
 */
package com.talnebex.go.maps.overlays.airports

enum class AirportsLayerType {
    Standard,
    Icons,
    Invisible
}
