/*
 * Callbacks through which the map picker reports the map ids hit by a tap or long press.
 */
package com.talnebex.go.downloads.mapPicker

interface MapPickerDelegate {
    fun pickedGarminMap(id: String): Boolean
    fun pickedMultipleGarminMaps(ids: List<String>, names: List<String>)
}
