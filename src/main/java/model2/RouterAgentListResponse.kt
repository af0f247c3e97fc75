/*
 * Wraps a list of apps; an absent key gives an empty list, while an explicit null stays null.
 */
package model2

import kotlinx.serialization.Serializable

@Serializable
data class RouterAgentListResponse(
    val apps: List<AgentApplicationInfo>? = emptyList(),
)
