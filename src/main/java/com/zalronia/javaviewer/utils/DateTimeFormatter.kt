/*
 * Formats epoch milliseconds as day, short month, year and 12-hour time, in the device locale and
 * zone.
 */
package com.zalronia.javaviewer.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeFormatter {
    fun getDate(millis: Long): String =
        SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date(millis))
}
