/*
 * Builds a GMTDate from a GMT, root-locale Calendar; a null millis keeps the current time.
 */
package gmtdate

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

private val gmtZone = TimeZone.getTimeZone("GMT")

fun fromMillis(timeMillis: Long? = null): GMTDate {
    val calendar = Calendar.getInstance(gmtZone, Locale.ROOT)!!
    return fromCalendar(calendar, timeMillis)
}

private fun fromCalendar(calendar: Calendar, timeMillis: Long?): GMTDate {
    if (timeMillis != null) calendar.setTimeInMillis(timeMillis)

    val second = calendar.get(Calendar.SECOND)
    val minute = calendar.get(Calendar.MINUTE)
    val hour = calendar.get(Calendar.HOUR_OF_DAY)
    // Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7; (x + 5) % 7 maps Monday 2 to 0 and Sunday 1 to 6.
    val dayOfWeek = WeekDay.fromOrdinal((calendar.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7)
    val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
    val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
    // Calendar.MONTH is zero-based, January being 0.
    val month = Month.fromOrdinal(calendar.get(Calendar.MONTH))
    val year = calendar.get(Calendar.YEAR)

    return GMTDate(second, minute, hour, dayOfWeek, dayOfMonth, dayOfYear, month, year, calendar.timeInMillis)
}
