/*
 * Holds a count paired with an optional day label.
 */
package app.security.ui

data class ThreatData(
    val count: Int,
    val day: String?
)
