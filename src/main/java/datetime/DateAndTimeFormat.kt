/*
 * Builds SimpleDateFormat instances for showing times and for reading API and schedule times. The
 * display formats share one date pattern, pick their time pattern from the twentyFourHour flag and
 * carry the instance's timeZone. A Builder reads the device's 12/24-hour setting once, when it
 * builds. Most named methods are aliases that return the date, time or date-time formatter, and
 * the millis overloads of format all end in the one that wraps the millis in a Date.
 */
package datetime

import android.content.Context
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date and time patterns for display, following the device's 12/24-hour setting, plus the
 * 24-hour pattern the API uses for schedule times. Every format call returns a new formatter.
 */
class DateAndTimeFormat(
    private val twentyFourHour: Boolean,
    private val locale: Locale = Locale.getDefault(),
    val timeZone: TimeZone = TimeZone.getDefault()
) {

    /**
     * Open so that DashboardConfigBuilder can reuse it. The 12/24-hour setting is read at build
     * time, so a built instance keeps that choice even if the device setting changes later.
     */
    open class Builder(private val context: Context) {
        fun build(): DateAndTimeFormat = DateAndTimeFormat(DateFormat.is24HourFormat(context))
    }

    class DashboardConfigBuilder(context: Context) : Builder(context)

    /**
     * At 14:05 this gives "14:05" with the flag set and "02:05 PM" without it, in an English
     * locale.
     */
    private val timePattern get() = if (twentyFourHour) "HH:mm" else "hh:mm a"

    val pattern: String get() = "$DATE_PATTERN $timePattern"

    /**
     * Each of these property getters is renamed on the JVM because its default getter name would
     * clash with the get... function of the same name below.
     */
    @get:JvmName("dateFormatValue")
    val dateFormat: SimpleDateFormat get() = dateFormat()

    @get:JvmName("timeFormatValue")
    val timeFormat: SimpleDateFormat get() = timeFormat()

    @get:JvmName("dateTimeFormatValue")
    val dateTimeFormat: SimpleDateFormat get() = dateTimeFormat()

    /** Reads API times and turns them into display times. */
    val parser: SimpleDateFormat get() = getApiFormat()
    @get:JvmName("formatterValue")
    val formatter: SimpleDateFormat get() = timeFormat()

    /**
     * A new formatter on every call lets a caller change it without affecting anyone else, as the
     * TimeZone overload of format does.
     */
    fun dateFormat() = SimpleDateFormat(DATE_PATTERN, locale).also { it.timeZone = timeZone }
    fun timeFormat() = SimpleDateFormat(timePattern, locale).also { it.timeZone = timeZone }
    fun dateTimeFormat() = SimpleDateFormat(pattern, locale).also { it.timeZone = timeZone }
    /**
     * The API and schedule formats set no zone, so they read in the JVM default zone.
     */
    fun getApiFormat() = SimpleDateFormat(API_TIME_PATTERN, locale)

    fun getDateFormat() = dateFormat()
    fun getTimeFormat() = timeFormat()
    fun getDateTimeFormat() = dateTimeFormat()
    fun getDisplayFormat() = dateTimeFormat()
    fun getDisplayPattern() = pattern
    fun getFormatter() = dateTimeFormat()
    fun currentTimestamp() = dateTimeFormat()
    fun startFormat() = dateFormat()
    fun endFormat() = timeFormat()
    fun getLocale() = locale

    fun inputFormat() = SimpleDateFormat(SCHEDULE_TIME_PATTERN, locale)
    fun outputFormat() = timeFormat()
    fun getInputFormat() = SimpleDateFormat(SCHEDULE_TIME_PATTERN, locale)
    fun getOutputFormat() = timeFormat()
    fun inputTimeFormat() = SimpleDateFormat(SCHEDULE_TIME_PATTERN, locale)
    fun outputTimeFormat() = timeFormat()
    fun timeInputFormat() = SimpleDateFormat(SCHEDULE_TIME_PATTERN, locale)
    fun timeOutputFormat() = timeFormat()
    fun parseFormat() = getApiFormat()
    fun displayFormat() = timeFormat()

    fun is24HourFormat() = twentyFourHour
    fun isTwentyFourHour() = twentyFourHour
    fun use24HourFormat() = twentyFourHour
    fun is24Hour() = twentyFourHour

    fun format(dateTimeInMillis: Long, outputFormat: SimpleDateFormat): String = outputFormat.format(Date(dateTimeInMillis))
    fun format(millis: Long): String = format(millis, dateTimeFormat())
    fun format(millis: Long, pattern: String): String = format(millis, SimpleDateFormat(pattern, locale))
    fun format(millis: Long, timeZone: TimeZone): String = format(millis, dateTimeFormat().also { it.timeZone = timeZone })

    /** Graph labels: page 0 (day) shows the time, other pages the date. */
    fun format(page: Int, date: Date): String = if (page == 0) timeFormat().format(date) else dateFormat().format(date)

    fun formatMillis(millis: Long) = format(millis)
    fun formatMillis(millis: Long, pattern: String) = format(millis, pattern)
    fun formatTimestamp(millis: Long) = format(millis)
    fun formatDateTime(millis: Long) = format(millis)
    fun formatDate(date: Date): String = dateFormat().format(date)
    fun formatDate(millis: Long, locale: Locale): String = format(millis, SimpleDateFormat(DATE_PATTERN, locale))
    fun formatTime(date: Date): String = timeFormat().format(date)

    fun formatToday(millis: Long) = format(millis, timeFormat())
    /**
     * EEEE writes the full weekday name, such as "Monday" in English.
     */
    fun formatThisWeek(millis: Long) = format(millis, SimpleDateFormat("EEEE", locale))
    fun formatThisMonth(millis: Long) = format(millis, dateFormat())
    fun formatOlder(millis: Long) = format(millis, dateFormat())

    /**
     * A null parse result gives 0. Text that does not match makes parse throw ParseException,
     * which is not caught here. With inputFormat and a UTC default zone, "2130" gives 77400000,
     * which is 21.5 hours after midnight of the epoch.
     */
    fun parseToMillis(text: String, format: SimpleDateFormat): Long = format.parse(text)?.time ?: 0L

    companion object {
        private const val DATE_PATTERN = "MMM dd, yyyy"
        private const val API_TIME_PATTERN = "HH:mm"
        /** The people schedules (bedtime ranges) carry their times as "HHmm", e.g. "2130". */
        private const val SCHEDULE_TIME_PATTERN = "HHmm"

        /** Pattern of the server's date-times once their 'T' and 'Z' are removed. */
        val parser: SimpleDateFormat get() = dateFormat()
        /**
         * Locale.US keeps this parse independent of the device language. This companion function
         * is separate from the instance dateFormat() that the class body calls.
         */
        fun dateFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    }
}
