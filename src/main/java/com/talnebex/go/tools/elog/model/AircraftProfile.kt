/*
 * Parses one caret-separated aircraft record into a tail number, a make, a numeric performance
 * code and a set of yes/no flags. The constructor does all the parsing. Input it can't split into
 * three parts leaves every field at its default. The is-properties each test for one code from 1
 * to 10, so the default 0 matches none of them.
 */
package com.talnebex.go.tools.elog.model

import java.io.Serializable

class AircraftProfile(data: String) : Serializable {
    var tailNumber: String = ""
    var make: String = ""
    private var performance: Int = 0
    var hp: Boolean = false
    var complex: Boolean = false
    var tailWheel: Boolean = false
    var amphibian: Boolean = false
    var turboProp: Boolean = false
    var jet: Boolean = false
    var multiEngine: Boolean = false
    var heavy: Boolean = false
    var pressurized: Boolean = false

    val isASEL: Boolean
        get() = performance == 1

    val isASES: Boolean
        get() = performance == 2

    val isAMEL: Boolean
        get() = performance == 3

    val isAMES: Boolean
        get() = performance == 4

    val isHeli: Boolean
        get() = performance == 5

    val isLightSport: Boolean
        get() = performance == 6

    val isLightAir: Boolean
        get() = performance == 7

    val isExperimental: Boolean
        get() = performance == 8

    val isGlider: Boolean
        get() = performance == 9

    val isBallon: Boolean
        get() = performance == 10

    init {
        // Expected format: tail^make^performance,flag,flag,... (flags are "Y" when set)
        if (data != "False") {
            // split takes a regex, so the caret is escaped; dropLastWhile removes trailing empty
            // pieces, so "N1^Make^" yields only two parts and is ignored, while parts beyond the
            // third are never read.
            val parts = data.split("\\^".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (parts.size >= 3) {
                tailNumber = parts[0]
                make = parts[1]
                val rawData = parts[2]

                val attributes = rawData.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Position decides the field: index 0 is the code, indexes 1 to 9 map to the flags
                // in order, and further entries are ignored; for example "3,Y,,N" gives
                // performance 3 with hp true and complex and tailWheel false.
                attributes.indices.forEach {
                    val isChecked = attributes[it] == "Y"
                    when (it) {
                        // toInt throws on a non-numeric code, so construction fails for such
                        // input.
                        0 -> performance = attributes[it].toInt()
                        1 -> hp = isChecked
                        2 -> complex = isChecked
                        3 -> tailWheel = isChecked
                        4 -> amphibian = isChecked
                        5 -> turboProp = isChecked
                        6 -> jet = isChecked
                        7 -> multiEngine = isChecked
                        8 -> heavy = isChecked
                        9 -> pressurized = isChecked
                        else -> {}
                    }
                }
            }
        }
    }
}
