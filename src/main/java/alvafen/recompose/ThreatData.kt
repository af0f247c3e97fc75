/*
 * One day's three counts, plus an optional day label.
 */
package alvafen.recompose

data class ThreatData(
    val virusCount: Int,
    val intrusionCount: Int,
    val threatCount: Int,
    val day: String?,
)
