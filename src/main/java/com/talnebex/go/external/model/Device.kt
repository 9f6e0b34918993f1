/*
 * Holds one listed device's name, port, protocol code and selection flag.
 */
package com.talnebex.go.external.model

class Device {
    var selected = false
    var deviceName = ""
    var port = 0
    var protocol: Int = -1
    var isWifi: Boolean = protocol == 2
    var isBluetooth: Boolean = protocol == 1
}
