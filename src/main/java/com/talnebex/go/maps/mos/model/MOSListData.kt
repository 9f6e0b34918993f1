/*
 * One callout row: a formatted time, weather text and four category colors.
 */
package com.talnebex.go.maps.mos.model

class MOSListData {
    var dateTime: String? = null
    var wxDetails: String? = null
    var ceilColor: Int? = null
    var visColor: Int? = null
    var windColor: Int? = null
    var tempColor: Int? = null
}
