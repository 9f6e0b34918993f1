/*
 * Pairs each helicopter chart area with the identifier string it is stored under and a display
 * name equal to the constant's own name.
 */
package com.talnebex.go.garminData

enum class MapId(val identifier: String, val displayName: String) {
    DCA("heli_us-Baltimore_HEL", "DCA"),
    BOS("heli_us-Boston_HEL", "BOS"),
    ORD("heli_us-Chicago_HEL", "ORD"),
    DAL("heli_us-Dallas-Ft_Worth_HEL", "DAL"),
    DET("heli_us-Detroit_HEL", "DET"),
    GOM("heli_vfr_gom_us-US_Gulf_Coast_HEL", "GOM"),
    HOU("heli_us-Houston_HEL", "HOU"),
    LAX("heli_us-Los_Angeles_HEL", "LAX"),
    NYC("heli_us-New_York_HEL", "NYC"),

}
