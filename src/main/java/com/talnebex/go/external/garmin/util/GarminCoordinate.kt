/*
 * Turns the fixes of a route into the text a Garmin device or a pilot app expects, and parses
 * Garmin-style coordinate strings back into signed decimal degrees. makeFixString and
 * makeGarminPilotFixString classify each fix with one ordered when, so an input goes to the first
 * branch it matches and reordering the branches changes the output. Fixes that need a position are
 * resolved through DataSource lookups, a geodesic move for place/bearing/distance entries, or the
 * user's custom waypoint file. That position is then written by makeCoordinate in Garmin form or
 * by makePilotCoordinate as decimal degrees.
 */
package com.talnebex.go.external.garmin.util

import android.app.Activity
import android.database.sqlite.SQLiteException

import com.esri.arcgisruntime.geometry.GeodeticCurveType
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.LinearUnit
import com.esri.arcgisruntime.geometry.LinearUnitId
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.talnebex.go.DataSource
import com.talnebex.go.Static
import com.talnebex.go.downloads.storagedir.UserDefined
import com.talnebex.go.maps.navaid.Navaid
import com.talnebex.go.maps.navaid.VORNDB
import com.talnebex.go.util.CTToast
import com.talnebex.go.util.Libs

import java.io.File
import java.util.Locale

import kotlin.math.absoluteValue

class GarminCoordinate {

    /**
     * Every member sits in the companion object and keeps no state, so calls go through the class
     * name and need no set-up order.
     */
    companion object {

        // K00V becomes 00V
        private fun shortenAirportId(fix: String): String {
            // Empty or one-character input is returned unchanged; in this file it is reached only
            // after isShortAirport has matched a four-character id.
            if(fix.length < 2) return fix
            return fix.drop(1)
        }

        /**
         * True when any ASCII digit appears anywhere in the string; isShortAirport uses it to tell
         * ids such as K00V from four-letter ids.
         */
        fun hasNumbers(string: String): Boolean {
            return (string.contains(Regex(pattern = "[0-9]")))
        }

        private fun isPBD(fix: String): Boolean {
            if(Regex("[A-Z]{3}").matches(fix)) {
                if(fix.contains("/")) return true
            }
            return false
        }

        // This checks if the string passed starts with the letter K & looks like an airport

        private fun isShortAirport(fix: String): Boolean {
            // matches needs the whole string to be exactly four uppercase letters or digits. K00V
            // passes because 00V holds digits, while KOKC fails and falls through to the
            // four-character database lookup in the fix builders.
            if(Regex("[A-Z0-9]{4}").matches(fix)) {
                if (fix.startsWith("K")) {
                    val drop = fix.substring(1)
                    if(hasNumbers(drop)) return true
                }
            }
            return false
        }

        // Rejoins the dot-separated parts in reverse order, with a dot between parts
        private fun reverseProcedureId(fix: String): String {
            if(!fix.contains(".")) return fix
            val split = fix.split(".")
            val outputText = StringBuilder()
            for((i, text) in split.reversed().withIndex()) {
                // For example, "AAA.BBB" becomes "BBB.AAA".
                if (i != 0) outputText.append(".")
                outputText.append(text)
            }
            return outputText.toString()
        }

        // Garmin format: hemisphere, degrees, minutes and tens of seconds for latitude, then for longitude
        // ex. N35223W097323
        private fun makeCoordinate(latitude: Double, longitude: Double): String {
            val NorthSouth = if(latitude >= 0) "N" else "S"
            val EastWest = if(longitude >= 0) "E" else "W"
            // toInt truncates toward zero and % keeps the dividend's sign, so for a negative
            // coordinate the degrees and remainders come out negative. absoluteValue strips that
            // sign and the hemisphere letter carries it instead; fractions of a second are
            // dropped, not rounded.
            val totalLatSeconds = (latitude * 3600.0).toInt()
            val latDegrees = totalLatSeconds / 3600
            val latRemainderSeconds = totalLatSeconds % 3600
            val latMinutes = latRemainderSeconds.absoluteValue / 60
            val latSeconds = latRemainderSeconds.absoluteValue % 60
            val totalLongSeconds = (longitude * 3600.0).toInt()
            val longDegrees = totalLongSeconds / 3600
            val longRemainderSeconds = totalLongSeconds % 3600
            val longMinutes = longRemainderSeconds.absoluteValue / 60
            val longSeconds = longRemainderSeconds.absoluteValue % 60
            // Only the tens digit of the seconds is kept, 0 to 5, giving the single digit that
            // follows the minutes.
            val latTenthSeconds = latSeconds / 10
            val longTenthSeconds = longSeconds / 10
            // For example, 35.3725 and -97.5425 give 127341 and -351153 seconds, that is 35
            // degrees 22 minutes 21 seconds and 97 degrees 32 minutes 33 seconds, written as
            // N35222W097323 with the longitude degrees padded to three digits.
            return "%s%02d%02d%1d%s%03d%02d%1d".format(NorthSouth, (latDegrees.absoluteValue) ,
                    latMinutes,
                    latTenthSeconds,
                    EastWest,
                    (longDegrees.absoluteValue),
                    longMinutes,
                    longTenthSeconds)

        }

        fun nmeaToDouble(coordinate: String, ns: String): Double {

            val value = coordinate.toDouble()
            val degree = (value / 100.0).toInt()
            val minutes = value - degree * 100.0

            // For example, "3530.00" gives 35 + 30/60 = 35.5. S or W negates the result. The two
            // digits before the dot and everything after it are read as minutes.
            val result = degree.toDouble() + (minutes/60.0)

            // Any hemisphere text other than S or W, in either case, leaves the value positive.
            return when {
                ns.equals("S", ignoreCase = true) -> result * -1
                ns.equals("W", ignoreCase = true) -> result * -1
                else -> result
            }
        }


        /*
            @param latitude
            @pararm longitude

            Pilot coordinates
            ex. 35.1230/92.1230
         */
        fun makePilotCoordinate(latitude: Double, longitude: Double): String {
            // The sign stays on the number with four decimals, and the decimal separator is
            // always a dot.
            return "%.04f/%.04f".format(Locale.US, latitude, longitude)
        }

        // Prefixes the hemisphere letter to the absolute value in thousandths
        fun doubleToString(coordinate: Double, posValue: String, negValue: String): String {
            // The scaled value is truncated by toInt, so 35.1234 with N and S gives N35123. Zero
            // is not greater than zero and therefore takes negValue.
            val input = coordinate.absoluteValue * 1000
            val string_value = if(coordinate > 0) posValue else negValue
            return "%s%d".format(string_value, input.toInt())
        }

        // This reads double values like 36.818047/-097.536453 not Garmin coordinates N35223559W091590816
        private fun coordinateString(coordinate: Double): String {
            // Same truncating split as makeCoordinate, but minutes and seconds are written without
            // padding, so their widths vary: 36.818047 gives 132544 seconds, 36 degrees 49 minutes
            // 4 seconds, and the text 36494.
            val totalseconds = (coordinate * 3600.0).toInt()
            val degrees = totalseconds / 3600
            val remainderSeconds = totalseconds % 3600
            val minutes = remainderSeconds.absoluteValue / 60
            val seconds = remainderSeconds.absoluteValue % 60
            return "${degrees.absoluteValue}$minutes$seconds"
        }


        ///////////////////////////////////////////////////////////////////////////////////////////////
        /*
         This converts a Garmin coordinate into a readable decimal coordinate.
         */
        // pass a value like 36225059 and N for North or W for West, depend on what string value you pass
        private fun makeDouble(value: String, NorthSouthOrEastWest: String, numbeOfDgits: Int): Double {
            // numbeOfDgits is 2 for latitude or 3 for longitude. Degrees take that many leading
            // characters, minutes the next two, and only one more character is read, as tens of
            // seconds, so later digits are ignored: 36225059 with N and 2 gives 36 + 22/60 +
            // 5/360, about 36.3806. Input shorter than numbeOfDgits + 3 characters throws an index
            // exception.
            val degrees = value.substring(0, numbeOfDgits)
            val minutes = value.slice(IntRange(if (numbeOfDgits == 2) 2 else 3, numbeOfDgits + 1))
            val second = value.slice(IntRange(if (numbeOfDgits == 2) 4 else 5, (numbeOfDgits+2)))
            val degrees_minutes = degrees.toDouble() + minutes.toDouble()/60.0 + second.toDouble()/360.0
            return if(NorthSouthOrEastWest.equals("S", ignoreCase = true) || NorthSouthOrEastWest.equals("W", ignoreCase = true))
                degrees_minutes * -1.0
            else
                degrees_minutes
        }

        private fun stringToLatitude(coordinate: String): Double {
            // The first E, else the first W, in either case, marks where the longitude starts;
            // without either letter the result is -1.0.
            var split = coordinate.indexOf("E", ignoreCase = true)
            if(split == -1) split = coordinate.indexOf("W", ignoreCase = true)
            if(split == -1) return -1.0

            val DMMSS = coordinate.substring(0, split)
            val NorthOrSouth = DMMSS.substring(0, 1)
            // Drops the hemisphere letter and also the last character before the split, so
            // N36225059W... passes 3622505 to makeDouble.
            val DDMMSS = DMMSS.substring(1, DMMSS.length -1)
            return makeDouble(DDMMSS, NorthOrSouth, 2)
        }

        private fun stringToLongitude(coordinate: String): Double {
            var split = coordinate.indexOf("E", ignoreCase = true)
            if(split == -1) split = coordinate.indexOf("W", ignoreCase = true)
            if(split == -1) return -1.0

            val DMMSS = coordinate.substring(0, split)
            val EastOrWest = DMMSS.substring(0, 1)
            val DDDMMSS = DMMSS.substring(1, DMMSS.length - 1)
            return makeDouble(DDDMMSS, EastOrWest, 3)
        }

        private fun talnebexCoordToLat(coordinate: String): Double {
            val LatLon = coordinate.split("/")
            val NorthOrSouth = LatLon[0].takeLast(1)
            // The part before the slash ends in its hemisphere letter. A 0 is appended to the
            // digits so that a four-digit value still has a tens-of-seconds digit: 3522N becomes
            // 35220, which reads as 35 + 22/60, about 35.3667.
            val erroneous_value = LatLon[0].substring(0, LatLon[0].length - 1)
            val correct_value = "%s0".format(erroneous_value)
            return makeDouble(correct_value, NorthOrSouth, 2)
        }

        private fun talnebexCoordToLon(coordinate: String): Double {
            val LatLon = coordinate.split("/")
            val EastOrWest = LatLon[1].takeLast(1)
            // Same rule on the part after the slash with three degree digits: 09732W becomes
            // 097320 and -(97 + 32/60), about -97.5333. Text without a slash makes LatLon[1] throw
            // IndexOutOfBoundsException.
            val erroneous_value = LatLon[1].substring(0, LatLon[1].length - 1)
            val correct_value = "%s0".format(erroneous_value)
            return makeDouble(correct_value, EastOrWest, 3)
        }


        ///////////////////////////////////////////////////////////////////////////////////////////////
        /*
         This converts a route coordinate like N36386W100201 into decimal degrees.
         */
        fun routeStringToLatitude(coordinate: String): Double {
            // The first E or W splits the text. The latitude keeps every digit after its
            // hemisphere letter and drops none; without E or W the result is -1.0.
            var split = coordinate.indexOf("E", ignoreCase = true)
            if(split == -1) split = coordinate.indexOf("W", ignoreCase = true)
            if(split == -1) return -1.0

            val DMMSS = coordinate.substring(0, split)
            val NorthOrSouth = DMMSS.substring(0, 1)
            val DDMMSS = DMMSS.substring(1, DMMSS.length)
            return routeToDouble(DDMMSS, NorthOrSouth)
        }

        fun routeStringToLongitude(coordinate: String): Double {
            var split = coordinate.indexOf("E", ignoreCase = true)
            if(split == -1) split = coordinate.indexOf("W", ignoreCase = true)
            if(split == -1) return -1.0

            // Here the text from the split onward is taken, so its first character is the E or W
            // letter itself.
            val DMMSS = coordinate.substring(split, coordinate.length)
            val EastOrWest = DMMSS.substring(0, 1)
            val DDDMMSS = DMMSS.substring(1, DMMSS.length)
            return routeToDouble(DDDMMSS, EastOrWest)
        }

        // pass the digits of one axis (5 for latitude, 6 for longitude) and N, S, E or W
        private fun routeToDouble(value: String, NorthSouthOrEastWest: String): Double {
            val numbeOfDgits = if(value.length == 5) 2 else if(value.length == 6) 3 else 0
            val degrees = value.substring(0, numbeOfDgits)
            val minutes = value.slice(IntRange(if (numbeOfDgits == 2) 2 else 3, numbeOfDgits + 1))
            val second = value.slice(IntRange(if (numbeOfDgits == 2) 4 else 5, (numbeOfDgits+2)))
            // The last digit is tens of seconds, so it is divided by 360. For example,
            // "N36386W100201" gives 36 + 38/60 + 6/360 ≈ 36.6500 and -(100 + 20/60 + 1/360) ≈ -100.3361.
            val degrees_minutes = degrees.toDouble() + minutes.toDouble()/60.0 + second.toDouble()/360.0
            return if(NorthSouthOrEastWest.equals("S", ignoreCase = true) || NorthSouthOrEastWest.equals("W", ignoreCase = true))
                degrees_minutes * -1.0
            else
                degrees_minutes
        }

        fun makeFixString(fix: String): String {
            val outputText = StringBuilder()
            // Branch order decides the result. The K-airport check comes before the four-character
            // lookup, and the two-to-four character pass-through comes after the four-character
            // and three-letter lookups. So only two-character ids and three-character ids
            // containing a digit reach that pass-through unchanged.
            when {
                isShortAirport(fix) -> outputText.append(shortenAirportId(fix))
                isPBD(fix) -> outputText.append(fix)

                //SSC050011/339/059
                Regex("[A-Z0-9]{3,5}/[0-9]{1,3}/[0-9]{1,3}").matches(fix) -> outputText.append(convertPlaceBearingDistance(fix))
                Regex("[A-Z0-9]{4}").matches(fix) -> run{
                    // The id is kept and followed by a comma and the makeCoordinate text of the
                    // fix found.
                    val navaid: Navaid = DataSource.qeuryForSingleFixWith(fix)
                    outputText.append(fix + "," + makeCoordinate(navaid.latitude, navaid.longitude))
                }
                Regex("[A-Z0-9]{5}").matches(fix) -> run{
                    val navaid: Navaid = DataSource.qeuryForSingleFixWith(fix)
                    outputText.append(fix + "," + makeCoordinate(navaid.latitude, navaid.longitude))
                }
                Regex("[A-Z]{3}").matches(fix) -> run {
                    val navaid: Navaid = DataSource.qeuryForSingleFixWith(fix)
                    outputText.append(fix + "," + makeCoordinate(navaid.latitude, navaid.longitude))
                }
                Regex("[A-Z]{2,3}-NDB").matches(fix) -> run{
                    val navaid: VORNDB = VORNDB(fix)
                    // Only the first navaid returned is used; elementAt(0) throws if the query
                    // finds none. The -NDB suffix is removed from the written id.
                    val data: Navaid = DataSource.queryForNavaid(navaid).elementAt(0)
                    navaid.latitude = data.latitude
                    navaid.longitude = data.longitude
                    outputText.append(fix.replace("-NDB", "") + "," + makeCoordinate(navaid.latitude, navaid.longitude))
                }
                Regex("[A-Z0-9]{2,4}").matches(fix) -> outputText.append(fix)
                Regex("^[A-Z0-9]{3,6}\\.[A-Z0-9]{3,6}").matches(fix) -> outputText.append(reverseProcedureId(fix))
                fix.contains("C-") -> {
                    // Custom waypoints come from cwp.dat in the active user's folder under Routes
                    // in the user-defined maps directory. The first waypoint with exactly this
                    // name gives the coordinate, written without the name; if none matches,
                    // nothing is appended and the result is empty.
                    val path = "${"${UserDefined(Static.root).maps}${File.separator}Routes${File.separator}${Static.active_username()}${File.separator}cwp.dat"}"
                    val deserializeCustomWaypoints = Libs.deserializeCustomWaypoints(File(path))
                    for(waypoint in deserializeCustomWaypoints) {
                        if(fix == waypoint.name) {
                            outputText.append(makeCoordinate(waypoint.latitude, waypoint.longitude))
                            break
                        }
                    }
                }
                //N36386W100201
                Regex("[Nn|Ss][0-9]{5}[Ww|Ee][0-9]{6}").matches(fix) -> outputText.append(fix)
                else -> outputText.append(makeCoordinate(
                        talnebexCoordToLat(fix),
                        talnebexCoordToLon(fix)
                ))
            }
            // The result holds what the single chosen branch appended. The final else sends any
            // unmatched text, such as 3522N/09732W, through talnebexCoordToLat and
            // talnebexCoordToLon.
            return outputText.toString()
        }

        fun makeGarminPilotFixString(fix: String): String {
            val outputText = StringBuilder()
            // Same branch order as makeFixString, but lookups are written by makePilotCoordinate,
            // as in 35.3725/-97.5425, and a lookup that returns null appends nothing.
            // Place/bearing/distance entries still come back in the Garmin form produced by
            // convertPlaceBearingDistance.
            when {
                isShortAirport(fix) -> outputText.append(shortenAirportId(fix))
                isPBD(fix) -> outputText.append(fix)
                Regex("[A-Z0-9]{3,5}/[0-9]{1,3}/[0-9]{1,3}").matches(fix) -> outputText.append(convertPlaceBearingDistance(fix))
                Regex("[A-Z0-9]{4}").matches(fix) -> run{
                    val navaid = DataSource.qeuryForSingleFixWith(fix)
                    if(navaid != null) {
                        outputText.append("$fix,${makePilotCoordinate(navaid.latitude, navaid.longitude)}")
                    }
                }
                Regex("[A-Z0-9]{5}").matches(fix) -> run{
                    val navaid = DataSource.qeuryForSingleFixWith(fix)
                    if(navaid != null) {
                        outputText.append("$fix,${makePilotCoordinate(navaid.latitude, navaid.longitude)}")
                    }
                }
                Regex("[A-Z]{3}").matches(fix) -> run {
                    val navaid = DataSource.qeuryForSingleFixWith(fix)
                    if(navaid != null) {
                        outputText.append("$fix,${makePilotCoordinate(navaid.latitude, navaid.longitude)}")
                    }
                }
                Regex("[A-Z]{2,3}-NDB").matches(fix) -> run{
                    val navaid = VORNDB(fix)
                    // elementAt(0) throws when the query returns no navaid.
                    val data: Navaid = DataSource.queryForNavaid(navaid).elementAt(0)
                    navaid.latitude = data.latitude
                    navaid.longitude = data.longitude
                    outputText.append("${fix.replace("-NDB", "")},${makePilotCoordinate(navaid.latitude, navaid.longitude)}")
                }
                Regex("[A-Z0-9]{2,4}").matches(fix) -> outputText.append(fix)
                Regex("^[A-Z0-9]{3,6}\\.[A-Z0-9]{3,6}").matches(fix) -> outputText.append(reverseProcedureId(fix))
                fix.contains("C-") -> {
                    val path = "${"${UserDefined(Static.root).maps}${File.separator}Routes${File.separator}${Static.active_username()}${File.separator}cwp.dat"}"
                    val deserializeCustomWaypoints = Libs.deserializeCustomWaypoints(File(path))
                    for(waypoint in deserializeCustomWaypoints) {
                        if(fix == waypoint.name) {
                            // As in makeFixString, the custom waypoint is written as a bare
                            // coordinate without its name.
                            outputText.append("${makePilotCoordinate(waypoint.latitude, waypoint.longitude)}")
                            break
                        }
                    }
                }
                Regex("[Nn|Ss][0-9]{5}[Ww|Ee][0-9]{6}").matches(fix) -> outputText.append(fix)
                else -> outputText.append("${makePilotCoordinate(talnebexCoordToLat(fix), talnebexCoordToLon(fix))}")
            }
            return outputText.toString()
        }

        private fun convertPlaceBearingDistance(fixname: String): String {
            val segments = fixname.split("/")
            // indexOfLast finds the last non-empty segment, so A/1/2// keeps A, 1 and 2. An
            // all-empty split gives an empty list, and validSegments[0] then throws outside the
            // try.
            val lastIndex = segments.indexOfLast { it.isNotEmpty() }
            val validSegments = if (lastIndex >= 0) {
                segments.take(lastIndex + 1)
            } else {
                emptyList()
            }

            // Trailing empty segments were trimmed above. The first segment, the place, is looked
            // up, and the result is the point at the bearing (magnetic, less the place's variation)
            // and distance (nm) from it.
            val navaid = validSegments[0]
            return try {
                // The lookup returns a map whose fix entry is cast to Navaid and whose variation
                // entry is parsed as a number. A missing or different entry throws an exception
                // that the SQLiteException handler does not catch.
                val eitherlatLonOrNavaid = DataSource.qeuryForSingleFixWithString(navaid)
                val navaid = eitherlatLonOrNavaid["fix"] as Navaid
                val latitudelilla = navaid.latitude
                val longitudelilla = navaid.longitude
                // Point takes x as longitude and y as latitude in WGS84. For OKC/339/10 the move
                // is 10 × 1852 = 18520 meters at azimuth 339 minus the variation, which is 335 if
                // the variation is 4. The result is read back as point.y, point.x, in latitude,
                // longitude order.
                val point = GeometryEngine.moveGeodetic(listOf(Point(longitudelilla, latitudelilla, SpatialReferences.getWgs84())),
                        validSegments[2].toDouble() * 1852, LinearUnit(LinearUnitId.METERS),
                        validSegments[1].toDouble() - eitherlatLonOrNavaid["variation"].toString().toDouble(), null, GeodeticCurveType.GEODESIC)[0]
                makeCoordinate(point.y, point.x)
            } catch (ex: SQLiteException) {
                // Only a database error is handled here. It shows an Invalid Fix toast on
                // Static.root, which must be an Activity for the cast, and returns an empty
                // string.
                CTToast.showStatusMessage(Static.root as Activity, "Invalid Fix")
                ""
            }
        }
    }
}
