/*
 * A serializable, mutable pair of a checked flag and its text value.
 */
package com.talnebex.go.tools.elog.util

import java.io.Serializable

class Condition(checked: Boolean, text: String) : Serializable {
    var checked = checked
    var text = text
}
