package model2

import kotlinx.serialization.Serializable

/**
 * Start and end of the window in a secondary network update response, in milliseconds.
 */
@Serializable
data class Duration2(
    val start: Long = 0L,
    val end: Long = 0L
)
