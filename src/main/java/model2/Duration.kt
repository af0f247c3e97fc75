package model2

import kotlinx.serialization.Serializable

/**
 * Start and end of a secondary network's active window, in milliseconds.
 */
@Serializable
data class Duration(
    val start: Long = 0L,
    val end: Long = 0L
)
