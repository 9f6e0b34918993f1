/*
 * Parses a dotted version string into three integer parts and orders versions numerically: major
 * part first, then minor, then subMinor.
 */
package com.talnebex.go.settings

class AppVersion(versionName: String) : Comparable<AppVersion> {
    private val major: Int
    private val minor: Int
    private val subMinor: Int

    /**
     * Returns 1 whenever the first differing part is larger. For example, 1.10.0 against 1.9.3
     * compares minor 10 with 9 as numbers and returns 1, where string order would say the
     * opposite.
     */
    override operator fun compareTo(other: AppVersion): Int {
        if (major == other.major) {
            if (minor == other.minor) {
                if (subMinor == other.subMinor) return 0 else if (subMinor < other.subMinor) return -1
            } else if (minor < other.minor) {
                return -1
            }
        } else if (major < other.major) {
            return -1
        }
        return 1
    }

    // Anything other than "major.minor.subMinor" is treated as 0.0.0
    init {
        val semanticParts = versionName.split(".").map { it.toIntOrNull() }
        if (semanticParts.size == 3 && null !in semanticParts) {
            major = semanticParts[0]!!
            minor = semanticParts[1]!!
            subMinor = semanticParts[2]!!
        } else {
            major = 0
            minor = 0
            subMinor = 0
        }
    }
}
