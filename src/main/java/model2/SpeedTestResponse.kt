package model2

import kotlinx.serialization.Serializable

/**
 * Stored speed test results, one entry per router; a missing list decodes as empty.
 */
@Serializable
data class SpeedTestResponse(
    val routers: List<RouterXX> = emptyList()
)
