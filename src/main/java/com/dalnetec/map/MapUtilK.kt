/*
 * Wraps MapUtil.xyFromLatLon for LatLonD input and multiplies the resulting PointD by a scale that
 * defaults to 1.
 */
package com.dalnetec.map

import com.dalnetec.collections.LatLonD
import com.dalnetec.collections.PointD

object MapUtilK {

    fun xyFromLatLon(latLon: LatLonD, scale: Double = 1.0): PointD {
        return MapUtil.xyFromLatLon(latLon.lat, latLon.lon) * scale
    }

}
