/*
 * Holds a time-limit type, start and end times, and error text, all empty by default.
 */
package parentcontrol

data class TimeLimitState(
    val timeLimitsType: String = "",
    val startTime: String = "",
    val endTime: String = "",
    val errorMessage: String = ""
)
