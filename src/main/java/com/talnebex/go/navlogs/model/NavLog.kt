/*
 * Converts a nav log between its fields and a file name of the form
 * stamp^user^plane^departure^arrival^crn10^nav^wx^-navlog.html. The string constructors parse a
 * name by splitting it on the delimiter and filling fields by position. fileName formats the
 * fields back into that shape. equals, hashCode and NavLogComparator all key on date, both
 * airports and plane id, and isExpired checks date against a cutoff two days back.
 */
package com.talnebex.go.navlogs.model

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class NavLog {

    var userName: String? = null
    var crn10: String? = null
    var navInput: String? = null
    var wxInput: String? = null
    var date: Calendar? = null
    var departureAirport: String? = null
    var arrivalAirport: String? = null
    var planeId: String? = null
    private var fileExists = false

    constructor() {
        fileExists = false
    }

    constructor(fileName: String) {
        parse(fileName, DELIM)
    }

    constructor(fileName: String, allowOldDelim: Boolean) {
        parse(fileName, DELIM)
        // Support old delim
        if (!isValid && allowOldDelim) {
            parse(fileName, "-")
        }
    }

    /**
     * True only when the parse found more than seven parts, since wxInput is set nowhere else.
     */
    val isValid: Boolean
        get() = userName != null && wxInput != null

    private val timeStamp: String
        get() {
            // Produces a twelve-digit stamp of year, month, day, hour (kk, 1–24) and minute. It
            // requires date to be non-null, so a log from the no-arg constructor throws here until
            // date is assigned.
            val dateFormat = SimpleDateFormat("yyyyMMddkkmm", Locale.US)
            return dateFormat.format(date!!.time)
        }

    val fileName: String
        get() {
            // %s renders a null field as the text "null", and that text is what a later parse
            // reads back.
            val formattedString =
                String.format(
                    fileNameTemplate, this.timeStamp, userName,
                    planeId, departureAirport, arrivalAirport,
                    crn10, navInput, wxInput
                )
            // Slashes become underscores so values can sit in a file name. parse reverses this, so
            // an underscore that was already in a field comes back as a slash.
            return fixFileName(formattedString)
        }

    val isExpired: Boolean
        get() {
            // With OLDEST_FILE_DATE at -2 the cutoff is now minus two days. A log is expired only
            // if its date is earlier, and a null date never counts as expired.
            val dateOutOfDate = Calendar.getInstance()
            dateOutOfDate.add(Calendar.DAY_OF_YEAR, OLDEST_FILE_DATE)
            return date?.let { itDate ->
                itDate.time.before(dateOutOfDate.time)
            } ?: false
        }

    private fun parse(fileName: String, delim: String) {
        val filteredFileName = unfixFileName(fileName)
        val lines = filteredFileName.split(delim)
        // A generated name ends in "^-navlog.html", so it splits into nine parts: parts[0] to
        // parts[7] are the fields and parts[8] is the suffix.
        val parts = lines.dropLastWhile { it.isEmpty() }.toTypedArray()

        if (parts.size >= 5) {
            try {
                val dateFormat = SimpleDateFormat("yyyyMMddkkmm", Locale.US)
                date = Calendar.getInstance()
                // date is set to the current time before parsing, so on a ParseException it keeps
                // that value.
                date!!.time = dateFormat.parse(parts[0])
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            userName = parts[1]
            planeId = parts[2]
            departureAirport = parts[3]
            arrivalAirport = parts[4]
            fileExists = true
        } else {
            // With fewer than five parts only date is reset to now, and the other fields keep
            // whatever they held.
            date = Calendar.getInstance()
        }

        if (parts.size > 7) {
            crn10 = parts[5]
            navInput = parts[6]
            wxInput = parts[7]
        }
    }

    override fun equals(other: Any?): Boolean {
        var isEqual = false

        if (other != null && other is NavLog) {
            val log = other

            // Calendar.compareTo compares instants in milliseconds. Any null among the four fields
            // on either side throws NullPointerException.
            if (this.date!!.compareTo(log.date!!) == 0 && this.departureAirport!!.compareTo(log.departureAirport!!) == 0
                && this.arrivalAirport!!.compareTo(log.arrivalAirport!!)== 0 && this.planeId!!.compareTo(log.planeId!!) == 0
            ) {
                isEqual = true
            }
        }

        return isEqual
    }

    override fun hashCode(): Int {
        // Uses the same four fields as equals, so logs that are equal always get equal hashes.
        return this.date!!.hashCode() + this.departureAirport!!.hashCode() + this.arrivalAirport!!.hashCode() + this.planeId!!.hashCode()
    }

    private fun fixFileName(fileName: String): String {
        return fileName.replace("/", "_")
    }

    private fun unfixFileName(fileName: String): String {
        return fileName.replace("_", "/")
    }

    companion object {
        private val OLDEST_FILE_DATE = -2
        private val DELIM = "^"
        private val fileNameTemplate = "%s$DELIM%s$DELIM%s$DELIM%s$DELIM%s$DELIM%s$DELIM%s$DELIM%s$DELIM-navlog.html"

        fun isNavLogFile(fileName: String): Boolean {
            // Matches the suffix anywhere in the name, not only at the end.
            return fileName.contains("-navlog.html")
        }
    }
}
