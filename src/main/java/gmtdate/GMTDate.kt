package gmtdate

/**
 * Represents GMT timestamps.
 * @property seconds second (0..59)
 * @property minutes minute (0..59)
 * @property hours hours (0..23)
 * @property dayOfWeek day of the week
 * @property dayOfMonth day of the month (1..31)
 * @property dayOfYear day of the year (1..366)
 * @property month month of the year
 * @property year year
 * @property timestamp the timestamp in milliseconds
 */
class GMTDate internal constructor(
    internal val seconds: Int,
    internal val minutes: Int,
    internal val hours: Int,
    internal val dayOfWeek: WeekDay,
    internal val dayOfMonth: Int,
    internal val dayOfYear: Int,
    internal val month: Month,
    internal val year: Int,
    /**
     * The timestamp in milliseconds.
     */
    val timestamp: Long
) : Comparable<GMTDate> {
    /**
     * Ordering uses only timestamp, while equals also checks every calendar field. Two dates with
     * the same timestamp but different fields compare as 0 yet are not equal.
     */
    override fun compareTo(other: GMTDate): Int {
        return timestamp.compareTo(other.timestamp)
    }

    /**
     * Checks this date equals [other]
     */
    override fun equals(other: Any?): Boolean = this === other || other is GMTDate &&
        seconds == other.seconds &&
        minutes == other.minutes &&
        hours == other.hours &&
        dayOfWeek == other.dayOfWeek &&
        dayOfMonth == other.dayOfMonth &&
        dayOfYear == other.dayOfYear &&
        month == other.month &&
        year == other.year &&
        timestamp == other.timestamp

    /**
     * Computes the hashcode of this instance
     */
    override fun hashCode(): Int {
        // Combines exactly the fields equals checks, so equal dates always hash alike.
        var result = seconds
        result = 31 * result + minutes
        result = 31 * result + hours
        result = 31 * result + dayOfWeek.hashCode()
        result = 31 * result + dayOfMonth
        result = 31 * result + dayOfYear
        result = 31 * result + month.hashCode()
        result = 31 * result + year
        result = 31 * result + timestamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "GMTDate(seconds=$seconds, minutes=$minutes, hours=$hours, dayOfWeek=$dayOfWeek, dayOfMonth=$dayOfMonth, dayOfYear=$dayOfYear, month=$month, year=$year, timestamp=$timestamp)"
    }

    companion object {
        /**
         * 0 ms is 1970-01-01 00:00:00 GMT, so dayOfYear is 1 and dayOfWeek is Thursday.
         */
        val EPOCH = fromMillis(0)
    }
}
