package com.jalralor.showcase.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates of the show database ("yyyy-MM-dd HH:mm:ss").
 */
class Formatter {

    companion object {

        private const val DB_DATE_TIME = "yyyy-MM-dd HH:mm:ss"

        /** Output patterns by format code (12: compact date, as in icon file names). */
        private val PATTERNS = mapOf(12 to "yyyyMMdd")

        /** The date of a database date-time, null when it can't be parsed. */
        @JvmStatic
        fun convertStringToDate(dateTime: String?): Date? {
            if (dateTime == null) return null
            return try {
                // A new formatter on every call, because SimpleDateFormat is not thread-safe.
                // Locale.US keeps parsing independent of the device language. Parsing is lenient,
                // so "2024-02-30 00:00:00" rolls over to 1 March.
                SimpleDateFormat(DB_DATE_TIME, Locale.US).parse(dateTime.trim())
            } catch (e: ParseException) {
                null
            }
        }

        /** A database date-time in the pattern of the format code; "" when it can't be parsed. */
        @JvmStatic
        fun formatDateTime(dateTime: String?, format: Int): String {
            // An unknown format code throws, unlike an unparsable date.
            val pattern = PATTERNS[format] ?: throw IllegalArgumentException("Unknown date format $format")
            val date = convertStringToDate(dateTime) ?: return ""
            // "2024-05-01 09:00:00" with code 12 gives "20240501".
            return SimpleDateFormat(pattern, Locale.US).format(date)
        }
    }
}
