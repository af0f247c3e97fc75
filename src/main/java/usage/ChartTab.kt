package usage

/**
 * One tab of a usage chart; period is the filter key ("min", "hour", "day", "week", "month").
 */
data class ChartTab(val period: String? = null)
