/*
 * Serializable record tying orgId, emailId and agentKey to three nullable Boolean flags, each
 * defaulting to false.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class CiqAgentAvailability(
    val orgId: Int? = 0,
    val emailId: String? = "",
    val agentKey: String? = "",
    val allowedByOrgAdmin: Boolean? = false,
    val emailEnabled: Boolean? = false,
    val canUseAgent: Boolean? = false
)
